/*
 * Binds a User to a row of a followed-users list and toggles following through the server. show
 * fills the avatar, name and follow count, and derives the button's state from the static
 * setUnfollowed; the button then calls removeFollow or addFollow according to isFollow. Each
 * request copies the bound user before sending; its reply updates the shared set for that user and
 * restyles the button only if the row still shows the same user.
 */
package com.taltevan.art.community.row;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevan.art.community.R;
import com.taltevan.art.model.User;
import com.taltevan.art.utils.HttpApi;
import com.taltevan.art.utils.Utils;

import java.util.Collections;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * Holds the views of one followed-user row. Every listed user starts as followed, so the button
 * first offers to unfollow; the users unfollowed here are kept per user, not per recycled row.
 */
public class RowUserFollow {
    public Activity thisActivity;

    public ImageView oIvHeadface;
    public TextView oTvNickname;
    public TextView oTvAppreciate;
    public TextView oTvFollow;

    /**
     * True when the button reads as followed; rewritten by show and by each successful reply.
     */
    public boolean isFollow = true;
    /**
     * Static, so every row shares it; weak keys let an entry drop out once its User object is no
     * longer reachable elsewhere, and lookups go by User's equals and hashCode.
     */
    public static Set<User> setUnfollowed = Collections.newSetFromMap(new WeakHashMap<User, Boolean>());
    /**
     * User currently bound; replies compare it with the user they were sent for.
     */
    private User oUser;

    public RowUserFollow(Activity thisActivity, View oView) {
        oIvHeadface = (ImageView) oView.findViewById(R.id.iv_headface);
        oTvNickname = (TextView) oView.findViewById(R.id.tv_nickname);
        oTvAppreciate = (TextView) oView.findViewById(R.id.tv_appreciate);
        oTvFollow = (TextView) oView.findViewById(R.id.tv_follow);
        this.thisActivity = thisActivity;
    }

    public void show(final User oUser){
        Utils.asyncImageLoad(oUser.getAvatar(), oIvHeadface, null);
        oTvNickname.setText(oUser.getName());
        // Prefix label followed by the user's follow count.
        oTvAppreciate.setText("关注人数：" + oUser.getFollowNum());

        // The button shows this user's state, whatever the recycled row showed before.
        this.oUser = oUser;
        // A user is followed unless a removeFollow reply put them in the set: after unfollowing
        // someone whose row is later recycled and shown again, contains returns true, isFollow is
        // false and the button shows the outlined "关注" style.
        isFollow = !setUnfollowed.contains(oUser);
        oTvFollow.setBackgroundResource(isFollow ? R.drawable.bg_follow_radius : R.drawable.border_follow_radiu);
        oTvFollow.setTextColor(Color.parseColor(isFollow ? "#FFFFFF" : "#e95ca8"));
        oTvFollow.setText(isFollow ? "已关注" : "关注");
        oTvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFollow is read at click time, so it reflects any reply that arrived after
                // binding.
                if (isFollow) {
                    removeFollow(oUser.getId());
                }else{
                    addFollow(oUser.getId());
                }
            }
        });
    }

    public void addFollow(String sUserId){
        TreeMap<String, String> oParam=new TreeMap<>();
        oParam.put("follow_user_id",sUserId);
        // Captured because show can rebind the row to another user before the reply comes back.
        final User oTarget = oUser;

        new HttpApi(thisActivity,"/Api/tweet.follow/add",oParam){
            @Override
            protected void returnData(JSONObject oResult) {
                String sMsg = oResult.optString("msg");
                Utils.showMessageToast(thisActivity, sMsg);
                // Cleared first so the user reads as followed on any later show, even if this row
                // has moved on.
                setUnfollowed.remove(oTarget);
                // Different user on the row now: the shared set is updated, but the button is left
                // alone.
                if (oTarget != oUser) {
                    return;
                }
                oTvFollow.setBackgroundResource(R.drawable.bg_follow_radius);
                oTvFollow.setTextColor(Color.parseColor("#FFFFFF"));
                oTvFollow.setText("已关注");
                isFollow = true;
            }
            @Override
            protected void onError(String sMsg) {
                Utils.showMessageToast(thisActivity,sMsg);
            }
        };
    }
    public void removeFollow(String sUserId){
        TreeMap<String, String> oParam=new TreeMap<>();
        oParam.put("follow_user_id",sUserId);
        final User oTarget = oUser;
        new HttpApi(thisActivity,"/Api/tweet.follow/remove",oParam){
            @Override
            protected void returnData(JSONObject oResult) {
                String sMsg = oResult.optString("msg");
                Utils.showMessageToast(thisActivity, sMsg);
                // Recorded in the shared set, so every later show of this user starts in the
                // unfollowed state.
                setUnfollowed.add(oTarget);
                if (oTarget != oUser) {
                    return;
                }
                oTvFollow.setBackgroundResource(R.drawable.border_follow_radiu);
                oTvFollow.setTextColor(Color.parseColor("#e95ca8"));
                oTvFollow.setText("关注");
                isFollow = false;
            }
            @Override
            protected void onError(String sMsg) {
                Utils.showMessageToast(thisActivity,sMsg);
            }
        };
    }
}
