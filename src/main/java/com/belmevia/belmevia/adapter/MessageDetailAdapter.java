/*
 * Fills each message row with its creation time, title and content; BaseQuickAdapter calls convert
 * once per bound row with the matching bean.
 */
package com.belmevia.belmevia.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.MessageDetailBean;

import java.util.List;

public class MessageDetailAdapter extends BaseQuickAdapter<MessageDetailBean.MessagesBean, BaseViewHolder> {

    public MessageDetailAdapter(int layoutResId, @Nullable List<MessageDetailBean.MessagesBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageDetailBean.MessagesBean item) {
        // When the time is null the time view is not touched, so a recycled row keeps the time
        // text it showed before.
        if (item.getCreated_at()!=null){
            helper.setText(R.id.time_tv, item.getCreated_at());
        }
        helper.setText(R.id.title_tv, item.getTitle());//通知标题
        // Appending an empty string makes a null content display as the text "null".
        helper.setText(R.id.content_tv, item.getContent() + "");//消息内容
    }
}
