/*
 * Shows a pull-to-refresh list of users fetched page by page from the follow endpoint, and opens a
 * user's profile when a row is tapped. onLoader wires the navigation bar, the RecyclerView and the
 * XRefreshView, then makes the first request. Refresh and load-more both go through loadTopic,
 * which reads the shared page counter nPage and fills arrUser, the list the adapter renders. Page
 * 0 replaces the list and later pages append to it. An optional lock_user_id extra is sent with
 * every request and also hides the follow button on each row.
 */
package com.taltevan.art.community.user;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import byc.imagewatcher.ImageWatcherHelper;

import com.andview.refreshview.XRefreshView;
import com.taltevan.art.activity.IGMBasicActivity;
import com.taltevan.art.community.R;
import com.taltevan.art.community.dialog.WaitingDialog;
import com.taltevan.art.community.row.RowUserFollow;
import com.taltevan.art.library.widget.Navigation;
import com.taltevan.art.model.User;
import com.taltevan.art.utils.HttpApi;
import com.taltevan.art.utils.Utils;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowActivity extends IGMBasicActivity {

    /**
     * Backing list for the adapter; loadTopic swaps in a new list on page 0, so a reference taken
     * earlier goes stale after a refresh.
     */
    public ArrayList<User> arrUser = new ArrayList<>();
    public XRefreshView oRefreshView;
    /**
     * Zero-based page index sent as "page"; raised by load-more and reset by pull-down refresh.
     */
    private int nPage = 0;
    public VerticalAdapter oVerticalAdapter = new VerticalAdapter();;
    /**
     * Static handle to the latest instance, set in onLoader.
     */
    public static FollowActivity mActivity;
    public String
            sLockUserId;
    public ImageWatcherHelper oIwHelper;

    @Override
    public int getLayout() {
        return R.layout.activity_user_follow;
    }

    @Override
    public void onLoader() {
        mActivity = this;

        new Navigation(this).index("用户关注").back(new Navigation.onClickBackListener() {
            @Override
            public void onClick() {
                thisActivity.finish();
            }
        });

        // Null or empty means no lock; either way the same endpoint is called, and only the extra
        // parameter and the hidden follow button differ.
        sLockUserId = thisActivity.getIntent().getStringExtra("lock_user_id");

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_lists);
        LinearLayoutManager layoutManager = new LinearLayoutManager(thisActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(oVerticalAdapter);

        oRefreshView = (XRefreshView)findViewById(R.id.xrefreshview);
        // Load-more starts off so an empty list cannot trigger paging; returnData turns it on once
        // at least one user has arrived.
        oRefreshView.setPullLoadEnable(false);
        oRefreshView.setPinnedTime(1000);
        oRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Pull-down restarts at page 0 so that returnData replaces the rows rather than
                // appending to them.
                nPage = 0;
                oRefreshView.startRefresh();
                loadTopic();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The page number is raised before the request and is rolled back in onError,
                // so a failed load-more asks for that page again on the next try.
                nPage++;
                loadTopic();
            }
        });

        // The dialog covers the first load; returnData and onError both dismiss it.
        WaitingDialog.showDialog(thisActivity);
        loadTopic();
    }

    public void loadTopic() {
        TreeMap<String, String> param = new TreeMap<String, String>();
        param.put("page", "" + nPage);
        if (sLockUserId!=null && sLockUserId.length()>0) {
            param.put("lock_user_id", "" + sLockUserId);
        }

        new HttpApi(thisActivity, "/Api/user.index/follow", param) {
            @Override
            protected void returnData(JSONObject jsonObject) {
                JSONArray listData = jsonObject.optJSONArray("data");
                // Checked when the response arrives, so a page 0 response discards the old rows.
                // Example: after pages 0 and 1 with 20 users each, a refresh reloads page 0 and
                // the list drops back to those 20.
                if (nPage == 0) {
                    arrUser = new ArrayList<User>();
                }

                if (listData != null) {
                    for (int i = 0; i < listData.length(); i++) {
                        arrUser.add(
                                new User(listData.optJSONObject(i))
                        );
                    }
                }

                // Both indicators are stopped because the same callback serves refresh and
                // load-more.
                oRefreshView.stopRefresh();
                oRefreshView.stopLoadMore();
                oVerticalAdapter.notifyDataSetChanged();

                if (arrUser.size()>0) {
                    oRefreshView.setPullLoadEnable(true);
                }

                WaitingDialog.dismiss(thisActivity);
            }

            // On failure the current list is kept, a raised page number is rolled back, and the
            // indicators and the waiting dialog are cleared.
            @Override
            protected void onError(String strMessage) {
                if (nPage > 0) {
                    nPage--;
                }
                Utils.showMessageToast(thisActivity, strMessage);
                oRefreshView.stopRefresh();
                oRefreshView.stopLoadMore();
                WaitingDialog.dismiss(thisActivity);
            }
        };
    }

    public class VerticalAdapter extends RecyclerView.Adapter<VerticalAdapter.VerticalViewHolder> {

        public class VerticalViewHolder extends RecyclerView.ViewHolder {
            RowUserFollow oRowFollow;

            public VerticalViewHolder(View itemView, int viewType) {
                super(itemView);
                oRowFollow = new RowUserFollow(thisActivity, itemView);
            }
        }

        @Override
        public VerticalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(thisActivity).inflate(R.layout.row_user_follow, parent, false);
            return new VerticalViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(final VerticalViewHolder holder, final int position) {
            holder.oRowFollow.show(arrUser.get(position));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(thisActivity, UserInfoActivity.class);
                    // The list is read at click time, using the position the row was bound with.
                    intent.putExtra("user_id", arrUser.get(position).getId());
                    startActivity(intent);
                }
            });

            if (sLockUserId!=null && sLockUserId.length()>0) {
                holder.oRowFollow.oTvFollow.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // One row layout, so every item has the same view type.
            return 0;
        }

        @Override
        public int getItemCount() {
            return arrUser.size();
        }
    }

    @Override
    public boolean isGestureBack() {
        return true;
    }

}
