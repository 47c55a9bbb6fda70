/*
 * Binds one TweetCommit to a comment row: avatar, nickname, relative time, text and appreciate
 * count. It also wires an avatar tap that opens UserInfoActivity and an appreciate toggle. The
 * toggle sends an add or remove request through HttpApi, and on a reply it updates the same
 * TweetCommit object and calls show() again. The appreciate flag is read both when the icon is
 * drawn and when the click happens, so the row and the request stay in step. An error reply only
 * shows a toast and leaves the object unchanged.
 */
package com.taltevan.art.community.row;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevan.art.community.R;
import com.taltevan.art.community.user.UserInfoActivity;
import com.taltevan.art.model.TweetCommit;
import com.taltevan.art.utils.HttpApi;
import com.taltevan.art.utils.Utils;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * One holder per row view. Its view fields are found once in the constructor and reused on every
 * show().
 */
public class RowCommit {

    /**
     * Used as the context for the toasts, the intents and the HttpApi requests.
     */
    public Activity thisActivity;

    public ImageView oIvHeadface;
    public TextView oTvNickname;
    public TextView oTvTime;
    public TextView oTvContext;
    public TextView oTvAppreciate;
    public ImageView oIvDel;
    public ImageView oIvReply;
    public ImageView oIvAppreciate;
    public RelativeLayout oRlAppreciate;

    /**
     * The layout must contain every id looked up here; a missing id leaves that field null and
     * makes show() fail.
     */
    public RowCommit(Activity activity, View itemView){
        thisActivity = activity;
        //顶部获取控件
        oIvHeadface = (ImageView) itemView.findViewById(R.id.iv_headface) ;
        oTvNickname = (TextView) itemView.findViewById(R.id.tv_nickname) ;
        oTvTime = (TextView) itemView.findViewById(R.id.tv_time) ;
        oTvContext = (TextView) itemView.findViewById(R.id.tv_context) ;
        oTvAppreciate = (TextView) itemView.findViewById(R.id.tv_appreciate) ;

        oIvDel = (ImageView) itemView.findViewById(R.id.iv_del) ;
        oIvReply = (ImageView) itemView.findViewById(R.id.iv_reply) ;
        oIvAppreciate = (ImageView) itemView.findViewById(R.id.iv_appreciate) ;
        oRlAppreciate = (RelativeLayout) itemView.findViewById(R.id.rl_appreciate);
    }

    /**
     * Can run many times on the same object. Each call sets the listeners again, so only the most
     * recent TweetCommit is wired to the row.
     */
    public void show(final TweetCommit oTweetCommit){
        //获取头像地址
        Utils.asyncImageLoad(oTweetCommit.getUser().getAvatar(),oIvHeadface,null);
        oTvNickname.setText(oTweetCommit.getUser().getName());
        // The creation time is turned into a timestamp first, then into a text relative to now.
        Long time = Utils.getTimeStamp(oTweetCommit.getCreatedAt());
        oTvTime.setText(Utils.parseTimeToHourFromNow(time));
        oTvContext.setText(oTweetCommit.getContext());
        // The count is held as a String and passed directly to setText.
        oTvAppreciate.setText(oTweetCommit.getAppreciateNum());
        // The choice between add and remove is made at click time from the current flag, not from
        // the flag that was set when the row was bound.
        oRlAppreciate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(oTweetCommit.getIsAppreciates()){
                    //取消赞
                    removeAppreciate(oTweetCommit);
                }else{
                    //赞
                    addAppreciate(oTweetCommit);
                }
            }
        });
        // The callbacks below change the flag and the count, then bind the row again.
        if(oTweetCommit.getIsAppreciates()){
            // The filled icon means this commit is already appreciated, and the outline icon means
            // it is not.
            oIvAppreciate.setImageResource(R.drawable.ico_topic_appreciated);
        }else{
            oIvAppreciate.setImageResource(R.drawable.ico_topic_appreciate);
        }

        // Passes the commit author's id to UserInfoActivity as the "user_id" extra.
        oIvHeadface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(thisActivity,UserInfoActivity.class);
                intent.putExtra("user_id",oTweetCommit.getUser().getId());
                thisActivity.startActivity(intent);
            }
        });

    }

    //新增点赞 增加赞
    public void addAppreciate(final TweetCommit oTweetCommit){
        // A TreeMap keeps the parameters sorted by key, so commit_id always comes before action.
        TreeMap<String, Object> maps = new TreeMap<>();
        maps.put("commit_id",oTweetCommit.getId());
        maps.put("action","commit");
        // The request is started here; the overrides below handle the reply and the error.
        new HttpApi(thisActivity,"/Api/tweet.appreciate/add", maps) {
            @Override
            protected void returnData(JSONObject jsonObject) {
                // The msg field of the reply is shown to the user; optString returns an empty
                // string when the field is missing.
                String msg = jsonObject.optString("msg");
                Utils.showMessageToast(thisActivity,msg);
                oTweetCommit.setIsAppreciates(true);
                // The count is parsed, increased and turned back into a string; "5" becomes "6". A
                // count that is not numeric makes parseInt throw.
                oTweetCommit.setAppreciateNum((Integer.parseInt(oTweetCommit.getAppreciateNum()) + 1) + "");
                // Binding the row again redraws the icon and count and attaches the listener,
                // which now takes the remove path.
                show(oTweetCommit);
            }
            @Override
            protected void onError(String msg) {
                // On failure only the message is shown; the flag and count stay as they were.
                Utils.showMessageToast(thisActivity,msg);
            }
        };
    }

    //取消点赞
    public void removeAppreciate(final TweetCommit oTweetCommit){
        TreeMap<String, Object> maps = new TreeMap<>();
        maps.put("commit_id",oTweetCommit.getId());
        maps.put("action","commit");
        new HttpApi(thisActivity,"/Api/tweet.appreciate/remove", maps) {
            @Override
            protected void returnData(JSONObject jsonObject) {
                String msg = jsonObject.optString("msg");
                Utils.showMessageToast(thisActivity,msg);
                oTweetCommit.setIsAppreciates(false);
                // This is the reverse of the add path: "6" becomes "5" and the flag is cleared.
                // The parse has the same rule that the count must be numeric.
                oTweetCommit.setAppreciateNum((Integer.parseInt(oTweetCommit.getAppreciateNum()) - 1) + "");
                show(oTweetCommit);
            }
            @Override
            protected void onError(String msg) {
                Utils.showMessageToast(thisActivity,msg);
            }
        };
    }
}
