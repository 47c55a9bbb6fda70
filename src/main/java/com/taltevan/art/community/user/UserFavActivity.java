/*
 * Shows the user's favourited tweets as a paged list inside a pull-to-refresh view, and opens a
 * tapped item in TopicInfoActivity. onLoader wires the list and the refresh callbacks, then calls
 * loadTopic, which sends the shared nPage counter to the favourites endpoint. The success callback
 * rebuilds arrTopic on page 0 or appends to it otherwise, then redraws the adapter, which reads
 * arrTopic directly. Thumbnail taps open a lazily built image watcher, and back presses go first
 * to a full-screen video, then to that watcher. A broadcast receiver, registered in onLoader and
 * removed in onDestroy, can force a reload from page 0.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import byc.imagewatcher.ImageWatcher;
import byc.imagewatcher.ImageWatcherHelper;

import com.andview.refreshview.XRefreshView;
import com.taltevan.art.activity.IGMBasicActivity;
import com.taltevan.art.community.R;
import com.taltevan.art.community.dialog.WaitingDialog;
import com.taltevan.art.community.row.RowTopic;
import com.taltevan.art.community.topic.TopicInfoActivity;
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

public class UserFavActivity extends IGMBasicActivity implements MessagePicturesLayout.Callback, ImageWatcher.OnPictureLongPressListener {

    /**
     * Backing list for the adapter's count and binds; it is replaced by a new list when a page-0
     * response arrives and appended to on later pages.
     */
    public ArrayList<Tweet> arrTopic = new ArrayList<>();
    /**
     * Zero-based page sent as the "page" parameter; refresh and the receiver reset it to 0,
     * load-more raises it.
     */
    private int nPage = 0;
    public VerticalAdapter oVerticalAdapter = new VerticalAdapter();
    public XRefreshView oRefreshView;
    public ImageWatcherHelper oIwHelper;

    /**
     * Static reference set in onLoader; regReceiver reaches the system service through it, and
     * each row holder passes it to RowTopic.
     */
    public static UserFavActivity mActivity;

    @Override
    public int getLayout() {
        return R.layout.activity_user_fav;
    }

    @Override
    public void onLoader() {

        // Must be set before regReceiver runs and before any holder is created, since both read
        // mActivity.
        mActivity = this;

        new Navigation(this).index("用户收藏").back(new Navigation.onClickBackListener() {
            @Override
            public void onClick() {
                thisActivity.finish();
            }
        });

        RecyclerView rv_lists = findViewById(R.id.rv_lists);
        rv_lists.setLayoutManager(new LinearLayoutManager(thisActivity));
        rv_lists.setAdapter(oVerticalAdapter);

        oRefreshView = findViewById(R.id.xrefreshview);
        // Load-more stays off until a response brings at least one item; the success callback then
        // turns it on.
        oRefreshView.setPullLoadEnable(false);
        oRefreshView.setPinnedTime(1000);
        oRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Page 0 makes the response replace arrTopic rather than extend it.
                nPage = 0;
                oRefreshView.startRefresh();
                loadTopic();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The page is raised before the request and lowered again on error, so a failed
                // load-more asks for that page again on the next try.
                nPage++;
                loadTopic();
            }
        });

        // Either the success or the error callback of loadTopic dismisses this dialog.
        WaitingDialog.showDialog(thisActivity);
        loadTopic();
        regReceiver();

    }

    /**
     * Only the current nPage goes into the request; the callbacks read nPage again when the
     * response arrives rather than using a copy taken here.
     */
    public void loadTopic() {

        TreeMap<String, String> tm = new TreeMap<>();
        tm.put("page", "" + nPage);

        // Nothing is done with httpApi after construction; results arrive only through the
        // overridden returnData and onError.
        HttpApi httpApi = new HttpApi(thisActivity, "/Api/user.favorites/index", tm) {
            @Override
            protected void returnData(JSONObject data) {

                // A missing or non-array "data" gives null, which leaves the list unchanged apart
                // from the page-0 reset.
                JSONArray rData = data.optJSONArray("data");

                // Example: a refresh at page 0 returning 5 items leaves exactly those 5; a
                // following page 1 with 5 more makes 10.
                if (nPage == 0) {
                    arrTopic = new ArrayList<>();
                }

                if (rData != null) {
                    for (int i = 0; i < rData.length(); i++) {
                        arrTopic.add(new Tweet(rData.optJSONObject(i)));
                    }
                }

                oRefreshView.stopRefresh();
                oRefreshView.stopLoadMore();
                oVerticalAdapter.notifyDataSetChanged();

                // Load-more is only ever switched on here and is never switched off again, even
                // when a later page comes back empty.
                if (arrTopic.size() > 0) {
                    oRefreshView.setPullLoadEnable(true);
                }

                WaitingDialog.dismiss(thisActivity);

            }

            @Override
            protected void onError(String msg) {
                // The check keeps the page from dropping below 0 when a first-page or refresh
                // request fails.
                if (nPage > 0) nPage--;
                Utils.showMessageToast(thisActivity, msg);
                oRefreshView.stopRefresh();
                oRefreshView.stopLoadMore();
                WaitingDialog.dismiss(thisActivity);
            }
        };

    }

    @Override
    public void onThumbPictureClick(ImageView i, SparseArray<ImageView> tl, List<Uri> cu) {

        // The helper is built on the first thumbnail tap and reused for later taps and by
        // onBackPressed.
        if (oIwHelper == null) {
            oIwHelper = ImageWatcherHelper.with(thisActivity, new GlideImageLoader())
                    .setErrorImageRes(R.mipmap.error_picture) // 配置error图标 如果不介意使用库自带的图标，可以不调用此方法
                    .setOnPictureLongPressListener(this)
                    .setOnStateChangedListener(new ImageWatcher.OnStateChangedListener() {
                        @Override
                        public void onStateChangeUpdate(ImageWatcher imageWatcher, ImageView imageView, int position, Uri uri, float animatedValue, int actionFlag) {

                        }

                        @Override
                        public void onStateChanged(ImageWatcher imageWatcher, int position, Uri uri, int actionFlag) {

                        }
                    });
        }

        // The tapped view, its sibling views and the URI list go straight to the watcher.
        oIwHelper.show(i, tl, cu);

    }

    @Override
    public void onBackPressed() {

        // A full-screen video takes the back press first, then an open image watcher; only when
        // neither handles it does the activity close.
        if (JCVideoPlayer.backPress()) {
            return;
        }

        if (oIwHelper != null && oIwHelper.handleBackPressed()) {
            return;
        }

        super.onBackPressed();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every video player whenever the activity leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onPictureLongPress(ImageView imageView, Uri uri, int i) {

    }

    public class VerticalAdapter extends RecyclerView.Adapter<VerticalAdapter.VerticalViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @NonNull
        @Override
        public VerticalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(thisActivity).inflate(R.layout.row_topic, parent, false);
            return new VerticalViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull VerticalViewHolder holder, final int position) {

            // RowTopic fills the row; the click listener is set again on each bind, so a recycled
            // view opens the tweet now at this position.
            holder.oRowTopic.show(arrTopic.get(position));

            // The id is captured as a final local at bind time so the listener keeps the right
            // tweet.
            final int nTweet = arrTopic.get(position).getId();

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent newIntent = new Intent(thisActivity, TopicInfoActivity.class);
                    newIntent.putExtra("tweet_id", nTweet);
                    startActivity(newIntent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return arrTopic.size();
        }

        public class VerticalViewHolder extends RecyclerView.ViewHolder {

            RowTopic oRowTopic;

            public VerticalViewHolder(@NonNull View itemView, int viewType) {
                super(itemView);
                // RowTopic receives the static mActivity, so holders depend on onLoader having run
                // first.
                oRowTopic = new RowTopic(thisActivity, itemView, mActivity);
            }
        }

    }

    // ========================接收广播=========
    private RefreshReceiver refreshReceiver;

    public void regReceiver() {
        // Reads the top activity of the most recent running task; get(0) throws if the returned
        // list is empty.
        ActivityManager mActivityManager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName componentInfo = mActivityManager.getRunningTasks(1).get(0).topActivity;
        refreshReceiver = new UserFavActivity.RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // getClass() is called on the ComponentName object, so the action added is the literal
        // "ComponentName", not the activity's name; a sender must broadcast that action to reach
        // this receiver.
        intentFilter.addAction(componentInfo.getClass().getSimpleName());
        thisActivity.registerReceiver(refreshReceiver, intentFilter);
    }

    public void unRegReceiver() {
        // Skips unregistering when regReceiver never stored a receiver.
        if (refreshReceiver != null) {
            thisActivity.unregisterReceiver(refreshReceiver);
        }
    }

    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {

            // Requires extras with a "msg" string; a missing bundle or message throws here.
            // "group" is accepted and does nothing in this list.
            if (arg1.getExtras().getString("msg").equals("group")) {

            } else if (arg1.getExtras().getString("msg").equals("toipc")) {
                // Starts again from page 0, so loadTopic replaces the list instead of appending.
                nPage = 0;
                loadTopic();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onLoader so the receiver is dropped along with the
        // activity.
        unRegReceiver();
    }

    @Override
    public boolean isGestureBack() {
        return true;
    }
}
