/*
 * Places every adapter item in wrapping rows during onLayoutChildren and records the content
 * height in totalHeight. Scrolling shifts all attached children while verticalOffset tracks the
 * scroll distance. Layout subtracts verticalOffset from each row's position, so a relayout keeps
 * the current scroll position. Both layout and scrolling clamp the offset to totalHeight minus the
 * view height.
 */
package com.belmevia.belmevia.tools;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays children out left to right and starts a new row when the next child no longer fits the
 * width, like words in a paragraph; each row is as tall as its tallest child. Scrolls vertically
 * when the rows are taller than the RecyclerView. Every child stays laid out, which suits the
 * short lists (tags, ticket types) it is used for.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    /**
     * How far the content is scrolled up.
     */
    private int verticalOffset;

    /**
     * Height of all rows plus the vertical padding.
     */
    private int totalHeight;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * With auto-measure, a wrap_content RecyclerView measures itself by running this layout.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Views are scrapped and then fetched again by getViewForPosition, which reuses the
        // scrapped ones, so every layout starts from an empty parent.
        detachAndScrapAttachedViews(recycler);
        if (getItemCount() == 0) {
            verticalOffset = 0;
            totalHeight = 0;
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int width = getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin;
            int height = getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin;
            // Example: with an inner width of 300 and items 120, 120 and 100 wide, the first two
            // sit at x 0 and 120; the third would end at 340, so it starts a new row. The x > left
            // check puts an item wider than the row alone on its own row instead of leaving an
            // empty row before it.
            if (x + width > right && x > left) {
                x = left;
                y += rowHeight;
                rowHeight = 0;
            }
            layoutDecoratedWithMargins(child, x, y - verticalOffset, x + width, y + height - verticalOffset);
            x += width;
            rowHeight = Math.max(rowHeight, height);
        }
        // y already includes the top padding, so totalHeight covers both paddings.
        totalHeight = y + rowHeight + getPaddingBottom();

        // Fewer or shorter rows than before: scroll back so no empty space shows at the bottom.
        int maxOffset = Math.max(0, totalHeight - getHeight());
        if (verticalOffset > maxOffset) {
            // Example: offset 200, new totalHeight 400 and height 300 give maxOffset 100, so the
            // children move 100px down and the offset becomes 100.
            offsetChildrenVertical(verticalOffset - maxOffset);
            verticalOffset = maxOffset;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, totalHeight - getHeight());
        // Example: totalHeight 500, height 300, offset 180 and dy 50 clamp the target to 200, so
        // only 20 is consumed; returning less than dy tells RecyclerView the edge was reached.
        int target = Math.min(Math.max(verticalOffset + dy, 0), maxOffset);
        int consumed = target - verticalOffset;
        verticalOffset = target;
        // Children move opposite to dy: scrolling down moves the content up.
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
