// Stand-in for XRefreshView (com.andview.refreshview), a pull-to-refresh library that is not
// served here. It wraps one scrolling child: pulled down while the child is at its top, or up
// (when pull-load is enabled) while it is at its bottom, it moves the child and shows a header or
// footer line; released far enough, it stays open and calls the listener's onRefresh or
// onLoadMore until stopRefresh or stopLoadMore closes it. The dragging is standin.PullLayout's,
// shared with the PullToRefreshLayout stand-in.
package com.andview.refreshview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import standin.PullLayout;

public class XRefreshView extends PullLayout {

    private SimpleXRefreshListener listener;
    private boolean pullLoadEnable;
    private int pinnedTime;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called when the user asks for a refresh or for more. */
    public static class SimpleXRefreshListener {

        /** isPullDown: the user pulled; false when startRefresh opened it. */
        public void onRefresh(boolean isPullDown) {
        }

        /** isSilence: loaded without the user pulling (never, here). */
        public void onLoadMore(boolean isSilence) {
        }
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.listener = listener;
    }

    /** Whether a pull up at the bottom loads more. */
    public void setPullLoadEnable(boolean enable) {
        this.pullLoadEnable = enable;
    }

    /** How long, in ms, the header stays shown after stopRefresh. */
    public void setPinnedTime(int pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    /** Opens the header and calls onRefresh(false), unless a refresh is already running. */
    public void startRefresh() {
        if (isRefreshing()) {
            return;
        }
        handler.removeCallbacks(closeRunnable);
        openRefresh();
        if (listener != null) {
            listener.onRefresh(false);
        }
    }

    /** Ends a refresh: the header closes after the pinned time. */
    public void stopRefresh() {
        if (!isRefreshing()) {
            return;
        }
        setHeaderText("刷新完成");
        handler.removeCallbacks(closeRunnable);
        handler.postDelayed(closeRunnable, pinnedTime);
    }

    /** Ends a load-more: the footer closes. */
    public void stopLoadMore() {
        if (isLoadingMore()) {
            close();
        }
    }

    @Override
    protected boolean canPullUp() {
        return pullLoadEnable;
    }

    @Override
    protected void onPulledDown() {
        if (listener != null) {
            listener.onRefresh(true);
        }
    }

    @Override
    protected void onPulledUp() {
        if (listener != null) {
            listener.onLoadMore(false);
        }
    }
}
