/*
 * A borderless progress dialog built from a fixed layout with an optional message line. The static
 * show method does all of the setup. It applies the ProgressHUD style, inflates the layout, and
 * hides or fills the message view. It then wires cancel handling, centers the window with a light
 * dim and displays it. setMessage can change the text later on a dialog that has content. The
 * constructors alone give a dialog with no content view.
 */
package com.belmevia.belmevia.tools.net.progress;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belmevia.belmevia.R;

public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context);
    }

    public ProgressHUD(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
    }

    /**
     * A null or empty message leaves the current text and visibility unchanged, so this call
     * cannot hide the message line again.
     */
    public void setMessage(CharSequence message) {
        if (message != null && message.length() > 0) {
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            TextView txt = (TextView) findViewById(R.id.message);
            txt.setText(message);
            txt.invalidate();
        }
    }

    /**
     * Show a progress dialog
     *
     * @param context       the parent context
     * @param message       the message
     * @param cancelable    boolean indicates if the dialog is cancelable
     * @param cancelListener the cancel listener
     * @return the dialog
     */
    public static ProgressHUD show(Context context, CharSequence message,
                                   boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
        dialog.setTitle("");
        dialog.setContentView(R.layout.progress_hud);
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            TextView txt = (TextView) dialog.findViewById(R.id.message);
            txt.setText(message);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // Gravity is set on the live attributes object, then that same object gets the dim amount
        // and is written back so both settings take effect.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        if (context == null) {
            return null;
        } else {
            dialog.show();
            return dialog;
        }
    }

}
