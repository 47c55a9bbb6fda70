/*
 * Shows a paged list of tweets in a pull-to-refresh list and opens the tweet detail screen when a
 * row is tapped. onCreateView wires the RecyclerView to the adapter, shows a waiting dialog, loads
 * page 0 and registers a broadcast receiver. loadTopic sends the current nPage to the index
 * endpoint. Its callback either replaces arrTopic (page 0) or appends to it, and the adapter reads
 * arrTopic directly. The refresh listener, the HTTP callbacks and the receiver therefore all share
 * nPage and arrTopic. Thumbnail clicks from rows open a full-screen image viewer that is built
 * once and reused, and onBackPressed lets that viewer take back presses first.
 */
package com.taltevan.art.community.topic;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import byc.imagewatcher.ImageWatcher;
import byc.imagewatcher.ImageWatcherHelper;

import com.andview.refreshview.XRefreshView;
import com.taltevan.art.community.R;
import com.taltevan.art.community.dialog.WaitingDialog;
import com.taltevan.art.community.row.RowTopic;
import com.taltevan.art.library.widget.ImageWatcher.GlideImageLoader;
import com.taltevan.art.library.widget.ImageWatcher.MessagePicturesLayout;
import com.taltevan.art.model.Tweet;
import com.taltevan.art.utils.HttpApi;
import com.taltevan.art.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexFragment extends Fragment implements MessagePicturesLayout.Callback, ImageWatcher.OnPictureLongPressListener{

    public XRefreshView oRefreshView;
    /**
     * Set by each constructor call, so it holds the most recently built instance, and it is handed
     * to every RowTopic the adapter creates.
     */
    public static IndexFragment mFragment;
    public ArrayList<Tweet> arrTopic = new ArrayList<Tweet>();
    /**
     * Copied from TopicMainActivity.mActivity at construction rather than from getActivity(), so
     * it keeps whatever that static held when this fragment was built.
     */
    public Activity thisActivity;
    public static int ROW_TYPE_BANNER=1;
    public static int ROW_TYPE_RECOMMEND_TITLE=2;
    public static int ROW_TYPE_RECOMMEND=3;

    public ImageWatcherHelper oIwHelper;
    private RefreshReceiver refreshReceiver;

    /**
     * Zero-based page index sent to the server; reset to 0 by refresh and by the broadcast, raised
     * by load-more.
     */
    private int nPage=0;

    public IndexFragment(){
        this.mFragment=this;
        this.thisActivity = TopicMainActivity.mActivity;

    }
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState){
        View view = layoutInflater.inflate(R.layout.fragment_index,container,false);

        RecyclerView rvLists = (RecyclerView) view.findViewById(R.id.rv_lists);
        rvLists.setLayoutManager(new LinearLayoutManager(this.thisActivity));
        rvLists.setAdapter(this.oVerticalAdapter);

        oRefreshView = view.findViewById(R.id.xrefreshview);
        // Load-more stays off until a response leaves at least one tweet in the list (see
        // returnData).
        oRefreshView.setPullLoadEnable(false);
        oRefreshView.setPinnedTime(1000);
        oRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Resetting to page 0 makes returnData replace the list instead of appending to
                // it.
                nPage=0;
                oRefreshView.startRefresh();
                loadTopic();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
               // The page is advanced before the request and rolled back in onError, so a failed
               // load-more is asked for again next time.
               nPage++;
                loadTopic();
            }
        });

        // Dismissed by either returnData or onError, so exactly one of them closes it for this
        // first load.
        WaitingDialog.showDialog(this.thisActivity);
        loadTopic();
        // Registered on every onCreateView; onDestroy is the only place it is unregistered.
        regReceiver();
        return view;
    }

    public void loadTopic(){

        // Only the "page" key is sent here; the TreeMap keeps parameters ordered by key.
        TreeMap<String,String> tParams = new TreeMap<String,String>();
        tParams.put("page",""+this.nPage);

        new HttpApi(this.thisActivity,"/Api/tweet.index/index",tParams){

            @Override
            protected void returnData(JSONObject jsonObject) {
               JSONArray ratesArr = jsonObject.optJSONArray("data");

               // Page 0 starts a fresh list and later pages append. For example, page 0 with 10
               // items gives 10 rows, then load-more page 1 with 10 more gives 20.
               if(nPage==0){
                   arrTopic = new ArrayList<>();
               }
               // A missing or non-array "data" adds nothing; on page 0 that leaves an empty list.
               if(ratesArr!=null){
                   for(int i=0;i<ratesArr.length();i++){
                       arrTopic.add(new Tweet(ratesArr.optJSONObject(i)));
                   }
               }
               oRefreshView.stopRefresh();
               oRefreshView.stopLoadMore();
               // A full notify is used because the list may have been swapped for a new object as
               // well as grown.
               oVerticalAdapter.notifyDataSetChanged();

               // Once enabled, load-more is never switched off again in this class, even if a
               // later page comes back empty.
               if(arrTopic.size()>0){
                   oRefreshView.setPullLoadEnable(true);
               }

               WaitingDialog.dismiss(thisActivity);
            }

            @Override
            protected void onError(String s) {
                Utils.showMessageToast(thisActivity,s);

                // The floor at 0 means a failed refresh leaves the page at 0 instead of going
                // negative.
                if(nPage>0){
                    nPage--;
                }

                // Both are stopped because the callback does not know whether a refresh or a
                // load-more started the request.
                oRefreshView.stopRefresh();
                oRefreshView.stopLoadMore();

                WaitingDialog.dismiss(thisActivity);
            }
        };

    }

    /**
     * Created with the fragment, before onCreateView attaches it to the RecyclerView, so the HTTP
     * callbacks can always notify it.
     */
    public VerticalAdapter oVerticalAdapter = new VerticalAdapter();

    public class VerticalAdapter extends RecyclerView.Adapter<VerticalAdapter.VerticalViewHolder>{
        public class VerticalViewHolder extends RecyclerView.ViewHolder {
            RowTopic oRowTopic;

            public VerticalViewHolder(View v,int type) {
                super(v);

                // Each holder owns one RowTopic bound to its row view and reuses it for every
                // tweet bound to that view.
                this.oRowTopic = new RowTopic(thisActivity,v,mFragment);
            }
        }

        @Override
        public VerticalViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {

            View view = LayoutInflater.from(thisActivity).inflate(R.layout.row_topic, viewGroup, false);

            VerticalViewHolder holder = new VerticalAdapter.VerticalViewHolder(view,viewType);

            return holder;
        }

        @Override
        public void onBindViewHolder(VerticalViewHolder verticalViewHolder, int position) {

            // getItemCount reads the same list, so every change to arrTopic must be followed by a
            // notify before the next layout pass.
            verticalViewHolder.oRowTopic.show(arrTopic.get(position));

            // The id is captured per bind and the listener is replaced each time, so a recycled
            // row opens the tweet it currently shows.
            final int nTweet = arrTopic.get(position).getId();

            verticalViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(thisActivity,TopicInfoActivity.class);
                    
                    intent.putExtra("tweet_id",nTweet);
                    startActivity(intent);
                    
                }
            });
        }

        @Override
        public int getItemCount() {
            return arrTopic.size();
        }

        @Override
        public int getItemViewType(int position) {

           // Every row uses the same type and the row_topic layout.
           return 0;
        }
    }


    @Override
    public void onPictureLongPress(ImageView pictureView, Uri pictureUrl, int pos) {

    }

    @Override
    public void onThumbPictureClick(ImageView imageView, SparseArray<ImageView> imageItems, List<Uri> urlList) {
        // Built on the first thumbnail click and kept for later clicks; its state-change callbacks
        // do nothing.
        if (oIwHelper == null) {
            oIwHelper = ImageWatcherHelper.with(thisActivity, new GlideImageLoader())
                    .setErrorImageRes(R.mipmap.error_picture) // 配置error图标
                    .setOnPictureLongPressListener(this)
                    .setOnStateChangedListener(new ImageWatcher.OnStateChangedListener() {
                        @Override
                        public void onStateChangeUpdate(ImageWatcher imageWatcher, ImageView clicked, int position, Uri url, float animatedValue, int type) {

                        }
                        @Override
                        public void onStateChanged(ImageWatcher imageWatcher, int position, Uri uri, int i) {

                        }
                    });
        }
        oIwHelper.show(imageView, imageItems, urlList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver that onCreateView registered with the activity.
        this.unRegReceiver();
    }

    public void regReceiver(){
        // getRunningTasks(1).get(0) reads the top entry of the running task list; the receiver's
        // action is taken from that entry.
        ActivityManager am = (ActivityManager) this.thisActivity.getSystemService(Context.ACTIVITY_SERVICE);

        ActivityManager.RunningTaskInfo cinfo = am.getRunningTasks(1).get(0);
        ComponentName topActivity = cinfo.topActivity;

        this.refreshReceiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(topActivity.getClass().getSimpleName());
        this.thisActivity.registerReceiver(this.refreshReceiver,intentFilter);
    }

    public void unRegReceiver(){
        // The null check skips unregistering when onCreateView never ran, since nothing would be
        // registered.
        if(this.refreshReceiver!=null){
            this.thisActivity.unregisterReceiver(this.refreshReceiver);
        }
    }

    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Reloads from page 0 only when the "msg" extra equals "toipc"; any other value is
            // ignored.
            if(!intent.getExtras().getString("msg").equals("group")
                    && intent.getExtras().getString("msg").equals("toipc")){
                nPage=0;
                loadTopic();
            }

        }
    }

    public boolean onBackPressed() {
        // Returns true when the caller should handle back itself: either no viewer has been built
        // or the viewer did not consume the press.
        return oIwHelper == null || !oIwHelper.handleBackPressed();
    }


}
