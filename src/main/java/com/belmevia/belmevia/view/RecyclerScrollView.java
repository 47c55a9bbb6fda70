/*
 * Lets a vertical ScrollView share touches with nested horizontal scrollers by deciding on each
 * move whether to take over the gesture.
 */
package com.belmevia.belmevia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * ScrollView that holds a RecyclerView among its children. It takes over a drag only when the
 * finger moves more up or down than sideways, so a horizontal list inside keeps its own swipes.
 */
public class RecyclerScrollView extends ScrollView {
    private int downX;
    private int downY;
    /**
     * This is the distance in pixels a finger must move before it counts as a drag, scaled for the
     * screen's density.
     */
    private int touchSlop;

    public RecyclerScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public RecyclerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public RecyclerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates stay comparable even while the view itself scrolls during
                // the gesture.
                downX = (int) e.getRawX();
                downY = (int) e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) e.getRawY();
                int moveX = (int) e.getRawX();
                // A mostly vertical move past the touch slop scrolls this view; anything else
                // stays with the child under the finger.
                if (Math.abs(moveY - downY) > touchSlop && Math.abs(moveY - downY) > Math.abs(moveX - downX)) {
                    // With a slop of 8, a down at (100, 500) and a move to (110, 530) give dy 30
                    // and dx 10, so ScrollView's own check runs; a move to (140, 510) stays with
                    // the child.
                    return super.onInterceptTouchEvent(e);
                }
                return false;
        }
        // DOWN and all other actions reach ScrollView, so its own gesture tracking starts from the
        // same touch.
        return super.onInterceptTouchEvent(e);
    }
}
