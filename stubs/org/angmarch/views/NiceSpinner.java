// Stand-in for NiceSpinner (org.angmarch.views), a spinner library that is not served here.
// A text view showing the chosen item with a down arrow; a tap opens a drop-down list of the
// items under it, and picking one shows it and reports its position to the item listener.
package org.angmarch.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's spinner, the drop-down here lists every item, the shown one included, and
 * the arrow stays still instead of turning as the list opens and closes.
 */
public class NiceSpinner extends AppCompatTextView {

    private final List<String> items = new ArrayList<>();
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private ListPopupWindow popup;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        setSingleLine(true);
        setClickable(true);
        float density = context.getResources().getDisplayMetrics().density;
        setCompoundDrawablePadding((int) (8 * density));
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, new Arrow((int) (10 * density)), null);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!items.isEmpty()) {
                    showDropDown();
                }
            }
        });
    }

    /** The items to choose from; the first is shown until another is picked. */
    public void attachDataSource(List<String> dataset) {
        items.clear();
        items.addAll(dataset);
        setText(items.isEmpty() ? "" : items.get(0));
    }

    /** Told of each item picked, by its position in the data source. */
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    private void showDropDown() {
        popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setText(items.get(position));
                popup.dismiss();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(parent, view, position, id);
                }
            }
        });
        popup.show();
    }

    /** The down arrow at the end of the text, in the text colour. */
    private class Arrow extends Drawable {

        private final int size;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Arrow(int size) {
            this.size = size;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            Path path = new Path();
            path.moveTo(bounds.left, bounds.top + bounds.height() / 4f);
            path.lineTo(bounds.right, bounds.top + bounds.height() / 4f);
            path.lineTo(bounds.exactCenterX(), bounds.bottom - bounds.height() / 4f);
            path.close();
            paint.setColor(getCurrentTextColor());
            canvas.drawPath(path, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
