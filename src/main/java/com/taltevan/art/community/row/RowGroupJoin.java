/*
 * Binds a GroupUser to a join-request row, showing the avatar, name and request message. The
 * refuse and accept image views are only found here; show() attaches no listeners to them.
 */
package com.taltevan.art.community.row;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevan.art.community.R;
import com.taltevan.art.model.GroupUser;
import com.taltevan.art.utils.Utils;

public class RowGroupJoin {

    public ImageView oIvHeadface;
    public TextView oTvNickname;
    public TextView oTvMsg;
    public ImageView oIvRefuse;
    public ImageView oIvAccpet;

    /**
     * The ids must exist in the row layout, or the matching fields stay null.
     */
    public RowGroupJoin(View itemView) {
        //顶部获取控件
        oIvHeadface = (ImageView) itemView.findViewById(R.id.iv_headface) ;
        oTvNickname = (TextView) itemView.findViewById(R.id.tv_nickname) ;
        oTvMsg = (TextView) itemView.findViewById(R.id.tv_msg) ;
        oIvRefuse = (ImageView) itemView.findViewById(R.id.iv_refuse) ;
        oIvAccpet = (ImageView) itemView.findViewById(R.id.iv_accpet) ;
    }



    /**
     * This sets text and image only, so any actions on the accept and refuse buttons must be wired
     * by the caller through the public fields.
     */
    public void show(final GroupUser oGroupUser){
        //获取头像地址
        Utils.asyncImageLoad(oGroupUser.getAvatar(),oIvHeadface,null);
        oTvNickname.setText(oGroupUser.getName());
        oTvMsg.setText(oGroupUser.getContext());

    }


}
