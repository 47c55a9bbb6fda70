/*
 * Shows a full-screen popup of actions for one tweet and wires up each action. The popup is sized
 * to the display and centered on the activity's decor view, and tapping its background closes it.
 * Each action first dismisses the popup and then hands off: edit opens TopicCreateActivity with
 * the tweet id, report and share open ReportDialog and ShareDialog, and delete asks for
 * confirmation before calling the delete endpoint. Which actions are shown depends on whether the
 * tweet's user id equals the signed-in user's id.
 */
package com.taltevan.art.community.dialog;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.taltevan.art.community.MCDApplication;
import com.taltevan.art.community.R;
import com.taltevan.art.community.topic.TopicCreateActivity;
import com.taltevan.art.model.Tweet;
import com.taltevan.art.utils.HttpApi;
import com.taltevan.art.utils.Utils;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Only a static entry point and no instance state, so each call inflates a new view and builds a
 * new popup.
 */
public class TopicMoreDialog {

    static public void showDialog(final Activity thisActivity, final Tweet oTweet) {
        final View       view             = thisActivity.getLayoutInflater().inflate(R.layout.dialog_topic_more, null);
        // The final true makes the popup focusable, so it takes touch and key input while shown;
        // width and height are the default display's, so it covers the whole screen.
        final PopupWindow oIosPopupWindow = new PopupWindow(view, thisActivity.getWindowManager().getDefaultDisplay().getWidth(), thisActivity.getWindowManager().getDefaultDisplay().getHeight(), true);
        // An empty ColorDrawable gives the popup a transparent background behind the inflated
        // layout.
        oIosPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // The popup is shown before its views are wired, but clicks are delivered later on the
        // main thread, after this method has returned.
        oIosPopupWindow.showAtLocation(thisActivity.getWindow().getDecorView(), Gravity.CENTER, 0,0);

        RelativeLayout rlDialog = view.findViewById(R.id.rl_dialog);
        LinearLayout   llShare  = view.findViewById(R.id.ll_share);
        LinearLayout   llReport = view.findViewById(R.id.ll_report);
        LinearLayout   llDel    = view.findViewById(R.id.ll_del);
        LinearLayout   llDelLine = view.findViewById(R.id.ll_del_line);
        LinearLayout   llEdit    = view.findViewById(R.id.ll_edit);
        LinearLayout   llEditLine = view.findViewById(R.id.ll_edit_line);
        // (2) 点击空白
        rlDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oIosPopupWindow != null) {
                    oIosPopupWindow.dismiss();
                }
            }
        });
        // (3) 编辑按钮
        llEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oIosPopupWindow != null) {
                    oIosPopupWindow.dismiss();
                }
                Intent oIntent = new Intent(thisActivity, TopicCreateActivity.class);
                // The numeric id is sent as a String extra under "id", built by string
                // concatenation.
                oIntent.putExtra("id",""+oTweet.getId());
                thisActivity.startActivity(oIntent);
            }
        });
        // (4) 是否显示删除
        if ( Integer.parseInt(oTweet.getUserId()) == Integer.parseInt(MCDApplication.getUserId_2()) ) {
            llDelLine.setVisibility(View.VISIBLE);
            llDel.setVisibility(View.VISIBLE);
            llEditLine.setVisibility(View.VISIBLE);
            llEdit.setVisibility(View.VISIBLE);
            // The owner sees edit and delete with their divider lines and no report. Anyone else
            // sees report only. Share is never hidden.
            llReport.setVisibility(View.GONE);
        } else {
            llDelLine.setVisibility(View.GONE);
            llDel.setVisibility(View.GONE);
            llEditLine.setVisibility(View.GONE);
            llEdit.setVisibility(View.GONE);
            llReport.setVisibility(View.VISIBLE);
        }
        // (5) 点击举报
        llReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oIosPopupWindow != null) {
                    oIosPopupWindow.dismiss();
                }
                // The second argument is the reported item's id and the third is its kind, here
                // "tweet".
                ReportDialog.showDialog(thisActivity, ""+oTweet.getId(),"tweet");
            }
        });
        // (6) 点击分享
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oIosPopupWindow != null) {
                    oIosPopupWindow.dismiss();
                }
                // Only the title of the tweet's content is passed on for sharing.
                ShareDialog.showDialog(thisActivity, oTweet.getTweetContext().getTitle());
            }
        });
        // (7) 点击删除
        llDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oIosPopupWindow != null) {
                    oIosPopupWindow.dismiss();
                }
                // The popup has already been dismissed, so the confirmation appears over the
                // activity itself; the cancel button only closes it.
                new AlertDialog.Builder(thisActivity)
                        .setTitle("确认删除吗？")
                        .setPositiveButton("确定",  new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                TreeMap<String, String> arrData = new TreeMap<>();
                                arrData.put("id",""+oTweet.getId());
                                // No call follows the constructor, so constructing HttpApi starts
                                // the request; the reply arrives as JSON in returnData or as error
                                // text in onError.
                                new HttpApi(thisActivity,"/Api/user.tweet/del",arrData){
                                    @Override
                                    protected void returnData(JSONObject object) {
                                        // The server's msg text is read first and shown as a toast
                                        // after the broadcast.
                                        String sMsg = object.optString("msg");
                                        // (5) 发送刷新数据
                                        ActivityManager manager = (ActivityManager)thisActivity. getSystemService(Context.ACTIVITY_SERVICE);
                                        // The broadcast action is the simple class name of the
                                        // ComponentName object, "ComponentName", as every receiver
                                        // registers it; "msg"="toipc" tells them what changed.
                                        ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
                                        Intent intent = new Intent();
                                        intent.setAction(cn.getClass().getSimpleName());
                                        intent.putExtra("msg", "toipc");
                                        thisActivity.sendBroadcast(intent);
                                        Utils.showMessageToast(thisActivity, sMsg);
                                        // The host activity is finished only after a successful
                                        // delete; on error it stays open.
                                        thisActivity.finish();
                                    }
                                    @Override
                                    protected void onError(String sError) {
                                        // On failure only the error text is shown, and nothing is
                                        // broadcast or closed.
                                        Utils.showMessageToast(thisActivity, sError);
                                    }
                                };
                            }
                        })
                        .setNegativeButton("取消",  new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                        .show();
            }
        });
    }
}
