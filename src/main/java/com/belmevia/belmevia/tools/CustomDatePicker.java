/*
 * Builds a bottom dialog entirely in code, whose five NumberPicker wheels let the user pick a
 * minute-precise time inside a fixed start..end window. The constructor parses the bounds and
 * wires up the views. show clamps the initial time and sets the wheels from top to bottom. Every
 * change to year, month, day or hour runs updateRanges, which recomputes the allowed range of each
 * lower wheel through setRange. The confirm button rebuilds a Calendar from the wheel values and
 * formats it back to text for the ResultHandler.
 */
package com.belmevia.belmevia.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog at the bottom of the screen with wheels for year, month, day, hour and minute. The
 * wheels only offer times between the start and end given to the constructor. "确定" hands the
 * chosen time to the ResultHandler as "yyyy-MM-dd HH:mm" and closes the dialog; "取消" only
 * closes it.
 */
public class CustomDatePicker {

    /**
     * Called once per 确定 click, before the dialog is dismissed, with text in FORMAT.
     */
    public interface ResultHandler {
        void handle(String time);
    }

    /**
     * Used to parse the bounds, to parse show's time and to format the result, so callers read and
     * write one format.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final ResultHandler handler;
    /**
     * start and end hold the parsed bounds; they are not changed after the constructor, and every
     * range computation reads them.
     */
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final Dialog dialog;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private final NumberPicker hour;
    private final NumberPicker minute;
    /**
     * Remembered so setRange can apply wrapping again each time it replaces a wheel's range.
     */
    private boolean loop = true;

