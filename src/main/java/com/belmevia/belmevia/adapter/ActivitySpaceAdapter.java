/*
 * Binds each ActivitySpaceBean.DataBean to a ListView row, showing a Picasso-loaded cover, the
 * title, the time and the price with a "￥" prefix. Rows are recycled: the first inflation stores a
 * viewHolder in the view's tag, and later calls read it back instead of looking the views up
 * again. Tapping either the whole row or its button opens ActivitiesActivity, with the item's id
 * passed as a string extra under "ActivitiesID".
 */
package com.belmevia.belmevia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.ActivitiesActivity;
import com.belmevia.belmevia.bean.ActivitySpaceBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ActivitySpaceAdapter extends BaseAdapter {
    private Context context;
    private List<ActivitySpaceBean.DataBean> list;

    public ActivitySpaceAdapter(List<ActivitySpaceBean.DataBean> list, Context mActivity) {
        context=mActivity;
        this.list=list;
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
        // The bean's own id is the row id, and the click handlers send this same value to the next
        // screen.
        return list.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder=null;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // holder cached in the tag; otherwise the cached holder is reused.
        if (convertView==null){
            //创建view
            convertView=View.inflate(context, R.layout.activity_lv_item,null);
            holder=new viewHolder();
            holder.activity_ima=  convertView.findViewById(R.id.activity_ima);
            holder.activity_name=  convertView.findViewById(R.id.activity_name);
            holder.activity_title=  convertView.findViewById(R.id.activity_title);
            holder.activity_time=  convertView.findViewById(R.id.activity_time);
            holder.activity_date=  convertView.findViewById(R.id.activity_date);
            convertView.setTag(holder);
        }else {
            holder=(viewHolder)convertView.getTag();
        }
        //设置数据
        Picasso.with(context).load(list.get(position).getCover())
                .fit()
                .into(holder.activity_ima);
        holder.activity_title.setText(list.get(position).getTitle());
        // The view named activity_name receives the time string, and the view named activity_time
        // receives the price.
        holder.activity_name.setText(list.get(position).getTime());
        holder.activity_time.setText("￥"+list.get(position).getPrice());

        //设置点击事件
        holder.activity_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivitiesActivity.class);
                // Concatenating with "" turns the numeric id into a String extra, so the receiver
                // has to read it as a string; for example, id 12 is sent as "12".
                intent.putExtra("ActivitiesID", list.get(position).getId() + "");
                context.startActivity(intent);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivitiesActivity.class);
                intent.putExtra("ActivitiesID", list.get(position).getId() + "");
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    /**
     * Holds the five views looked up once per inflated row, so a rebind only sets new data on
     * them.
     */
    class viewHolder{
        ImageView activity_ima;
        TextView activity_name;
        TextView activity_title;
        TextView activity_time;
        Button activity_date;
    }
}
