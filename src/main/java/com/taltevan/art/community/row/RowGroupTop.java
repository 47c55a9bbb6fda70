/*
 * Binds a Group to the header row of a group page: avatar, name, member count and description,
 * plus a join button that is shown only while the member state is 0. The admin name is set through
 * its own method, apart from the Group binding.
 */
package com.taltevan.art.community.row;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevan.art.community.R;
import com.taltevan.art.library.widget.CircleImage.MyCircleImageView;
import com.taltevan.art.model.Group;
import com.taltevan.art.utils.Utils;

public class RowGroupTop {

    public ImageView oIvJoinGroup;
    public MyCircleImageView oIvAvatar;
    public TextView oTvName;
    public TextView oTvNum;
    public TextView oTvDescription;
    public TextView oTvAdmin;

    public RowGroupTop(View itemView) {
        oIvJoinGroup = (ImageView) itemView.findViewById(R.id.iv_join_group);
        oIvAvatar = (MyCircleImageView) itemView.findViewById(R.id.iv_avatar);
        oTvName = (TextView) itemView.findViewById(R.id.tv_name);
        oTvNum = (TextView) itemView.findViewById(R.id.tv_num);
        oTvDescription = (TextView) itemView.findViewById(R.id.tv_description);
        oTvAdmin = (TextView) itemView.findViewById(R.id.tv_admin);
    }

    public void show(Group oGroup, View.OnClickListener onJoin){
        // A null group leaves the header with whatever it showed before and attaches no join
        // listener.
        if(oGroup==null) return ;
        //获取头像
        Utils.asyncImageLoad(oGroup.getAvatar(),oIvAvatar,null);
        oTvName.setText(oGroup.getName());
        oTvNum.setText(oGroup.getMemberNun()+"个组员");
        oTvDescription.setText(oGroup.getDescription());

        // As in the other group rows, state 0 shows the join button and any other value hides it.
        if(oGroup.getMemberState()==0){
            //未加入显示加入按钮
            oIvJoinGroup.setVisibility(View.VISIBLE);
        }else{
            //已经加入不显示加入按钮
            oIvJoinGroup.setVisibility(View.GONE);
        }
        // The handler comes from the caller and is attached whether the button is visible or not.
        oIvJoinGroup.setOnClickListener(onJoin);

    }

    /**
     * Can be called before or after show(), since show() never writes this field.
     */
    public void setAdminName(String adminName){
        oTvAdmin.setText(adminName);
    }
}
