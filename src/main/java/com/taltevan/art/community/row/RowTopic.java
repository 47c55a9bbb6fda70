/*
 * Binds one tweet to the views of a feed row and sends follow, appreciate and delete requests for
 * it. The constructor looks the child views up once; show then fills them from a Tweet, shows or
 * hides the photo grid, video player and group bar, and sets the click listeners. thisTweet holds
 * the tweet last passed to show, and each request method copies it to a final local before
 * sending, so a reply updates the tweet that was shown when asked. The more button opens a dialog
 * whose follow choice calls addFollow or removeFollow, and it is given a delete handler only on
 * the current user's own tweets.
 */
package com.taltevan.art.community.row;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevan.art.community.MCDApplication;
import com.taltevan.art.community.R;
import com.taltevan.art.community.user.UserInfoActivity;
import com.taltevan.art.library.widget.ImageWatcher.MessagePicturesLayout;
import com.taltevan.art.library.widget.UserMoreDialog;
import com.taltevan.art.model.Tweet;
import com.taltevan.art.model.TweetContext;
import com.taltevan.art.utils.HttpApi;
import com.taltevan.art.utils.Utils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class RowTopic {
	/**
	 * Handed to the picture layout on each show that has images.
	 */
	private MessagePicturesLayout.Callback mCallback;

	public Activity thisActivity;

	public ImageView oIvHeadface;
	public ImageView oIvMore;
	public TextView oTvNickname;
	public TextView oTvTime;
	public TextView oTvContext;
	public TextView oTvComment;
	public TextView oTvAppreciate;
	public MessagePicturesLayout oMplPhoto;
	public JCVideoPlayerStandard oVpsVideo;
	public ImageView oIvAppreciate;
	public RelativeLayout oRlAppreciate;
	public TextView oTvGroupName;
	public LinearLayout oLlGroup;

	/**
	 * Image list of the tweet last shown; null when that tweet has none.
	 */
	public ArrayList<TweetContext.Image> arrImage;

	/**
	 * Tweet currently bound to this row, replaced on every show; the more-button listener and the
	 * request methods read it when they run, not when they were set up.
	 */
	public Tweet thisTweet;

	/**
	 * Looks every child view up once, so a recycled row can be filled again by show without
	 * further lookups.
	 */
	public RowTopic(Activity thisActivity,View oView,MessagePicturesLayout.Callback callback) {
		this.thisActivity = thisActivity;
		this.mCallback = callback;

		oIvHeadface = (ImageView) oView.findViewById(R.id.iv_headface);
		oIvMore = (ImageView) oView.findViewById(R.id.iv_more);
		oTvNickname = (TextView) oView.findViewById(R.id.tv_nickname);
		oTvTime = (TextView) oView.findViewById(R.id.tv_time);
		oTvContext = (TextView) oView.findViewById(R.id.tv_context);
		oTvComment = (TextView) oView.findViewById(R.id.tv_comment);
		oTvAppreciate = (TextView) oView.findViewById(R.id.tv_appreciate);
		oMplPhoto = (MessagePicturesLayout) oView.findViewById(R.id.mpl_photo);
		oVpsVideo = (JCVideoPlayerStandard) oView.findViewById(R.id.vps_video);
		oIvAppreciate = (ImageView) oView.findViewById(R.id.iv_appreciate);
		oRlAppreciate = (RelativeLayout) oView.findViewById(R.id.rl_appreciate);
		oTvGroupName = (TextView) oView.findViewById(R.id.tv_group_name);
		oLlGroup = (LinearLayout) oView.findViewById(R.id.ll_group);
	}

	public void show(final Tweet oTweet){
		thisTweet = oTweet;
		// The avatar loads asynchronously into the head view.
		Utils.asyncImageLoad(oTweet.getUser().getAvatar(), oIvHeadface, null);
		oTvNickname.setText(oTweet.getUser().getName());
		oTvTime.setText(Utils.parseTimeToHourFromNow(Utils.getTimeStamp(oTweet.getCreatedAt())));
		oTvContext.setText(oTweet.getTweetContext().getTweet());
		oTvComment.setText(oTweet.getCommentNum());
		oTvAppreciate.setText(oTweet.getAppreciateNum());
		// Listeners are set again on every show, so each one refers to the tweet just bound and
		// not to the one a recycled row held before.
		oIvHeadface.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(thisActivity, UserInfoActivity.class);
				intent.putExtra("user_id",oTweet.getUser().getId());
				thisActivity.startActivity(intent);
			}
		});

		arrImage = oTweet.getTweetContext().getImages();
		// Photos are shown only for a non-null, non-empty list; otherwise the grid is set to GONE
		// so a recycled row does not keep the previous tweet's pictures.
		if(arrImage != null && arrImage.size() > 0){
			oMplPhoto.setVisibility(View.VISIBLE);
			oMplPhoto.setCallback(mCallback);
			List<Uri> arrThumbUri = new ArrayList<>();
			List<Uri> arrBigUri = new ArrayList<>();
			for(int i=0; i<arrImage.size(); i++) {
				// A single image uses its full URL as the thumbnail, while several use their thumb
				// URLs; the large list always takes full URLs. With 3 images the layout gets 3
				// thumb URIs and 3 full URIs; with 1 it gets the full URI in both lists.
				if (arrImage.size() == 1) {
					arrThumbUri.add(Uri.parse(arrImage.get(i).getImageUrl()));
				}else{
					arrThumbUri.add(Uri.parse(arrImage.get(i).getThumbUrl()));
				}
				arrBigUri.add(Uri.parse(arrImage.get(i).getImageUrl()));
			}
			oMplPhoto.set(arrThumbUri,arrBigUri);
		}else{
			oMplPhoto.setVisibility(View.GONE);
		}
		String sVideo = oTweet.getTweetContext().getVideo();
		// A null or empty video string hides the player; otherwise it is set up in list layout
		// with an empty title and its thumbnail loads into the player's thumb view.
		if(sVideo != null && sVideo.length()>0){
			oVpsVideo.setVisibility(View.VISIBLE);
			oVpsVideo.setUp(sVideo, JCVideoPlayerStandard.SCREEN_LAYOUT_LIST,"");
			Utils.asyncImageLoad(oTweet.getTweetContext().getVideoThumbUrl(), oVpsVideo.thumbImageView, null);
		}else{
			oVpsVideo.setVisibility(View.GONE);
		}

		oIvMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both ids are parsed as integers and compared by value, so each must be a numeric
				// string or parseInt throws NumberFormatException; equal ids mean the tweet
				// belongs to the current user.
				if (Integer.parseInt(thisTweet.getUser().getId()) == Integer.parseInt(MCDApplication.getUserId_2())){
					// The follow choice reads thisTweet's follow flag when tapped, so it acts on
					// whatever tweet the row shows at that moment.
					UserMoreDialog.showDialog(thisActivity, thisTweet.getUser().getName(), thisTweet.getIsFollow(), new UserMoreDialog.OnClickFollowListener() {
						@Override
						public void onClick() {
							if (thisTweet.getIsFollow()) {
								removeFollow(thisTweet.getUserId());
							}else{
								addFollow(thisTweet.getUserId());
							}
						}
					}, new UserMoreDialog.OnClickShareListener() {
						@Override
						public void onClick() {
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The popup is dismissed before the delete request is created.
							UserMoreDialog.oIosPopupWindow.dismiss();

							TreeMap<String, String> oParam = new TreeMap<>();
							// The tweet id is sent as a decimal string.
							oParam.put("id", "" + oTweet.getId());
							new HttpApi(thisActivity, "/Api/user.tweet/del", oParam) {
								@Override
								protected void returnData(JSONObject oResult) {
									String sMsg = oResult.optString("msg");
									// After the delete reply a broadcast carrying a "msg" extra is
									// sent, then the server's message is shown as a toast.
									ActivityManager am = (ActivityManager) thisActivity.getSystemService(Context.ACTIVITY_SERVICE);
									ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;

									Intent intent = new Intent();
									intent.setAction(componentInfo.getClass().getSimpleName());
									intent.putExtra("msg", "toipc");
									thisActivity.sendBroadcast(intent);

									Utils.showMessageToast(thisActivity, sMsg);

								}

								@Override
								protected void onError(String sMsg) {
									// On failure only the error message is shown; the row and
									// tweet stay as they are.
									Utils.showMessageToast(thisActivity, sMsg);
								}
							};
						}
					});
				}else{
					UserMoreDialog.showDialog(thisActivity, thisTweet.getUser().getName(), thisTweet.getIsFollow(), new UserMoreDialog.OnClickFollowListener() {
						@Override
						public void onClick() {
							if (thisTweet.getIsFollow()) {
								removeFollow(thisTweet.getUserId());
							}else{
								addFollow(thisTweet.getUserId());
							}
						}
					}, new UserMoreDialog.OnClickShareListener() {
						@Override
						public void onClick() {
						}
					}, null);
				}
			}
		});

		// The icon follows the tweet's appreciated flag each time the row is bound.
		if (oTweet.getIsAppreciates()) {
			oIvAppreciate.setBackgroundResource(R.drawable.ico_topic_appreciated);
		}else{
			oIvAppreciate.setBackgroundResource(R.drawable.ico_topic_appreciate);
		}
		oRlAppreciate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The appreciated flag is read from oTweet when clicked; addAppreciate and
				// removeAppreciate change the same object, taken from thisTweet when the request
				// is sent.
				if (oTweet.getIsAppreciates()) {
					removeAppreciate("" + oTweet.getId());
				}else{
					addAppreciate("" + oTweet.getId());
				}
			}
		});
		// The group bar is hidden or shown again, so a recycled row follows its new tweet.
		if (oTweet.getGroup() == null) {
			// Set to GONE rather than INVISIBLE, so the bar takes no space.
			oLlGroup.setVisibility(View.GONE);
		}else{
			oLlGroup.setVisibility(View.VISIBLE);
			oTvGroupName.setText(oTweet.getGroup().getName());
		}
	}

	/**
	 * On success the follow flag of the tweet shown when asked is set to true; on error nothing
	 * changes but the toast.
	 */
	public void addFollow(String sUserId){
		TreeMap<String, String> oParam=new TreeMap<>();
		oParam.put("follow_user_id",sUserId);

		// Copied to a final local because show can replace thisTweet while the request is pending.
		final Tweet oTweet = thisTweet;
		new HttpApi(thisActivity,"/Api/tweet.follow/add",oParam){
			@Override
			protected void returnData(JSONObject oResult) {
				String sMsg = oResult.optString("msg");
				Utils.showMessageToast(thisActivity, sMsg);
				oTweet.setIsFollow(true);
			}
			@Override
			protected void onError(String sMsg) {
				Utils.showMessageToast(thisActivity,sMsg);
			}
		};
	}
	/**
	 * Mirrors addFollow: on success the captured tweet's follow flag becomes false. Neither follow
	 * method touches the views; the dialog reads the flag the next time it opens.
	 */
	public void removeFollow(String sUserId){
		TreeMap<String, String> oParam=new TreeMap<>();
		oParam.put("follow_user_id",sUserId);
		final Tweet oTweet = thisTweet;
		new HttpApi(thisActivity,"/Api/tweet.follow/remove",oParam){
			@Override
			protected void returnData(JSONObject oResult) {
				String sMsg = oResult.optString("msg");
				Utils.showMessageToast(thisActivity, sMsg);
				oTweet.setIsFollow(false);
			}
			@Override
			protected void onError(String sMsg) {
				Utils.showMessageToast(thisActivity,sMsg);
			}
		};
	}

	/**
	 * The argument is sent as tweet_id, together with the fixed action "tweet".
	 */
	public void addAppreciate(String sUserId){
		TreeMap<String, String> oParam=new TreeMap<>();
		oParam.put("tweet_id",sUserId);
		oParam.put("action","tweet");
		final Tweet oTweet = thisTweet;
		new HttpApi(thisActivity,"/Api/tweet.appreciate/add",oParam){
			@Override
			protected void returnData(JSONObject oResult) {
				String sMsg = oResult.optString("msg");
				Utils.showMessageToast(thisActivity, sMsg);
				// The flag is set on the captured tweet even if the row has since moved on, so
				// that tweet shows as appreciated when bound again.
				oTweet.setIsAppreciates(true);
				// Views are updated only while the row still shows the tweet the request was for;
				// a reply that arrives after recycling must not change another tweet's icon or
				// count.
				if (thisTweet != oTweet) {
					return;
				}
				oIvAppreciate.setBackgroundResource(R.drawable.ico_topic_appreciated);
				// The count is read back from the label, so the label must hold a plain integer;
				// "4" becomes "5".
				int iCurrent = Integer.parseInt(oTvAppreciate.getText().toString());
				iCurrent++;
				oTvAppreciate.setText("" + iCurrent);
			}
			@Override
			protected void onError(String sMsg) {
				Utils.showMessageToast(thisActivity,sMsg);
			}
		};
	}
	/**
	 * Same request shape as addAppreciate, sent to the remove endpoint.
	 */
	public void removeAppreciate(String sUserId){
		TreeMap<String, String> oParam=new TreeMap<>();
		oParam.put("tweet_id",sUserId);
		oParam.put("action","tweet");
		final Tweet oTweet = thisTweet;
		new HttpApi(thisActivity,"/Api/tweet.appreciate/remove",oParam){
			@Override
			protected void returnData(JSONObject oResult) {
				String sMsg = oResult.optString("msg");
				Utils.showMessageToast(thisActivity, sMsg);
				// The flag on the captured tweet is cleared before the row check, as in
				// addAppreciate.
				oTweet.setIsAppreciates(false);
				if (thisTweet != oTweet) {
					return;
				}
				oIvAppreciate.setBackgroundResource(R.drawable.ico_topic_appreciate);
				// Counts down from the label's integer text; "5" becomes "4".
				int iCurrent = Integer.parseInt(oTvAppreciate.getText().toString());
				iCurrent--;
				oTvAppreciate.setText("" + iCurrent);
			}
			@Override
			protected void onError(String sMsg) {
				Utils.showMessageToast(thisActivity,sMsg);
			}
		};
	}
}
