/*
 * Shows a group's info screen in a RecyclerView: a header row with the group and its admin's name,
 * a "推荐小组" title row, and a list of groups fetched by this group's plate id. The two requests run
 * in order: loadInfo fetches the group named by the "id" extra and, on success, calls loadGroup,
 * which needs oGroup's plate id. Both store their results in fields and call notifyDataSetChanged.
 * Pull-to-refresh and a "group" broadcast each restart the chain from loadInfo. Each listed group
 * row opens that group's GroupIndexActivity or its join dialog.
 */
package com.taltevan.art.community.group;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.taltevan.art.activity.IGMBasicActivity;
import com.taltevan.art.community.R;
import com.taltevan.art.community.dialog.GroupJoinDialog;
import com.taltevan.art.community.dialog.GroupMoreDialog;
import com.taltevan.art.community.dialog.WaitingDialog;
import com.taltevan.art.community.row.RowGeneralGroup;
import com.taltevan.art.community.row.RowGroupTop;
import com.taltevan.art.community.row.SectionGroup;
import com.taltevan.art.library.widget.Navigation;
import com.taltevan.art.model.Group;
import com.taltevan.art.utils.HttpApi;
import com.taltevan.art.utils.Utils;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupInfoActivity extends IGMBasicActivity {

    public static final int ROW_TYPE_TOP = 1;
    public static final int ROW_TYPE_TITLE = 2;
    /**
     * Here this type marks the listed group rows, which hold arrGroup entries at adapter positions
     * 2 and later.
     */
    public static final int ROW_TYPE_TOPIC = 3;

    public String sGroupId;
    public Group oGroup;

    public XRefreshView oRefreshView;
    public VerticalAdapter oVerticalAdapter = new VerticalAdapter();
    /**
     * Groups from loadGroup, replaced as a whole on each success; its size plus two is the item
     * count.
     */
    public ArrayList<Group> arrGroup = new ArrayList<>();
    public static GroupInfoActivity mActivity;

    @Override
    public int getLayout() {
        // Shares its layout with GroupIndexActivity, so onLoader looks up the same rv_lists and
        // xrefreshview ids.
        return R.layout.activity_group_index;
    }

    @Override
    public void onLoader() {
        Utils.setStatusBar(this, 0);

        mActivity = this;
        sGroupId = thisActivity.getIntent().getStringExtra("id");

        new Navigation(this)
                .post("小组详情")
                .back(new Navigation.onClickBackListener() {
                    @Override
                    public void onClick() {
                        thisActivity.finish();
                    }
                })
                .more(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GroupMoreDialog.showDialog(thisActivity, oGroup);
                    }
                });

        RecyclerView mRecyclerView = (RecyclerView) thisActivity.findViewById(R.id.rv_lists);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(thisActivity));
        mRecyclerView.setAdapter(oVerticalAdapter);

        oRefreshView = (XRefreshView) thisActivity.findViewById(R.id.xrefreshview);
        // 禁止加载更多
        oRefreshView.setPullLoadEnable(false);
        // 下拉刷新最大时停留时间
        oRefreshView.setPinnedTime(1000);
        oRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                loadInfo();
            }

            @Override
            public void onLoadMore(boolean isSilence) {

            }
        });

        // Dismissed in loadInfo's callbacks, so it closes as soon as the group info returns,
        // before the group list has loaded.
        WaitingDialog.showDialog(thisActivity);
        loadInfo();

        regReceiver();
    }

    /**
     * On success oGroup is set before loadGroup is called, because loadGroup reads its plate id;
     * if loadInfo fails, loadGroup is not requested and the list keeps its previous contents.
     */
    public void loadInfo() {
        TreeMap<String, String> param = new TreeMap<>();
        param.put("id", sGroupId);
        new HttpApi(thisActivity, "/Api/group.index/info", param) {
            @Override
            protected void returnData(JSONObject json) {
                JSONObject result = json.optJSONObject("data");
                oGroup = new Group(result);

                loadGroup();

                oVerticalAdapter.notifyDataSetChanged();

                oRefreshView.stopRefresh();

                WaitingDialog.dismiss(thisActivity);
            }

            @Override
            protected void onError(String msg) {
                oRefreshView.stopRefresh();
                WaitingDialog.dismiss(thisActivity);
            }
        };
    }

    public void loadGroup() {
        TreeMap<String, String> param = new TreeMap<>();
        // Asks for groups with the current group's plate id, sorted by "id desc", with identity
        // "0"; rows follow the order of the returned array.
        param.put("plate_id", oGroup.getPlateId());
        param.put("sort", "id desc");
        param.put("identity", "0");
        new HttpApi(thisActivity, "/Api/group.index/index", param) {
            @Override
            protected void returnData(JSONObject json) {
                JSONArray result = json.optJSONArray("data");
                arrGroup = new ArrayList<>();
                for(int i = 0; i < result.length(); i++) {
                    arrGroup.add(new Group(result.optJSONObject(i)));
                }
                oVerticalAdapter.notifyDataSetChanged();

                oRefreshView.stopRefresh();
            }

            // A failure leaves arrGroup unchanged; loadInfo's success has already stopped the
            // refresh indicator.
            @Override
            protected void onError(String msg) {}
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegReceiver();
    }

    /**
     * Same registration as in GroupIndexActivity: a single action string from the top running
     * task's ComponentName, undone by unRegReceiver in onDestroy.
     */
    public void regReceiver() {
        ActivityManager manager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo info = manager.getRunningTasks(1).get(0);
        ComponentName activity = info.topActivity;
        refreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(activity.getClass().getSimpleName());
        thisActivity.registerReceiver(refreshReceiver, filter);
    }

    public void unRegReceiver() {
        if (refreshReceiver != null) {
            thisActivity.unregisterReceiver(refreshReceiver);
        }
    }

    private RefreshReceiver refreshReceiver;
    /**
     * Only msg "group" triggers work; it reloads the info and, through loadInfo, the group list as
     * well.
     */
    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getExtras().getString("msg").equals("group")) {
                loadInfo();
            }else  if(intent.getExtras().getString("msg").equals("toipc")) {

            }
        }
    }

    @Override
    public boolean isGestureBack() {
        return true;
    }

    public class VerticalAdapter extends RecyclerView.Adapter<VerticalAdapter.VerticalViewHolder> {

        @Override
        public VerticalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == ROW_TYPE_TOP) {
                view = LayoutInflater.from(thisActivity).inflate(R.layout.row_group_info_top, parent, false);
            }else if(viewType == ROW_TYPE_TITLE) {
                view = LayoutInflater.from(thisActivity).inflate(R.layout.section_group, parent, false);
            } else {
                view = LayoutInflater.from(thisActivity).inflate(R.layout.row_general_group, parent, false);
            }

            return new VerticalViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(VerticalViewHolder holder, final int i) {
            if (holder.nViewType == ROW_TYPE_TOP) {
                holder.oRowGroupTop.show(oGroup, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GroupJoinDialog.showDialog(thisActivity, sGroupId);
                    }
                });

                if(oGroup != null) {
                    // The admin name is set apart from show and is skipped while oGroup is still
                    // null.
                    holder.oRowGroupTop.setAdminName(oGroup.getAdminUser().getName());
                }
            } else if (holder.nViewType == ROW_TYPE_TITLE) {
                if(oGroup != null) {
                    holder.oSectionGroup.show("推荐小组",
                            Integer.parseInt(oGroup.getAdminUser().getId()),
                            "");

                    // Hides the mode icon of the shared section layout; the third text passed to
                    // show is empty, so no admin line appears.
                    holder.oSectionGroup.oIvMode.setVisibility(View.GONE);

                }
            } else {
                // Group rows start at position 2; for example, position 2 shows arrGroup.get(0).
                final int nPosition = i - 2;
                holder.oRowGeneralGroup.show(arrGroup.get(nPosition), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Joins the listed group by its own id, not sGroupId.
                        GroupJoinDialog.showDialog(thisActivity, arrGroup.get(nPosition).getId());
                    }
                });

                // Tapping the row opens that group's GroupIndexActivity with its id under "id".
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(thisActivity, GroupIndexActivity.class);
                        intent.putExtra("id", arrGroup.get(nPosition).getId());
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Never below 2, so the header and title rows show even while the group list is empty.
            return arrGroup.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return ROW_TYPE_TOP;
            } else {
                if (position == 1) {
                    return ROW_TYPE_TITLE;
                } else {
                    return ROW_TYPE_TOPIC;
                }
            }
        }

        public class VerticalViewHolder extends RecyclerView.ViewHolder {

            int nViewType;

            RowGroupTop oRowGroupTop;
            SectionGroup oSectionGroup;
            RowGeneralGroup oRowGeneralGroup;

            /**
             * Builds only the helper that matches viewType; onBindViewHolder then uses the one
             * selected by nViewType.
             */
            public VerticalViewHolder(View itemView, int viewType) {
                super(itemView);

                nViewType = viewType;

                if (nViewType == ROW_TYPE_TOP) {
                    oRowGroupTop = new RowGroupTop(itemView);
                } else if (nViewType == ROW_TYPE_TITLE) {
                    oSectionGroup = new SectionGroup(itemView);
                } else {
                    oRowGeneralGroup = new RowGeneralGroup(itemView);
                }
            }
        }
    }
}
