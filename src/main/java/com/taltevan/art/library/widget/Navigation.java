/*
 * Binds to a title bar in the activity's layout by fixed view ids, hides its back, send and more
 * buttons at construction, and offers chained calls that set the title and reveal a button with
 * its click handler. It also opens a list dialog of user pages and a full-screen popup menu of
 * post types, where each choice starts another activity from the same activity. The popup is kept
 * in a field so its item handlers can dismiss it. Each call to showEditPhotoWindow replaces that
 * field with a new window.
 */
package com.taltevan.art.library.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.taltevan.art.community.R;
import com.taltevan.art.community.post.PostActivitieActivity;
import com.taltevan.art.community.post.PostImagesActivity;
import com.taltevan.art.community.post.PostVideoActivity;
import com.taltevan.art.community.user.AppreciateActivity;
import com.taltevan.art.community.user.CommitActivity;
import com.taltevan.art.community.user.FollowActivity;
import com.taltevan.art.community.user.TopicActivity;
import com.mylhyl.circledialog.CircleDialog;

public class Navigation {
    private ImageView oBtnBack;
    private ImageView oBtnSend;
    private ImageView oBtnMore;

    private String sTitle;
    private TextView oTextTitle;
    private PopupWindow oIosPopupWindow;
    private Activity thisActivity;

    /**
     * The activity's content view must already contain the nav_* views; otherwise findViewById
     * returns null and the setVisibility calls below throw.
     */
    public Navigation(Activity activity) {
        thisActivity = activity;
        sTitle = sTitle;
        oTextTitle = activity.findViewById(R.id.nav_text_title);
        oBtnBack = activity.findViewById(R.id.nav_btn_back);
        oBtnSend = activity.findViewById(R.id.nav_btn_send);
        oBtnMore = activity.findViewById(R.id.nav_btn_more);

        // All three buttons start hidden, so a button whose setter is never called stays GONE.
        oBtnBack.setVisibility(View.GONE);
        oBtnSend.setVisibility(View.GONE);
        oBtnMore.setVisibility(View.GONE);
    }

    /**
     * Sets only the title text and returns this for chaining; index does exactly the same.
     */
    public Navigation post(String title) {
        oTextTitle.setText(title);
        return this;
    }

    public Navigation index(String title) {
        oTextTitle.setText(title);
        return this;
    }


    /**
     * Shows the back button and forwards taps to the callback, which is read at tap time, so a
     * null callback throws only when the button is pressed.
     */
    public Navigation back(onClickBackListener onClickBackListener) {
        oBtnBack.setVisibility(View.VISIBLE);
        oBtnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onClickBackListener.onClick();
            }
        });
        return this;
    }

    public interface onClickBackListener {
        void onClick();
    }

    /**
     * Same pattern as back, for the send button.
     */
    public Navigation send(onClickSendListener onClickSendListener) {
        oBtnSend.setVisibility(View.VISIBLE);
        oBtnSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onClickSendListener.onClick();
            }
        });
        return this;
    }

    public interface onClickSendListener {
        void onClick();
    }

    /**
     * Unlike back and send, the caller's View.OnClickListener is attached directly, so it receives
     * the tapped view.
     */
    public Navigation more(View.OnClickListener onClickListener) {
        oBtnMore.setVisibility(View.VISIBLE);
        oBtnMore.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * Hides the background and divider layouts; both ids must exist and be LinearLayouts, or the
     * cast or the call throws.
     */
    public Navigation clearBg() {
        ((LinearLayout) thisActivity.findViewById(R.id.ll_bg)).setVisibility(View.GONE);
        ((LinearLayout) thisActivity.findViewById(R.id.ll_line)).setVisibility(View.GONE);
        return this;
    }

    /**
     * The dialog lists four labels. Tapping one starts the matching user activity in list order:
     * topics, appreciations, replies, then follows.
     */
    public void showInfoDialog(FragmentManager fm) {
        final String[] items = {"我的发帖", "我的点赞", "我的回复", "我的关注"};
        new CircleDialog.Builder()
                .configDialog(params -> {
                    // Pressed items are tinted cyan.
                    params.backgroundColorPress = Color.CYAN;
                })
                .setTitle("用户功能")
                .setItems(items, (parent, view, position, id) -> {
                    // Branches on id, not position; ids 0 to 3 each start one activity, and any
                    // other id starts nothing.
                    if (id == 0) {
                        Intent intent = new Intent(thisActivity, TopicActivity.class);
                        thisActivity.startActivity(intent);
                    } else if (id == 1) {
                        Intent intent = new Intent(thisActivity, AppreciateActivity.class);
                        thisActivity.startActivity(intent);
                    } else if (id == 2) {
                        Intent intent = new Intent(thisActivity, CommitActivity.class);
                        thisActivity.startActivity(intent);
                    } else if (id == 3) {
                        Intent intent = new Intent(thisActivity, FollowActivity.class);
                        thisActivity.startActivity(intent);
                    }
                    return true;
                })
                .setNegative("取消", null)
                .show(fm);
    }

    /**
     * Builds a focusable popup as large as the default display, centres it over the window's decor
     * view, then wires its entries.
     */
    public Navigation showEditPhotoWindow(View view) {
        View contentView = thisActivity.getLayoutInflater().inflate(R.layout.dialog_ios_top_more, null);
        // The last argument true makes the window focusable, so it takes touch and key input while
        // shown.
        oIosPopupWindow = new PopupWindow(contentView, thisActivity.getWindowManager().getDefaultDisplay().getWidth(), thisActivity.getWindowManager().getDefaultDisplay().getHeight(), true);
        oIosPopupWindow.setAnimationStyle(R.style.ios_popupwindow_anim_style);
        // An argument-less ColorDrawable is transparent, so the activity stays visible behind the
        // menu layout.
        oIosPopupWindow.setBackgroundDrawable(new ColorDrawable());
        oIosPopupWindow.showAtLocation(thisActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Listeners are attached after oIosPopupWindow is assigned, so every handler below can
        // dismiss this window.
        popupwindowselectphoto(contentView);
        return this;
    }

    /**
     * The three model entries each start a post activity and then dismiss the popup; cancel and
     * the outer layout only dismiss.
     */
    private void popupwindowselectphoto(View menuView) {
        TextView tvModel_1 = menuView.findViewById(R.id.tv_model_1);
        TextView tvModel_2 = menuView.findViewById(R.id.tv_model_2);
        TextView tvModel_3 = menuView.findViewById(R.id.tv_model_3);
        TextView tvCancel = menuView.findViewById(R.id.tv_cancel);
        LinearLayout llDialog = menuView.findViewById(R.id.dialog_ll);
        tvModel_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(thisActivity, PostImagesActivity.class);
                thisActivity.startActivity(intent);
                // The activity starts before the dismiss, so the popup closes while the new screen
                // opens.
                if (oIosPopupWindow != null)
                    oIosPopupWindow.dismiss();
            }
        });
        tvModel_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(thisActivity, PostVideoActivity.class);
                thisActivity.startActivity(intent);
                if (oIosPopupWindow != null)
                    oIosPopupWindow.dismiss();
            }
        });
        tvModel_3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(thisActivity, PostActivitieActivity.class);
                thisActivity.startActivity(intent);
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
        // The full-screen outer layout takes taps that land outside the entries and closes the
        // menu, acting as a tap-outside.
        llDialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (oIosPopupWindow != null)
                    oIosPopupWindow.dismiss();
            }
        });
    }


}
