/*
 * Shows a full-screen popup of actions on a named user: follow or unfollow, share, an optional
 * delete, and cancel. The window is held in a static field shared by every call, so each dismiss
 * handler closes whatever window that field holds when it runs. Follow and share run their
 * callback and then dismiss. The delete entry gets the caller's listener unchanged, so any dismiss
 * there is up to that listener.
 */
package com.taltevan.art.library.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltevan.art.community.R;

public class UserMoreDialog {
    /**
     * Overwritten by each showDialog call; every handler reads it at tap time, not at creation.
     */
    public static PopupWindow oIosPopupWindow;

    /**
     * Takes the user name for the label, the current follow state, callbacks for follow and share,
     * and an optional delete listener that may be null.
     */
    public static void showDialog(Activity activity, String sName, boolean isFollow, OnClickFollowListener onClickFollowListener, OnClickShareListener onClickShareListener, View.OnClickListener onClickListener) {
        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_ios_user_more, null);
        oIosPopupWindow = new PopupWindow(contentView, activity.getWindowManager().getDefaultDisplay().getWidth(), activity.getWindowManager().getDefaultDisplay().getHeight(), true);
        oIosPopupWindow.setAnimationStyle(R.style.ios_popupwindow_anim_style);
        oIosPopupWindow.setBackgroundDrawable(new ColorDrawable());
        oIosPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        TextView tvFollow = contentView.findViewById(R.id.tv_model_1);
        // Chooses the label from isFollow: with name "ann", true gives "取消关注 @ann" and false gives
        // "关注 @ann".
        if (isFollow) {
            tvFollow.setText("取消关注 @" + sName);
        } else {
            tvFollow.setText("关注 @" + sName);
        }
        TextView tvShare = contentView.findViewById(R.id.tv_model_2);
        TextView tvDel = contentView.findViewById(R.id.tv_del);
        TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
        LinearLayout llDialog = contentView.findViewById(R.id.dialog_ll);
        tvFollow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The callback runs before the dismiss, so if it throws, the popup stays open.
                onClickFollowListener.onClick();
                if (oIosPopupWindow != null)
                    oIosPopupWindow.dismiss();
            }
        });
        tvShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onClickShareListener.onClick();
                if (oIosPopupWindow != null)
                    oIosPopupWindow.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (oIosPopupWindow != null)
                    oIosPopupWindow.dismiss();
            }
        });
        llDialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (oIosPopupWindow != null)
                    oIosPopupWindow.dismiss();
            }
        });
        // A delete action replaces the follow entry
        if (onClickListener != null) {
            // Tapping delete does not dismiss by itself; the listener must close oIosPopupWindow
            // if the popup should go away.
            tvDel.setOnClickListener(onClickListener);
            tvFollow.setVisibility(View.GONE);
        } else {
            // With no delete listener, delete is hidden and the follow entry stays visible.
            tvDel.setVisibility(View.GONE);
        }
    }

    public interface OnClickFollowListener {
        void onClick();
    }

    public interface OnClickShareListener {
        void onClick();
    }
}
