/*
 * Lists the user's published activities with cover, title, time and price. Tapping a row opens the
 * activity's detail page, and tapping its "修改" label opens the edit page; both receive the
 * activity id. The delete button records the row's position in postions and opens a confirmation
 * dialog. On confirm, the delete goes through BaseNetwork, and on success the entry is removed
 * from the shared list and the list is redrawn.
 */
package com.belmevia.belmevia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.ActivitiesActivity;
import com.belmevia.belmevia.activity.AlterPullActivity;
import com.belmevia.belmevia.bean.ActivityBean;
import com.belmevia.belmevia.bean.Message;
import com.belmevia.belmevia.tools.Utils;
import com.belmevia.belmevia.tools.net.BaseNetwork;
import com.belmevia.belmevia.tools.net.progress.ProgressSubscriber;
import com.belmevia.belmevia.tools.net.progress.SubscriberOnNextListener;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动列表 适配器
 */

public class UnActivityAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list; a confirmed delete removes from it in place.
     */
    private List<ActivityBean.DataBean> list;

    public UnActivityAdapter(List<ActivityBean.DataBean> list, Context context) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the activities' server ids.
        return list.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder vh;
        // Views are looked up once per new row and reused through the tag afterwards.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.activity_lv_item, null);
            vh = new viewHolder();
            vh.activity_ima = (ImageView) convertView.findViewById(R.id.activity_ima);
            vh.activity_name = (TextView) convertView.findViewById(R.id.activity_name);
            vh.activity_title = (TextView) convertView.findViewById(R.id.activity_title);
            vh.activity_time = (TextView) convertView.findViewById(R.id.activity_time);
            vh.activity_date = (LinearLayout) convertView.findViewById(R.id.activity_date);
            vh.activity_delete = (LinearLayout) convertView.findViewById(R.id.activity_delete);
            vh.shop_activity = (TextView) convertView.findViewById(R.id.shop_activity);
            convertView.setTag(vh);
        } else {
            vh = (viewHolder) convertView.getTag();
        }
        // fit and centerCrop size the cover to the image view.
        Picasso.with(context).load(list.get(position).getCover()).fit().centerCrop().into(vh.activity_ima);
        vh.activity_title.setText(list.get(position).getTitle());//标题
        vh.activity_name.setText(list.get(position).getTime());//时间
        // The price is shown after a "￥" sign.
        vh.activity_time.setText("￥" + list.get(position).getPrice());//价格
        vh.shop_activity.setText("修改");
        vh.shop_activity.setOnClickListener(new View.OnClickListener() {//进入修改发布
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AlterPullActivity.class);
                // Both the edit page and the detail page get the id as a String extra under
                // "ActivitiesID".
                intent.putExtra("ActivitiesID", "" + list.get(position).getId());
                context.startActivity(intent);
            }
        });
        // Set on every bind, so a recycled row always shows the delete button.
        vh.activity_delete.setVisibility(View.VISIBLE);
        vh.activity_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog has no position parameter, so it reads the row from this field.
                postions = position;
                showTwoDelete();
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivitiesActivity.class);
                intent.putExtra("ActivitiesID","" + list.get(position).getId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class viewHolder {
        ImageView activity_ima;
        TextView activity_name, activity_title, activity_time;
        LinearLayout activity_date, activity_delete;
        TextView shop_activity;
    }

    /**
     * Written by the delete click, then read by the confirm handler and again when the delete
     * reply arrives.
     */
    private int postions;
    private AlertDialog.Builder builder;

    /**
     * 二次提示删除
     */
    private void showTwoDelete() {
        // A new builder and dialog are made on each delete click.
        builder = new AlertDialog.Builder(context).setTitle("删除")
                .setMessage("确定要删除发布吗？")
                //设置你的操作事项
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        /**
                         * 删除发布
                         */
                        Map<String, String> map = new HashMap<>();
                        map.put("action", "delete");
                        // The activity id is sent as a String under "activity_id".
                        map.put("activity_id", "" + list.get(postions).getId());
                        System.out.println("activity_id" + list.get(postions).getId());
                        // No token goes in the map; BaseNetwork is instead given an "access-token"
                        // argument.
                        BaseNetwork.getInstance("删除发布", "access-token", context).deleteActivity(map, new ProgressSubscriber<>("删除发布", new SubscriberOnNextListener<Message>() {
                            @Override
                            public void onNext(Message message) {
                                //删除成功
                                Utils.showTextToas(context,message.getMessage());
                                // Removes by index, using postions as it stands when the reply
                                // arrives.
                                list.remove(postions);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onError(int code, String des) {
                                //删除失败
                                Utils.showTextToas(context,des);
                            }
                        },context,true));
                    }

                }).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel closes the dialog without sending anything.
                                dialog.dismiss();
                            }
                        });
        // 创建一个一次性开启二次提示框
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
