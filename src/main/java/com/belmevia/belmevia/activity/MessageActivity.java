/*
 * Message center. Each onResume fetches the channel list through BaseNetwork and rebuilds the
 * RecyclerView adapter from it. Tapping a channel opens MessageDetailAcitivity with that channel's
 * id and title. The badges of all channels are added into message_sum, which drives the count
 * label. tv_right clears all messages on the server and, on success, reloads the list.
 */
package com.belmevia.belmevia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.adapter.MessageTypeAdapter;
import com.belmevia.belmevia.bean.MessageTypeBean;
import com.belmevia.belmevia.tools.Utils;
import com.belmevia.belmevia.tools.net.BaseNetwork;
import com.belmevia.belmevia.tools.net.progress.ProgressSubscriber;
import com.belmevia.belmevia.tools.net.progress.SubscriberOnNextListener;

import crossoverone.statuslib.StatusUtil;

import java.util.HashMap;

/**
 * 消息中心！
 */

public class MessageActivity extends BastActivity {
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.back_btn)
    LinearLayout back_btn;
    @BindView(R.id.message_view)
    RecyclerView message_view;
    @BindView(R.id.message_sum_tv)
    TextView message_sum_tv;
    /**
     * Running total of the badge counts across all channels. onNext resets it to zero before each
     * recount.
     */
    int message_sum =0;
    MessageTypeAdapter messageTypeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // ButterKnife.bind needs the inflated layout, so it follows setContentView. It must also
        // come before initView, which uses back_btn and tv_right.
        ButterKnife.bind(this);
        initView();
        initDate();

    }

    private void initDate() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffffff"),Color.parseColor("#33000000"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loaded on every resume, so the badges read in MessageDetailAcitivity are gone on return.
        initMessageDates();
    }

    private void initMessageDates() {
        BaseNetwork.getInstance("获取消息类型列表","access-token",this).getMessageType(new HashMap<String ,String>(),new ProgressSubscriber<MessageTypeBean>("获取消息类型列表",new SubscriberOnNextListener<MessageTypeBean>() {
            @Override
            public void onNext(final MessageTypeBean messageTypeBean) {
        // Each successful load builds a new layout manager and adapter from the channel list,
        // replacing the earlier ones instead of updating them.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        message_view.setLayoutManager(layoutManager);
        messageTypeAdapter = new MessageTypeAdapter(R.layout.message_type_item, messageTypeBean.getChannels());
        message_view.setAdapter(messageTypeAdapter);
        messageTypeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent = new Intent(MessageActivity.this, MessageDetailAcitivity.class);
                // The channel id is turned into a String with + "", so the detail screen receives
                // a string extra. position indexes the same list the adapter holds.
                intent.putExtra("message_id", messageTypeBean.getChannels().get(position).getId()+ "");

                intent.putExtra("message_title", messageTypeBean.getChannels().get(position).getTitle());

                MessageActivity.this.startActivity(intent);

            }
        });
                // For example, badges 2, 0 and 3 give 5 and the label "5条", while all zeros hide
                // the label. Without the reset, the total from the previous load would carry over.
                message_sum = 0;
                for (int i =0 ; i< messageTypeBean.getChannels().size(); i++){
                    message_sum+= messageTypeBean.getChannels().get(i).getBadge();
                }
                if(message_sum > 0){
                    message_sum_tv.setVisibility(View.VISIBLE);
                    message_sum_tv.setText(message_sum + "条");
                }else{
                    message_sum_tv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        },MessageActivity.this,true));

    }

    private void initView() {

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear_message();
            }
        });
    }

    private void clear_message() {
        // On success shows a toast and reloads the channel list so the badges and the total
        // refresh. The response body is not used, and errors are ignored.
        BaseNetwork.getInstance("清空消息","access-token",this).clearMessage(new HashMap<String ,String>(),new ProgressSubscriber<MessageTypeBean>("清空消息",new SubscriberOnNextListener<MessageTypeBean>() {
            @Override
            public void onNext(MessageTypeBean messageTypeBean) {
                Utils.showTextToas(getApplicationContext(),"清除成功！");
                initMessageDates();
            }

            @Override
            public void onError(int code, String msg) {

            }
        },MessageActivity.this,false));

    }
}
