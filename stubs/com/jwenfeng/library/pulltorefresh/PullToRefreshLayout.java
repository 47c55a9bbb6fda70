// Stand-in for PullToRefreshLayout (com.jwenfeng.library.pulltorefresh), a pull-to-refresh library
// that is not served here. It wraps one scrolling child: pulled down while the child is at its
// top, or up while it is at its bottom, it moves the child and shows a header or footer line;
// released far enough, it stays open and calls the listener's refresh or loadMore until
// finishRefresh or finishLoadMore closes it. The dragging is standin.PullLayout's, shared with
// the XRefreshView stand-in.
package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import standin.PullLayout;

public class PullToRefreshLayout extends PullLayout {

    private BaseRefreshListener refreshListener;
    private boolean canLoadMore = true;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshListener(BaseRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /** Whether a pull up at the bottom loads more (on by default). */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /** Closes the header opened by a refresh. */
    public void finishRefresh() {
        if (isRefreshing()) {
            close();
        }
    }

    /** Closes the footer opened by a load-more. */
    public void finishLoadMore() {
        if (isLoadingMore()) {
            close();
        }
    }

    @Override
    protected boolean canPullUp() {
        return canLoadMore;
    }

    @Override
    protected void onPulledDown() {
        if (refreshListener != null) {
            refreshListener.refresh();
        }
    }

    @Override
    protected void onPulledUp() {
        if (refreshListener != null) {
            refreshListener.loadMore();
        }
    }
}
