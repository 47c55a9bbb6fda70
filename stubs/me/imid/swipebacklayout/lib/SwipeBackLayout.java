// Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib), a library that is not served here.
// It follows the touches its activity hands it: a drag that starts within the edge size of a
// tracked edge moves the activity's content along with the finger, and a drag past a third of
// the width, or a quick fling, finishes the activity; a shorter one puts the content back.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Unlike the library's SwipeBackLayout, a FrameLayout that wraps the window's content and drags it
 * with a ViewDragHelper, this is no view at all: SwipeBackActivity feeds it every touch, and it
 * moves android.R.id.content by translationX, drawing no edge shadow and no scrim.
 */
public class SwipeBackLayout {

    /** Tracks swipes that start at the left edge. */
    public static final int EDGE_LEFT = 1;

    private final Activity activity;
    private final int touchSlop;
    private final int minFlingVelocity;
    private int edgeFlags = EDGE_LEFT;
    private int edgeSize;
    private boolean enable = true;

    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;
    private VelocityTracker velocityTracker;

    public SwipeBackLayout(Activity activity) {
        this.activity = activity;
        ViewConfiguration configuration = ViewConfiguration.get(activity);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
        edgeSize = (int) (20 * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Which edges start a swipe (EDGE_LEFT). */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    /** How far from the edge, in px, a swipe may start. */
    public void setEdgeSize(int size) {
        this.edgeSize = size;
    }

    /** Whether a swipe finishes the activity at all. */
    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    /**
     * Called with every touch event of the activity. Returns true when the event belongs to a
     * swipe, so the activity keeps it from its views.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the left edge is ever tracked here; the library's EDGE_RIGHT and
                // EDGE_BOTTOM bits are ignored.
                tracking = enable && (edgeFlags & EDGE_LEFT) != 0 && ev.getX() <= edgeSize;
                dragging = false;
                downX = ev.getX();
                downY = ev.getY();
                if (tracking) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(ev);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                velocityTracker.addMovement(ev);
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!dragging) {
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                        // A vertical move belongs to the views, not to the swipe.
                        stopTracking();
                        return false;
                    }
                    if (dx > touchSlop && dx > Math.abs(dy)) {
                        dragging = true;
                        // The views already saw the down; tell them the gesture is taken.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        activity.getWindow().superDispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (dragging) {
                    content().setTranslationX(Math.max(0, dx));
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!tracking) {
                    return false;
                }
                boolean wasDragging = dragging;
                if (wasDragging) {
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);
                    float moved = ev.getX() - downX;
                    boolean finish = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (moved > content().getWidth() / 3f
                            || velocityTracker.getXVelocity() > minFlingVelocity);
                    settle(finish);
                }
                stopTracking();
                return wasDragging;
            default:
                return tracking && dragging;
        }
    }

    private void stopTracking() {
        tracking = false;
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /** Slides the content off to the right and finishes, or back to where it was. */
    private void settle(boolean finish) {
        final View content = content();
        if (finish) {
            content.animate().translationX(content.getWidth()).setDuration(150)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();
                            activity.overridePendingTransition(0, 0);
                        }
                    }).start();
        } else {
            content.animate().translationX(0).setDuration(150).start();
        }
    }

    private View content() {
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }
}
