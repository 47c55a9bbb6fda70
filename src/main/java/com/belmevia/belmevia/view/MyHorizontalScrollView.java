/*
 * Fills a horizontal scrolling row from a BaseAdapter and reports item taps with their index. On
 * first use, initDatas finds or creates the single LinearLayout child and then rebuilds all item
 * views. setOnItemClickListener wires the items already shown and initDatas wires new ones, so the
 * two can be called in either order.
 */
package com.belmevia.belmevia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontal strip of items built from an adapter, one view per item side by side. Once an item
 * click listener is set, taps on the items are reported to it with the item's position; until then
 * the items keep whatever click handling their adapter gave them. The strip holds one horizontal
 * LinearLayout: the one given in the layout file, or one made here when the layout gives none.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    /**
     * This is null until initDatas first runs; after that it is always the first child of this
     * view.
     */
    private LinearLayout container;
    private OnItemClickListener onItemClickListener;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        // Items already in the strip are wired at once; later ones are wired by initDatas.
        if (container != null) {
            for (int i = 0; i < container.getChildCount(); i++) {
                setItemClick(container.getChildAt(i), i);
            }
        }
    }

    /**
     * Each view captures its own position, and the listener field is read at click time, so a
     * replaced listener is the one that gets called.
     */
    private void setItemClick(View view, final int position) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onClick(v, position);
            }
        });
    }

    /**
     * Replaces the strip's items with one view per adapter item and scrolls back to the start.
     */
    public void initDatas(BaseAdapter adapter) {
        if (container == null) {
            if (getChildCount() == 0) {
                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                // WRAP_CONTENT width lets the row grow wider than the screen, which gives the
                // HorizontalScrollView something to scroll.
                addView(linearLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            // When the layout supplies a child, it must be a LinearLayout, or this cast throws
            // ClassCastException.
            container = (LinearLayout) getChildAt(0);
        }
        container.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // No convertView is passed, so every refresh asks the adapter for new views.
            View view = adapter.getView(i, null, container);
            if (onItemClickListener != null) {
                setItemClick(view, i);
            }
            container.addView(view);
        }
        scrollTo(0, 0);
    }
}
