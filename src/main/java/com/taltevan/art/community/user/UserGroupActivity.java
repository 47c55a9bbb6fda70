/*
 * Lists the groups of the user named by the "lock_user_id" extra in a paged, pull-to-refresh list,
 * and opens a tapped group in GroupIndexActivity. onLoader reads the extra, wires the list and
 * refresh callbacks, shows a waiting dialog and calls loadTopic. loadTopic sends nPage and the
 * user id, and its success callback rebuilds arrGroup on page 0 or appends to it otherwise, then
 * redraws the adapter. A failure rolls the page back and closes the dialog. A receiver, registered
 * in onLoader and removed in onDestroy, reloads from page 0.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import byc.imagewatcher.ImageWatcherHelper;

import com.andview.refreshview.XRefreshView;
import com.taltevan.art.activity.IGMBasicActivity;
import com.taltevan.art.community.R;
import com.taltevan.art.community.dialog.WaitingDialog;
import com.taltevan.art.community.group.GroupIndexActivity;
import com.taltevan.art.community.row.RowGeneralGroup;
import com.taltevan.art.library.widget.Navigation;
import com.taltevan.art.model.Group;
import com.taltevan.art.utils.HttpApi;
import com.taltevan.art.utils.Utils;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserGroupActivity extends IGMBasicActivity {

    /**
     * Backing list for the adapter; it is replaced when a page-0 response arrives and appended to
     * on later pages.
     */
    public ArrayList<Group> arrGroup = new ArrayList<>();
    private int nPage = 0;
    /**
     * Set once in onLoader from the launching intent and sent with every page request.
     */
    public String sLockUserId;

    public VerticalAdapter oVerticalAdapter = new VerticalAdapter();
    public XRefreshView oRefreshView;
    public ImageWatcherHelper oIwHelper;

    /**
     * Static reference set in onLoader; regReceiver reaches the activity service through it.
     */
    public static UserGroupActivity mActivity;

    @Override
    public int getLayout() {
        return R.layout.activity_user_group;
    }

    @Override
    public void onLoader() {

        mActivity = this;

        new Navigation(this).index("用户小组").back(new Navigation.onClickBackListener() {
            @Override
            public void onClick() {
                thisActivity.finish();
            }
        });

        Intent oIntent = thisActivity.getIntent();
        // Read before the first loadTopic call so even the initial request carries the user id.
        sLockUserId = oIntent.getStringExtra("lock_user_id");

        RecyclerView rv_lists = findViewById(R.id.rv_lists);
        rv_lists.setLayoutManager(new LinearLayoutManager(thisActivity));
        rv_lists.setAdapter(oVerticalAdapter);

        oRefreshView = findViewById(R.id.xrefreshview);
        // Load-more is off until a response returns at least one group.
        oRefreshView.setPullLoadEnable(false);
        oRefreshView.setPinnedTime(1000);
        oRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Resetting to page 0 makes the response replace arrGroup instead of extending it.
                nPage = 0;
                oRefreshView.startRefresh();
                loadTopic();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The page is raised before the request and lowered again after a failure, so the
                // next load-more asks for the same page again.
                nPage++;
                loadTopic();
            }
        });

        WaitingDialog.showDialog(thisActivity);
        loadTopic();
        regReceiver();

    }

    public void loadTopic() {

        TreeMap<String, String> tm = new TreeMap<>();
        tm.put("page", "" + nPage);
        // The concatenation turns a missing extra into the text "null" rather than omitting the
        // parameter.
        tm.put("lock_user_id", "" + sLockUserId);

        HttpApi httpApi = new HttpApi(thisActivity, "/Api/group.user/group", tm) {
            @Override
            protected void returnData(JSONObject data) {

                JSONArray rData = data.optJSONArray("data");

                // Example: a refresh returning 3 groups leaves 3; a following page 1 with 4 more
                // makes 7.
                if (nPage == 0) {
                    arrGroup = new ArrayList<>();
                }

                if (rData != null) {
                    for (int i = 0; i < rData.length(); i++) {
                        arrGroup.add(new Group(rData.optJSONObject(i)));
                    }
                }

                oRefreshView.stopRefresh();
                oRefreshView.stopLoadMore();
                oVerticalAdapter.notifyDataSetChanged();

                // Load-more is only ever enabled here and stays on, even when later pages come
                // back empty.
                if (arrGroup.size() > 0) {
                    oRefreshView.setPullLoadEnable(true);
                }

                // Closes the dialog opened in onLoader; later refreshes call dismiss again with no
                // dialog shown.
                WaitingDialog.dismiss(thisActivity);

            }

            @Override
            protected void onError(String msg) {
                Utils.showMessageToast(thisActivity, msg);
                if (nPage > 0) {
                    nPage--;
                }
                oRefreshView.stopRefresh();
                oRefreshView.stopLoadMore();
                WaitingDialog.dismiss(thisActivity);
            }
        };

    }

    public class VerticalAdapter extends RecyclerView.Adapter<VerticalAdapter.VerticalViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @NonNull
        @Override
        public VerticalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(thisActivity).inflate(R.layout.row_general_group, parent, false);
            return new VerticalViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull VerticalViewHolder holder, final int position) {

            holder.oRowGeneralGroup.show(arrGroup.get(position), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // Captured per bind; the item listener is set again each bind, so a recycled row opens
            // the group now at this position.
            final String sId = arrGroup.get(position).getId();

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent newIntent = new Intent(thisActivity, GroupIndexActivity.class);
                    newIntent.putExtra("id", sId);
                    startActivity(newIntent);
                }
            });

            // Runs after show() on every bind, so the join button stays hidden in this list
            // whatever show() set.
            holder.oRowGeneralGroup.oIvJoinGroup.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return arrGroup.size();
        }

        public class VerticalViewHolder extends RecyclerView.ViewHolder {

            RowGeneralGroup oRowGeneralGroup;

            public VerticalViewHolder(@NonNull View itemView, int viewType) {
                super(itemView);
                // The row helper is created once per holder and reused across binds.
                oRowGeneralGroup = new RowGeneralGroup(itemView);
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
        refreshReceiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // getClass() is called on the ComponentName object, so the registered action is the
        // literal "ComponentName"; broadcasts must use that action to arrive here.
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

            // Each broadcast must carry a "msg" string extra or the lookup throws. Only "group"
            // reloads, and it reloads the list from page 0; "toipc" is ignored.
            if (arg1.getExtras().getString("msg").equals("group")) {
                nPage = 0;
                loadTopic();
            } else if (arg1.getExtras().getString("msg").equals("toipc")) {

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
