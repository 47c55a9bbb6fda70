/*
 * Shows a waiting overlay by adding one inflated view to an activity's content, and removes it
 * again. The view lives in a static field shared by all callers: showDialog reuses it while it
 * exists, and dismiss detaches it and clears the field, so the next showDialog inflates and
 * attaches a new one.
 */
package com.taltevan.art.community.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taltevan.art.community.R;

public class WaitingDialog {

    public static View contentView;


    static public void showDialog(Activity activity) {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView = activity.getLayoutInflater().inflate(R.layout.dialog_waiting, null);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            activity.addContentView(contentView, lp);
        }
    }

    static public void dismiss(Activity activity) {
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            contentView.setVisibility(View.GONE);
            parent.removeView(contentView);
            contentView = null;
        }
    }
}
