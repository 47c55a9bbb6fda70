/*
 * Binds each message channel to a list row showing its cover image, title, content preview, time
 * and an unread-count badge. convert runs for every bound row. It loads the cover with Picasso and
 * builds a fresh QBadgeView bound to the row's red_dot_view.
 */
package com.belmevia.belmevia.adapter;

import android.view.Gravity;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.MessageTypeBean;
import com.belmevia.belmevia.view.badgemodule.Badge;
import com.belmevia.belmevia.view.badgemodule.QBadgeView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MessageTypeAdapter extends BaseQuickAdapter<MessageTypeBean.ChannelsBean, BaseViewHolder> {
    public MessageTypeAdapter(int layoutResId, @Nullable List<MessageTypeBean.ChannelsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageTypeBean.ChannelsBean item) {
        ImageView imageView = helper.itemView.findViewById(R.id.img_type);


        Picasso.with(getContext()).load(item.getCover())
                .fit().into(imageView);
        helper.setText(R.id.title_tv, item.getTitle());
        helper.setText(R.id.message_content_tv, item.getContent());//信息内容
        helper.setText(R.id.time_tv, item.getTime());

        // A new badge is created and bound on every bind, and its gravity, text size and padding
        // are set before the count.
        Badge badge = new QBadgeView(helper.itemView.getContext()).bindTarget(helper.itemView.findViewById(R.id.red_dot_view));
        badge.setBadgeGravity(Gravity.END | Gravity.TOP);
        badge.setBadgeTextSize(11, true);
        badge.setBadgePadding(6, true);
        // Counts above zero are set with a shadow; zero or negative counts set the badge number to
        // 0.
        if(item.getBadge()>0){
            badge.setBadgeNumber(item.getBadge());
            badge.setShowShadow(true);
        }
        else{
            badge.setBadgeNumber(0);
        }
    }
}
