/*
 * Gives subclasses one call, setPanel, that turns a content view into a full-screen, focusable,
 * dimmed popup with a slide animation and dismissal on a release above the panel. Subclasses call
 * it before showing the window, because it is what sets the content.
 */
package com.belmevia.belmevia.view;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belmevia.belmevia.R;

/**
 * A full-screen popup on a see-through dark background with a panel at its bottom, which slides
 * in; a release above the panel's top edge closes it. TakePopuWindow and TakePopuWindow2 are such
 * panels.
 */
public class PanelPopupWindow extends PopupWindow {

    /** Sets view as the content; foot is the panel, whose top edge bounds the closing area. */
    protected void setPanel(View view, final View foot) {
        setOutsideTouchable(true);
        // A release above the panel's top edge closes the window.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getTop is measured in foot's parent while getY is measured in view, so the test
                // lines up only when foot sits directly inside view.
                int height = foot.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true keeps the whole gesture here, so ACTION_UP arrives even after a
                // drag.
                return true;
            }
        });
        setContentView(view);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // 半透明背景
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setAnimationStyle(R.style.take_photo_anim);
    }
}
