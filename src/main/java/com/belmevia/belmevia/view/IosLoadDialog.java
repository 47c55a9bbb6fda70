/*
 * Shows a modal spinner window whose transparent background leaves the layout's rounded box as the
 * only visible frame.
 */
package com.belmevia.belmevia.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.belmevia.belmevia.R;

/**
 * Small loading dialog in the iOS style: a spinner with "加载中..." on a rounded dark box. The
 * screen below stays dimmed and touches outside do not close it; the page dismisses it when its
 * data has arrived.
 */
public class IosLoadDialog extends Dialog {

    public IosLoadDialog(Activity activity) {
        super(activity);
        // This must come before setContentView, because Android rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ios_load);
        // The rounded box is drawn by the layout, so the window itself stays transparent.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key can still cancel the dialog, because only outside touches are turned off.
        setCanceledOnTouchOutside(false);
    }
}
