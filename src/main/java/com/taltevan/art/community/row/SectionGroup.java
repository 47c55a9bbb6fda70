/*
 * Binds a group header: the title and admin texts come straight from the arguments, and the mode
 * icon is shown only when the signed-in user's id, parsed as an integer, equals owner.
 */
package com.taltevan.art.community.row;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevan.art.community.MCDApplication;
import com.taltevan.art.community.R;

public class SectionGroup {

    public TextView oTvTitle;
    public TextView oTvAdmin;
    public ImageView oIvMode;

    public SectionGroup(View headView) {
        oTvTitle = (TextView) headView.findViewById(R.id.tv_title);
        oTvAdmin = (TextView) headView.findViewById(R.id.tv_admin);
        oIvMode = (ImageView) headView.findViewById(R.id.iv_mode);
    }

    public void show(String title, int owner, String admin) {

        oTvTitle.setText(title);
        oTvAdmin.setText(admin);
        // Integer.parseInt throws NumberFormatException if the stored user id is null or not
        // numeric.
        if (Integer.parseInt(MCDApplication.getUserId_2()) == owner) {
            oIvMode.setVisibility(View.VISIBLE);
        } else {
            oIvMode.setVisibility(View.GONE);
        }
    }
}
