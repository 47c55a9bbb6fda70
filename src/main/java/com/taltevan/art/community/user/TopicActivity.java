/*
 * Lists tweets in a pull-to-refresh RecyclerView and opens the tweet detail screen on tap. Paging
 * works through nPage: a refresh resets it, a load-more raises it and an error rolls it back; page
 * 0 replaces arrTopic and later pages append. With a user_id extra it fetches that user's tweets,
 * otherwise it calls a different endpoint with only the page. The activity is the picture callback
 * for rows and lazily builds one shared image viewer, and it coordinates the back key and pause
 * with the video player. A broadcast receiver registered in onLoader and removed in onDestroy can
 * force a reload from page 0.
 */
package com.taltevan.art.community.user;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

public class TopicActivity extends IGMBasicActivity implements MessagePicturesLayout.Callback, ImageWatcher.OnPictureLongPressListener {

	/**
	 * Rendered by the adapter; replaced, not cleared, on page 0.
	 */
	public ArrayList<Tweet> arrTopic = new ArrayList<Tweet>();
	public XRefreshView oRefreshView;
	private int nPage = 0;
	public VerticalAdapter oVerticalAdapter = new VerticalAdapter();
	/**
	 * Set in onLoader before the adapter builds any rows. Rows receive it as their third argument,
	 * and regReceiver uses it to reach the system service.
	 */
	public static TopicActivity mActivity;
	public String sUserId;
	/**
	 * Built on the first thumbnail tap and reused after that; it is null until then, which
	 * onBackPressed checks.
	 */
	public ImageWatcherHelper oIwHelper;

	@Override
	public int getLayout() {
		return R.layout.activity_user_toipc;
	}

	@Override
	public void onLoader() {
		mActivity = this;

		new Navigation(this).index("用户主题").back(new Navigation.onClickBackListener() {
			@Override
			public void onClick() {
				thisActivity.finish();
			}
		});

		sUserId = thisActivity.getIntent().getStringExtra("user_id");

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_lists);
		LinearLayoutManager layoutManager = new LinearLayoutManager(thisActivity);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(oVerticalAdapter);

