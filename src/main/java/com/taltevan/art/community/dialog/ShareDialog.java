/*
 * Shows a full-screen animated share sheet for a single text, sMsg. The copy row puts that text on
 * the system clipboard, and the two other share rows only show a toast. The popup closes through
 * cancel or a tap on rl_dialog; tapping any share row leaves it open.
 */
package com.taltevan.art.community.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevan.art.community.R;
import com.taltevan.art.utils.Utils;

/**
 * 分享弹窗
 */

public class ShareDialog
{
    public static void showDialog(final Activity thisActivity,final String sMsg)
    {
        LayoutInflater inflater = thisActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_share, null);

        // 设置宽度和高度

        final PopupWindow oIosPopupWindow = new PopupWindow(view, thisActivity.getWindowManager().getDefaultDisplay().getWidth(), thisActivity.getWindowManager().getDefaultDisplay().getHeight(), true);
        // 设置动画
        oIosPopupWindow.setAnimationStyle(R.style.ios_popupwindow_anim_style);

        // 设置背景颜色
        oIosPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // The popup is focusable, sized to the default display and centered on the decor view; the
        // animation style is applied before it shows.
        oIosPopupWindow.showAtLocation(thisActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        RelativeLayout rlDialog=view.findViewById(R.id.rl_dialog);
        TextView tvCancel=view.findViewById(R.id.tv_cancel);
        LinearLayout llShareWx=view.findViewById(R.id.ll_share_wx);
        LinearLayout llShareTl=view.findViewById(R.id.ll_share_tl);
        LinearLayout llShareCopy=view.findViewById(R.id.ll_share_copy);

        // 设置按钮监听
        rlDialog.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (oIosPopupWindow != null)
                {
                    oIosPopupWindow.dismiss();
                }
            }
        });
        //分享至微信好友
        //TODO:微信分享好友功能
        llShareWx.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Utils.showMessageToast(thisActivity, "分享等待appid");
            }
        });
        //分享至微信朋友圈
        //TODO:微信分享朋友圈功能
        llShareTl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Utils.showMessageToast(thisActivity, "分享等待appid");
            }
        });
        //复制
        llShareCopy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Copying replaces the current primary clip with sMsg as plain text under the
                // label "Label". The popup stays open afterwards, and no toast confirms the copy.
                ClipboardManager cmb = (ClipboardManager) thisActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Label", sMsg));
            }
        });
        //取消
        tvCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel is one of the two ways out, alongside a tap on rl_dialog.
                if (oIosPopupWindow != null)
                {
                    oIosPopupWindow.dismiss();
                }
            }
        });
    }
}
