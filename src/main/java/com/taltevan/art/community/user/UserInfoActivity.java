/*
 * Shows another user's profile page, chosen by the "user_id" intent extra: a header with avatar,
 * name and three counters, above a paged list of that user's topics. onLoader wires the views and
 * the pull-to-refresh control, shows a waiting dialog, then starts loadInfo and loadTopic and
 * registers a broadcast receiver. The field nPage holds the page counter: a pull-down resets it to
 * 0, load-more raises it, and a failed load lowers it again. loadTopic either replaces or extends
 * arrTopic, which VerticalAdapter reads directly. Thumbnail taps open a lazily built full-screen
 * image viewer, and the back key first closes a playing video, then the viewer.
 */
package com.taltevan.art.community.user;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import byc.imagewatcher.ImageWatcher;
import byc.imagewatcher.ImageWatcherHelper;

import com.andview.refreshview.XRefreshView;
import com.taltevan.art.activity.IGMBasicActivity;
import com.taltevan.art.community.MCDApplication;
import com.taltevan.art.community.R;
import com.taltevan.art.community.dialog.WaitingDialog;
import com.taltevan.art.community.row.RowTopic;
import com.taltevan.art.community.topic.TopicInfoActivity;
import com.taltevan.art.library.widget.CircleImage.MyCircleImageView;
import com.taltevan.art.library.widget.ImageWatcher.GlideImageLoader;
import com.taltevan.art.library.widget.ImageWatcher.MessagePicturesLayout;
import com.taltevan.art.library.widget.Navigation;
import com.taltevan.art.model.Tweet;
import com.taltevan.art.utils.HttpApi;
import com.taltevan.art.utils.Utils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import qiu.niorgai.StatusBarCompat;

public class UserInfoActivity extends IGMBasicActivity implements MessagePicturesLayout.Callback, ImageWatcher.OnPictureLongPressListener {

    public TextView oTvTopicNum;
    public TextView oTvGroupNum;
    public TextView oTvFollowNum;

    public MyCircleImageView oIvAvatar;
    public TextView oTvUsername;
    /**
     * Read from the "user_id" extra and sent unchanged as the "id" parameter of both requests.
     */
    public String sUserId;

    public VerticalAdapter oVerticalAdapter = new VerticalAdapter();
    /**
     * Zero-based page index sent as "page"; it is shared by the refresh and load-more paths, so
     * the last started action decides which page the next loadTopic asks for.
     */
    private int nPage = 0;
    /**
     * Replaced by a new list when a page-0 reply arrives and appended to for later pages; the
     * adapter reads it on every call.
     */
    public ArrayList<Tweet> arrTopic = new ArrayList<>();
    public static UserInfoActivity mActivity;
    public ImageWatcherHelper oIwHelper;
    public XRefreshView oRefreshView;

    @Override
    public int getLayout() {
        return R.layout.activity_user_info;
    }

