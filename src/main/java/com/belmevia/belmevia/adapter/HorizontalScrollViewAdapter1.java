package com.belmevia.belmevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.home.HomeBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Goods of the home page's shop block, one picture card per goods for MyHorizontalScrollView.
 * Taps are handled by the strip's item click listener.
 */
public class HorizontalScrollViewAdapter1 extends BaseAdapter {
    private Context context;
    private List<HomeBean.BlocksBean.GoodsBean> list;

    public HorizontalScrollViewAdapter1(Context context, List<HomeBean.BlocksBean.GoodsBean> list) {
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
        // The goods id is the row id.
        return list.get(position).getGoods_id();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_home_goods, null);
            holder = new ViewHolder();
            holder.home_goods_pic = convertView.findViewById(R.id.home_goods_pic);
            holder.home_goods_name = convertView.findViewById(R.id.home_goods_name);
            holder.home_goods_price = convertView.findViewById(R.id.home_goods_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //设置数据
        Picasso.with(context).load(list.get(position).getGoods_pic())
                .fit().centerCrop()
                .into(holder.home_goods_pic);
        holder.home_goods_name.setText(list.get(position).getGoods_name());
        holder.home_goods_price.setText("¥" + list.get(position).getGoods_price());
        return convertView;
    }

    class ViewHolder {
        ImageView home_goods_pic;
        TextView home_goods_name;
        TextView home_goods_price;
    }
}
