/*
 * Base for the app's screens: after the superclass sets up swipe-back support, it locks portrait,
 * enables swipe-back from the left edge with an edge size of 200, and exposes the layout in
 * mSwipeBackLayout.
 */
package com.belmevia.belmevia.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/*支持滑动返回的基础类*/
public class BastActivity extends SwipeBackActivity {

    /**
     * Null until onCreate runs; subclasses such as MainActivity may use it only after calling
     * super.onCreate.
     */
    public SwipeBackLayout mSwipeBackLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setSwipeBackEnable(true);//设置允许滑动返回
        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        mSwipeBackLayout.setEdgeSize(200);//设置边缘触发宽度
    }

}
