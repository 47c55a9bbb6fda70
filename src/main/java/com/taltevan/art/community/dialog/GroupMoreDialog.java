/*
 * Builds the full-screen "more" menu for one group and decides which rows the current user sees.
 * Leadership is found by comparing the admin user's id with MCDApplication.getUserId_2() as
 * integers, once when laying out the rows and again when the delete row is tapped. The leader gets
 * the delete and edit rows and loses report; others lose edit, and the delete row is relabelled to
 * leave for members or hidden, together with posting, for non-members. Every row closes the popup
 * first, then opens a screen or another dialog. Disband and leave first ask for confirmation in an
 * AlertDialog, then call the server, toast its msg, broadcast msg "group" and finish the calling
 * activity.
 */
package com.taltevan.art.community.dialog;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevan.art.community.MCDApplication;
import com.taltevan.art.community.R;
import com.taltevan.art.community.group.GroupCreateActivity;
import com.taltevan.art.community.topic.TopicCreateActivity;
import com.taltevan.art.model.Group;
import com.taltevan.art.utils.HttpApi;
import com.taltevan.art.utils.Utils;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 小组详情更多弹窗
 */

public class GroupMoreDialog
{
    public static void showDialog(final Activity thisActivity, final Group oGroup)
    {
        // 小组信息返回前不显示
        if (oGroup == null) return;
        // All later code dereferences oGroup without further checks, so this early return is the
        // only guard against a null group.
        LayoutInflater inflater = thisActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_group_more, null);

        // 设置宽度和高度

        final PopupWindow oIosPopupWindow = new PopupWindow(view, thisActivity.getWindowManager().getDefaultDisplay().getWidth(), thisActivity.getWindowManager().getDefaultDisplay().getHeight(), true);

