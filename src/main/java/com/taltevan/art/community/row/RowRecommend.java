/*
 * Binds a Tweet to a recommended-feed row with title, comment count and age, author, optional
 * group name, an image strip and an optional video. An avatar tap opens the author's profile once
 * Global.COMMUNITY_LOGIN is set, and otherwise starts the login held by the MainFragment. The
 * image strip gets the first image as its only thumbnail but the full list for enlarging, and
 * image taps go to the callback given to the constructor.
 */
package com.taltevan.art.community.row;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevan.art.community.MainFragment;
import com.taltevan.art.community.R;
import com.taltevan.art.community.user.UserInfoActivity;
import com.taltevan.art.library.widget.CircleImage.MyCircleImageView;
import com.taltevan.art.library.widget.ImageWatcher.MessagePicturesLayout;
import com.taltevan.art.model.Tweet;
import com.taltevan.art.model.TweetContext;
import com.taltevan.art.utils.Global;
import com.taltevan.art.utils.Utils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页-广场-推荐--列表展示类
 */
public class RowRecommend {

    //所在 Activity 对象
    public Activity thisActivity;

    /**
     * The view fields are found once in the constructor and rebound by show().
     */
    public TextView oTvTitle;
    public TextView oTvNum;
    public TextView oTvGroupName;
    public MessagePicturesLayout oMplPhoto;
    public JCVideoPlayerStandard oVpsVideo;
    public MyCircleImageView oIvHeadface;
    public LinearLayout oLlGroup;
    public TextView oTvNickname;

    //点击图片的时候 详情页面需要
    private MessagePicturesLayout.Callback mCallback;
    //保存点击图片的数组对象
    public ArrayList<TweetContext.Image> arrImage;

    /**
     * Held only so that an avatar tap can start its login when the user is not logged in.
     */
    private MainFragment Activity;

    /**
     * thisactivity is used for intents, activity supplies the login, and callback is handed to the
     * picture layout on each show().
     */
    public RowRecommend(Activity thisactivity, View itemView,
                        MainFragment activity,
                        MessagePicturesLayout.Callback callback){

        mCallback = callback;
        //所在 Activity 父对象
        thisActivity = thisactivity;
        Activity = activity;

        //每一条 row 使用到的内容
        oTvTitle = (TextView) itemView.findViewById(R.id.tv_title) ;
        oTvNum = (TextView) itemView.findViewById(R.id.tv_num) ;
        oTvGroupName = (TextView) itemView.findViewById(R.id.tv_group_name) ;
        oMplPhoto = (MessagePicturesLayout) itemView.findViewById(R.id.mpl_photo) ;
        oVpsVideo = (JCVideoPlayerStandard) itemView.findViewById(R.id.vps_video);

        oIvHeadface = (MyCircleImageView) itemView.findViewById(R.id.iv_headface) ;
        oLlGroup = (LinearLayout) itemView.findViewById(R.id.ll_group);
        oTvNickname = (TextView) itemView.findViewById(R.id.tv_nickname);
    }

    //组装控件
    public void show(final Tweet oTweet){
        // The tweet must have a tweet context and a user; show() does not check either for null.
        oTvTitle.setText(oTweet.getTweetContext().getTitle());
        // The comment count and relative time are joined with a fixed separator, for example 12
        // comments and a time text give "12讨论 · " followed by that text.
        oTvNum.setText(oTweet.getCommentNum() +"讨论 · " +
                       Utils.parseTimeToHourFromNow(Utils.getTimeStamp(oTweet.getCreatedAt())));

        //获取作者头像图片地址
        Utils.asyncImageLoad(oTweet.getUser().getAvatar(),oIvHeadface,null);
        oTvNickname.setText(oTweet.getUser().getName());

        //判断是否有 group 组
        if(oTweet.getGroup()==null){
            // Tweets without a group hide the whole group block, so no stale name shows.
            oLlGroup.setVisibility(View.GONE);
        }else{
            oLlGroup.setVisibility(View.VISIBLE);
            oTvGroupName.setText(oTweet.getGroup().getName());
        }

        //头像点击
        oIvHeadface.setOnClickListener(new View.OnClickListener() {
            // The login flag is checked at tap time, so logging in after the row is bound takes
            // effect without binding it again.
            @Override
            public void onClick(View v) {

                //验证是否登录
                if(!Global.COMMUNITY_LOGIN){
                    // Starts the login instead of opening the profile when the user is not logged
                    // in.
                    Activity.login.start();
                }else {
                    Intent intent = new Intent(thisActivity, UserInfoActivity.class);
                    intent.putExtra("user_id", oTweet.getUser().getId());
                    thisActivity.startActivity(intent);
                }
            }
        });


        //点击放大功能
        arrImage =  oTweet.getTweetContext().getImages();
        // A null or empty image list hides the picture layout.
        if (arrImage!=null && arrImage.size() > 0){
            oMplPhoto.setVisibility(View.VISIBLE);
            oMplPhoto.setCallback(mCallback);

            //缩略图只取第一张，大图使用全部图片
            List<Uri> mThumbUriList = new ArrayList<>();
            List<Uri> mUriList = new ArrayList<>();
            for (int i = 0; i < arrImage.size(); i++) {
                // Only the first image is added as a thumbnail; with 3 images this gives 1
                // thumbnail URI and 3 full URIs.
                if(mThumbUriList.size()==0){
                   mThumbUriList.add(Uri.parse(arrImage.get(i).getImageUrl()));
                }
                mUriList.add(Uri.parse(arrImage.get(i).getImageUrl()));
            }
            // The thumbnail list and the full list are given to the layout together, the full list
            // in the tweet's image order.
            oMplPhoto.set(mThumbUriList, mUriList);
        }else{
            oMplPhoto.setVisibility(View.GONE);
        }

        //视频控件设置
        String videoUrl = oTweet.getTweetContext().getVideo();
        // A null or empty video URL hides the player; otherwise the player is set up with the URL
        // and the thumbnail is loaded into it.
        if(videoUrl!=null && videoUrl.length()>0){
            oVpsVideo.setVisibility(View.VISIBLE);
            //设置视频地址
            oVpsVideo.setUp(videoUrl, 1, "");
            //第一帧视频设置
            Utils.asyncImageLoad(oTweet.getTweetContext().getVideoThumbUrl(),
                                 oVpsVideo.thumbImageView,null);
        }else{
            // Hiding the player keeps a reused row from showing another tweet's video.
            oVpsVideo.setVisibility(View.GONE);
        }

    }

}
