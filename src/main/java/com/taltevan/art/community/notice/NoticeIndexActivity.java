/*
 * Shows the paged notice list and its total count. onLoader wires the navigation bar, the list,
 * pull-to-refresh and the mark-all-read button, shows a waiting dialog and requests page 0.
 * loadNotice sends the current page number, replaces the list on page 0 or appends to it on later
 * pages, updates the count and stops the refresh indicators; on error it rolls the page counter
 * back. Tapping a row marks it read locally and opens its detail screen by id.
 */
package com.taltevan.art.community.notice;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.taltevan.art.activity.IGMBasicActivity;
import com.taltevan.art.community.MainFragment;
import com.taltevan.art.community.R;
import com.taltevan.art.community.dialog.WaitingDialog;
import com.taltevan.art.community.row.RowNotice;
import com.taltevan.art.library.widget.Navigation;
import com.taltevan.art.model.Notice;
import com.taltevan.art.utils.HttpApi;
import com.taltevan.art.utils.Utils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeIndexActivity extends IGMBasicActivity {
    /**
     * Static reference to the latest instance, assigned in onLoader.
     */
    public static NoticeIndexActivity mActivity;

    /**
     * Backing list for the adapter; on page 0 it is replaced rather than cleared, and the adapter
     * always reads the current field.
     */
    public ArrayList<Notice> arrNotice = new ArrayList<>();

    public XRefreshView oRefreshView;
    public TextView oTvNum;

    /**
     * Zero-based page index sent with each list request; reset to 0 on refresh and after
     * mark-all-read.
     */
    private int nPage = 0;

    public NoticeIndexActivity.VerticalAdapter oVerticalAdapter = new NoticeIndexActivity.VerticalAdapter();

    @Override
    public int getLayout() {
        return R.layout.activity_notice_index;
    }

    @Override
    public void onLoader() {
        mActivity = this;

        //初始化顶部导航栏
        Navigation oNavigation = new Navigation(this);
        oNavigation.index("消息").back(new Navigation.onClickBackListener() {
            @Override
            public void onClick() {
                thisActivity.finish();
            }
        });

        oTvNum = (TextView) thisActivity.findViewById(R.id.tv_num);

        RecyclerView oRvLists = findViewById(R.id.rv_lists);
        //设置布局管理器
        oRvLists.setLayoutManager(new LinearLayoutManager(thisActivity));
        //设置adapter
        oRvLists.setAdapter(oVerticalAdapter);

        oRefreshView = (XRefreshView) findViewById(R.id.xrefreshview);
        // Load-more starts off and is only enabled once a response leaves the list non-empty, so
        // an empty list cannot trigger paging.
        oRefreshView.setPullLoadEnable(false);
        oRefreshView.setPinnedTime(1000);
        oRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean pullDown) {
                // Resetting to page 0 makes loadNotice replace the list instead of appending to
                // it.
                nPage = 0;
                //开始刷新
                oRefreshView.startRefresh();
                loadNotice();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The page counter advances before the request, and it is rolled back if the
                // request fails.
                nPage++;//页码数累加
                loadNotice();
            }
        });

        //全部已读
        ImageView oIvClearall = (ImageView) thisActivity.findViewById(R.id.iv_clearall);
        oIvClearall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TreeMap<String, String> params = new TreeMap<String, String>();
                // Sends an empty parameter map; the request starts when the anonymous HttpApi is
                // constructed, and its result arrives in returnData or onError.
                new HttpApi(thisActivity, "/Api/notice.index/allread", params) {
                    @Override
                    protected void returnData(JSONObject oJSONObject) {
                        // After marking all as read, the list reloads from page 0 to show the new
                        // states, and the home badge is reloaded.
                        if (MainFragment.mActivity != null) MainFragment.mActivity.loadNotice();
                        nPage = 0;
                        //开始刷新
                        oRefreshView.startRefresh();
                        loadNotice();
                    }

                    @Override
                    protected void onError(String sMessage) {//定义错误返回方法
                        Utils.showMessageToast(thisActivity, sMessage);
                        oRefreshView.stopRefresh();
                        oRefreshView.stopLoadMore();
                    }
                };
            }
        });
        // loadNotice dismisses this dialog in both its success and its error callbacks.
        WaitingDialog.showDialog(thisActivity);
        //开始加载消息
        loadNotice();
    }

    public void loadNotice() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // The page is sent as a decimal string, for example page=2 after two load-more pulls on a
        // fresh list.
        params.put("page", "" + nPage);
        new HttpApi(thisActivity, "/Api/notice.index/lists", params) {
            @Override
            protected void returnData(JSONObject oJSONObject) {
                JSONObject oJSONData = oJSONObject.optJSONObject("data");
                JSONArray jaLists = oJSONData.optJSONArray("lists");
                //第一页刷新
                if (nPage == 0) {
                    arrNotice = new ArrayList<>();
                }
                oTvNum.setText("" + oJSONData.optInt("total"));
                // Without a lists array nothing is appended, but the total count is still updated.
                if (jaLists != null) {
                    for (int i = 0; i < jaLists.length(); i++) {
                        arrNotice.add(new Notice(jaLists.optJSONObject(i)));
                    }
                }
                oRefreshView.stopRefresh();//停止刷新
                oRefreshView.stopLoadMore();//停止加载
                oVerticalAdapter.notifyDataSetChanged();
                //有数据时开启上拉加载
                if (arrNotice.size() > 0) {
                    oRefreshView.setPullLoadEnable(true);//开启上滑加载
                }
                WaitingDialog.dismiss(thisActivity);
            }

            @Override
            protected void onError(String sMessage) {//定义错误返回方法
                // The floor at 0 keeps a failed first page from going negative: a failed page 3
                // goes back to 2, while a failed page 0 stays 0.
                if (nPage > 0) nPage--;
                Utils.showMessageToast(thisActivity, sMessage);
                oRefreshView.stopRefresh();
                oRefreshView.stopLoadMore();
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
        // When the video player handles the back press, the activity stays open.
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

    public class VerticalAdapter extends RecyclerView.Adapter<NoticeIndexActivity.VerticalAdapter.VerticalViewHolder> {


        @NonNull
        @Override
        public NoticeIndexActivity.VerticalAdapter.VerticalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(thisActivity).inflate(R.layout.row_notice, parent, false);
            return new NoticeIndexActivity.VerticalAdapter.VerticalViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull VerticalViewHolder holder, final int position) {
            holder.oRowNotice.show(arrNotice.get(position));

            holder.itemView.setOnClickListener(new View.OnClickListener() {

                // The id is read once, when the row is bound; position is also captured and used
                // again on click to mark that entry.
                final String sId = arrNotice.get(position).getId();

                @Override
                public void onClick(View v) {
                    //已读状态
                    arrNotice.get(position).setState(2);
                    oVerticalAdapter.notifyDataSetChanged();
                    Intent intent = new Intent(thisActivity, NoticeInfoActivity.class);
                    intent.putExtra("id", sId);
                    //开始跳转
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return arrNotice.size();
        }

        @Override
        public int getItemViewType(int position) {
            // There is a single row type, so every holder is created with viewType 0.
            return 0;
        }

        public class VerticalViewHolder extends RecyclerView.ViewHolder {

            RowNotice oRowNotice;

            public VerticalViewHolder(@NonNull View itemView, int viewType) {
                super(itemView);

                oRowNotice = new RowNotice(itemView);

            }
        }
    }
}
