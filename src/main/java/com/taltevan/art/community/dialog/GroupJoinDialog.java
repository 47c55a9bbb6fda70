/*
 * Shows a full-screen popup where the user types a reason for joining group sGroupId, then posts
 * the group id and that reason to the join endpoint. The popup closes before the request is built,
 * so results reach the user only as toasts on thisActivity. On success a broadcast with extra msg
 * = "group" is sent, and on failure the error string from HttpApi is toasted. Cancel closes the
 * popup without any request.
 */
package com.taltevan.art.community.dialog;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.taltevan.art.community.R;
import com.taltevan.art.utils.HttpApi;
import com.taltevan.art.utils.Utils;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 加入小组弹窗
 */

public class GroupJoinDialog
{
    public static void showDialog(final Activity thisActivity, final String sGroupId)
    {
        LayoutInflater inflater = thisActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_group_join, null);

        // 设置宽度和高度

        final PopupWindow oIosPopupWindow = new PopupWindow(view, thisActivity.getWindowManager().getDefaultDisplay().getWidth(), thisActivity.getWindowManager().getDefaultDisplay().getHeight(), true);

        // 设置背景颜色
        oIosPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // The window is focusable and as wide and tall as the default display, so it covers the
        // activity and can take keyboard input for the text field. The empty ColorDrawable is
        // transparent, and the window is centered on the decor view with no offset.
        oIosPopupWindow.showAtLocation(thisActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        RelativeLayout rlDialog=view.findViewById(R.id.rl_dialog);

        final EditText oEtContext=view.findViewById(R.id.et_context);
        ImageView ivCancel=view.findViewById(R.id.iv_cancel);
        ImageView ivSure=view.findViewById(R.id.iv_join);

        // 设置按钮监听
        ivSure.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //判断输入文字长度
                if(oEtContext.getText().toString().length()<8)
                {
                    // length() counts UTF-16 units, so a seven-character reason such as "1234567"
                    // fails here and the popup stays open for editing, while eight Chinese
                    // characters pass.
                    Utils.showMessageToast(thisActivity,"申请说明不能少于8个字符");
                }
                else
                {
                    // With valid input the popup closes first; the EditText still holds its text,
                    // which is read again below for the request body.
                    if (oIosPopupWindow != null)
                    {
                        oIosPopupWindow.dismiss();
                    }

                    //接口参数组装
                    TreeMap<String, String> map = new TreeMap<String,String>();
                    // The TreeMap keeps its keys sorted, so it iterates context before group_id.
                    map.put("group_id",sGroupId);
                    map.put("context",oEtContext.getText().toString());
                    //接口调用

                    new HttpApi(thisActivity, "/Api/group.user/join", map)
                    {
                        @Override
                        protected void returnData(JSONObject arg0)
                        {
                            //显示获取结果
                            String sMsg=arg0.optString("msg");
                            // msg is read with optString, so a response without it shows an empty
                            // toast instead of throwing.
                            Utils.showMessageToast(thisActivity, sMsg);
                            // The broadcast action is the simple class name of the ComponentName
                            // object, always "ComponentName", the action every refresh receiver
                            // registers, so each of them gets the "group" refresh message.
                            String sActivityName = ((ActivityManager) thisActivity.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClass().getSimpleName();
                            Intent oIntent = new Intent();
                            oIntent.setAction(sActivityName);
                            oIntent.putExtra("msg", "group");
                            thisActivity.sendBroadcast(oIntent);
                        }

                        // Only the error text arrives here; the popup is already gone, so a retry
                        // means opening it again.
                        @Override
                        protected void onError(String arg0)
                        {
                            //显示获取结果
                            Utils.showMessageToast(thisActivity, arg0);
                        }

                    };
                }

            }
        });

        // 设置按钮监听
        ivCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel only dismisses the popup; nothing is sent and the typed text is dropped
                // with the view.
                if (oIosPopupWindow != null)
                {
                    oIosPopupWindow.dismiss();
                }
            }
        });

    }
}
