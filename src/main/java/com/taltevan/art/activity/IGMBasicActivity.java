/*
 * Fixes the order of screen setup for subclasses: the layout is set before onLoader runs, so
 * onLoader can look up views, and isGestureBack is read once per creation to turn swipe-back on or
 * off.
 */
package com.taltevan.art.activity;

import android.os.Bundle;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * Base of the community screens: shows getLayout(), then calls onLoader() to set the screen up.
 * A screen whose isGestureBack() is true can be closed by swiping from the left edge.
 */
public abstract class IGMBasicActivity extends SwipeBackActivity {

    /**
     * This screen, for the subclasses' inner classes and callbacks.
     */
    public IGMBasicActivity thisActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before onLoader so that callbacks created there can already use it.
        thisActivity = this;
        setContentView(getLayout());
        setSwipeBackEnable(isGestureBack());
        onLoader();
    }

    /**
     * The screen's layout resource.
     */
    public abstract int getLayout();

    /**
     * Sets the screen up once its layout is shown.
     */
    public abstract void onLoader();

    /**
     * Whether a swipe from the left edge closes the screen.
     */
    public abstract boolean isGestureBack();
}
