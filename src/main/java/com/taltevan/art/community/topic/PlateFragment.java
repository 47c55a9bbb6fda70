/*
 * Shows a paged list of tweets for one plate, chosen by the int "id" argument, in a
 * pull-to-refresh list, and opens the tweet detail screen on a row tap. onCreateView reads the
 * plate id, wires the RecyclerView, shows a waiting dialog, loads page 0 and registers a broadcast
 * receiver. loadTopic posts the page and plate id to the lists endpoint. Its callback replaces
 * arrTopic on page 0 or appends otherwise, and the adapter reads that list directly. nPage and
 * arrTopic are shared by the refresh listener, the HTTP callbacks and the receiver. A lazily built
 * image viewer handles thumbnail clicks and gets first say on back presses.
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

public class PlateFragment extends Fragment implements MessagePicturesLayout.Callback, ImageWatcher.OnPictureLongPressListener{

    public XRefreshView oRefreshView;
    /**
     * Overwritten by each constructor call and passed to every RowTopic the adapter builds.
     */
    public static PlateFragment mFragment;
    public ArrayList<Tweet> arrTopic = new ArrayList<Tweet>();
    /**
     * Taken from TopicMainActivity.mActivity when the fragment is constructed, not from
     * getActivity().
     */
    public Activity thisActivity;

    public ImageWatcherHelper oIwHelper;
    private RefreshReceiver refreshReceiver;

    /**
     * Zero-based page sent to the server; refresh and the broadcast set it to 0, load-more raises
     * it.
     */
    private int nPage=0;
    /**
     * Set from the arguments in onCreateView, before the first loadTopic call that sends it.
     */
    private int nPlateId=0;

    public PlateFragment(){

        this.mFragment=this;
        this.thisActivity = TopicMainActivity.mActivity;

    }
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState){
        View view = layoutInflater.inflate(R.layout.fragment_plate,container,false);

        RecyclerView rvLists = (RecyclerView) view.findViewById(R.id.rv_lists);
        rvLists.setLayoutManager(new LinearLayoutManager(this.thisActivity));
        rvLists.setAdapter(this.oVerticalAdapter);

        // Arguments holding an int "id" are required before the view is created; a Bundle without
        // that key yields 0, which is then sent as plate_id.
        this.nPlateId = getArguments().getInt("id");

        oRefreshView = view.findViewById(R.id.xrefreshview);
        // Load-more stays disabled until a response leaves at least one tweet in the list.
        oRefreshView.setPullLoadEnable(false);
        oRefreshView.setPinnedTime(1000);
        oRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Back to page 0 so the next response replaces the list rather than extending it.
                nPage=0;
                oRefreshView.startRefresh();
                loadTopic();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The page is advanced before the request and rolled back in onError, so after
                // a failure the next load-more asks for the page that failed again.
                nPage++;
                loadTopic();
            }
        });

        // Closed by returnData on success or by onError on failure.
        WaitingDialog.showDialog(this.thisActivity);
        loadTopic();
        // Registered each time the view is created; onDestroy unregisters it.
        regReceiver();
        return view;
    }

    public void loadTopic(){

        TreeMap<String,String> tParams = new TreeMap<String,String>();
        // The key is sent spelled as "postion" with the value "index".
        tParams.put("postion","index");
        tParams.put("page",""+this.nPage);
        tParams.put("plate_id",""+this.nPlateId);

        new HttpApi(this.thisActivity,"/Api/tweet.index/lists",tParams){

            @Override
            protected void returnData(JSONObject jsonObject) {
               JSONArray ratesArr = jsonObject.optJSONArray("data");

               // A fresh list for page 0 and appends for later pages. For example, 8 items on page
               // 0 then 8 on page 1 leave 16 rows.
               if(nPage==0){
                   arrTopic = new ArrayList<>();
               }
               // With no "data" array nothing is added, so a page 0 response without it empties
               // the list.
               if(ratesArr!=null){

                   for(int i=0;i<ratesArr.length();i++){

                       arrTopic.add(new Tweet(ratesArr.optJSONObject(i)));
                   }
               }

               oRefreshView.stopRefresh();
               oRefreshView.stopLoadMore();
               // A full notify covers both cases: a replaced list and appended rows.
               oVerticalAdapter.notifyDataSetChanged();

                // Never turned back off here, even if a later page adds nothing.
                if(arrTopic.size()>0){
                    oRefreshView.setPullLoadEnable(true);
                }

               WaitingDialog.dismiss(thisActivity);
            }

            @Override
            protected void onError(String s) {
                // Undoing the load-more step is floored at 0, so a failed refresh keeps page 0.
                if (nPage > 0) nPage--;
                Utils.showMessageToast(thisActivity,s);

                // Both animations are stopped since the request may have come from either a
                // refresh or a load-more.
                oRefreshView.stopRefresh();
                oRefreshView.stopLoadMore();

                WaitingDialog.dismiss(thisActivity);
            }
        };

    }

    /**
     * Exists before onCreateView attaches it, so the callbacks can notify it at any time.
     */
    public VerticalAdapter oVerticalAdapter = new VerticalAdapter();

    public class VerticalAdapter extends RecyclerView.Adapter<VerticalAdapter.VerticalViewHolder>{
        public class VerticalViewHolder extends RecyclerView.ViewHolder {
            RowTopic oRowTopic;

            public VerticalViewHolder(View v,int type) {
                super(v);

                // One RowTopic per holder, bound to the row view and reused for whichever tweet is
                // bound later.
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

            // getItemCount reads the same list, so it must not change without a notify.
            verticalViewHolder.oRowTopic.show(arrTopic.get(position));

            // Captured per bind and the listener is reset each time, so recycled rows open the
            // tweet they show now.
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

           // Every row uses one type, inflated from row_topic.
           return 0;
        }
    }


    @Override
    public void onPictureLongPress(ImageView pictureView, Uri pictureUrl, int pos) {

    }

    @Override
    public void onThumbPictureClick(ImageView imageView, SparseArray<ImageView> imageItems, List<Uri> urlList) {
        // Built on the first thumbnail click and reused afterwards; its state-change callbacks are
        // empty.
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
        // Releases the receiver registered in onCreateView.
        this.unRegReceiver();
    }

    public void regReceiver(){
        ActivityManager am = (ActivityManager) this.thisActivity.getSystemService(Context.ACTIVITY_SERVICE);

        // Takes the first entry returned by getRunningTasks(1); the receiver's action comes from
        // it.
        ActivityManager.RunningTaskInfo cinfo = am.getRunningTasks(1).get(0);
        ComponentName topActivity = cinfo.topActivity;

        this.refreshReceiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(topActivity.getClass().getSimpleName());
        this.thisActivity.registerReceiver(this.refreshReceiver,intentFilter);
    }

    public void unRegReceiver(){
        // Skips unregistering when regReceiver never ran.
        if(this.refreshReceiver!=null){
            this.thisActivity.unregisterReceiver(this.refreshReceiver);
        }
    }

    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only a "msg" extra equal to "toipc" triggers a reload from page 0; other values do
            // nothing.
            if(!intent.getExtras().getString("msg").equals("group")
                    && intent.getExtras().getString("msg").equals("toipc")){
                nPage=0;
                loadTopic();
            }

        }
    }

    public boolean onBackPressed() {
        // True means the caller should handle back: there is no viewer yet or the viewer did not
        // consume the press.
        return oIwHelper == null || !oIwHelper.handleBackPressed();
    }


}
