/*
 * Shows one notice's title and body. The id from the intent is sent to the info endpoint, and on
 * success the two text views are filled and the home fragment's notice loader runs again if that
 * fragment is set. A waiting dialog is shown before the request and dismissed on success or error.
 * Back presses go to the video player first, and pausing the screen releases all videos.
 */
package com.taltevan.art.community.notice;

import android.widget.TextView;

import com.taltevan.art.activity.IGMBasicActivity;
import com.taltevan.art.community.MainActivity;
import com.taltevan.art.community.MainFragment;
import com.taltevan.art.community.R;
import com.taltevan.art.community.dialog.WaitingDialog;
import com.taltevan.art.library.widget.Navigation;
import com.taltevan.art.utils.HttpApi;
import com.taltevan.art.utils.Utils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.TreeMap;

import org.json.JSONObject;

public class NoticeInfoActivity extends IGMBasicActivity {
    public static NoticeInfoActivity mActivity;

    //初始化参数
    public String sId;
    public TextView oTvTitle;
    public TextView oTvContext;

    @Override
    public int getLayout() {
        return R.layout.activity_notice_info;
    }

    @Override
    public void onLoader() {
        mActivity = this;

        //初始化顶部导航栏
        Navigation oNavigation = new Navigation(this);
        oNavigation.index("消息详情").back(new Navigation.onClickBackListener() {
            @Override
            public void onClick() {
                thisActivity.finish();
            }
        });

        // Must be set before loadNotice, which sends it as the id parameter; it is null when the
        // extra is missing.
        sId = thisActivity.getIntent().getStringExtra("id");

        oTvTitle = (TextView) thisActivity.findViewById(R.id.tv_title);
        oTvContext = (TextView) thisActivity.findViewById(R.id.tv_context);

        WaitingDialog.showDialog(thisActivity);
        loadNotice();
    }

    public void loadNotice() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("id", sId);
        new HttpApi(thisActivity, "/Api/notice.index/info", params) {
            @Override
            protected void returnData(JSONObject oJSONObject) {
                JSONObject oJSONData = oJSONObject.optJSONObject("data");
                //完成赋值
                oTvTitle.setText(oJSONData.optString("title"));
                oTvContext.setText(oJSONData.optString("context"));
                //是否存在
                if(MainFragment.mActivity!=null){
                    MainFragment.mActivity.loadNotice();
                }
                WaitingDialog.dismiss(thisActivity);
            }

            @Override
            protected void onError(String sMessage) {//定义错误返回方法
                Utils.showMessageToast(thisActivity, sMessage);
                WaitingDialog.dismiss(thisActivity);
            }
        };
    }

    /**
     * 返回时先交给JCVideoPlayer处理
     *
     */
    @Override
    public void onBackPressed() {
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public boolean isGestureBack() {
        // 是否开启手势返回
        return true;
    }
}
