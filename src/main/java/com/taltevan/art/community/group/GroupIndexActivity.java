/*
 * Shows one group's detail screen in a single RecyclerView: a header row for the group, a section
 * title row, and then the group's topics. onLoader reads the group id from the launching Intent
 * and starts two independent requests, loadInfo for the group and loadTopic for its topics. Each
 * request stores its result in a field (oGroup, arrTopic) and calls notifyDataSetChanged, so the
 * adapter redraws from whatever data has arrived. Pull-to-refresh repeats both requests, and a
 * broadcast with msg "group" repeats loadInfo. The group's member state decides whether the
 * create-topic button and the per-topic delete icons are shown.
 */
package com.taltevan.art.community.group;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.taltevan.art.activity.IGMBasicActivity;
import com.taltevan.art.community.MCDApplication;
import com.taltevan.art.community.R;
import com.taltevan.art.community.dialog.GroupJoinDialog;
import com.taltevan.art.community.dialog.GroupMoreDialog;
import com.taltevan.art.community.dialog.WaitingDialog;
import com.taltevan.art.community.row.RowGroupTop;
import com.taltevan.art.community.row.RowGroupTopic;
import com.taltevan.art.community.row.SectionGroup;
import com.taltevan.art.community.topic.TopicCreateActivity;
import com.taltevan.art.community.topic.TopicInfoActivity;
import com.taltevan.art.library.widget.Navigation;
import com.taltevan.art.model.Group;
import com.taltevan.art.model.Tweet;
import com.taltevan.art.utils.HttpApi;
import com.taltevan.art.utils.Utils;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupIndexActivity extends IGMBasicActivity {

    /**
     * View types returned by getItemViewType: position 0 is the top row, position 1 is the title
     * row, and every later position is a topic.
     */
    public static final int ROW_TYPE_TOP = 1;           //上面部分
    public static final int ROW_TYPE_TITLE = 2;         //"讨论话题列表"栏
    public static final int ROW_TYPE_TOPIC = 3;         //单个话题

    /**
     * Group id from the "id" Intent extra, sent as-is in both requests and passed to the dialogs
     * and screens opened from here; wherever it goes through Integer.parseInt it must be an
     * integer string, or that call throws NumberFormatException.
     */
    public String sGroupId;
    /**
     * Null until loadInfo succeeds; the title and topic rows check for null before reading it, so
     * rows bound before the info arrives show no admin data and no delete icons.
     */
    public Group oGroup;

    public XRefreshView oRefreshView;
    public VerticalAdapter oVerticalAdapter = new VerticalAdapter();
    /**
     * Topics of the group; loadTopic swaps in a whole new list on each success, and a confirmed
     * delete removes one entry, so its size plus two is always the adapter's item count.
     */
    public ArrayList<Tweet> arrTopic = new ArrayList<>();
    public ImageView oIVCreateTopic;
    /**
     * Static reference to the latest instance, set in onLoader before regReceiver reads it to
     * reach the activity service.
     */
    public static GroupIndexActivity mActivity;

    @Override
    public int getLayout() {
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
        mRecyclerView.setLayoutManager(new LinearLayoutManager(thisActivity));//这里用线性显示 类似于listview
        mRecyclerView.setAdapter(oVerticalAdapter);

        oRefreshView = (XRefreshView) thisActivity.findViewById(R.id.xrefreshview);
        // 禁止加载更多
        oRefreshView.setPullLoadEnable(false);
        // 下拉刷新最大时停留时间
        oRefreshView.setPinnedTime(1000);
        // A pull-down reloads both the group and its topics; loadTopic stops the indicator on
        // success or failure, loadInfo only on success.
        oRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                loadInfo();
                loadTopic();
            }

            @Override
            public void onLoadMore(boolean isSilence) {}
        });

        oIVCreateTopic = (ImageView) thisActivity.findViewById(R.id.iv_create_topic);
        oIVCreateTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(thisActivity, TopicCreateActivity.class);
                // TopicCreateActivity gets the id as an int extra, unlike the String extras used
                // elsewhere here, so sGroupId must parse as an integer when this button is tapped.
                intent.putExtra("group_id", Integer.parseInt(sGroupId));
                thisActivity.startActivity(intent);
            }
        });

        // The dialog is dismissed only in loadInfo's callbacks, so it stays up until the group
        // info request succeeds or fails, whatever the topic request does.
        WaitingDialog.showDialog(mActivity);
        loadInfo();
        loadTopic();

        regReceiver();
    }

    /**
     * Builds oGroup from the reply's "data" object, then shows the create-topic button only for
     * member states 5, 7 and 8 and hides it for any other state; notifyDataSetChanged then rebinds
     * every row, so the header, the title and the delete icons read the new oGroup.
     */
    public void loadInfo() {
        TreeMap<String, String> param = new TreeMap<>();
        param.put("id", sGroupId);
        new HttpApi(thisActivity, "/Api/group.index/info", param) {
            @Override
            protected void returnData(JSONObject json) {
                JSONObject result = json.optJSONObject("data");
                oGroup = new Group(result);

                oRefreshView.stopRefresh();

                //按成员状态显示或隐藏“创建话题”按钮
                if(oGroup.getMemberState() == 5 || oGroup.getMemberState() == 7 || oGroup.getMemberState() == 8) {
                    oIVCreateTopic.setVisibility(View.VISIBLE);
                }else {
                    oIVCreateTopic.setVisibility(View.GONE);
                }

                oVerticalAdapter.notifyDataSetChanged();

                WaitingDialog.dismiss(thisActivity);
            }

            @Override
            protected void onError(String msg) {
                WaitingDialog.dismiss(thisActivity);
            }
        };
    }

    //获取"讨论话题列表"数据
    public void loadTopic() {
        // Each success builds a fresh list with one Tweet per element of the "data" array, in
        // server order, and redraws; for example, a reply of three elements gives five adapter
        // rows.
        TreeMap<String, String> param = new TreeMap<>();
        param.put("group_id", sGroupId);
        new HttpApi(thisActivity, "/Api/tweet.index/index", param) {
            @Override
            protected void returnData(JSONObject json) {
                JSONArray result = json.optJSONArray("data");
                arrTopic = new ArrayList<>();
                for(int i = 0; i < result.length(); i++) {
                    arrTopic.add(new Tweet(result.optJSONObject(i)));
                }
                oVerticalAdapter.notifyDataSetChanged();

                oRefreshView.stopRefresh();
            }

            @Override
            protected void onError(String msg) {
                oRefreshView.stopRefresh();
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegReceiver();
    }

    /**
     * Registers RefreshReceiver with a single action string taken from the top running task's
     * ComponentName; it stays registered until onDestroy calls unRegReceiver.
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

    /**
     * refreshReceiver is set only by regReceiver, so the check skips unregistering when
     * registration never ran.
     */
    public void unRegReceiver() {
        if (refreshReceiver != null) {
            thisActivity.unregisterReceiver(refreshReceiver);
        }
    }

    private RefreshReceiver refreshReceiver;
    /**
     * Reads the "msg" extra: "group" reloads only the group info and leaves the topic list as it
     * is, and other values do nothing.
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

    /**
     * Maps the flat row list onto the data: two fixed rows followed by one row per arrTopic entry,
     * so a topic's index is its adapter position minus 2.
     */
    public class VerticalAdapter extends RecyclerView.Adapter<VerticalAdapter.VerticalViewHolder> {

        @Override
        public VerticalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == ROW_TYPE_TOP) {
                view = LayoutInflater.from(thisActivity).inflate(R.layout.row_group_index_top, parent, false);
            }else if(viewType == ROW_TYPE_TITLE) {
                view = LayoutInflater.from(thisActivity).inflate(R.layout.section_group, parent, false);
            } else {
                view = LayoutInflater.from(thisActivity).inflate(R.layout.row_group_topic, parent, false);
            }

            return new VerticalViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(VerticalViewHolder holder, final int i) {
            if (holder.nViewType == ROW_TYPE_TOP) {
                holder.oRowGroupTop.show(oGroup, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The header's join action opens the join dialog for this screen's group.
                        GroupJoinDialog.showDialog(thisActivity, sGroupId);
                    }
                });

                // Tapping the description opens GroupInfoActivity with the same group id under
                // "id".
                holder.oRowGroupTop.oTvDescription.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(thisActivity, GroupInfoActivity.class);
                        intent.putExtra("id", sGroupId);
                        startActivity(intent);
                    }
                });

            } else if (holder.nViewType == ROW_TYPE_TITLE) {
                // The title row stays blank until loadInfo has filled oGroup; it shows the admin's
                // name and passes the admin id as an int.
                if(oGroup != null) {
                    holder.oSectionGroup.show("讨论话题列表",
                            Integer.parseInt(oGroup.getAdminUser().getId()),
                            "管理员："+oGroup.getAdminUser().getName());

                    // Only when the current user id equals the admin id, both parsed as ints, does
                    // the title row get a handler that opens GroupMemberMainActivity for this
                    // group.
                    if(Integer.parseInt(MCDApplication.getUserId_2()) == Integer.parseInt(oGroup.getAdminUser().getId())) {
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent2 = new Intent(thisActivity, GroupMemberMainActivity.class);
                                intent2.putExtra("group_id", sGroupId);
                                startActivity(intent2);
                            }
                        });
                    }
                }
            } else {
                // Topic rows start at adapter position 2; for example, position 4 shows
                // arrTopic.get(2).
                final int nPosition = i - 2;
                // The listener given to show asks for confirmation; on 确定 it posts the topic id to
                // the delete endpoint, and on success it shows the server's msg, removes that
                // Tweet object from arrTopic and redraws, so later topics move up one position. On
                // failure only the message is shown.
                holder.oRowGroupTopic.show(arrTopic.get(nPosition), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(thisActivity)
                                .setTitle("确认删除吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        TreeMap<String, String> param = new TreeMap<>();
                                        final Tweet oTopic = arrTopic.get(nPosition);
                                        param.put("id", "" + oTopic.getId());
                                        new HttpApi(thisActivity, "/Api/user.tweet/del", param) {
                                            @Override
                                            protected void returnData(JSONObject json) {
                                                String msg = json.optString("msg");
                                                Utils.showMessageToast(thisActivity, msg);

                                                arrTopic.remove(oTopic);
                                                oVerticalAdapter.notifyDataSetChanged();
                                            }

                                            @Override
                                            protected void onError(String msg) {
                                                Utils.showMessageToast(thisActivity, msg);
                                            }
                                        };
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();

                    }
                });

                // 小组信息可能晚于话题列表返回
                if(oGroup != null && (oGroup.getMemberState() == 7 || oGroup.getMemberState() == 8)) {
                    holder.oRowGroupTopic.oIvDel.setVisibility(View.VISIBLE);
                }else {
                    holder.oRowGroupTopic.oIvDel.setVisibility(View.GONE);
                }

                // Tapping elsewhere on the row opens TopicInfoActivity with the topic's id under
                // "tweet_id".
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(thisActivity, TopicInfoActivity.class);
                        intent.putExtra("tweet_id", arrTopic.get(nPosition).getId());
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Never below 2, so the header and title rows show even when there are no topics.
            return arrTopic.size() + 2;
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
            RowGroupTopic oRowGroupTopic;

            /**
             * Creates only the row helper that matches viewType and leaves the other two fields
             * null; onBindViewHolder reads only the helper that matches nViewType.
             */
            public VerticalViewHolder(View itemView, int viewType) {
                super(itemView);

                nViewType = viewType;

                if (nViewType == ROW_TYPE_TOP) {
                    oRowGroupTop = new RowGroupTop(itemView);
                } else if (nViewType == ROW_TYPE_TITLE) {
                    oSectionGroup = new SectionGroup(itemView);
                } else {
                    oRowGroupTopic = new RowGroupTopic(itemView);
                }
            }
        }
    }
}
