// Stand-in for ZLoadingView (com.zyao89.view.zloading), a loading animation library that is not
// served here: a spinning progress circle.
package com.zyao89.view.zloading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A plain platform spinner; the library draws its own animations.
 */
public class ZLoadingView extends ProgressBar {

    public ZLoadingView(Context context) {
        super(context);
    }

    public ZLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
