/*
 * Opens a full-screen animated chooser with photo, video and cancel options, and hands the choice
 * back through two single-method callbacks from the caller. Tapping photo or video runs the
 * matching callback first and only then dismisses the popup. Tapping cancel or the dialog_ll area
 * only dismisses it.
 */
package com.taltevan.art.community.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltevan.art.community.R;

/**
 * 选择或拍摄照片弹窗
 */

public class PhotoDialog
{
    public static void showDialog(final Activity activity, final OnClickPhotoListener photoCL,final OnClickVideoListener viedeoCL)
    {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_ios_photo, null);

        // 设置宽度和高度

        final PopupWindow oIosPopupWindow = new PopupWindow(view, activity.getWindowManager().getDefaultDisplay().getWidth(), activity.getWindowManager().getDefaultDisplay().getHeight(), true);
        // 设置动画
        oIosPopupWindow.setAnimationStyle(R.style.ios_popupwindow_anim_style);

        // 设置背景颜色
        oIosPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // As in the other dialogs, the focusable popup matches the default display size and is
        // centered on the decor view; here the animation style is set before showing.
        oIosPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        LinearLayout dialogLayout=view.findViewById(R.id.dialog_ll);
        TextView tvCancel=view.findViewById(R.id.tv_cancel);
        TextView tvPhoto=view.findViewById(R.id.tv_image);
        TextView tvVideo=view.findViewById(R.id.tv_video);

        // 设置按钮监听
        dialogLayout.setOnClickListener(new View.OnClickListener()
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
        //图片
        tvPhoto.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The callback runs while the popup is still showing, so whatever it starts begins
                // before dismissal. A null photoCL throws here and leaves the popup open.
                photoCL.onClick();
                if (oIosPopupWindow != null)
                {
                    oIosPopupWindow.dismiss();
                }
            }
        });
        //视频
        tvVideo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The same order holds for video: viedeoCL runs first, then the popup closes.
                viedeoCL.onClick();
                if (oIosPopupWindow != null)
                {
                    oIosPopupWindow.dismiss();
                }
            }
        });
        //取消
        tvCancel.setOnClickListener(new View.OnClickListener()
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

    }

    /**
     * Two separate interfaces with the same onClick signature keep the parameters distinct, so an
     * object implementing one cannot be passed for the other.
     */
    public interface OnClickPhotoListener
    {
        abstract void onClick();
    }

    public interface OnClickVideoListener
    {
        abstract void onClick();
    }
}
