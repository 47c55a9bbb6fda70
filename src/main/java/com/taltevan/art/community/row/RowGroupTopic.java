/*
 * Binds a Tweet to a topic row inside a group: author avatar and name, title, relative time and
 * comment count. The delete icon is visible only when the tweet's user id matches the id from
 * MCDApplication.getUserId_2(). The caller supplies the delete click handler.
 */
package com.taltevan.art.community.row;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevan.art.community.MCDApplication;
import com.taltevan.art.community.R;
import com.taltevan.art.library.widget.CircleImage.MyCircleImageView;
import com.taltevan.art.model.Tweet;
import com.taltevan.art.utils.Utils;

public class RowGroupTopic {

    public ImageView oIvDel;
    public MyCircleImageView oIvAvatar;
    public TextView oTvTitle;
    public TextView oTvNickname;
    public TextView oTvTime;
    public TextView oTvCommit;


    public RowGroupTopic(View itemView) {
        //顶部获取控件
        oIvDel = (ImageView) itemView.findViewById(R.id.iv_del);
        oIvAvatar = (MyCircleImageView) itemView.findViewById(R.id.iv_headface);
        oTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        oTvNickname = (TextView) itemView.findViewById(R.id.tv_nickname);
        oTvTime = (TextView) itemView.findViewById(R.id.tv_time);
        oTvCommit = (TextView) itemView.findViewById(R.id.tv_commit);

    }

    public void show(Tweet oTweet, View.OnClickListener onDelTopic){
        //如果是自己的用户
        if(TextUtils.equals(oTweet.getUserId(), MCDApplication.getUserId_2())){
            oIvDel.setVisibility(View.VISIBLE);
        }else{
            oIvDel.setVisibility(View.GONE);
        }

        // The tweet must have a user and a tweet context, or these calls fail with a null pointer.
        Utils.asyncImageLoad(oTweet.getUser().getAvatar(),oIvAvatar,null);
        oTvTitle.setText(oTweet.getTweetContext().getTitle());
        oTvNickname.setText(oTweet.getUser().getName());
        // The creation time is converted to a timestamp and then to a text relative to now, the
        // same as in the other rows.
        Long time = Utils.getTimeStamp(oTweet.getCreatedAt());
        oTvTime.setText(Utils.parseTimeToHourFromNow(time));
        oTvCommit.setText(oTweet.getCommentNum());

        //绑定删除事件
        oIvDel.setOnClickListener(onDelTopic);
    }

}
