// Stand-in for SwipeBackActivity (me.imid.swipebacklayout.lib.app), a library that is not served
// here. An AppCompatActivity that hands its touches to a SwipeBackLayout, so a swipe from the
// left edge finishes it.
package me.imid.swipebacklayout.lib.app;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * Touches reach the swipe through dispatchTouchEvent here, not through a layout the library wraps
 * around the window's content.
 */
public class SwipeBackActivity extends AppCompatActivity {

    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    /** Turns the swipe-to-finish gesture on or off. */
    public void setSwipeBackEnable(boolean enable) {
        swipeBackLayout.setEnableGesture(enable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackLayout != null && swipeBackLayout.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
