/*
 * Lists activities as activity_lv_item rows and opens ActivitiesActivity for the tapped one.
 * getView recycles convertView with a viewHolder kept in its tag, inflating and looking up views
 * only when no row is passed in. It then fills the cover, title, time and price on every call and
 * replaces the click listener, so a recycled row opens the activity now at its position.
 */
package com.belmevia.belmevia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.ActivitiesActivity;
import com.belmevia.belmevia.bean.ActivityBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ActivityAdapter extends BaseAdapter {
    private List<ActivityBean.DataBean> list;
    private Context context;

    public ActivityAdapter(List<ActivityBean.DataBean> list, Context context){
        this.context = context;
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
        // Row id is the activity id.
        return list.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        // Inflation and view lookups happen only for a fresh row; a recycled row supplies its
        // holder through getTag.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.activity_lv_item,null);
            holder = new viewHolder();
            holder.activity_ima = (ImageView) convertView.findViewById(R.id.activity_ima);
            holder.activity_name = (TextView) convertView.findViewById(R.id.activity_name);
            holder.activity_title = (TextView) convertView.findViewById(R.id.activity_title);
            holder.activity_time = (TextView) convertView.findViewById(R.id.activity_time);
            holder.activity_date = (LinearLayout) convertView.findViewById(R.id.activity_date);
            holder.shop_activity = (TextView) convertView.findViewById(R.id.shop_activity);
            convertView.setTag(holder);
        }else{
            holder = (viewHolder) convertView.getTag();
        }
        // fit() sizes the image to the ImageView bounds and centerCrop() fills them, cropping any
        // overflow.
        Picasso.with(context).load(list.get(position).getCover()).fit().centerCrop().into(holder.activity_ima);
        holder.activity_title.setText(list.get(position).getTitle());
        // activity_name receives the time text, and activity_time the price after a full-width yen
        // sign, so price 99 shows ￥99.
        holder.activity_name.setText(list.get(position).getTime());
        holder.activity_time.setText("￥"+list.get(position).getPrice());
        // A new listener replaces the old one on each bind, so recycled rows do not keep a stale
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivitiesActivity.class);
                // Passes the activity id as a string extra under ActivitiesID.
                intent.putExtra("ActivitiesID",list.get(position).getId() + "");
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches one row's views in the row's tag so recycled rows skip findViewById.
     */
    class viewHolder{
        public ImageView activity_ima;
        public TextView activity_title,activity_name,activity_time;
        public LinearLayout activity_date;
        public TextView shop_activity;

    }
}
