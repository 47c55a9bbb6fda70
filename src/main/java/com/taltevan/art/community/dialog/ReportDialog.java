/*
 * Collects a report reason for one target, identified by sXid and a target type sFrom
 * (GroupMoreDialog passes "group"). The confirm tap validates the input, closes the popup and
 * posts from, xid and context to the report endpoint. Success shows a fixed confirmation toast and
 * failure toasts the HttpApi error. Cancel only closes the popup.
 */
package com.taltevan.art.community.dialog;

import android.app.Activity;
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
 * 举报弹窗
 */

public class ReportDialog
{
    public static void showDialog(final Activity thisActivity, final String sXid,final String sFrom)
    {
        LayoutInflater inflater = thisActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_report, null);

        // 设置宽度和高度

        final PopupWindow oIosPopupWindow = new PopupWindow(view, thisActivity.getWindowManager().getDefaultDisplay().getWidth(), thisActivity.getWindowManager().getDefaultDisplay().getHeight(), true);

        // 设置背景颜色
        oIosPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // The focusable popup covers the default display and is centered on the decor view, so the
        // reason field can receive keyboard input.
        oIosPopupWindow.showAtLocation(thisActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        RelativeLayout rlDialog=view.findViewById(R.id.rl_dialog);

        final EditText oEtContext=view.findViewById(R.id.et_context);
        ImageView ivCancel=view.findViewById(R.id.iv_cancel);
        ImageView ivSure=view.findViewById(R.id.iv_report);

        // 设置按钮监听
        ivSure.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //判断输入文字长度
                if(oEtContext.getText().toString().length()<8)
                {
                    // Checks run in order: reason length, then id, then type. The first failure
                    // toasts and keeps the popup open; with a 5-character reason and an empty id,
                    // only the length message appears.
                    Utils.showMessageToast(thisActivity,"举报说明不能少于8个字符");
                }
                //判断id是否为空
                else if(sXid.length()==0)
                {
                    // sXid and sFrom are only checked for emptiness, so a null argument throws
                    // NullPointerException on the tap once the reason passes.
                    Utils.showMessageToast(thisActivity,"举报id不能为空");
                }
                //判断举报对象是否为空
                else if(sFrom.length()==0)
                {
                    Utils.showMessageToast(thisActivity,"举报对象不能为空");
                }
                else
                {
                    if (oIosPopupWindow != null)
                    {
                        // The popup closes before the request is sent, so a failed submit cannot
                        // be retried from the same popup.
                        oIosPopupWindow.dismiss();
                    }

                    //接口参数组装
                    TreeMap<String, String> map = new TreeMap<String,String>();
                    map.put("from",sFrom);
                    map.put("xid",sXid);
                    map.put("context",oEtContext.getText().toString());
                    //接口调用

                    new HttpApi(thisActivity, "/Api/report.index/add", map)
                    {
                        @Override
                        protected void returnData(JSONObject arg0)
                        {
                            //显示提交结果
                            String sMsg=arg0.optString("msg");
                            // The toast text is fixed and does not depend on the server's msg.
                            Utils.showMessageToast(thisActivity, "举报信息提交成功");
                        }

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
                if (oIosPopupWindow != null)
                {
                    // Cancel drops the typed reason without sending anything.
                    oIosPopupWindow.dismiss();
                }
            }
        });

    }
}