    /**
     * @param startDate earliest time offered, "yyyy-MM-dd HH:mm"
     * @param endDate   latest time offered, "yyyy-MM-dd HH:mm"
     */
    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.handler = resultHandler;
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.CHINA);
        // Both bounds must parse; otherwise construction fails with IllegalArgumentException and
        // no dialog is built.
        try {
            start.setTime(format.parse(startDate));
            end.setTime(format.parse(endDate));
        } catch (ParseException e) {
            throw new IllegalArgumentException("dates must be " + FORMAT, e);
        }

        // Sizes in dp are turned into pixels with density; for example, the 48dp bar is 144px at
        // density 3.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = barButton(context, "取消", density);
        TextView title = new TextView(context);
        title.setText("选择时间");
        title.setTextColor(0xFF333333);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setGravity(Gravity.CENTER);
        TextView ok = barButton(context, "确定", density);
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        bar.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        // Year gets 1.4 times the width of the other wheels because its labels carry four digits
        // instead of two.
        year = wheel(context, wheels, 1.4f);
        month = wheel(context, wheels, 1);
        day = wheel(context, wheels, 1);
        hour = wheel(context, wheels, 1);
        minute = wheel(context, wheels, 1);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // setValue calls made in code do not fire this listener, which is why show calls
        // updateRanges itself; only user scrolling lands here.
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateRanges();
            }
        };
        year.setOnValueChangedListener(onChange);
        month.setOnValueChangedListener(onChange);
        day.setOnValueChangedListener(onChange);
        // Minute gets no listener because no wheel's range depends on it.
        hour.setOnValueChangedListener(onChange);

        // The window uses bottom gravity and full width, so the dialog sits along the bottom edge;
        // getWindow is checked because it can return null.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear zeroes the seconds and milliseconds so only the shown fields count. The
                // month wheel is 1-based while Calendar months start at 0, hence the minus one.
                // Hidden hour and minute wheels keep their values and still go into the result.
                Calendar chosen = Calendar.getInstance();
                chosen.clear();
                chosen.set(year.getValue(), month.getValue() - 1, day.getValue(), hour.getValue(), minute.getValue());
                handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(chosen.getTime()));
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens the dialog with time ("yyyy-MM-dd HH:mm") selected, moved into the allowed range;
     * text that does not parse selects the start.
     */
    public void show(String time) {
        // getInstance starts at the current time, but both branches overwrite it, so the result
        // depends only on time, start and end.
        Calendar selected = Calendar.getInstance();
        try {
            selected.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time));
        } catch (ParseException e) {
            selected.setTime(start.getTime());
        }
        // Clamps into the window; for example, a time before start opens the wheels at start.
        if (selected.before(start)) {
            selected.setTime(start.getTime());
        } else if (selected.after(end)) {
            selected.setTime(end.getTime());
        }
        // The year range is set only here because it depends on no other wheel. Each lower wheel
        // is set only after updateRanges has narrowed its range for the values above it, because a
        // wheel holds only values inside its current range; setting month first could clamp it
        // against the previous year's limits.
        setRange(year, start.get(Calendar.YEAR), end.get(Calendar.YEAR), "年");
        year.setValue(selected.get(Calendar.YEAR));
        updateRanges();
        month.setValue(selected.get(Calendar.MONTH) + 1);
        updateRanges();
        day.setValue(selected.get(Calendar.DAY_OF_MONTH));
        updateRanges();
        hour.setValue(selected.get(Calendar.HOUR_OF_DAY));
        updateRanges();
        minute.setValue(selected.get(Calendar.MINUTE));
        dialog.show();
    }

    /**
     * Shows or hides the hour and minute wheels.
     */
    public void showSpecificTime(boolean show) {
        // GONE gives the freed width to the date wheels through their layout weights.
        int visibility = show ? View.VISIBLE : View.GONE;
        hour.setVisibility(visibility);
        minute.setVisibility(visibility);
    }

    /**
     * Whether the wheels wrap around from their last value to their first.
     */
    public void setIsLoop(boolean isLoop) {
        // Stored first so that later setRange calls, which replace the wheels' ranges, keep the
        // same wrapping.
        loop = isLoop;
        year.setWrapSelectorWheel(isLoop);
        month.setWrapSelectorWheel(isLoop);
        day.setWrapSelectorWheel(isLoop);
        hour.setWrapSelectorWheel(isLoop);
        minute.setWrapSelectorWheel(isLoop);
    }

    /**
     * Narrows month, day, hour and minute to what the range allows for the wheels above them,
     * keeping each value where it still fits.
     */
    private void updateRanges() {
        // atStart and atEnd stay true only while every wheel above matches start or end exactly,
        // and only then does a lower wheel get that bound. Example: start on the 15th at 10:30,
        // with year and month at start's values: days run from 15 to the month's end, hours begin
        // at 10 only on the 15th, and minutes begin at 30 only at 10 o'clock.
        boolean atStart = year.getValue() == start.get(Calendar.YEAR);
        boolean atEnd = year.getValue() == end.get(Calendar.YEAR);
        setRange(month, atStart ? start.get(Calendar.MONTH) + 1 : 1,
                atEnd ? end.get(Calendar.MONTH) + 1 : 12, "月");

        atStart = atStart && month.getValue() == start.get(Calendar.MONTH) + 1;
        atEnd = atEnd && month.getValue() == end.get(Calendar.MONTH) + 1;
        // Counts the days of the month currently shown, so a leap-year February offers 29; clear
        // stops the current time of day from carrying over.
        Calendar monthStart = Calendar.getInstance();
        monthStart.clear();
        monthStart.set(year.getValue(), month.getValue() - 1, 1);
        setRange(day, atStart ? start.get(Calendar.DAY_OF_MONTH) : 1,
                atEnd ? end.get(Calendar.DAY_OF_MONTH) : monthStart.getActualMaximum(Calendar.DAY_OF_MONTH), "日");

        atStart = atStart && day.getValue() == start.get(Calendar.DAY_OF_MONTH);
        atEnd = atEnd && day.getValue() == end.get(Calendar.DAY_OF_MONTH);
        setRange(hour, atStart ? start.get(Calendar.HOUR_OF_DAY) : 0,
                atEnd ? end.get(Calendar.HOUR_OF_DAY) : 23, "时");

        atStart = atStart && hour.getValue() == start.get(Calendar.HOUR_OF_DAY);
        atEnd = atEnd && hour.getValue() == end.get(Calendar.HOUR_OF_DAY);
        setRange(minute, atStart ? start.get(Calendar.MINUTE) : 0,
                atEnd ? end.get(Calendar.MINUTE) : 59, "分");
    }

    /**
     * Gives picker the values min..max, shown two digits wide with unit after them.
     */
    private void setRange(NumberPicker picker, int min, int max, String unit) {
        // The old value is clamped first, so a value that still fits stays put; for example, day
        // 31 becomes 30 when the month changes to one with 30 days.
        int value = Math.min(Math.max(picker.getValue(), min), max);
        // One label per value; for example, min 1 with unit 月 gives "01月" for value 1.
        String[] shown = new String[max - min + 1];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = String.format(Locale.CHINA, "%02d", min + i) + unit;
        }
        // The labels are cleared before the limits change, so the old array is never paired with a
        // larger new range. The new labels go in only after both limits are set, and the clamped
        // value is restored last.
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDisplayedValues(shown);
        picker.setValue(value);
        picker.setWrapSelectorWheel(loop);
    }

    /**
     * Blocking descendant focus stops the picker's text field from taking focus and bringing up
     * the keyboard; zero width with a weight lets the wheels share the row by weight.
     */
    private static NumberPicker wheel(Context context, LinearLayout parent, float weight) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return picker;
    }

    /**
     * A text-only button for the bar, padded 16dp on each side.
     */
    private static TextView barButton(Context context, String text, float density) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(0xFFF3A847);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setGravity(Gravity.CENTER);
        int pad = (int) (16 * density);
        button.setPadding(pad, 0, pad, 0);
        return button;
    }
}
