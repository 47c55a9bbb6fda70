package com.belmevia.belmevia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.ActivitiesActivity;
import com.belmevia.belmevia.bean.home.HomeBean;
import com.belmevia.belmevia.view.RoundTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Activities of the home page (the limited-time block): cover, title, label tag in the label's
 * colour, price and time. Tapping a row opens the activity.
 */
public class HomeListvAdapter extends BaseAdapter {
    private Context context;
    private List<HomeBean.BlocksBean.ActivitiesBean> list;

    public HomeListvAdapter(List<HomeBean.BlocksBean.ActivitiesBean> list, Context mActivity) {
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
            convertView = View.inflate(context, R.layout.home_listv_item, null);
            holder = new ViewHolder();
            holder.home_listv_ima = convertView.findViewById(R.id.home_listv_ima);
            holder.home_listv_tv1 = convertView.findViewById(R.id.home_listv_tv1);
            holder.home_listv_tv2 = convertView.findViewById(R.id.home_listv_tv2);
            holder.home_listv_tv3 = convertView.findViewById(R.id.home_listv_tv3);
            holder.home_listv_time = convertView.findViewById(R.id.home_listv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomeBean.BlocksBean.ActivitiesBean bean = list.get(position);
        //设置数据
        Picasso.with(context).load(bean.getCover())
                .fit().centerCrop()
                .into(holder.home_listv_ima);
        holder.home_listv_tv1.setText(bean.getTitle());
        holder.home_listv_tv3.setText("¥" + bean.getPrice());
        holder.home_listv_time.setText(bean.getTime());
        holder.home_listv_tv2.setText("# " + bean.getLabel().getLabel());
        // The label colour comes as "#RRGGBB".
        holder.home_listv_tv2.setBackgroungColor(Color.parseColor(bean.getLabel().getColor()));
        //设置点击事件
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

    class ViewHolder {
        ImageView home_listv_ima;
        TextView home_listv_tv1;
        RoundTextView home_listv_tv2;
        TextView home_listv_tv3;
        TextView home_listv_time;
    }
}
