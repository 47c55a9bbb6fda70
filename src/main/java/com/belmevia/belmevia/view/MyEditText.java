/*
 * EditText that ignores touches while it is not clickable, so a tap cannot start editing.
 */
package com.belmevia.belmevia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class MyEditText extends EditText {
    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 不可点击时不处理触摸事件，避免进入输入状态
        if (isClickable()) {
            return super.onTouchEvent(event);
        } else {
            // Returning false leaves the event unhandled, so it passes back up to the parent
            // views.
            return false;
        }
    }
}