    /**
     * 主页加载
     */
    @Override
    public void onLoader() {
        StatusBarCompat.translucentStatusBar(thisActivity, true);
        StatusBarCompat.changeToLightStatusBar(thisActivity);

        // Set before regReceiver runs at the end of onLoader and before any row is built, since
        // both the receiver setup and RowTopic use this static field.
        mActivity = this;
        sUserId = thisActivity.getIntent().getStringExtra("user_id");

        new Navigation(this).post("").back(new Navigation.onClickBackListener() {
            @Override
            public void onClick() {
                thisActivity.finish();
            }
        }).clearBg();

        oIvAvatar = thisActivity.findViewById(R.id.iv_avatar);
        oTvUsername = thisActivity.findViewById(R.id.tv_username);
        oTvTopicNum = thisActivity.findViewById(R.id.tv_topic_num);
        oTvGroupNum = thisActivity.findViewById(R.id.tv_group_num);
        oTvFollowNum = thisActivity.findViewById(R.id.tv_follow_num);

        LinearLayout oLlTopic = thisActivity.findViewById(R.id.ll_topic);
        oLlTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent oIntent = new Intent(thisActivity, TopicActivity.class);
                oIntent.putExtra("user_id", sUserId);
                thisActivity.startActivity(oIntent);
            }
        });

        LinearLayout oLlGroup = thisActivity.findViewById(R.id.ll_group);
        oLlGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent oIntent = new Intent(thisActivity, UserGroupActivity.class);
                // Both the topic and group pages are opened scoped to the viewed user through the
                // extras.
                oIntent.putExtra("lock_user_id", sUserId);
                thisActivity.startActivity(oIntent);
            }
        });

        LinearLayout oLlFollow = thisActivity.findViewById(R.id.ll_follow);
        oLlFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent oIntent = new Intent(thisActivity, FollowActivity.class);
                // Both ids are parsed as integers, so sUserId and the value from
                // MCDApplication.getUserId_2() must be numeric strings or this throws;
                // "lock_user_id" is only added when they differ.
                if (Integer.parseInt(sUserId) != Integer.parseInt(MCDApplication.getUserId_2())) {
                    oIntent.putExtra("lock_user_id", sUserId );
                }
                thisActivity.startActivity(oIntent);
            }
        });


        RecyclerView oRecyclerView = this.thisActivity.findViewById(R.id.rv_lists);
        oRecyclerView.setLayoutManager(new LinearLayoutManager(this.thisActivity));

        oRecyclerView.setAdapter(oVerticalAdapter);
        oRefreshView = (XRefreshView) thisActivity.findViewById(R.id.xrefreshview);
        // Turns on bottom load-more, which drives onLoadMore below.
        oRefreshView.setPullLoadEnable(true);
        //设置刷新完成以后，headerview固定的时间
        oRefreshView.setPinnedTime(1000);
        //设置xRefreshView的监听
        oRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // A pull-down restarts from the first page and reloads the header too; page 0
                // tells loadTopic to replace arrTopic rather than append.
                nPage = 0;
                oRefreshView.startRefresh();
                loadInfo();
                loadTopic();

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Raised before the request; for example from page 1 this asks for page 2, and if
                // that fails onError takes nPage back to 1 so the next load-more asks for page 2
                // again.
                nPage++;
                loadTopic();
            }
        });
        // Only loadInfo's callbacks dismiss this dialog; loadTopic never touches it.
        WaitingDialog.showDialog(this.thisActivity);

        loadInfo();
        loadTopic();

        regReceiver();

    }

    /**
     * 加载用户信息
     */
    public void loadInfo() {

        // 请求参数设置
        TreeMap<String, String> mapParams = new TreeMap<>();
        // The user id is the only parameter; the reply's "data" object fills the header.
        mapParams.put("id", sUserId);
        new HttpApi(thisActivity, "/Api/user.index/info", mapParams) {
            /**
             * 以Json对象返回
             * @param data json对象
             */

            @Override
            protected void returnData(final JSONObject data) {

                // Unlike the own-profile page there is no try block here, so a reply with no
                // "data" object throws inside this callback.
                final JSONObject arrJson = data.optJSONObject("data");


                Utils.asyncImageLoad(arrJson.optString("avatar"), oIvAvatar, null);
                oTvUsername.setText(arrJson.optString("name"));
                oTvTopicNum.setText(arrJson.optString("topic_count"));
                oTvGroupNum.setText(arrJson.optString("group_count"));
                oTvFollowNum.setText(arrJson.optString("follow_count"));

                // Re-set on each successful load so the avatar screen gets the URL from the latest
                // reply.
                oIvAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent oIntent = new Intent(thisActivity, UserAvatarActivity.class);
                        oIntent.putExtra("avatar", arrJson.optString("avatar"));
                        thisActivity.startActivity(oIntent);
                    }
                });

                // Redraws the topic list as well, although this request does not change arrTopic.
                oVerticalAdapter.notifyDataSetChanged();
                WaitingDialog.dismiss(thisActivity);


            }

            /**
             * 错误碼
             * @param error 错误信息
             */
            @Override
            protected void onError(String error) {
                Utils.showMessageToast(thisActivity, error);
                WaitingDialog.dismiss(thisActivity);
            }
        };
    }

    /**
     * 加载该用户的话题信息
     */

    public void loadTopic() {
        // 请求参数设置
        TreeMap<String, String> mapParams = new TreeMap<>();
        // nPage is read when the request is built, so changing it later does not change a request
        // already sent.
        mapParams.put("page", "" + nPage);
        mapParams.put("id", "" + sUserId);
        new HttpApi(thisActivity, "/Api/tweet.user/tweet", mapParams) {
            /**
             * 以Json对象返回
             * @param data json对象
             */
            @Override
            protected void returnData(JSONObject data) {

                JSONArray arrNewData = data.optJSONArray("data");

                // Checked in the reply, not when sending: a page-0 reply starts a fresh list, so a
                // refresh drops earlier pages only once its data has arrived.
                if (nPage == 0) {
                    arrTopic = new ArrayList<>();
                }

                // A reply without a "data" array adds nothing but still stops both refresh
                // indicators and redraws.
                if (arrNewData != null) {
                    for (int s = 0; s < arrNewData.length(); s++) {

                        arrTopic.add(new Tweet(arrNewData.optJSONObject(s)));
                    }


                }
                // Both indicators are stopped whichever action started the request, since this
                // callback cannot tell them apart.
                oRefreshView.stopRefresh();
                oRefreshView.stopLoadMore();
                oVerticalAdapter.notifyDataSetChanged();
            }

            /**
             * 错误碼
             * @param error 错误信息
             */
            @Override
            protected void onError(String error) {
                // Undoes the increment from onLoadMore so the failed page is requested again; page
                // 0 is never taken below zero.
                if (nPage > 0) nPage--;
                Utils.showMessageToast(thisActivity, error);
                oRefreshView.stopRefresh();
                oRefreshView.stopLoadMore();
            }
        };
    }


    /**
     * 长按图片触发
     * @param imageView 点击的ImageView
     * @param uri 图片的地址
     * @param position 点击的位置
     */
    @Override
    public void onPictureLongPress(ImageView imageView, Uri uri, int position) {


    }

    /**
     * Builds the image viewer helper on the first thumbnail tap and reuses it afterwards; it uses
     * GlideImageLoader, an error placeholder, and this activity for long presses.
     */
    @Override
    public void onThumbPictureClick(ImageView imageView, SparseArray<ImageView> imageMap, List<Uri> urlList) {
        // 点击展示图片深度缩放
        if (oIwHelper == null) {
            oIwHelper = ImageWatcherHelper.with(thisActivity, new GlideImageLoader())
                    .setErrorImageRes(R.mipmap.error_picture)  // 配置error图标
                    .setOnPictureLongPressListener(this)
                    .setOnStateChangedListener(new ImageWatcher.OnStateChangedListener() {
                        @Override
                        public void onStateChangeUpdate(ImageWatcher imageWatcher, ImageView clickImageView,
                                                        int position, Uri uri, float animatedValue, int state) {
                        }

                        @Override
                        public void onStateChanged(ImageWatcher imageWatcher, int position, Uri uri, int state) {


                        }

                    });
        }
        oIwHelper.show(imageView, imageMap, urlList);
    }

    @Override
    public void onBackPressed() {
        // The video player gets the back key first, then an open image viewer; the activity closes
        // only if neither uses the key.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        if (oIwHelper != null && oIwHelper.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean isGestureBack() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegReceiver();

    }


    /**
     * 广播接收器
     */

    class RefreshReceiver extends BroadcastReceiver {
        /**
         * The broadcast must carry extras with a "msg" string, otherwise the lookups here throw;
         * the value "group" reloads only the header.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getExtras().getString("msg").equals("group")) {
                loadInfo();
            } else if (intent.getExtras().getString("msg").equals("toipc")) {

            }
        }
    }

    /**
     * Stays null until regReceiver runs; unRegReceiver checks that before unregistering.
     */
    private RefreshReceiver refreshReceiver;

    /**
     * 注册广播
     */
    public void regReceiver() {
        ActivityManager oActivityMgr = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        // Reads the first running task's top activity; get(0) needs the returned list to be
        // non-empty.
        ActivityManager.RunningTaskInfo rtiInfo = oActivityMgr.getRunningTasks(1).get(0);
        ComponentName cnAtivity = rtiInfo.topActivity;

        refreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        // The action registered is the simple class name of the ComponentName object, so senders
        // must use that exact string as the action.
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
     * One row kind backed by arrTopic; the list reloads through notifyDataSetChanged after
     * arrTopic changes.
     */
    public class VerticalAdapter extends RecyclerView.Adapter<VerticalAdapter.VerticalViewHolder> {

        // 只有话题一种布局
        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        // 重写onCreateViewHolder方法,返回一个自定义的ViewHolder
        @Override
        public VerticalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;

            // 话题布局
            view = LayoutInflater.from(thisActivity).inflate(R.layout.row_topic, parent, false);

            return new VerticalViewHolder(view, viewType);
        }

        // 绑定数据
        @Override
        public void onBindViewHolder(VerticalViewHolder holder, int position) {

            // 解析数据
            holder.oRowTopic.show(arrTopic.get(position));
            // The id is copied into a final local so the click handler opens the tweet bound at
            // this moment, not whatever the recycled row shows later.
            final int nTweet = arrTopic.get(position).getId();

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent oIntent = new Intent(thisActivity, TopicInfoActivity.class);
                    oIntent.putExtra("tweet_id", nTweet);
                    startActivity(oIntent);
                }
            });


        }

        // 返回Item的数目
        @Override
        public int getItemCount() {
            return arrTopic.size();
        }

        // 定义ViewHolder,持有相应Item的View的控件
        public class VerticalViewHolder extends RecyclerView.ViewHolder {
            RowTopic oRowTopic;

            public VerticalViewHolder(View itemView, int viewType) {
                super(itemView);
                // RowTopic gets both the context and the static mActivity, which onLoader has
                // already set by the time rows are created.
                oRowTopic = new RowTopic(thisActivity, itemView, mActivity);
            }
        }
    }
}
