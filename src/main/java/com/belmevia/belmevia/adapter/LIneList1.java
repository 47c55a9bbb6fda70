/*
 * Feeds an ExpandableListView with stores as groups and their order goods as children. Every
 * count, item and id is read directly from the LineItemBean list, so a group's children are
 * whatever getOrder_goods returns at that moment. Group and child rows recycle through separate
 * holder classes kept in the view tag.
 */
package com.belmevia.belmevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.LineItemBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Order preview grouped by store: one group row per LineItemBean with the store name and its goods
 * count, and under it one row per Order_goods of that store, drawn like LineItemAdapter's rows.
 */
public class LIneList1 extends BaseExpandableListAdapter {
    private Context context;
    private List<LineItemBean> list;

    /**
     * The list is kept by reference; after changing it or any store's goods list, call
     * notifyDataSetChanged so the counts are read again.
     */
    public LIneList1(Context context, List<LineItemBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each store's getOrder_goods list is sized without a null check, so it must be non-null;
        // an empty list gives a store with no child rows.
        return list.get(groupPosition).getOrder_goods().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getOrder_goods().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are store ids and child ids are cart ids. Because hasStableIds reports false,
        // the list view does not treat these ids as fixed across data changes.
        return list.get(groupPosition).getStore_id();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return list.get(groupPosition).getOrder_goods().get(childPosition).getCart_id();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            // Children use line_listview_item, the same layout LineItemAdapter draws, so the child
            // holder looks up the same five views.
            convertView = View.inflate(context, R.layout.item_line_store, null);
            holder = new GroupHolder();
            holder.line_store_name = convertView.findViewById(R.id.line_store_name);
            holder.line_store_num = convertView.findViewById(R.id.line_store_num);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        LineItemBean store = list.get(groupPosition);
        holder.line_store_name.setText(store.getStore_name());
        // A store_goods_num of 4 shows as 共4件. The number comes from the bean, not from counting
        // the child rows.
        holder.line_store_num.setText("共" + store.getStore_goods_num() + "件");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.line_listview_item, null);
            holder = new ChildHolder();
            holder.line_item_photo = convertView.findViewById(R.id.line_item_photo);
            holder.line_goosname = convertView.findViewById(R.id.line_goosname);
            holder.line_goods_price = convertView.findViewById(R.id.line_goods_price);
            holder.line_skuname = convertView.findViewById(R.id.line_skuname);
            holder.line_x = convertView.findViewById(R.id.line_x);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        LineItemBean.Order_goods goods = list.get(groupPosition).getOrder_goods().get(childPosition);
        // fit() without centerCrop resizes the picture to the view's exact measured size, so its
        // aspect ratio can stretch.
        Picasso.with(context).load(goods.getGoods_pic()).fit().into(holder.line_item_photo);
        holder.line_goosname.setText(goods.getGoods_name());
        // Price, sku name and quantity are set on every bind, so a recycled child row keeps
        // nothing from the goods it showed before.
        holder.line_goods_price.setText(goods.getGoods_price() + "");
        holder.line_skuname.setText(goods.getSku_name());
        holder.line_x.setText("X " + goods.getCart_num());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows count as disabled items, so the list reports no clicks on them.
        return false;
    }

    class GroupHolder {
        TextView line_store_name, line_store_num;
    }

    class ChildHolder {
        ImageView line_item_photo;
        TextView line_goosname, line_goods_price, line_skuname, line_x;
    }
}
