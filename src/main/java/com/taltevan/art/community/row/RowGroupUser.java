/*
 * Binds a GroupUser to a member-list row with the avatar and name. It shows a delete icon for
 * every member except those whose identity is 7 or 8.
 */
package com.taltevan.art.community.row;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevan.art.community.R;
import com.taltevan.art.model.GroupUser;
import com.taltevan.art.utils.Utils;

public class RowGroupUser {

    public ImageView oIvHeadface;
    public TextView oTvNickname;
    public ImageView oIvDel;

    public RowGroupUser(View itemView) {
        //顶部获取控件
        oIvHeadface = (ImageView) itemView.findViewById(R.id.iv_headface) ;
        oTvNickname = (TextView) itemView.findViewById(R.id.tv_nickname) ;
        oIvDel = (ImageView) itemView.findViewById(R.id.iv_del) ;
    }



    public void show(final GroupUser oGroupUser,View.OnClickListener listener){
        //获取头像地址
        Utils.asyncImageLoad(oGroupUser.getAvatar(),oIvHeadface,null);
        oTvNickname.setText(oGroupUser.getName());
        // Identity 7 or 8 hides the delete icon; any other value, 0 included, shows it.
        if(oGroupUser.getIdentity()==7 || oGroupUser.getIdentity()==8){
            oIvDel.setVisibility(View.GONE);
        }else{
            oIvDel.setVisibility(View.VISIBLE);
        }

        // The caller's listener is attached even when the icon is hidden.
        oIvDel.setOnClickListener(listener);
    }


}
