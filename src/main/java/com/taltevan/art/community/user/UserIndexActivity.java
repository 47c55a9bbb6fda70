/*
 * Shows the signed-in user's profile page: a header with avatar, name and four counters, plus a
 * list of recent activity records. onLoader wires the views and tap targets, shows a waiting
 * dialog, then starts loadInfo and registers a broadcast receiver. loadInfo fills the header from
 * the "data" object of the server reply and swaps the "history" array into arrHistory, which
 * VerticalAdapter reads directly. Each history entry's "type" string picks one of three row kinds
 * and the screen a tap opens. Any later broadcast that reaches the receiver reruns loadInfo, and
 * onDestroy unregisters it.
 */
package com.taltevan.art.community.user;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevan.art.activity.IGMBasicActivity;
import com.taltevan.art.community.MCDApplication;
import com.taltevan.art.community.R;
import com.taltevan.art.community.dialog.WaitingDialog;
import com.taltevan.art.community.group.GroupIndexActivity;
import com.taltevan.art.community.row.RowUserGroup;
import com.taltevan.art.community.row.RowUserTopic;
import com.taltevan.art.community.topic.TopicInfoActivity;
import com.taltevan.art.library.widget.CircleImage.MyCircleImageView;
import com.taltevan.art.library.widget.Navigation;
import com.taltevan.art.model.Group;
import com.taltevan.art.model.Tweet;
import com.taltevan.art.utils.HttpApi;
import com.taltevan.art.utils.Utils;

import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import qiu.niorgai.StatusBarCompat;

public class UserIndexActivity extends IGMBasicActivity {
    public TextView oTvTopicNum;
    public TextView oTvGroupNum;
    public TextView oTvFavNum;
    public TextView oTvFollowNum;

    public MyCircleImageView oIvAvatar;
    public TextView oTvUsername;

    /**
     * Starts as an empty array so the list shows zero rows before the first reply; loadInfo
     * replaces it, and it can become null when the reply has no "history" array.
     */
    public JSONArray arrHistory = new JSONArray();
    public VerticalAdapter oVerticalAdapter = new VerticalAdapter();

    /**
     * Static handle to the live instance, set in onLoader; regReceiver reads it, so it must be
     * assigned before regReceiver runs.
     */
    public static UserIndexActivity mActivity;

    @Override
    public int getLayout() {
        return R.layout.activity_user_index;
    }

