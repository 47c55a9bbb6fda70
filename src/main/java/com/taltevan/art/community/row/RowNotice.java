/*
 * Binds a Notice to a message row. The icon is chosen from the source string, a "new" badge is
 * shown when the state is 1, and the title, text and time relative to now are filled in.
 */
package com.taltevan.art.community.row;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevan.art.community.R;
import com.taltevan.art.model.Notice;
import com.taltevan.art.utils.Utils;

/**
 * 消息处理类
 */
public class RowNotice {
    /**
     * The views are looked up once in the constructor and rewritten on each show().
     */
    public ImageView oIvIcon;
    public TextView oTvTitle;
    public TextView oTvTime;
    public TextView oTvMsg;
    public TextView oTvNew;

    /**
     * Every id must exist in the row layout, or that field stays null and show() fails.
     */
    public RowNotice(View itemView) {

        //获取icon 标题 时间 消息内容 新消息控件
        oIvIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
        oTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        oTvTime = (TextView) itemView.findViewById(R.id.tv_time);
        oTvMsg = (TextView) itemView.findViewById(R.id.tv_msg);
        oTvNew = (TextView) itemView.findViewById(R.id.tv_new);
    }

    /**
     * Every branch sets the icon and the badge explicitly, so a reused row carries nothing over.
     */
    public void show(Notice oNotice){

        //管理员消息
        if("admin_notice".equals(oNotice.getFrom())){
            // The literal is compared against the source, so a null source does not throw and
            // falls through to the generic icon.
            oIvIcon.setImageResource(R.drawable.ico_msg_sys);
            //帖子消息
        }else if("tweet".equals(oNotice.getFrom())){
            oIvIcon.setImageResource(R.drawable.ico_msg_topic);
            //小组消息
        }else if("group".equals(oNotice.getFrom())){
            oIvIcon.setImageResource(R.drawable.ico_msg_group);
        }else{
            // Any source other than the three known ones, including null, gets this icon.
            oIvIcon.setImageResource(R.drawable.ico_msg_other);
        }

        //是否是未读
        if(oNotice.getState()==1){
            // Only state 1 shows the unread badge; every other value hides it.
            oTvNew.setVisibility(View.VISIBLE);
        } else {
            oTvNew.setVisibility(View.GONE);
        }

        //标题 消息内容
        oTvTitle.setText(oNotice.getTitle());
        // The title and text are set directly from the notice, with no empty-value check.
        oTvMsg.setText(oNotice.getContext());

        //时间戳转换为距今时间
        oTvTime.setText(Utils.parseTimeToHourFromNow(Utils.getTimeStamp(oNotice.getCreatedAt())));

    }


}
