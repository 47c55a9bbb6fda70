/*
 * Shows a paged list of the user's replies from the user commit endpoint, following the same
 * pattern as the appreciate list. onLoader wires the RecyclerView and the refresh view, shows a
 * waiting dialog and requests page 0; loadCommit's callback replaces the list for page 0 or
 * appends to it, then notifies the adapter, stops the indicators and closes the dialog. nPage is
 * reset by refresh, raised by load-more and lowered on error. Tapping a reply opens
 * TopicInfoActivity for the tweet id the reply carries.
 */
package com.taltevan.art.community.user;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.taltevan.art.activity.IGMBasicActivity;
import com.taltevan.art.community.R;
import com.taltevan.art.community.dialog.WaitingDialog;
import com.taltevan.art.community.row.RowCommit;
import com.taltevan.art.community.topic.TopicInfoActivity;
import com.taltevan.art.library.widget.Navigation;
import com.taltevan.art.model.TweetCommit;
import com.taltevan.art.utils.HttpApi;
import com.taltevan.art.utils.Utils;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommitActivity extends IGMBasicActivity{

    /**
     * Static handle set in onLoader; nothing else in this class reads it.
     */
    public static CommitActivity mActivity;

    public XRefreshView oRefreshView;

    public ArrayList<TweetCommit> arrCommit = new ArrayList<>();

    /**
     * Zero-based page number sent as "page"; 0 makes the next response replace the list instead of
     * extending it.
     */
    private int nPage = 0;

    @Override
    public int getLayout() {
        return R.layout.activity_user_commit;
    }

    @Override
    public void onLoader() {
        mActivity = this;
        Navigation oNavigation = new Navigation(this);
        oNavigation.index("用户回复").back(new Navigation.onClickBackListener() {
            @Override
            public void onClick() {
                thisActivity.finish();
            }
        });
        RecyclerView rvList = (RecyclerView)findViewById(R.id.rv_lists);
        rvList.setLayoutManager(new LinearLayoutManager(thisActivity));
        rvList.setAdapter(oVerticalAdapter);
        oRefreshView = (XRefreshView)thisActivity.findViewById(R.id.xrefreshview);
        // Load-more stays off until the first successful response.
        oRefreshView.setPullLoadEnable(false);
        oRefreshView.setPinnedTime(1000);
        oRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                nPage = 0;
                oRefreshView.startRefresh();
                loadCommit();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Advanced before the request and rolled back on failure.
                nPage ++;
                loadCommit();
            }
        });
        WaitingDialog.showDialog(thisActivity);
        loadCommit();
    }

    public VerticalAdapter oVerticalAdapter = new VerticalAdapter();

    public class VerticalAdapter extends RecyclerView.Adapter<VerticalAdapter.VerticalViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public VerticalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated from row_comment and filled by RowCommit.
            View view = LayoutInflater.from(thisActivity).inflate(R.layout.row_comment, parent, false);
            return new VerticalViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(final VerticalViewHolder holder, final int position) {
            holder.oRowCommit.show(arrCommit.get(position));
            // The reply's tweet id is captured at bind time, so the click opens the tweet that
            // reply belongs to, even after the view is recycled.
            final int nTweet = arrCommit.get(position).getTweetId();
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

            RowCommit oRowCommit;

            /**
             * Holds the viewType given at creation, which is 0 for every row.
             */
            int nViewType;

            public VerticalViewHolder(View itemView, int viewType) {
                super(itemView);
                nViewType = viewType;
                oRowCommit = new RowCommit(thisActivity, itemView);
            }
        }

        @Override
        public int getItemCount() {
            return arrCommit.size();
        }
    }

    public void loadCommit(){
        TreeMap<String, String> mapParams = new TreeMap<String, String>();
        mapParams.put("page", ""+nPage);
        HttpApi oHttp = new HttpApi(thisActivity, "/Api/user.commit/index", mapParams) {
            @Override
            protected void returnData(JSONObject result) {
                JSONArray arrData = result.optJSONArray("data");
                // Page 0 starts a fresh list, so a refresh drops rows from earlier pages.
                if(nPage == 0){
                    arrCommit = new ArrayList<>();
                }
                // A response without a "data" array adds nothing, but the UI is still updated and
                // the dialog closed.
                if(arrData != null){
                    for(int i = 0; i < arrData.length(); i++){
                        arrCommit.add(new TweetCommit(arrData.optJSONObject(i)));
                    }
                }
                oVerticalAdapter.notifyDataSetChanged();
                oRefreshView.stopRefresh();
                oRefreshView.stopLoadMore();
                // Load-more is switched on after every successful response, even one with no rows.
                oRefreshView.setPullLoadEnable(true);
                if(arrCommit.size() > 0) oRefreshView.setPullLoadEnable(true);
                WaitingDialog.dismiss(thisActivity);
            }

            // On error the dialog closes, the indicators stop and the page is rolled back.
            @Override
            protected void onError(String msg) {
                // The guard keeps nPage from going below 0 when the first page fails.
                if(nPage > 0) nPage --;
                oRefreshView.stopRefresh();
                oRefreshView.stopLoadMore();
                Utils.showMessageToast(thisActivity, msg);
                WaitingDialog.dismiss(thisActivity);
            }
        };
    }

    @Override
    public boolean isGestureBack() {
        return true;
    }
}