    /**
     * 主页加载
     */
    @Override
    public void onLoader() {
        StatusBarCompat.translucentStatusBar(thisActivity, true);
        StatusBarCompat.changeToLightStatusBar(thisActivity);

        // Must run before regReceiver below, which gets the ActivityManager through mActivity.
        mActivity = this;

        Navigation oNavigation = new Navigation(this);
        // The back arrow just finishes the page; the "more" button hands the fragment manager to
        // the navigation bar's info dialog.
        oNavigation.post("").back(new Navigation.onClickBackListener() {
            @Override
            public void onClick() {
                thisActivity.finish();
            }
        }).clearBg().more(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用户功能: my posts, likes, replies and follows.
                oNavigation.showInfoDialog(getSupportFragmentManager());
            }
        });

        oIvAvatar = thisActivity.findViewById(R.id.iv_avatar);
        oTvUsername = thisActivity.findViewById(R.id.tv_username);
        oTvTopicNum = thisActivity.findViewById(R.id.tv_topic_num);
        oTvGroupNum = thisActivity.findViewById(R.id.tv_group_num);
        oTvFavNum = thisActivity.findViewById(R.id.tv_fav_num);
        oTvFollowNum = thisActivity.findViewById(R.id.tv_follow_num);

        LinearLayout oLlTopic = thisActivity.findViewById(R.id.ll_topic);
        oLlTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent oIntent = new Intent(thisActivity, TopicActivity.class);
                thisActivity.startActivity(oIntent);
            }
        });

        LinearLayout oLlGroup = thisActivity.findViewById(R.id.ll_group);
        oLlGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent oIntent = new Intent(thisActivity, UserGroupActivity.class);
                // Group list is opened locked to the id from MCDApplication.getUserId_2(), while
                // the topic, favourites and follow pages get no extras.
                oIntent.putExtra("lock_user_id", MCDApplication.getUserId_2());
                thisActivity.startActivity(oIntent);
            }
        });

        LinearLayout oLLFav = thisActivity.findViewById(R.id.ll_fav);
        oLLFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent oIntent = new Intent(thisActivity, UserFavActivity.class);
                thisActivity.startActivity(oIntent);
            }
        });

        LinearLayout oLlFollow = thisActivity.findViewById(R.id.ll_follow);
        oLlFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent oIntent = new Intent(thisActivity, FollowActivity.class);
                thisActivity.startActivity(oIntent);
            }
        });


        // One exception anywhere in list setup, the request or receiver registration is only
        // printed, so the page stays open with whatever was set up before it.
        try {
            RecyclerView oRecyclerView = this.thisActivity.findViewById(R.id.rv_lists);
            oRecyclerView.setLayoutManager(new LinearLayoutManager(this.thisActivity));

            // item信息不为空时,将adapter数据绑定
            if (arrHistory != null) {
                // The adapter is attached before any data arrives; loadInfo later calls
                // notifyDataSetChanged on this same instance rather than creating a new one.
                oRecyclerView.setAdapter(oVerticalAdapter);
            }

            // The dialog is dismissed by loadInfo's callbacks, on success, on a parse exception
            // and on a request error, so every path closes it.
            WaitingDialog.showDialog(this.thisActivity);

            loadInfo();

            regReceiver();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 加载用户信息
     */
    public void loadInfo() {

        // 请求参数设置
        TreeMap<String, String> mapParams = new TreeMap<>();
        new HttpApi(thisActivity, "/Api/user.index/index", mapParams) {
            /**
             * 以Json对象返回
             * @param data json对象
             */
            @Override
            protected void returnData(JSONObject data) {

                // If the reply has no "data" object this is null, the first access below throws,
                // and the catch block still dismisses the dialog.
                final JSONObject arrJson = data.optJSONObject("data");

                try {
                    Utils.asyncImageLoad(arrJson.optString("avatar"), oIvAvatar, null);
                    oTvUsername.setText(arrJson.optString("name"));
                    oTvTopicNum.setText(arrJson.optString("topic_count"));
                    oTvGroupNum.setText(arrJson.optString("group_count"));
                    oTvFavNum.setText(arrJson.optString("favorites_count"));
                    oTvFollowNum.setText(arrJson.optString("follow_count"));
                    // Replaces the list source wholesale; a missing "history" key yields null,
                    // which getItemCount turns into zero rows.
                    arrHistory = arrJson.optJSONArray("history");

                    // The listener is set on each successful load and captures this reply's JSON,
                    // so the avatar screen always gets the latest avatar URL.
                    oIvAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent oIntent = new Intent(thisActivity, UserAvatarActivity.class);
                            oIntent.putExtra("avatar", arrJson.optString("avatar"));
                            thisActivity.startActivity(oIntent);
                        }
                    });

                    // Must come after arrHistory is reassigned, otherwise the list would redraw
                    // from the old array.
                    oVerticalAdapter.notifyDataSetChanged();
                    WaitingDialog.dismiss(thisActivity);
                } catch (Exception e) {

                    e.printStackTrace();
                    WaitingDialog.dismiss(thisActivity);
                }

            }

            /**
             * 错误碼
             * @param error 错误信息
             */
            @Override
            protected void onError(String error) {
                // A failed request leaves the header and list as they were and only shows the
                // server's error text.
                Utils.showMessageToast(thisActivity, error);
                WaitingDialog.dismiss(thisActivity);
            }
        };
    }

    @Override
    public boolean isGestureBack() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; the null check inside keeps this harmless when registration
        // never happened.
        unRegReceiver();

    }

    /**
     * Stays null if onLoader threw before regReceiver assigned it; unRegReceiver relies on that.
     */
    private RefreshReceiver refreshReceiver;

    /**
     * 注册广播
     */
    public void regReceiver() {
        ActivityManager oActivityMgr = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the first entry of the running-task list, so it needs at least one task reported,
        // otherwise get(0) throws.
        ActivityManager.RunningTaskInfo rtiInfo = oActivityMgr.getRunningTasks(1).get(0);
        ComponentName cnAtivity = rtiInfo.topActivity;

        refreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        // The filter action is the simple class name of the ComponentName object read above, and
        // only broadcasts sent with exactly that action string reach this receiver.
        filter.addAction(cnAtivity.getClass().getSimpleName());
        thisActivity.registerReceiver(refreshReceiver, filter);
    }

    /**
     * 注销广播
     */
    public void unRegReceiver() {
        if (refreshReceiver != null) {
            thisActivity.unregisterReceiver(refreshReceiver);
        }
    }


    /**
     * 广播接收器
     */

    class RefreshReceiver extends BroadcastReceiver {
        /**
         * Ignores the intent's contents and reloads the whole profile, header and history alike.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 更新个人信息
            loadInfo();
        }
    }

    /**
     * Reads arrHistory on every call instead of keeping its own copy, so a new array in that field
     * plus a notify call is all a refresh needs.
     */
    public class VerticalAdapter extends RecyclerView.Adapter<VerticalAdapter.VerticalViewHolder> {

        // 决定元素的布局使用哪种类型
        // 0发布话题,1加入小组,2创建小组
        @Override
        public int getItemViewType(int position) {

            // 解析数据
            JSONObject oData = arrHistory.optJSONObject(position);

            // "join_group" gives 1, "create_group" gives 2, and any other or missing type falls
            // through to 0, which is shown as a topic.
            if (oData.optString("type").equals("join_group")) {

                return 1;
            } else if (oData.optString("type").equals("create_group")) {

                return 2;
            } else {

                return 0;
            }
        }

        // 重写onCreateViewHolder方法,返回一个自定义的ViewHolder
        @Override
        public VerticalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;

            // 加入小组布局
            if (viewType == 1) {
                // View types 1 and 2 inflate the same group row layout; only the label passed in
                // onBindViewHolder tells them apart.
                view = LayoutInflater.from(thisActivity).inflate(R.layout.row_user_index_group, parent, false);

                // 创建小组布局
            } else if (viewType == 2) {
                view = LayoutInflater.from(thisActivity).inflate(R.layout.row_user_index_group, parent, false);

                // 话题布局
            } else {
                view = LayoutInflater.from(thisActivity).inflate(R.layout.row_user_index_topic, parent, false);
            }

            // The view type is passed on, but the holder builds all of its row wrappers whatever
            // the type is.
            return new VerticalAdapter.VerticalViewHolder(view, viewType);
        }

        // 绑定数据
        @Override
        public void onBindViewHolder(VerticalViewHolder holder, int position) {

            // 解析数据
            JSONObject oData = arrHistory.optJSONObject(position);

            // Repeats the type test from getItemViewType so the data binding matches the layout
            // chosen there.
            if (oData.optString("type").equals("join_group")) {

                // Both group branches build a Group from the raw entry and open GroupIndexActivity
                // with its id under "id".
                final Group oGroup = new Group(oData);
                holder.oRowJoinGroup.show(oGroup, "加入小组");

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent oIntent = new Intent(thisActivity, GroupIndexActivity.class);
                        oIntent.putExtra("id", oGroup.getId());
                        startActivity(oIntent);
                    }
                });

            } else if (oData.optString("type").equals("create_group")) {

                final Group oGroup = new Group(oData);
                holder.oRowCreatGroup.show(oGroup, "创建小组");

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent oIntent = new Intent(thisActivity, GroupIndexActivity.class);
                        oIntent.putExtra("id", oGroup.getId());
                        startActivity(oIntent);
                    }
                });

            } else {

                // Any entry that is not a group record is treated as a tweet and opens
                // TopicInfoActivity with its id under "tweet_id".
                final Tweet oTweet = new Tweet(oData);
                holder.oRowTopic.show(oTweet, "发布话题");

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent oIntent = new Intent(thisActivity, TopicInfoActivity.class);
                        oIntent.putExtra("tweet_id", oTweet.getId());
                        startActivity(oIntent);
                    }
                });
            }

        }

        // 返回Item的数目
        @Override
        public int getItemCount() {
            System.out.println("oTweet" + arrHistory == null ? true : false);
            // A null arrHistory counts as an empty list instead of throwing.
            return arrHistory == null ? 0 : arrHistory.length();
        }

        // 定义ViewHolder,持有相应Item的View的控件
        public class VerticalViewHolder extends RecyclerView.ViewHolder {
            RowUserTopic oRowTopic;
            RowUserGroup oRowJoinGroup;
            RowUserGroup oRowCreatGroup;

            /**
             * Wraps the same itemView in all three row helpers; onBindViewHolder calls only the
             * one that matches the entry's type.
             */
            public VerticalViewHolder(View itemView, int viewType) {
                super(itemView);
                oRowJoinGroup = new RowUserGroup(itemView);
                oRowCreatGroup = new RowUserGroup(itemView);
                oRowTopic = new RowUserTopic(itemView);
            }
        }
    }
}
