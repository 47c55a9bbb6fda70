/*
 * Makes an ExpandableListView as tall as all its rows by measuring it against a near-unbounded
 * height, so the scrolling parent does the scrolling rather than the list.
 */
package com.belmevia.belmevia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that shows all its groups and children, for use inside a scrolling parent.
 */
public class SuperExpandableListView extends ExpandableListView {
    public SuperExpandableListView(Context context) {
        super(context);
    }

    public SuperExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size makes the list measure the height of every visible row.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Only the height spec is replaced and the width passes through unchanged;
        // Integer.MAX_VALUE >> 2 is 536870911, which fits in the bits a MeasureSpec keeps for
        // size, since the top two bits hold the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
