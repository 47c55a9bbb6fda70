package com.belmevia.belmevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.ParticularsBean;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Recommended goods under a goods detail page, one picture card per goods for
 * MyHorizontalScrollView. Tapping a card opens that goods' detail page.
 */
public class HorizontalScrollViewAdapter2 extends BaseAdapter {
    private Context context;
    private List<ParticularsBean.DataBeanXX.RecommendGoodsBean> list;

    public HorizontalScrollViewAdapter2(Context context, List<ParticularsBean.DataBeanXX.RecommendGoodsBean> list) {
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
        //设置点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The goods id is sent as a String under "goodsID".
                UserAccountNumber.startAC(context, getItemId(position) + "");
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView home_goods_pic;
        TextView home_goods_name;
        TextView home_goods_price;
    }
}
