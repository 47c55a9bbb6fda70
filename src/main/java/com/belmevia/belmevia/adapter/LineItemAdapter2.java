/*
 * Binds the goods of a placed order to the same line_listview_item rows that LineItemAdapter uses.
 * Each bind reuses or creates the ViewHolder in the view's tag. It then fills picture, name,
 * price, spec text and quantity from the OrderBean.Goods at that position.
 */
package com.belmevia.belmevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.OrderBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * List adapter for the goods of one placed order (order detail page), one row per OrderBean.Goods:
 * picture, name, price, spec values and quantity. The list is kept by reference.
 */
public class LineItemAdapter2 extends BaseAdapter {

    private List<OrderBean.Goods> list;
    private Context context;

    public LineItemAdapter2(Context context, List<OrderBean.Goods> list) {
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
        // Row ids are goods ids, so two lines for the same goods in one order share an id.
        return list.get(position).getGoods_id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.line_listview_item, null);
            holder = new ViewHolder();
            holder.line_item_photo = convertView.findViewById(R.id.line_item_photo);
            holder.line_goosname = convertView.findViewById(R.id.line_goosname);
            holder.line_goods_price = convertView.findViewById(R.id.line_goods_price);
            holder.line_skuname = convertView.findViewById(R.id.line_skuname);
            holder.line_x = convertView.findViewById(R.id.line_x);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderBean.Goods goods = list.get(position);
        // fit() resizes the picture to the measured view without cropping, so its aspect ratio can
        // stretch.
        Picasso.with(context).load(goods.getGoods_pic()).fit().into(holder.line_item_photo);
        holder.line_goosname.setText(goods.getGoods_name());
        holder.line_goods_price.setText(goods.getGoods_price() + "");
        // The second spec value is added only when the goods have one.
        if (goods.getSku_spec_value_2() == null) {
            holder.line_skuname.setText(goods.getSku_spec_value_1());
        } else {
            holder.line_skuname.setText(goods.getSku_spec_value_1() + "  " + goods.getSku_spec_value_2());
        }
        // A goods_num of 2 shows as "X 2".
        holder.line_x.setText("X " + goods.getGoods_num());
        return convertView;
    }

    /**
     * Caches the five row views so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView line_item_photo;
        TextView line_goosname, line_goods_price, line_skuname, line_x;
    }
}
