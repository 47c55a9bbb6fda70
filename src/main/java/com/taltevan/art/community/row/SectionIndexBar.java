/*
 * Wires the three entries of an index bar, group creation, topic creation and the user page, to
 * their screens. Each click checks Global.COMMUNITY_LOGIN: when it is false the click starts the
 * login through mainFragment.login, and when it is true it opens the matching activity from
 * thisActivity. The constructor does all the work; the fields only keep the looked-up layouts.
 */
package com.taltevan.art.community.row;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.taltevan.art.community.MainFragment;
import com.taltevan.art.community.R;
import com.taltevan.art.community.group.GroupCreateActivity;
import com.taltevan.art.community.topic.TopicCreateActivity;
import com.taltevan.art.community.user.UserIndexActivity;
import com.taltevan.art.utils.Global;

public class SectionIndexBar {

    public LinearLayout oLlGroupCreate;
    public LinearLayout oLlTopic_create;
    public LinearLayout oLlUser;

    public SectionIndexBar(View headView, final Activity thisActivity, final MainFragment mainFragment) {
        oLlGroupCreate = (LinearLayout) headView.findViewById(R.id.ll_group_create);
        oLlTopic_create = (LinearLayout) headView.findViewById(R.id.ll_topic_create);
        oLlUser = (LinearLayout) headView.findViewById(R.id.ll_user);

        oLlGroupCreate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View oView) {
                // The flag is read on every click, not at construction, so a login finished after
                // the bar was built takes effect without rebuilding it.
                if (!Global.COMMUNITY_LOGIN) {
                    mainFragment.login.start();
                } else {
                    Intent intIndex = new Intent(thisActivity, GroupCreateActivity.class);
                    thisActivity.startActivity(intIndex);
                }
            }
        });

        oLlTopic_create.setOnClickListener(new View.OnClickListener() {
            public void onClick(View oView) {
                if (!Global.COMMUNITY_LOGIN) {
                    mainFragment.login.start();
                } else {
                    Intent intIndex = new Intent(thisActivity, TopicCreateActivity.class);
                    thisActivity.startActivity(intIndex);
                }
            }
        });

        oLlUser.setOnClickListener(new View.OnClickListener() {
            public void onClick(View oView) {
                if (!Global.COMMUNITY_LOGIN) {
                    mainFragment.login.start();
                } else {
                    Intent intIndex = new Intent(thisActivity, UserIndexActivity.class);
                    thisActivity.startActivity(intIndex);
                }
            }
        });
    }
}
