/*
 * Holds the views of the top block of a tweet and fills them from a Tweet. The constructor looks
 * up every child view once; show then binds author, time, text, title, pictures, video and group,
 * and installs click handlers for the avatar, the more button and the join button. The more
 * handler opens UserMoreDialog, whose callbacks call addFollow or removeFollow or, for the
 * signed-in user's own tweet, send a delete request that finishes the host activity. The follow
 * and appreciate methods post to the server and, on success, flip a flag on thisTweet, the tweet
 * last passed to show.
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
import android.widget.TextView;

import com.taltevan.art.community.MCDApplication;
import com.taltevan.art.community.R;
import com.taltevan.art.community.dialog.GroupJoinDialog;
import com.taltevan.art.community.user.UserInfoActivity;
import com.taltevan.art.library.widget.CircleImage.MyCircleImageView;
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

public class RowViewTop {

    /**
     * Used as the context for every Intent, dialog, toast and HttpApi request here, and finished
     * after a successful delete.
     */
    public Activity thisActivity;

    public ImageView oIvHeadface;
    public ImageView oIvMore;
    public TextView oTvNickname;
    public TextView oTvTime;
    public TextView oTvContext;
    public MessagePicturesLayout oMplPhoto;
    public JCVideoPlayerStandard oVpsVideo;
    public TextView oTvtitle;
    public LinearLayout oLLGroup;
    public MyCircleImageView oIvAvatar;
    public TextView oTvGroupName;
    public TextView oTvGroupNum;
    public ImageView oIvJoinGroup;
    /**
     * Images of the bound tweet, reassigned on every show call; null or empty when the tweet has
     * no pictures.
     */
    public ArrayList<TweetContext.Image> arrImage;
    /**
     * The tweet last passed to show; the more-button listener and the follow and appreciate
     * callbacks read it when they run, not when show was called.
     */
    public Tweet thisTweet;

    /**
     * Handed to the picture layout whenever the tweet has images, so the host decides what a
     * picture tap does.
     */
    private MessagePicturesLayout.Callback mCallback;

    /**
     * Each child view is looked up once here; show uses every one of them without a null check, so
     * oItemView must contain all these ids.
     */
    public RowViewTop(Activity thisActivity, View oItemView, MessagePicturesLayout.Callback mCallback) {

        this.mCallback = mCallback;

        oIvHeadface = (ImageView) oItemView.findViewById(R.id.iv_headface);
        oIvMore = (ImageView) oItemView.findViewById(R.id.iv_more);
        oTvNickname = (TextView) oItemView.findViewById(R.id.tv_nickname);
        oTvTime = (TextView) oItemView.findViewById(R.id.tv_time);
        oTvContext = (TextView) oItemView.findViewById(R.id.tv_context);
        oMplPhoto = (MessagePicturesLayout) oItemView.findViewById(R.id.mpl_photo);
        oVpsVideo = (JCVideoPlayerStandard) oItemView.findViewById(R.id.vps_video);
        oTvtitle = (TextView) oItemView.findViewById(R.id.tv_title);
        oLLGroup = (LinearLayout) oItemView.findViewById(R.id.ll_group);
        oIvAvatar = (MyCircleImageView) oItemView.findViewById(R.id.iv_avatar);
        oTvGroupName = (TextView) oItemView.findViewById(R.id.tv_name);
        oTvGroupNum = (TextView) oItemView.findViewById(R.id.tv_num);
        oIvJoinGroup = (ImageView) oItemView.findViewById(R.id.iv_join_group);

        this.thisActivity = thisActivity;
    }

    /**
     * 绑定Tweet数据
     *
     * @param oTweet
     */
    public void show(final Tweet oTweet) {

        // Stored before the listeners are set because they read this field at click time.
        thisTweet = oTweet;

        Utils.asyncImageLoad(
                oTweet.getUser().getAvatar(),
                oIvHeadface,
                null
        );
        oTvNickname.setText(oTweet.getUser().getName());
        // The text is relative to now, so it is only as current as the last show call.
        oTvTime.setText(
                Utils.parseTimeToHourFromNow(
                        Utils.getTimeStamp(oTweet.getCreatedAt()) // 获取时间戳
                )
        );
        oTvContext.setText(oTweet.getTweetContext().getTweet());

        // An empty title hides the view and a non-empty one shows it again.
        if (oTweet.getTweetContext().getTitle() == null
                || oTweet.getTweetContext().getTitle().length() <= 0) {
            oTvtitle.setVisibility(View.GONE);
        } else {
            oTvtitle.setVisibility(View.VISIBLE);
            oTvtitle.setText(oTweet.getTweetContext().getTitle());
        }

        // Replaced on every show call, so a tap always opens the profile of the author of the
        // tweet last bound, passed under the extra key user_id.
        oIvHeadface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openApp = new Intent(thisActivity, UserInfoActivity.class);
                openApp.putExtra("user_id", oTweet.getUser().getId());
                thisActivity.startActivity(openApp);
            }
        });

        // Photo
        arrImage = oTweet.getTweetContext().getImages();
        // This section and the ones below set visibility in both branches, so a view bound to
        // another tweet earlier never keeps a stale picture, video or group block.
        if (arrImage != null && arrImage.size() > 0) {
            oMplPhoto.setVisibility(View.VISIBLE);
            oMplPhoto.setCallback(mCallback);
            List<Uri> thumbList = new ArrayList<>();
            List<Uri> originList = new ArrayList<>();
            for (int i = 0; i < arrImage.size(); i++) {
                // With a single picture the full image also serves as the thumbnail; three images
                // give three thumb URIs and three full URIs in the same order, so index i in both
                // lists is the same picture.
                if (arrImage.size() == 1) {
                    thumbList.add(Uri.parse(arrImage.get(i).getImageUrl()));
                } else {
                    thumbList.add(Uri.parse(arrImage.get(i).getThumbUrl()));
                }
                originList.add(Uri.parse(arrImage.get(i).getImageUrl()));
            }
            oMplPhoto.set(thumbList, originList);
        } else {
            oMplPhoto.setVisibility(View.GONE);
        }

        // Video
        String oVideo = oTweet.getTweetContext().getVideo();
        // A null or empty video string hides the player; otherwise the player gets the URL and its
        // thumbImageView loads the video thumbnail separately.
        if (oVideo != null && oVideo.length() > 0) {
            oVpsVideo.setVisibility(View.VISIBLE);
            oVpsVideo.setUp(oVideo, 1, "");
            Utils.asyncImageLoad(
                    oTweet.getTweetContext().getVideoThumbUrl(),
                    oVpsVideo.thumbImageView,
                    null
            );
        } else {
            oVpsVideo.setVisibility(View.GONE);
        }

        // More
        oIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids are compared as integers, so "007" and "7" match; Integer.parseInt throws
                // NumberFormatException if either id is null or not a decimal integer.
                if (Integer.parseInt(thisTweet.getUser().getId()) == Integer.parseInt(MCDApplication.getUserId_2())) {
                    // 自己
                    UserMoreDialog.showDialog(
                            thisActivity,
                            thisTweet.getUser().getName(),
                            thisTweet.getIsFollow(),
                            new UserMoreDialog.OnClickFollowListener() {
                                @Override
                                public void onClick() {
                                    // The choice uses the follow flag at tap time, which addFollow
                                    // and removeFollow update once the server replies.
                                    if (thisTweet.getIsFollow()) {
                                        removeFollow(thisTweet.getUserId());
                                    } else {
                                        addFollow(thisTweet.getUserId());
                                    }
                                }
                            },
                            new UserMoreDialog.OnClickShareListener() {
                                @Override
                                public void onClick() {
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View oView) {
                                    // The popup is dismissed before the request, so it is gone
                                    // whether the delete succeeds or fails.
                                    UserMoreDialog.oIosPopupWindow.dismiss();

                                    TreeMap<String, String> map = new TreeMap<String, String>();
                                    // Uses oTweet as captured when show ran, not thisTweet;
                                    // appending "" turns the id into a String whatever its type.
                                    map.put("id", oTweet.getId() + "");
                                    new HttpApi(
                                            thisActivity,
                                            "/Api/user.tweet/del",
                                            map
                                    ) {
                                        @Override
                                        protected void returnData(JSONObject msg) {
                                            String tips = msg.optString("msg");

                                            Activity oActivity = thisActivity;
                                            // Asks for at most one running task; get(0) throws if
                                            // the returned list is empty.
                                            ActivityManager manager = (ActivityManager) oActivity.getSystemService(Context.ACTIVITY_SERVICE);
                                            // The simple class name of the ComponentName object,
                                            // "ComponentName", becomes the broadcast action, the one
                                            // every refresh receiver registers; "toipc" says what
                                            // changed.
                                            ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
                                            Intent intent = new Intent();
                                            intent.setAction(cn.getClass().getSimpleName());
                                            intent.putExtra("msg", "toipc");
                                            thisActivity.sendBroadcast(intent);

                                            Utils.showMessageToast(thisActivity, tips);
                                            // The toast is shown first, then the host activity is
                                            // closed once the tweet is deleted.
                                            thisActivity.finish();
                                        }

                                        @Override
                                        protected void onError(String msg) {
                                            // On failure the popup is already closed and the
                                            // activity stays open.
                                            Utils.showMessageToast(thisActivity, msg);
                                        }
                                    };
                                }
                            }
                    );
                } else {
                    // 他人
                    UserMoreDialog.showDialog(
                            thisActivity,
                            thisTweet.getUser().getName(),
                            thisTweet.getIsFollow(),
                            new UserMoreDialog.OnClickFollowListener() {
                                @Override
                                public void onClick() {
                                    // Same follow toggle as for the user's own tweet.
                                    if (thisTweet.getIsFollow()) {
                                        removeFollow(thisTweet.getUserId());
                                    } else {
                                        addFollow(thisTweet.getUserId());
                                    }
                                }
                            },
                            new UserMoreDialog.OnClickShareListener() {
                                @Override
                                public void onClick() {
                                }
                            },
                            null
                    );
                }

            }
        });

        // Group
        if (oTweet.getGroup() == null) {
            // Without a group the whole group block is hidden, and the join button keeps whatever
            // listener it had before.
            oLLGroup.setVisibility(View.GONE);
        } else {
            oLLGroup.setVisibility(View.VISIBLE);
            Utils.asyncImageLoad(
                    oTweet.getGroup().getAvatar(),
                    oIvAvatar,
                    null
            );
            oTvGroupName.setText(oTweet.getGroup().getName());
            // Member count followed by a fixed suffix, e.g. 12 gives "12个成员".
            oTvGroupNum.setText(oTweet.getGroup().getMemberNun() + "个成员");

            // Copied into a final local so the join listener keeps this group's id.
            final String sId = oTweet.getGroup().getId();

            oIvJoinGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View oView) {
                    GroupJoinDialog.showDialog(thisActivity, sId);
                }
            });

            // The join button is hidden when the member state is above zero, and shown otherwise.
            if (oTweet.getGroup().getMemberState() > 0) {
                oIvJoinGroup.setVisibility(View.GONE);
            } else {
                oIvJoinGroup.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posts follow_user_id to the follow add endpoint; constructing the anonymous HttpApi is the
     * only call, with returnData handling a reply and onError a failure, each showing a toast.
     */
    public void addFollow(String userId) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("follow_user_id", userId);
        new HttpApi(thisActivity, "/Api/tweet.follow/add", map) {
            @Override
            protected void returnData(JSONObject msg) {
                String tips = msg.optString("msg");
                Utils.showMessageToast(thisActivity, tips);
                // Sets the flag on thisTweet as it is at reply time, so the next opening of the
                // dialog offers removeFollow.
                thisTweet.setIsFollow(true);
            }

            @Override
            protected void onError(String msg) {
                Utils.showMessageToast(thisActivity, msg);
            }
        };
    }

    /**
     * Mirror of addFollow against the remove endpoint; a reply clears the follow flag.
     */
    public void removeFollow(String userId) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("follow_user_id", userId);
        new HttpApi(thisActivity, "/Api/tweet.follow/remove", map) {
            @Override
            protected void returnData(JSONObject msg) {
                String tips = msg.optString("msg");
                Utils.showMessageToast(thisActivity, tips);
                thisTweet.setIsFollow(false);
            }

            @Override
            protected void onError(String msg) {
                Utils.showMessageToast(thisActivity, msg);
            }
        };
    }

    /**
     * Sends tweet_id with action fixed to "tweet"; on a reply marks thisTweet as appreciated.
     */
    public void addAppreciate(String tweetId) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("tweet_id", tweetId);
        map.put("action", "tweet");
        new HttpApi(thisActivity, "/Api/tweet.appreciate/add", map) {
            @Override
            protected void returnData(JSONObject msg) {
                String tips = msg.optString("msg");
                Utils.showMessageToast(thisActivity, tips);
                thisTweet.setIsAppreciates(true);
            }

            @Override
            protected void onError(String msg) {
                Utils.showMessageToast(thisActivity, msg);
            }
        };
    }

    /**
     * Mirror of addAppreciate against the remove endpoint; a reply clears the appreciated flag.
     */
    public void removeAppreciate(String tweetId) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("tweet_id", tweetId);
        map.put("action", "tweet");
        new HttpApi(thisActivity, "/Api/tweet.appreciate/remove", map) {
            @Override
            protected void returnData(JSONObject msg) {
                String tips = msg.optString("msg");
                Utils.showMessageToast(thisActivity, tips);
                thisTweet.setIsAppreciates(false);
            }

            @Override
            protected void onError(String msg) {
                Utils.showMessageToast(thisActivity, msg);
            }
        };
    }
}