        // 设置背景颜色
        oIosPopupWindow.setBackgroundDrawable(new ColorDrawable());
        oIosPopupWindow.showAtLocation(thisActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        RelativeLayout rlDialog=view.findViewById(R.id.rl_dialog);
        LinearLayout llTopic=view.findViewById(R.id.ll_topic);
        LinearLayout llShare=view.findViewById(R.id.ll_share);
        LinearLayout llReport=view.findViewById(R.id.ll_report);
        LinearLayout llDel=view.findViewById(R.id.ll_del);
        LinearLayout llDelLine=view.findViewById(R.id.ll_del_line);
        LinearLayout llEdit=view.findViewById(R.id.ll_edit);
        LinearLayout llEditLine=view.findViewById(R.id.ll_edit_line);
        TextView tvDel=view.findViewById(R.id.tv_del);

        // 设置按钮监听
        rlDialog.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping rl_dialog closes the menu; the rows below carry their own listeners.
                if (oIosPopupWindow != null)
                {
                    oIosPopupWindow.dismiss();
                }
            }
        });
        //判断操作权限
        //是不是组长，如果是组长显示删除和编辑
        if(Integer.parseInt(oGroup.getAdminUser().getId())
                ==Integer.parseInt(MCDApplication.getUserId_2()))
        {
            //组长可以发帖、编辑、分享、删除
            llDelLine.setVisibility(View.VISIBLE);
            // Both ids go through Integer.parseInt, so they must be decimal integer strings: "007"
            // and "7" count as the same user. A null or non-numeric id throws
            // NumberFormatException here, after the popup is already on screen with only the
            // rl_dialog listener set.
            llDel.setVisibility(View.VISIBLE);
            llEditLine.setVisibility(View.VISIBLE);
            llEdit.setVisibility(View.VISIBLE);
            // The leader cannot report their own group; the post and share rows keep whatever
            // visibility the layout gives them.
            llReport.setVisibility(View.GONE);
        }
        else
        {
            //不是组长显示举报和分享
            llEditLine.setVisibility(View.GONE);
            // Non-leaders never see the edit row or its line.
            llEdit.setVisibility(View.GONE);
            //如果加入了，显示退出小组
            if(oGroup.getMemberState()>1)
            {
                // A member state above 1 keeps the delete row visible but relabels it. For
                // example, state 2 shows 退出小组, and the tap handler below takes the leave path
                // because the user is not the leader.
                tvDel.setText("退出小组");
            }
            else //如果没有加入，隐藏解散或退出
            {
                //状态为0或1时不能发帖
                if(oGroup.getMemberState()<=1)
                {
                    // Not joined (0) or waiting (1): posting, delete and leave are hidden.
                    llTopic.setVisibility(View.GONE);
                }
                // For states 0 and 1 the delete row and ll_del_line are hidden, so only the leader
                // (disband) and members above state 1 (leave) can reach the delete handler.
                llDelLine.setVisibility(View.GONE);
                llDel.setVisibility(View.GONE);
            }
        }
        //发帖
        llTopic.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (oIosPopupWindow != null)
                {
                    oIosPopupWindow.dismiss();
                }
                //帖子发布页面，链接到页面
                Intent oIntent = new Intent(thisActivity, TopicCreateActivity.class);
                // The post screen gets the group id as an int extra under group_id, so a
                // non-numeric id throws here after the popup has closed.
                oIntent.putExtra("group_id", Integer.parseInt(oGroup.getId()));
                thisActivity.startActivity(oIntent);
            }
        });
        //编辑
        llEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (oIosPopupWindow != null)
                {
                    oIosPopupWindow.dismiss();
                }
                //编辑小组页面
                Intent oIntent = new Intent(thisActivity, GroupCreateActivity.class);
                // The edit screen instead gets the id as a String extra under id; the "" +
                // concatenation turns a null id into the text "null".
                oIntent.putExtra("id", ""+oGroup.getId());
                thisActivity.startActivity(oIntent);
            }
        });
        //举报
        llReport.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (oIosPopupWindow != null)
                {
                    oIosPopupWindow.dismiss();
                }

                // The target type "group" becomes the from field that ReportDialog submits.
                ReportDialog.showDialog(thisActivity,""+oGroup.getId(), "group");
            }
        });
        //分享
        llShare.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (oIosPopupWindow != null)
                {
                    oIosPopupWindow.dismiss();
                }
                // The group name is the only text passed to the share sheet, and it is what that
                // sheet's copy option puts on the clipboard.
                ShareDialog.showDialog(thisActivity,oGroup.getName());
            }
        });
        //解散或退出
        llDel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (oIosPopupWindow != null)
                {
                    // The menu closes before the confirmation appears, so choosing 取消 in the
                    // AlertDialog leaves the user with neither dialog open.
                    oIosPopupWindow.dismiss();
                }

                //如果是组长，解散
                if(Integer.parseInt(oGroup.getAdminUser().getId())
                    ==Integer.parseInt(MCDApplication.getUserId_2()))
                {
                    //弹出确认是否解散的框
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(thisActivity);
                    // The leader test is run again here rather than reused from the layout step.
                    // Because the row is hidden for non-members, this branch only chooses between
                    // disband and leave.
                    builder1.setTitle("确认解散吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener()
                            {//添加确定按钮
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {//确定按钮的响应事件
                                    //接口参数组装
                                    TreeMap<String, String> map = new TreeMap<String,String>();
                                    // Disband sends the id under the key id to the admin endpoint,
                                    // while leave below uses group_id on the user endpoint.
                                    map.put("id",""+oGroup.getId());
                                    //接口调用

                                    new HttpApi(thisActivity, "/Api/group.admin/del", map)
                                    {
                                        @Override
                                        protected void returnData(JSONObject arg0)
                                        {
                                            //显示获取结果
                                            String sMsg=arg0.optString("msg");
                                            Utils.showMessageToast(thisActivity, sMsg);
                                            String sActivityName = ((ActivityManager) thisActivity.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClass().getSimpleName();
                                            Intent oIntent = new Intent();
                                            oIntent.setAction(sActivityName);
                                            oIntent.putExtra("msg", "group");
                                            thisActivity.sendBroadcast(oIntent);
                                            // After the toast, the action "ComponentName" (the
                                            // simple class name of the ComponentName object) is
                                            // broadcast with msg "group", and then the calling
                                            // activity finishes.
                                            thisActivity.finish();
                                        }

                                        // On failure only the error is toasted; the activity stays
                                        // open and the menu is already closed.
                                        @Override
                                        protected void onError(String arg0)
                                        {
                                            //显示获取结果
                                            Utils.showMessageToast(thisActivity, arg0);
                                        }

                                    };
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener()
                    {
                        // The empty listener only labels the button; AlertDialog closes itself on
                        // 取消, and no request is made.
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                        }
                    }).show();

                }
                //成员，退出
                else
                {
                    //弹出确认是否退出的框
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(thisActivity);
                    builder1.setTitle("确认退出吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener()
                            {//添加确定按钮
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {//确定按钮的响应事件
                                    //接口参数组装
                                    TreeMap<String, String> map = new TreeMap<String,String>();
                                    // Leaving follows the same sequence as disband on success:
                                    // toast the server msg, broadcast msg "group", then finish the
                                    // activity.
                                    map.put("group_id",""+oGroup.getId());
                                    //接口调用

                                    new HttpApi(thisActivity, "/Api/group.user/unjoin", map)
                                    {
                                        @Override
                                        protected void returnData(JSONObject arg0)
                                        {
                                            //显示获取结果
                                            String sMsg=arg0.optString("msg");
                                            Utils.showMessageToast(thisActivity, sMsg);
                                            String sActivityName = ((ActivityManager) thisActivity.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClass().getSimpleName();
                                            Intent oIntent = new Intent();
                                            oIntent.setAction(sActivityName);
                                            oIntent.putExtra("msg", "group");
                                            thisActivity.sendBroadcast(oIntent);
                                            thisActivity.finish();
                                        }

                                        @Override
                                        protected void onError(String arg0)
                                        {
                                            //显示获取结果
                                            Utils.showMessageToast(thisActivity, arg0);
                                        }

                                    };
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                        }
                    }).show();
                }
            }
        });

    }
}
