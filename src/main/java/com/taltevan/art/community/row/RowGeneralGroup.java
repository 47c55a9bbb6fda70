/*
 * Binds a Group to a general list row with its avatar, name and member count. A join button is
 * visible only while the member state is 0, and the click handler comes from the caller.
 */
package com.taltevan.art.community.row;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevan.art.community.R;
import com.taltevan.art.library.widget.CircleImage.MyCircleImageView;
import com.taltevan.art.model.Group;
import com.taltevan.art.utils.Utils;

public class RowGeneralGroup {

    public ImageView oIvJoinGroup;
    public MyCircleImageView oIvAvatar;
    public TextView oTvName;
    public TextView oTvNum;

    public RowGeneralGroup(View itemView) {
        oIvJoinGroup = (ImageView) itemView.findViewById(R.id.iv_join_group);
        oIvAvatar = (MyCircleImageView) itemView.findViewById(R.id.iv_avatar);
        oTvName = (TextView) itemView.findViewById(R.id.tv_name);
        oTvNum = (TextView) itemView.findViewById(R.id.tv_num);
    }

    /**
     * The caller owns the join logic through onJoin; this row only places the handler on the
     * button.
     */
    public void show(Group oGroup, View.OnClickListener onJoin){
        //获取头像
        Utils.asyncImageLoad(oGroup.getAvatar(),oIvAvatar,null);
        oTvName.setText(oGroup.getName());
        // The member count is followed by a fixed suffix text.
        oTvNum.setText(oGroup.getMemberNun()+"个组员");

        // Any state other than 0 hides the button.
        if(oGroup.getMemberState()==0){
            //未加入显示加入按钮
            oIvJoinGroup.setVisibility(View.VISIBLE);
        }else{
            //已经加入不显示加入按钮
            oIvJoinGroup.setVisibility(View.GONE);
        }
        // The listener is set even when the button is GONE, so it only fires once the button is
        // shown again.
        oIvJoinGroup.setOnClickListener(onJoin);

    }
}
