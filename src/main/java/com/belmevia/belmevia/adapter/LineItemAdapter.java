/*
 * Draws each goods line of an order into line_listview_item: picture, name, price, sku name and
 * quantity. getView inflates a row and caches its five views in a ViewHolder tag only the first
 * time. After that it refills those views from the Order_goods at the given position.
 */
package com.belmevia.belmevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.LineItemBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * List adapter for the goods lines of one order, one row per Order_goods. The list is kept by
 * reference, so changes to it show only after notifyDataSetChanged.
 */
public class LineItemAdapter extends BaseAdapter {

    private List<LineItemBean.Order_goods> list;
    private Context context;

    /**
     * Neither argument is copied or checked; a null list makes getCount throw on the first layout.
     */
    public LineItemAdapter(Context context, List<LineItemBean.Order_goods> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The row count follows the list's current size, so an empty list shows no rows.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the goods line's cart id, so two lines sharing a cart id get the same row
        // id.
        return list.get(position).getCart_id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the ViewHolder stored in the tag, and every field is set again
        // below, so no stale text carries over.
        if (convertView == null) {
            // Inflated with no parent, so the layout params on the root are dropped and the list
            // view supplies its defaults.
            convertView = View.inflate(context, R.layout.line_listview_item, null);
            holder = new ViewHolder();
            holder.line_item_photo =  convertView.findViewById(R.id.line_item_photo);
            holder.line_goosname =  convertView.findViewById(R.id.line_goosname);
            holder.line_goods_price =  convertView.findViewById(R.id.line_goods_price);
            holder.line_skuname =  convertView.findViewById(R.id.line_skuname);
            holder.line_x =  convertView.findViewById(R.id.line_x);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LineItemBean.Order_goods goodsBean = list.get(position);
        // fit() scales the image to the ImageView's measured size, so it needs a view with a known
        // size from the layout.
        Picasso.with(context).load(goodsBean.getGoods_pic()).fit().into(holder.line_item_photo);
        // A null name or sku name shows as empty text, since TextView treats null as an empty
        // string.
        holder.line_goosname.setText(goodsBean.getGoods_name());
        // Appending an empty string turns the price value into text. Passing a number straight to
        // setText would be read as a string resource id.
        holder.line_goods_price.setText(goodsBean.getGoods_price()+"");
        holder.line_skuname.setText(goodsBean.getSku_name());
        // For example, a cart_num of 3 shows as "X 3".
        holder.line_x.setText("X "+goodsBean.getCart_num());
        return convertView;
    }

    /**
     * Caches the row's five views so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView line_item_photo;
        TextView line_goosname,line_goods_price,line_skuname,line_x;
    }
}