		oRefreshView = (XRefreshView)findViewById(R.id.xrefreshview);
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
				nPage++;
				loadTopic();
			}
		});

		WaitingDialog.showDialog(thisActivity);
		loadTopic();

		// Registered after the first request is sent; onDestroy undoes it.
		regReceiver();
	}

	public void loadTopic() {
		// Both branches build a page parameter and handle the response the same way; only the
		// endpoint and the extra id differ.
		if (sUserId!=null && sUserId.length()>0) {
			TreeMap<String, String> param = new TreeMap<String, String>();
			param.put("page", "" + nPage);
			// The user id goes out as "id" here, not as "user_id".
			param.put("id", "" + sUserId);

			new HttpApi(thisActivity, "/Api/tweet.user/tweet", param) {
				@Override
				protected void returnData(JSONObject jsonObject) {
					JSONArray listData = jsonObject.optJSONArray("data");
					if (nPage == 0) {
						arrTopic = new ArrayList<Tweet>();
					}

					if (listData != null) {
						for (int i = 0; i < listData.length(); i++) {
							arrTopic.add(
									new Tweet(listData.optJSONObject(i))
							);
						}
					}

					oRefreshView.stopRefresh();
					oRefreshView.stopLoadMore();
					oVerticalAdapter.notifyDataSetChanged();

					if (arrTopic.size() > 0) {
						oRefreshView.setPullLoadEnable(true);
					}

					WaitingDialog.dismiss(thisActivity);
				}

				@Override
				protected void onError(String strMessage) {
					// Example: a failed load-more of page 3 sets nPage back to 2, so the next
					// pull-up asks for page 3 again; a failed page 0 stays at 0.
					if (nPage > 0) nPage--;
					Utils.showMessageToast(thisActivity, strMessage);
					oRefreshView.stopRefresh();
					oRefreshView.stopLoadMore();
					WaitingDialog.dismiss(thisActivity);
				}
			};
		} else {
			TreeMap<String, String> param = new TreeMap<String, String>();
			param.put("page", "" + nPage);

			new HttpApi(thisActivity, "/Api/user.tweet/index", param) {
				@Override
				protected void returnData(JSONObject jsonObject) {
					JSONArray listData = jsonObject.optJSONArray("data");
					if (nPage == 0) {
						arrTopic = new ArrayList<Tweet>();
					}

					if (listData != null) {
						for (int i = 0; i < listData.length(); i++) {
							arrTopic.add(
									new Tweet(listData.optJSONObject(i))
							);
						}
					}

					oRefreshView.stopRefresh();
					oRefreshView.stopLoadMore();
					oVerticalAdapter.notifyDataSetChanged();

					if (arrTopic.size() > 0) {
						oRefreshView.setPullLoadEnable(true);
					}

					WaitingDialog.dismiss(thisActivity);
				}

				@Override
				protected void onError(String strMessage) {
					if (nPage > 0) nPage--;
					Utils.showMessageToast(thisActivity, strMessage);
					oRefreshView.stopRefresh();
					oRefreshView.stopLoadMore();
					WaitingDialog.dismiss(thisActivity);
				}
			};
		}
	}

	@Override
	public void onThumbPictureClick(ImageView imageView, SparseArray<ImageView> imageGroup, List<Uri> urlList) {
		if (oIwHelper==null) {
			oIwHelper = ImageWatcherHelper.with(thisActivity, new GlideImageLoader())
					.setErrorImageRes(R.mipmap.error_picture)
					.setOnPictureLongPressListener(this)
					.setOnStateChangedListener(new ImageWatcher.OnStateChangedListener() {
						@Override
						public void onStateChangeUpdate(ImageWatcher imageWatcher, ImageView clicked, int position, Uri url, float animatedValue, int type) {

						}

						@Override
						public void onStateChanged(ImageWatcher imageWatcher, int position, Uri url, int type) {

						}
					});
		}

		// Opens the viewer from the tapped view, passing its sibling image views and the URL list
		// along with it.
		oIwHelper.show(imageView, imageGroup, urlList);
	}

	public class VerticalAdapter extends RecyclerView.Adapter<VerticalAdapter.VerticalViewHolder> {

		public class VerticalViewHolder extends RecyclerView.ViewHolder {
			RowTopic oRowTopic;

			public VerticalViewHolder(View itemView, int viewType) {
				super(itemView);
				oRowTopic = new RowTopic(thisActivity, itemView, mActivity);
			}

		}

		@Override
		public VerticalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(thisActivity).inflate(R.layout.row_topic, parent, false);
			return new VerticalViewHolder(view, viewType);
		}

		@Override
		public void onBindViewHolder(final VerticalViewHolder holder, final int position) {
			holder.oRowTopic.show(arrTopic.get(position));

			// Captured at bind time, so the click uses the id of the tweet shown when the row was
			// bound.
			final int nTweet = arrTopic.get(position).getId();
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(thisActivity, TopicInfoActivity.class);
					intent.putExtra("tweet_id", nTweet);
					startActivity(intent);
				}
			});
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public int getItemCount() {
			return arrTopic.size();
		}
	}

	@Override
	public void onPictureLongPress(ImageView imageView, Uri uri, int pos) {

	}

	@Override
	public boolean isGestureBack() {
		return true;
	}

	@Override
	public void onBackPressed() {
		if (JCVideoPlayer.backPress()) {
			return;
		}

		if (oIwHelper!=null && oIwHelper.handleBackPressed()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releases the video players when the screen leaves the foreground.
		JCVideoPlayer.releaseAllVideos();
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegReceiver();
	}

	private RefreshReceiver refreshReceiver;

	public void regReceiver() {
		// Reads the top activity of the first running task returned.
		ActivityManager am = (ActivityManager)mActivity.getSystemService(ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		refreshReceiver = new RefreshReceiver();
		IntentFilter it = new IntentFilter();
		// cn.getClass() is ComponentName, so the action is that class's simple name,
		// "ComponentName", and a sender must broadcast that action to reach this receiver.
		it.addAction(cn.getClass().getSimpleName());
		thisActivity.registerReceiver(refreshReceiver, it);
	}

	public void unRegReceiver() {
		// The null check covers destruction before regReceiver ran.
		if (refreshReceiver != null)
			thisActivity.unregisterReceiver(refreshReceiver);//在Activity的onDestory中要取消注册.
	}


	class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Throws if the broadcast has no extras or no "msg" string; "group" is ignored and
			// "toipc" reloads from the first page.
			if(intent.getExtras().getString("msg").equals("group")){

			}else {
				if(intent.getExtras().getString("msg").equals("toipc")){
					nPage = 0;
					// No waiting dialog is shown here; the current rows stay until the response
					// replaces them.
					loadTopic();
				}
			}
		}
	}
}
