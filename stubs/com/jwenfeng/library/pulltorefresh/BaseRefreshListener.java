// Stand-in for BaseRefreshListener (com.jwenfeng.library.pulltorefresh), part of a pull-to-refresh
// library that is not served here. PullToRefreshLayout calls it when the user releases a pull.
package com.jwenfeng.library.pulltorefresh;

public interface BaseRefreshListener {

    /** The list was pulled down at its top: load it anew, then call finishRefresh. */
    void refresh();

    /** The list was pulled up at its bottom: load the next page, then call finishLoadMore. */
    void loadMore();
}
