/*
 * Shows a paged list of tweets from the user appreciate endpoint. onLoader sets up the
 * RecyclerView, pull-to-refresh and load-more, shows a waiting dialog and requests page 0;
 * loadTopic's callback replaces the list on page 0 or appends otherwise, then refreshes the
 * adapter, stops the indicators and closes the dialog. nPage is the state these share: refresh
 * resets it, load-more raises it and a failure lowers it. Tapping a row opens TopicInfoActivity
 * with that tweet's id, and tapping a thumbnail opens an image viewer built on first use.
 */
package com.taltevan.art.community.user;

import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

public class AppreciateActivity extends IGMBasicActivity implements MessagePicturesLayout.Callback, ImageWatcher.OnPictureLongPressListener{

    /**
     * Passed to each RowTopic as its third argument, so onLoader sets it before any row is
     * created.
     */
    public static AppreciateActivity mActivity;

    public XRefreshView oRefreshView;

    /**
     * Null until the first thumbnail click builds it; onBackPressed checks for null before using
     * it.
     */
    public ImageWatcherHelper oIwHelper;

    public ArrayList<Tweet> arrTopic = new ArrayList<>();

    /**
     * Zero-based page number sent as the "page" parameter; 0 also tells the response handler to
     * start a new list.
     */
    private int nPage = 0;

    @Override
    public int getLayout() {
        return R.layout.activity_user_appreciate;
    }

    @Override
    public void onLoader() {
        mActivity = this;
        Navigation oNavigation = new Navigation(this);
        oNavigation.index("用户点赞").back(new Navigation.onClickBackListener() {
            @Override
            public void onClick() {
                thisActivity.finish();
            }
        });
        RecyclerView rvList = (RecyclerView)findViewById(R.id.rv_lists);
        rvList.setLayoutManager(new LinearLayoutManager(thisActivity));
        rvList.setAdapter(oVerticalAdapter);
        oRefreshView = (XRefreshView)findViewById(R.id.xrefreshview);
        // Load-more stays off until a response leaves at least one item in the list.
        oRefreshView.setPullLoadEnable(false);
        oRefreshView.setPinnedTime(1000);
        oRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                nPage = 0;
                oRefreshView.startRefresh();
                loadTopic();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Incremented before the request, and rolled back on error, so a failed
                // load-more retries that page next time.
                nPage ++;
                loadTopic();
            }
        });
        // Whichever loadTopic callback runs, success or error, dismisses this dialog.
        WaitingDialog.showDialog(thisActivity);
        loadTopic();
    }

    /**
     * As a field initializer this runs during construction, so the adapter already exists when
     * onLoader attaches it to the RecyclerView.
     */
    public VerticalAdapter oVerticalAdapter = new VerticalAdapter();

    public class VerticalAdapter extends RecyclerView.Adapter<VerticalAdapter.VerticalViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // Every row uses the same row_topic layout.
            return 0;
        }

        @Override
        public VerticalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(thisActivity).inflate(R.layout.row_topic, parent, false);
            return new VerticalViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(final VerticalViewHolder holder, final int position) {
            holder.oRowTopic.show(arrTopic.get(position));
            // The id is captured at bind time, so a recycled view that is rebound opens the tweet
            // now shown in it.
            final int nTweet = arrTopic.get(position).getId();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(thisActivity, TopicInfoActivity.class);
                    intent.putExtra("tweet_id", nTweet);
                    startActivity(intent);
                }
            });
        }

        public class VerticalViewHolder extends RecyclerView.ViewHolder {

            RowTopic oRowTopic;

            public VerticalViewHolder(View itemView, int viewType) {
                super(itemView);
                oRowTopic = new RowTopic(thisActivity, itemView, mActivity);
            }
        }

        @Override
        public int getItemCount() {
            return arrTopic.size();
        }
    }

    public void loadTopic(){
        TreeMap<String, String> mapParams = new TreeMap<String, String>();
        mapParams.put("page", ""+nPage);
        HttpApi oHttp = new HttpApi(thisActivity, "/Api/user.tweet/appreciate", mapParams) {
            @Override
            protected void returnData(JSONObject result) {
                JSONArray arrData = result.optJSONArray("data");
                // Page 0 starts a new list, so a pull-down refresh drops old rows; later pages
                // append, e.g. 10 rows on page 0 plus 10 on page 1 give 20.
                if(nPage == 0){
                    arrTopic = new ArrayList<>();
                }
                // A response without a "data" array adds no rows, but the indicators and dialog
                // are still stopped.
                if(arrData != null){
                    for(int i = 0; i < arrData.length(); i++){
                        arrTopic.add(new Tweet(arrData.optJSONObject(i)));
                    }
                }
                oRefreshView.stopRefresh();
                oRefreshView.stopLoadMore();
                oVerticalAdapter.notifyDataSetChanged();
                // Load-more is only ever switched on here, never back off.
                if(arrTopic.size() > 0) oRefreshView.setPullLoadEnable(true);
                WaitingDialog.dismiss(thisActivity);
            }
            @Override
            protected void onError(String msg) {
                Utils.showMessageToast(thisActivity, msg);
                // E.g. a failed request for page 2 sets nPage back to 1; the guard keeps a failed
                // page 0 from going negative.
                if(nPage > 0) nPage --;
                oRefreshView.stopRefresh();
                oRefreshView.stopLoadMore();
                WaitingDialog.dismiss(thisActivity);
            }
        };
    }

    @Override
    public boolean isGestureBack() {
        return true;
    }

    @Override
    public void onThumbPictureClick(ImageView imageView, SparseArray<ImageView> imageGroup, List<Uri> mUriList) {
        // Built once and reused for every later click; long presses are routed to this activity,
        // and the state listeners do nothing.
        if(oIwHelper == null) {
            oIwHelper = ImageWatcherHelper.with(thisActivity, new GlideImageLoader())
                    .setErrorImageRes(R.mipmap.error_picture)
                    .setOnPictureLongPressListener(this)
                    .setOnStateChangedListener(new ImageWatcher.OnStateChangedListener() {
                        @Override
                        public void onStateChangeUpdate(ImageWatcher imageWatcher, ImageView clicked, int position, Uri uri, float percentComplete, int state) {

                        }

                        @Override
                        public void onStateChanged(ImageWatcher imageWatcher, int position, Uri uri, int state) {

                        }
                    });
        }
        // The viewer opens from the clicked thumbnail, with its sibling views and their URIs as
        // the pages to browse.
        oIwHelper.show(imageView, imageGroup, mUriList);
    }

    @Override
    public void onPictureLongPress(ImageView pictureView, Uri pictureUri, int pos) {

    }

    @Override
    public void onBackPressed() {
        if (JCVideoPlayer.backPress()) return;
        // An open image viewer closes before the activity does.
        if(oIwHelper != null && oIwHelper.handleBackPressed()) return;
        super.onBackPressed();
    }
}
