/*
 * Fills a ListView with home-page community posts. getView recycles rows through a ViewHolder kept
 * in the view's tag, loads each cover with Picasso and sets the title. Every bind gives the row a
 * click that opens TopicInfoActivity for that post. Row ids are the post ids.
 */
package com.belmevia.belmevia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.home.Communities;
import com.squareup.picasso.Picasso;
import com.taltevan.art.community.topic.TopicInfoActivity;

import java.util.List;

/**
 * Community posts of the home page, one row per post with its cover and title. Tapping a row opens
 * the post in the community module.
 */
public class HomeListvAdapter2 extends BaseAdapter {
    private Context context;
    private List<Communities> list;

    /**
     * The list is kept by reference, so later changes to it show after notifyDataSetChanged. The
     * context starts TopicInfoActivity with no new-task flag, so it needs to be an activity
     * context.
     */
    public HomeListvAdapter2(List<Communities> list, Context mActivity) {
        context = mActivity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the layout params on the XML root are not applied.
            convertView = View.inflate(context, R.layout.item_home_community, null);
            holder = new ViewHolder();
            holder.home_community_cover = convertView.findViewById(R.id.home_community_cover);
            holder.home_community_title = convertView.findViewById(R.id.home_community_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //设置数据
        Picasso.with(context).load(list.get(position).getCover())
                .fit().centerCrop()
                .into(holder.home_community_cover);
        holder.home_community_title.setText(list.get(position).getTitle());
        //设置点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post id goes as an int under "tweet_id", as TopicInfoActivity reads it.
                Intent intent = new Intent(context, TopicInfoActivity.class);
                intent.putExtra("tweet_id", list.get(position).getId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView home_community_cover;
        TextView home_community_title;
    }
}
