/*
 * Runs a keyword search for topics. onLoader reads the word, records it in the history, wires up
 * the list and the pull-to-refresh view, and loads page 0 behind a waiting dialog. loadTopic sends
 * the keyword and nPage; its callback replaces or extends arrTopic and notifies the adapter, which
 * shows each topic in a RowTopic and opens TopicInfoActivity on tap. Thumbnail taps open a shared
 * picture viewer, and back first closes a full-screen video or that viewer.
 */
package com.taltevan.art.community;

import android.content.Intent;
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

/**
 * 搜索结果：the topics found for the word in the "search" extra, paged like the other topic
 * lists. The word is also put first in the local search history that MainFragment shows.
 */
public class SearchActivity extends IGMBasicActivity implements MessagePicturesLayout.Callback, ImageWatcher.OnPictureLongPressListener {

	//搜索历史最多保存的条数
	private static final int HISTORY_MAX = 10;

	public ArrayList<Tweet> arrTopic = new ArrayList<Tweet>();
	public XRefreshView oRefreshView;
	/**
	 * Page to request; 0 is the first page. A pull-down resets it and load-more raises it before
	 * loadTopic reads it.
	 */
	private int nPage = 0;
	public VerticalAdapter oVerticalAdapter = new VerticalAdapter();
	public String sSearch;
	public ImageWatcherHelper oIwHelper;

	@Override
	public int getLayout() {
		return R.layout.community_activity_search;
	}

	@Override
	public void onLoader() {
		// The word comes from the launching intent and is used unchanged as the title, the history
		// entry and the keyword.
		sSearch = thisActivity.getIntent().getStringExtra("search");

		new Navigation(this).index(sSearch).back(new Navigation.onClickBackListener() {
			@Override
			public void onClick() {
				thisActivity.finish();
			}
		});

		saveHistory(sSearch);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_lists);
		recyclerView.setLayoutManager(new LinearLayoutManager(thisActivity));
		recyclerView.setAdapter(oVerticalAdapter);

		oRefreshView = (XRefreshView) findViewById(R.id.xrefreshview);
		// Load-more stays off until a response brings at least one topic.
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

		// Either loadTopic callback dismisses the dialog shown here.
		WaitingDialog.showDialog(thisActivity);
		loadTopic();
	}

	/**
	 * Puts the word first in the stored history ("search"), dropping an older copy of it and
	 * keeping the newest HISTORY_MAX words; the home page's history list is reloaded.
	 */
	public void saveHistory(String sWord) {
		// A null result is treated as no history, so the word becomes the only entry.
		JSONArray jHistory = MCDApplication.mApplication.oDataSave.LoadArrayJson("search");
		JSONArray jNew = new JSONArray();
		jNew.put(sWord);
		if (jHistory != null) {
			// Example: history [a, b, c] with word b gives [b, a, c]. jNew starts with the word,
			// so the loop stops once it holds HISTORY_MAX entries, which caps the history at 10.
			for (int i = 0; i < jHistory.length() && jNew.length() < HISTORY_MAX; i++) {
				if (!sWord.equals(jHistory.optString(i))) {
					jNew.put(jHistory.optString(i));
				}
			}
		}
		MCDApplication.mApplication.oDataSave.SaveJson(jNew, "search");
		// MainFragment.mActivity is null when there is no home fragment, so the history list is
		// reloaded only when one exists.
		if (MainFragment.mActivity != null) {
			MainFragment.mActivity.loadHistory();
		}
	}

	public void loadTopic() {
		// TreeMap keeps the parameters in key order: keyword, then page.
		TreeMap<String, String> param = new TreeMap<String, String>();
		param.put("keyword", sSearch);
		param.put("page", "" + nPage);

		new HttpApi(thisActivity, "/Api/tweet.search/index", param) {
			@Override
			protected void returnData(JSONObject jsonObject) {
				JSONArray listData = jsonObject.optJSONArray("data");
				// Page 0 replaces the list and later pages append.
				if (nPage == 0) {
					// A new list rather than clear(): the adapter reads the arrTopic field on
					// every call, so it sees the new list.
					arrTopic = new ArrayList<Tweet>();
				}

				// A missing "data" array adds nothing, so an empty page leaves the list as it was.
				if (listData != null) {
					for (int i = 0; i < listData.length(); i++) {
						arrTopic.add(
								new Tweet(listData.optJSONObject(i))
						);
					}
				}

				// Both indicators are stopped because this one callback serves both pull-down and
				// load-more.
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
				// A failed load-more steps nPage back, so the next attempt asks for the same page
				// again; page 0 stays at 0.
				if (nPage > 0) nPage--;
				Utils.showMessageToast(thisActivity, strMessage);
				oRefreshView.stopRefresh();
				oRefreshView.stopLoadMore();
				WaitingDialog.dismiss(thisActivity);
			}
		};
	}

	@Override
	public void onThumbPictureClick(ImageView imageView, SparseArray<ImageView> imageGroup, List<Uri> urlList) {
		// The viewer helper is built on the first thumbnail tap and then reused.
		if (oIwHelper == null) {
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

		oIwHelper.show(imageView, imageGroup, urlList);
	}

	@Override
	public void onPictureLongPress(ImageView imageView, Uri uri, int pos) {

	}

	public class VerticalAdapter extends RecyclerView.Adapter<VerticalAdapter.VerticalViewHolder> {

		public class VerticalViewHolder extends RecyclerView.ViewHolder {
			RowTopic oRowTopic;

			public VerticalViewHolder(View itemView, int viewType) {
				super(itemView);
				oRowTopic = new RowTopic(thisActivity, itemView, SearchActivity.this);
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

			// The id goes into a final local so the click listener opens the topic this row was
			// bound to.
			final int nTweet = arrTopic.get(position).getId();
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(thisActivity, TopicInfoActivity.class);
					// TopicInfoActivity receives the topic id under "tweet_id".
					intent.putExtra("tweet_id", nTweet);
					startActivity(intent);
				}
			});
		}

		@Override
		public int getItemCount() {
			return arrTopic.size();
		}
	}

	@Override
	public boolean isGestureBack() {
		return true;
	}

	@Override
	public void onBackPressed() {
		// A full-screen video takes back first, then an open picture viewer.
		if (JCVideoPlayer.backPress()) {
			return;
		}
		if (oIwHelper != null && oIwHelper.handleBackPressed()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops every playing video.
		JCVideoPlayer.releaseAllVideos();
	}
}
