/*
 * Shows the detail list for one message. It reads a message id and an optional title from the
 * launching Intent, binds the views with ButterKnife, and then asks BaseNetwork for that message's
 * list. The RecyclerView is only set up inside the success callback, so it has no layout manager
 * or adapter until the response arrives. The ButterKnife bind must run before the title is written
 * or any view is touched, because the bound fields are null until then.
 */
package com.belmevia.belmevia.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.adapter.MessageDetailAdapter;
import com.belmevia.belmevia.bean.MessageDetailBean;
import com.belmevia.belmevia.tools.net.BaseNetwork;
import com.belmevia.belmevia.tools.net.progress.ProgressSubscriber;
import com.belmevia.belmevia.tools.net.progress.SubscriberOnNextListener;

import crossoverone.statuslib.StatusUtil;

public class MessageDetailAcitivity extends BastActivity {
    @BindView(R.id.top_title_tv)
    TextView top_title_tv;
    @BindView(R.id.message_detail_view)
    RecyclerView message_detail_view;
    @BindView(R.id.back_btn)
    LinearLayout back_btn;

    MessageDetailAdapter messageDetailAdapter;
    /**
     * Both default to empty strings, but message_id is overwritten unconditionally in onCreate and
     * becomes null if the "message_id" extra is absent.
     */
    String message_id="";
    String message_title="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail_acitivity);
        // Fills the @BindView fields through the generated binding class; it must come after
        // setContentView so the ids can be found in the window.
        ButterKnife.bind(this);
       message_id = getIntent().getStringExtra("message_id");
       // The title is applied only when the extra is present; otherwise the text already in the
       // layout stays and message_title keeps its empty default.
       if (getIntent().getStringExtra("message_title")!=null){
           message_title = getIntent().getStringExtra("message_title");
           top_title_tv.setText(message_title);
       }
        initViews();
        initDate();

    }

    private void initViews() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffffff"), Color.parseColor("#33000000"));

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Requests the messages for message_id and shows a progress indicator through
     * ProgressSubscriber; each call creates a new adapter and replaces the previous one.
     */
    private void initDate() {
        BaseNetwork.getInstance("获取消息列表", "access-token", this).
                getMessageList(message_id,new ProgressSubscriber<>("获取消息列表", new SubscriberOnNextListener<MessageDetailBean>() {
                    @Override
                    public void onNext(MessageDetailBean messageDetailBean) {
                        // The layout manager is attached here rather than in initViews, so a
                        // failed request leaves the list without one.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                        message_detail_view.setLayoutManager(layoutManager);
                        messageDetailAdapter = new MessageDetailAdapter(R.layout.message_detail_item,
                                messageDetailBean.getMessages());
                        message_detail_view.setAdapter(messageDetailAdapter);
                        // The fragment_null layout appears in place of rows when getMessages()
                        // yields no entries.
                        messageDetailAdapter.setEmptyView(R.layout.fragment_null);
                    }

                    @Override
                    public void onError(int resultCode, String message) {

                    }
                }, this,true));
    }
}
