/*
 * Shows a paged, pull-to-refresh list of groups for one plate, requested from the group index
 * endpoint with sort "member_num desc". onCreateView reads the plate id, connects the RecyclerView
 * to the adapter and starts the first load. loadTopic sends the shared nPage and nPlateId, and on
 * success it replaces or extends arrGroup before notifying the adapter. Pull-down resets nPage to
 * 0, load-more advances it, and a broadcast carrying "group" reloads from page 0. The receiver
 * registered during view creation is unregistered in onDestroy.
 */
package com.taltevan.art.community.group;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import byc.imagewatcher.ImageWatcherHelper;

import com.andview.refreshview.XRefreshView;
import com.taltevan.art.community.R;
import com.taltevan.art.community.dialog.GroupJoinDialog;
import com.taltevan.art.community.dialog.WaitingDialog;
import com.taltevan.art.community.row.RowGeneralGroup;
import com.taltevan.art.model.Group;
import com.taltevan.art.utils.HttpApi;
import com.taltevan.art.utils.Utils;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupFragment extends Fragment {

    public static GroupFragment mFragment;//实现在其他activity中Fragment中内容
    public Activity thisActivity;
    /**
     * A page-0 response swaps in a new list, so other code must read this field each time rather
     * than keep a reference to the old list.
     */
    public ArrayList<Group> arrGroup=new ArrayList<>();
    /**
     * Zero-based page index sent with every request; refresh, load-more, the receiver and
     * onError's rollback all change it.
     */
    private int nPage=0;
    /**
     * Plate filter sent as plate_id; it stays 0 until onCreateView reads the "id" argument.
     */
    private int nPlateId=0;
    private RefreshReceiver refreshReceiver;
    public VerticalAdapter oVerticalAdapter = new VerticalAdapter();
    public XRefreshView oRefreshView;
    public ImageWatcherHelper oIwHelper;


    public GroupFragment() {
        mFragment = this;
        // Takes the activity held statically by GroupMainActivity, so that activity must exist
        // before this fragment is constructed; all later context use goes through this field.
        thisActivity=GroupMainActivity.mActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plate, container, false);
        RecyclerView rvLists = view.findViewById(R.id.rv_lists);
        rvLists.setLayoutManager(new LinearLayoutManager(thisActivity));
        rvLists.setAdapter(oVerticalAdapter);
        // The arguments must be non-null; if the "id" key is absent, getInt yields 0.
        nPlateId=getArguments().getInt("id");
        oRefreshView=view.findViewById(R.id.xrefreshview);
        // Load-more stays off until a response leaves arrGroup non-empty, so an empty plate can
        // only be pulled down.
        oRefreshView.setPullLoadEnable(false);
        oRefreshView.setPinnedTime(1000);
        oRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                nPage=0;
                oRefreshView.startRefresh();
                loadTopic();
            }
            @Override
            public void onLoadMore(boolean isSilence) {
                // The page advances before the request and is rolled back in onError, so a
                // failed page is requested again on the next load-more.
                nPage++;
                loadTopic();
            }
        });
        // This dialog is dismissed by whichever callback of the first loadTopic runs, success or
        // error.
        WaitingDialog.showDialog(thisActivity);
        loadTopic();
        regReceiver();
        return view;
    }

    public class VerticalAdapter extends RecyclerView.Adapter<VerticalAdapter.VerticalViewHolder>{
        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public VerticalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(thisActivity).inflate(R.layout.row_general_group,parent,false);
            return new VerticalViewHolder(view,viewType);
        }

        @Override
        public void onBindViewHolder(VerticalViewHolder holder, int position) {
            // Captured so that both listeners created for this bind open the group at this
            // position.
            final String sId=arrGroup.get(position).getId();
            // The listener given to show opens the join dialog; a tap elsewhere on the row opens
            // GroupIndexActivity with the same id under "id".
            holder.oRowGeneralGroup.show(arrGroup.get(position),new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupJoinDialog.showDialog(thisActivity,sId);

                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(thisActivity, GroupIndexActivity.class);
                    intent.putExtra("id",sId);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return arrGroup.size();
        }


        public class  VerticalViewHolder extends RecyclerView.ViewHolder{

            RowGeneralGroup oRowGeneralGroup;

            public VerticalViewHolder(View itemView, int viewType) {
                super(itemView);
                oRowGeneralGroup=new RowGeneralGroup(itemView);

            }
        }
    }



    public void loadTopic(){
        // TreeMap keeps the parameters in key order: identity, page, plate_id, sort.
        TreeMap<String, String> treeMap = new TreeMap<String , String >();
        treeMap.put("sort","member_num desc");
        treeMap.put("identity","0");
        treeMap.put("page",""+nPage);
        treeMap.put("plate_id",""+nPlateId);
        new HttpApi(thisActivity,"/Api/group.index/index",treeMap){
            @Override
            protected void returnData(JSONObject jsonObject) {
                JSONArray jsonArray=jsonObject.optJSONArray("data");
                // Page 0 starts a fresh list, so a refresh or broadcast reload drops earlier
                // pages, while later pages append; after pages 0 and 1 of 10 items each, a new
                // page-0 response leaves only its own items.
                if(nPage==0){
                    arrGroup=new ArrayList<>();
                }
                // A response without a "data" array adds nothing, but on page 0 the list has
                // already been emptied.
                if(jsonArray!=null){
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject json=jsonArray.optJSONObject(i);
                        arrGroup.add(new Group(json));
                    }
                }
                // Both stops run whichever gesture started the request.
                oRefreshView.stopRefresh();
                oRefreshView.stopLoadMore();
                oVerticalAdapter.notifyDataSetChanged();
                // Once load-more is enabled it is never turned off here, even if a later page
                // comes back empty.
                if(arrGroup.size()>0){
                    oRefreshView.setPullLoadEnable(true);
                }
                WaitingDialog.dismiss(thisActivity);
            }

            @Override
            protected void onError(String ex) {
                Utils.showMessageToast(thisActivity, ex);
                // A failed page-0 refresh leaves nPage at 0 and keeps the previous list, because
                // arrGroup is only replaced on success.
                if(nPage>0){
                    nPage--;
                }
                oRefreshView.stopRefresh();
                oRefreshView.stopLoadMore();
                WaitingDialog.dismiss(thisActivity);
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegReceiver();
    }
    /*广播接收器*/
    public void regReceiver() {
        // Assumes getRunningTasks returns at least one task; an empty list makes get(0) throw.
        ActivityManager manager = (ActivityManager) thisActivity.getSystemService(thisActivity.ACTIVITY_SERVICE);
        ComponentName l_cnTopActivity = manager.getRunningTasks(1).get(0).topActivity;
        refreshReceiver = new RefreshReceiver();
        IntentFilter refreshFilter = new IntentFilter();
        // getClass() is called on the ComponentName object itself, so the action is that object's
        // class simple name; a broadcast must use this exact action to reach onReceive.
        refreshFilter.addAction(l_cnTopActivity.getClass().getSimpleName());
        thisActivity.registerReceiver(refreshReceiver, refreshFilter);
    }
    /**
     * Each broadcast must carry a "msg" string extra; if the extras are missing, getExtras()
     * returns null and the comparison throws.
     */
    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only "group" triggers a reload, from page 0; "toipc" is accepted and ignored.
            if (intent.getExtras().getString("msg").equals("group")) {
                nPage=0;
                loadTopic();
            } else if (intent.getExtras().getString("msg").equals("toipc")) {
            }
        }
    }

    public void unRegReceiver() {
        // Guards against onDestroy running before regReceiver ever created the receiver.
        if (refreshReceiver != null) {
            thisActivity.unregisterReceiver(refreshReceiver);
        }
    }
}
