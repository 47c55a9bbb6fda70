/*
 * Binds a Group to a ranked row on the index list: avatar, name, member count and a join button
 * that is visible only at member state 0. The row position picks a rank badge: positions 0 to 2
 * use the first badge view, 3 and 4 use the second, and every other position shows no badge.
 */
package com.taltevan.art.community.row;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevan.art.community.R;
import com.taltevan.art.library.widget.CircleImage.MyCircleImageView;
import com.taltevan.art.model.Group;
import com.taltevan.art.utils.Utils;

public class RowIndexGroup {

    /**
     * The two badge views split the ranks; this one holds ranks 1 to 3 and the next one holds
     * ranks 4 and 5.
     */
    public ImageView oIvTop13;
    public ImageView oIvTop45;
    public ImageView oIvJoinGroup;
    public MyCircleImageView oIvAvatar;
    public TextView oTvName;
    public TextView oTvNum;

    public RowIndexGroup(View itemView) {
        oIvTop13 = (ImageView) itemView.findViewById(R.id.iv_top_13);
        oIvTop45 = (ImageView) itemView.findViewById(R.id.iv_top_45);
        oIvJoinGroup = (ImageView) itemView.findViewById(R.id.iv_join_group);
        oIvAvatar = (MyCircleImageView) itemView.findViewById(R.id.iv_avatar);
        oTvName = (TextView) itemView.findViewById(R.id.tv_name);
        oTvNum = (TextView) itemView.findViewById(R.id.tv_num);
    }

    /**
     * index is the zero-based position in the list, so index 0 shows the first rank icon.
     */
    public void show(Group oGroup,int index, View.OnClickListener onJoin){
        //获取头像
        Utils.asyncImageLoad(oGroup.getAvatar(),oIvAvatar,null);
        oTvName.setText(oGroup.getName());
        oTvNum.setText(oGroup.getMemberNun()+"个组员");

        if(oGroup.getMemberState()==0){
            //未加入显示加入按钮
            oIvJoinGroup.setVisibility(View.VISIBLE);
        }else{
            //已经加入不显示加入按钮
            oIvJoinGroup.setVisibility(View.GONE);
        }

        //排行控制
        if(index == 0){
            // Each branch sets the visibility of both badge views, so a row that is reused for
            // another index keeps no old badge.
            oIvTop13.setVisibility(View.VISIBLE);
            oIvTop13.setImageResource(R.drawable.ico_group_top_1);
            oIvTop45.setVisibility(View.GONE);
        }else if(index == 1){
            oIvTop13.setVisibility(View.VISIBLE);
            oIvTop13.setImageResource(R.drawable.ico_group_top_2);
            oIvTop45.setVisibility(View.GONE);
        }else if(index == 2){
            oIvTop13.setVisibility(View.VISIBLE);
            oIvTop13.setImageResource(R.drawable.ico_group_top_3);
            oIvTop45.setVisibility(View.GONE);
        }else if(index == 3){
            // From index 3 on, the first badge view is hidden and the second one holds the icon;
            // index 4 swaps in the fifth icon.
            oIvTop13.setVisibility(View.GONE);
            oIvTop45.setVisibility(View.VISIBLE);
            oIvTop45.setImageResource(R.drawable.ico_group_top_4);

        }else if(index == 4){
            oIvTop13.setVisibility(View.GONE);
            oIvTop45.setVisibility(View.VISIBLE);
            oIvTop45.setImageResource(R.drawable.ico_group_top_5);
        }else{
            // An index of 5 or more, or a negative one, hides both badges.
            oIvTop13.setVisibility(View.GONE);
            oIvTop45.setVisibility(View.GONE);
        }

        // The join handler comes from the caller and is attached whatever the member state is.
        oIvJoinGroup.setOnClickListener(onJoin);

    }
}
