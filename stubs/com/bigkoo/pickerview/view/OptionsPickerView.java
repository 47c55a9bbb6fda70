// Stand-in for OptionsPickerView (com.bigkoo.pickerview.view), a picker library that is not served
// here. show lays a shade over the builder's decor view with a panel at its bottom: a title bar
// with cancel and confirm, and a one-column wheel of the options given to setPicker. Turning the
// wheel reports each new option to the change listener; confirm reports the chosen one to the
// select listener and closes; cancel or a tap on the shade closes.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView {

    private final OptionsPickerBuilder options;
    private final List<String> items = new ArrayList<>();
    private int selected;
    private FrameLayout shade;
    private Wheel wheel;

    public OptionsPickerView(OptionsPickerBuilder options) {
        this.options = options;
        this.selected = options.option1;
    }

    /** The options, each shown as its text. */
    public void setPicker(List<?> optionsItems) {
        items.clear();
        for (Object item : optionsItems) {
            // Each item is shown through String.valueOf, while the library shows getPickerViewText
            // for items that implement its IPickerViewData.
            items.add(String.valueOf(item));
        }
        if (selected >= items.size()) {
            selected = 0;
        }
        if (wheel != null) {
            fillWheel();
        }
    }

    /** Lays the picker over the decor view, unless it is already shown. */
    public void show() {
        if (shade != null) {
            return;
        }
        Context context = options.context;
        float density = context.getResources().getDisplayMetrics().density;

        // The shade and panel appear and vanish at once, while the library by default slides the
        // panel in from the bottom and out again.
        shade = new FrameLayout(context);
        shade.setBackgroundColor(options.outSideColor);
        shade.setClickable(true);
        shade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        // Taps on the panel stay on it rather than closing the picker.
        panel.setClickable(true);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(options.titleBgColor);
        int barHeight = (int) (44 * density);
        TextView cancel = button(context, "取消", options.cancelColor, density);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView title = new TextView(context);
        title.setText(options.titleText);
        title.setTextColor(options.titleColor);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        TextView submit = button(context, "确定", options.submitColor, density);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!items.isEmpty() && options.selectListener != null) {
                    options.selectListener.onOptionsSelect(selected, 0, 0, v);
                }
                dismiss();
            }
        });
        titleBar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight));
        titleBar.addView(title, new LinearLayout.LayoutParams(0, barHeight, 1));
        titleBar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight));
        panel.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        wheel = new Wheel(context, options.dividerColor, density);
        wheel.setBackgroundColor(options.bgColor);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        // On Android versions before Q the wheel keeps NumberPicker's own text size and colour, so
        // contentTextSize and textColorCenter have no effect there, unlike the library, which
        // always applies them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    options.contentTextSize, context.getResources().getDisplayMetrics()));
            wheel.setTextColor(options.textColorCenter);
            wheel.setSelectionDividerHeight(0);
        }
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selected = newVal;
                if (options.changeListener != null) {
                    options.changeListener.onOptionsSelectChanged(newVal, 0, 0);
                }
            }
        });
        fillWheel();
        panel.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (200 * density)));

        shade.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        options.decorView.addView(shade, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Takes the picker off the decor view. */
    public void dismiss() {
        if (shade == null) {
            return;
        }
        options.decorView.removeView(shade);
        shade = null;
        wheel = null;
    }

    private void fillWheel() {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        if (items.isEmpty()) {
            wheel.setMaxValue(0);
            wheel.setDisplayedValues(new String[]{""});
        } else {
            wheel.setMaxValue(items.size() - 1);
            wheel.setDisplayedValues(items.toArray(new String[0]));
        }
        wheel.setValue(selected);
    }

    private static TextView button(Context context, String text, int color, float density) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        int pad = (int) (16 * density);
        button.setPadding(pad, 0, pad, 0);
        return button;
    }

    /** A NumberPicker with lines of the divider colour above and below the middle option. */
    private static class Wheel extends NumberPicker {

        private final Paint dividerPaint = new Paint();

        Wheel(Context context, int dividerColor, float density) {
            super(context);
            dividerPaint.setColor(dividerColor);
            dividerPaint.setStrokeWidth(Math.max(1, density));
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The wheel shows three options, so the middle one lies between a third and two thirds.
            float top = getHeight() / 3f;
            float bottom = getHeight() * 2 / 3f;
            canvas.drawLine(0, top, getWidth(), top, dividerPaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, dividerPaint);
        }
    }
}
