package com.taltevan.art.community.group;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import byc.imagewatcher.ImageWatcherHelper;

import com.andview.refreshview.XRefreshView;
import com.taltevan.art.community.R;
import com.taltevan.art.community.dialog.WaitingDialog;
import com.taltevan.art.community.row.RowGroupUser;
import com.taltevan.art.community.user.UserInfoActivity;
import com.taltevan.art.model.GroupUser;
import com.taltevan.art.utils.HttpApi;
import com.taltevan.art.utils.Utils;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupMemberFragment extends Fragment {
	public static GroupMemberFragment mFragment;
	public Activity thisActivity;
	public ArrayList<GroupUser> arrData = new ArrayList<GroupUser>();
	public XRefreshView oRefreshView;
	private int nPage = 0;
	public String sGroupId;
	public VerticalAdapter oVerticalAdapter = new VerticalAdapter();
	public ImageWatcherHelper oIwHelper;
	public TextView oTvNum;


	public GroupMemberFragment() {
		super();
		mFragment = this;
		thisActivity = GroupMemberMainActivity.mActivity;
	}

	/**
	 * 加载当前页的数据
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View oContentView = inflater.inflate(R.layout.fragment_group_member, container, false);
		RecyclerView rv_lists = (RecyclerView) oContentView.findViewById(R.id.rv_lists);
		rv_lists.setLayoutManager(new LinearLayoutManager(thisActivity));
		rv_lists.setAdapter(oVerticalAdapter);

		sGroupId = thisActivity.getIntent().getStringExtra("group_id");
		oTvNum = oContentView.findViewById(R.id.tv_num);


		oRefreshView = (XRefreshView) oContentView.findViewById(R.id.xrefreshview);
		oRefreshView.setPullLoadEnable(false);
		oRefreshView.setPinnedTime(1000);
		oRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh(boolean isPullDown) {
				//刷新处理代码
				nPage = 0;
				oRefreshView.startRefresh();
				loadUser();
			}


			/**
			 * @param isSilence false表示非静默加载更多,true表示静默刷新.
			 */
			@Override
			public void onLoadMore(boolean isSilence) {
				//加载更多处理代码
				nPage++;
				loadUser();
			}
		});

		WaitingDialog.showDialog(thisActivity);
		loadUser();
		return oContentView;
	}


	/**
	 * 加载
	 */
	public void loadUser() {
		TreeMap<String, String> oTreeMap = new TreeMap<>();
		oTreeMap.put("identity", "5");
		oTreeMap.put("page", nPage + "");
		oTreeMap.put("id", sGroupId + "");
		new HttpApi(thisActivity, "/Api/group.index/users", oTreeMap) {
			protected void returnData(JSONObject data) {
				JSONObject j = data.optJSONObject("data");
				JSONArray arrGroup = j.optJSONArray("lists");
				if (nPage == 0) {
					arrData = new ArrayList<GroupUser>();
				}
				if (arrGroup != null) {
					for (int i = 0; i < arrGroup.length(); i++) {
						arrData.add(new GroupUser(arrGroup.optJSONObject(i)));
					}
				}
				oTvNum.setText(j.optString("total"));
				oRefreshView.stopRefresh();
				oRefreshView.stopLoadMore();
				oVerticalAdapter.notifyDataSetChanged();
				if (arrData.size() > 0) {
					oRefreshView.setPullLoadEnable(true);
				}
				WaitingDialog.dismiss(thisActivity);
			}


			@Override
			protected void onError(String message) {
				if (nPage > 0) nPage--;
				Utils.showMessageToast(thisActivity, message);
				oRefreshView.stopRefresh();
				oRefreshView.stopLoadMore();
				WaitingDialog.dismiss(thisActivity);
			}


		};
	}


	//纵向
	public class VerticalAdapter extends RecyclerView.Adapter<VerticalAdapter.VerticalViewHolder> {
		public class VerticalViewHolder extends RecyclerView.ViewHolder {
			RowGroupUser oRowGroupUser;


			public VerticalViewHolder(View itemView, int viewType) {
				super(itemView);
				oRowGroupUser = new RowGroupUser(itemView);
			}
		}


		@Override
		public VerticalAdapter.VerticalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View oView = LayoutInflater.from(thisActivity).inflate(R.layout.row_group_member, parent, false);
			return new VerticalViewHolder(oView, viewType);
		}


		@Override
		public int getItemViewType(int position) {
			return 0;
		}


		@Override
		public void onBindViewHolder(VerticalAdapter.VerticalViewHolder holder, final int position) {
			final String sUserId = arrData.get(position).getUserId();
			final GroupUser oUser = arrData.get(position);
			holder.oRowGroupUser.show(arrData.get(position), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder normalDialog = new AlertDialog.Builder(thisActivity);
					normalDialog.setTitle("确认删除吗？");
					normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							TreeMap<String, String> oTreeMap = new TreeMap<>();
							oTreeMap.put("del_user_id", sUserId);
							oTreeMap.put("group_id", sGroupId);
							new HttpApi(thisActivity, "/Api/group.admin/removeuser", oTreeMap) {
								protected void returnData(JSONObject data) {
									String sMsg = data.optString("msg");
									Utils.showMessageToast(thisActivity, sMsg);
									arrData.remove(oUser);
									oVerticalAdapter.notifyDataSetChanged();
								}


								@Override
								protected void onError(String message) {
									Utils.showMessageToast(thisActivity, message);
								}
							};
						}
					});
					normalDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					// 显示
					normalDialog.show();
				}
			});
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(thisActivity, UserInfoActivity.class);
					intent.putExtra("user_id", sUserId);
					startActivity(intent);
				}
			});
		}


		@Override
		public int getItemCount() {
			return arrData.size();
		}
	}
}
