// Shared part of the two pull-to-refresh stand-ins, com.andview.refreshview.XRefreshView and
// com.jwenfeng.library.pulltorefresh.PullToRefreshLayout (it stands in for no library itself).
// It wraps one scrolling child: pulled down while the child is at its top, or up (when the
// subclass allows it) while it is at its bottom, it moves the child and shows a header or footer
// line; released far enough, it stays open and calls onPulledDown or onPulledUp until the
// subclass closes it.
package standin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Header and footer positions and texts change at once on every move, so a release or close()
 * snaps the list straight to its new offset with no animation, unlike both libraries, which scroll
 * the content back smoothly.
 */
public abstract class PullLayout extends FrameLayout {

    private static final int IDLE = 0;
    private static final int PULLING_DOWN = 1;
    private static final int PULLING_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING_MORE = 4;

    private final TextView header;
    private final TextView footer;
    private final int indicatorHeight;
    private final int touchSlop;

    private int state = IDLE;
    private float downY;
    private float offset;

    protected PullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicatorHeight = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);
        header = indicator(context, Gravity.TOP);
        footer = indicator(context, Gravity.BOTTOM);
        moveTo(0);
    }

    private TextView indicator(Context context, int gravity) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF888888);
        view.setTextSize(14);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight, gravity));
        return view;
    }

    /** Whether a pull up at the bottom loads more. */
    protected abstract boolean canPullUp();

    /** The header was pulled down and released far enough: it stays open. */
    protected abstract void onPulledDown();

    /** The footer was pulled up and released far enough: it stays open. */
    protected abstract void onPulledUp();

    protected final boolean isRefreshing() {
        return state == REFRESHING;
    }

    protected final boolean isLoadingMore() {
        return state == LOADING_MORE;
    }

    /** Opens the header as a running refresh. */
    protected final void openRefresh() {
        state = REFRESHING;
        moveTo(indicatorHeight);
    }

    protected final void setHeaderText(CharSequence text) {
        header.setText(text);
    }

    /** The wrapped list: the child that is not the header or the footer. */
    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    /**
     * Follows a touch until it turns into a pull: down while the list is at its top, or up while
     * it is at its bottom. Returns whether a pull is under way.
     */
    private boolean track(MotionEvent ev) {
        View target = target();
        if (target == null || state == REFRESHING || state == LOADING_MORE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                state = IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (state != IDLE) {
                    break;
                }
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !target.canScrollVertically(-1)) {
                    state = PULLING_DOWN;
                    downY = ev.getY();
                } else if (dy < -touchSlop && canPullUp() && !target.canScrollVertically(1)) {
                    state = PULLING_UP;
                    downY = ev.getY();
                }
                break;
            default:
                break;
        }
        return state == PULLING_DOWN || state == PULLING_UP;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state != PULLING_DOWN && state != PULLING_UP) {
            // Reached when no child took the touch: follow it here until it becomes a pull.
            return track(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The content follows the finger at half speed, up to three indicator heights.
                float pulled = (ev.getY() - downY) / 2;
                float max = indicatorHeight * 3;
                if (state == PULLING_DOWN) {
                    moveTo(Math.max(0, Math.min(max, pulled)));
                } else {
                    moveTo(Math.min(0, Math.max(-max, pulled)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(offset) >= indicatorHeight;
                if (!released) {
                    close();
                } else if (state == PULLING_DOWN) {
                    openRefresh();
                    onPulledDown();
                } else {
                    state = LOADING_MORE;
                    moveTo(-indicatorHeight);
                    onPulledUp();
                }
                return true;
            default:
                return true;
        }
    }

    /** Closes the header or footer. */
    protected final void close() {
        state = IDLE;
        moveTo(0);
    }

    /** Moves the list by offset px and the header or footer along with it. */
    private void moveTo(float offset) {
        this.offset = offset;
        View target = target();
        if (target != null) {
            target.setTranslationY(offset);
        }
        header.setTranslationY(offset - indicatorHeight);
        footer.setTranslationY(offset + indicatorHeight);
        boolean reached = Math.abs(offset) >= indicatorHeight;
        if (state == REFRESHING) {
            header.setText("正在刷新...");
        } else {
            header.setText(reached ? "释放立即刷新" : "下拉刷新");
        }
        if (state == LOADING_MORE) {
            footer.setText("正在加载...");
        } else {
            footer.setText(reached ? "释放立即加载" : "上拉加载更多");
        }
    }
}
