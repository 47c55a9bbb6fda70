/*
 * Turns any list of GoodsItem beans into picture cards for list and grid views. getView recycles
 * rows through a ViewHolder kept in the view's tag and fills picture, name and price from the bean
 * at that position. When opensDetail is set, it also attaches a click listener that hands the
 * goods id to UserAccountNumber.startAC. The list is kept by reference, so changes to it show
 * after notifyDataSetChanged.
 */
package com.belmevia.belmevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.GoodsItem;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Goods as picture cards (item_home_goods): picture, name and price; the goods id is the row id.
 * With opensDetail, tapping a card opens the goods detail page. HomeGridvAdapter and the
 * HorizontalScrollViewAdapters are this adapter for their lists.
 */
public class GoodsCardAdapter extends BaseAdapter {
    private Context context;
    private List<? extends GoodsItem> list;
    private boolean opensDetail;

    /**
     * Package-private, so only code in the adapter package can build it, as the subclasses do.
     */
    GoodsCardAdapter(Context context, List<? extends GoodsItem> list, boolean opensDetail) {
        this.context = context;
        this.list = list;
        this.opensDetail = opensDetail;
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
            // Inflating with a null parent drops the layout params of the item root, so the
            // hosting view supplies its default ones.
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
        // A price of 12.5 shows as ¥12.5; the value is concatenated as it is, with no number
        // formatting.
        holder.home_goods_price.setText("¥" + list.get(position).getGoods_price());
        // Without opensDetail no listener is set. A recycled view never carries one either,
        // because every view in this adapter was bound under the same flag.
        if (opensDetail) {
            //设置点击事件
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The goods id is sent as a String under "goodsID".
                    UserAccountNumber.startAC(context, getItemId(position) + "");
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        ImageView home_goods_pic;
        TextView home_goods_name;
        TextView home_goods_price;
    }
}
