/*
 * Renders the shopping cart as a two-level list: one group row per shop with a select toggle, and
 * one child row per cart item with its own toggle and plus and minus quantity buttons. Selection
 * state lives on the StoreBean and CartGoodsBean objects in the shared list. Ticking a shop sets
 * every item under it to the same state, and ticking an item recomputes the shop flag from all of
 * its items. Quantity changes go through setNumber, which posts the new count to the server and
 * writes it into the item only after a successful reply. After each change the adapter calls
 * update.myNotify so the owner can recompute the total, then redraws.
 */
package com.belmevia.belmevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.Message;
import com.belmevia.belmevia.tools.Update;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.belmevia.belmevia.tools.Utils;
import com.belmevia.belmevia.tools.net.BaseNetwork;
import com.belmevia.belmevia.tools.net.progress.ProgressSubscriber;
import com.belmevia.belmevia.tools.net.progress.SubscriberOnNextListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 购物车适配器 */
public class ShoppingCarAdapter extends BaseExpandableListAdapter {

    /**
     * Used to inflate rows, load images with Picasso, read the access token and show dialogs.
     */
    private Context context;
    /**
     * Callback run after every selection or quantity change, before the list is redrawn.
     */
    private Update update;
    /**
     * The caller's list is kept as is, and selection flags and goods_num are changed on its
     * elements in place; a group index is a position in this list.
     */
    private List<ShoppingCars> list;
    private boolean isChange = true;
    /**
     * Passed to Utils.showTextDialog as the view the error dialog is shown over.
     */
    private View view;//父物理控件

    public ShoppingCarAdapter(Context context, View view, List<ShoppingCars> list, Update update) {
        this.list = list;
        this.context = context;
        this.update = update;
        this.view = view;
    }


    @Override
    public int getGroupCount() {//获取总共有几条数据
        // One group per shop entry in the list.
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {//获取每一条数据下有几小条数据
        // A shop's child count is the size of its cart_goods list, so getChild positions run from
        // 0 to that size minus one.
        return list.get(groupPosition).getCart_goods().size();
    }

    @Override
    public Object getGroup(int groupPosition) {//获取大条目的商店数据
        // Returns the StoreBean, not the whole ShoppingCars entry.
        return list.get(groupPosition).getStore();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getCart_goods().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        //大条目的控件
        final GroupHold groupHold;
        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_shopping_car_group, null);
            groupHold = new GroupHold();
            groupHold.iv_store_name = convertView.findViewById(R.id.iv_store_name);
            groupHold.iv_store_name2 = convertView.findViewById(R.id.iv_store_name2);
            groupHold.tv_store_name = convertView.findViewById(R.id.tv_store_name);
            convertView.setTag(groupHold);
        } else {
            groupHold = (GroupHold) convertView.getTag();
        }
        ShoppingCars.StoreBean store = list.get(groupPosition).getStore();
        //商店头像
        Picasso.with(context).load(store.getStore_logo()).fit().centerCrop().into(groupHold.iv_store_name2);
        if (store.getSelect()) {//被选中/未选中
            groupHold.iv_store_name.setImageResource(R.drawable.selected);
        } else {
            groupHold.iv_store_name.setImageResource(R.drawable.inselected);
        }
        //大条目中标选控件的点击监听
        groupHold.iv_store_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store is read from the list again at click time instead of using the one
                // captured at bind time.
                ShoppingCars.StoreBean store = list.get(groupPosition).getStore();//切换标选状态
                store.setSelect(!store.getSelect());
                //标选或取消所有小条目
                for (int i = 0; i < list.get(groupPosition).getCart_goods().size(); i++) {
                    list.get(groupPosition).getCart_goods().get(i).setSelect(store.getSelect());
                }
                update.myNotify();//购物车要重新得到钱数
                notifyDataSetChanged();//重新计算视图
            }
        });
        groupHold.tv_store_name.setText(store.getStore_name());//名字
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        //小条目控件集合
        ChildHold childHold;
        if (convertView == null) {
            childHold = new ChildHold();
            convertView = View.inflate(context, R.layout.item_shopping_car_child, null);
            childHold.iv_select = convertView.findViewById(R.id.iv_select);
            childHold.iv_edit_subtract = convertView.findViewById(R.id.iv_edit_subtract);
            childHold.iv_edit_add = convertView.findViewById(R.id.iv_edit_add);
            childHold.iv_photo = convertView.findViewById(R.id.iv_photo);
            childHold.tv_name = convertView.findViewById(R.id.tv_name);
            childHold.tv_sile = convertView.findViewById(R.id.tv_sile);
            childHold.tv_edit_buy_number = convertView.findViewById(R.id.tv_edit_buy_number);
            childHold.tv_price_value = convertView.findViewById(R.id.tv_price_value);
            convertView.setTag(childHold);
        } else {
            childHold = (ChildHold) convertView.getTag();
        }
        // Captured at bind time; the plus and minus listeners read its current goods_num when
        // clicked.
        final ShoppingCars.CartGoodsBean goodsBean = list.get(groupPosition).getCart_goods().get(childPosition);
        childHold.iv_edit_subtract.setOnClickListener(new View.OnClickListener() {//减
            @Override
            public void onClick(View v) {
                //订单id，订单数量
                thisGroupPosition = groupPosition;
                thisChildPosition = childPosition;
                int goods_num = goodsBean.getGoods_num();
                // At a count of 1 the minus button does nothing, so this path never sends a count
                // below 1; from 2 it sends "1".
                if (goods_num > 1) {
                    setNumber(String.valueOf(goodsBean.getCart_id()), String.valueOf(goods_num - 1), false);
                }
            }
        });
        childHold.iv_edit_add.setOnClickListener(new View.OnClickListener() {//加
            @Override
            public void onClick(View v) {
                thisGroupPosition = groupPosition;
                thisChildPosition = childPosition;
                int goods_num = goodsBean.getGoods_num();
                // No upper limit is applied here; the new count is sent as is.
                setNumber(String.valueOf(goodsBean.getCart_id()), String.valueOf(goods_num + 1), true);
            }
        });
        childHold.iv_select.setOnClickListener(new View.OnClickListener() {//标选状态
            @Override
            public void onClick(View v) {

                // Fetched from the list at click time, like the group toggle does.
                ShoppingCars.CartGoodsBean cartGoodsBean = list.get(groupPosition).getCart_goods().get(childPosition);
                cartGoodsBean.setSelect(!cartGoodsBean.getSelect());
                // The shop flag follows its goods after a tick or an untick.
                {
                    // Counts unticked items; zero means all are ticked. Example: two items, one
                    // ticked, then the other is ticked: select is 0 and the shop is ticked;
                    // unticking either gives 1 and the shop is unticked.
                    int select = 0;
                    //判断 进行选中
                    for (int i = 0; i < list.get(groupPosition).getCart_goods().size(); i++) {
                        if (!list.get(groupPosition).getCart_goods().get(i).getSelect()) {//没有被选中的
                            select++;
                        }
                    }
                    if (select == 0) {//如果被全选中,进行大条目被选中
                        list.get(groupPosition).getStore().setSelect(true);
                    } else {
                        list.get(groupPosition).getStore().setSelect(false);
                    }
                }
                update.myNotify();
                notifyDataSetChanged();
            }
        });
        // The icon is set on every bind because a recycled view may still show the previous item's
        // state.
        if (goodsBean.getSelect()) {//选中
            childHold.iv_select.setImageResource(R.drawable.selected);
        } else {//没有被选中
            childHold.iv_select.setImageResource(R.drawable.inselected);
        }
        Picasso.with(context).load(goodsBean.getGoods_pic()).into(childHold.iv_photo);//图片
        childHold.tv_name.setText(goodsBean.getGoods_name());//名字
        childHold.tv_sile.setText(goodsBean.getGoods_spec());//规格
        childHold.tv_price_value.setText(goodsBean.getGoods_price());//价格
        // goods_num is an int, so it is turned into a String before setText.
        childHold.tv_edit_buy_number.setText(String.valueOf(goodsBean.getGoods_num()));//数量
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupHold {//组合条目对象集合
        ImageView iv_store_name;
        CircleImageView iv_store_name2;
        TextView tv_store_name;
    }

    class ChildHold {//子条目对象集合
        ImageView iv_select;
        ImageView iv_edit_subtract;
        ImageView iv_edit_add;
        ImageView iv_photo;
        TextView tv_name;
        TextView tv_sile;
        TextView tv_edit_buy_number;
        TextView tv_price_value;
    }

    /**
     * Written by the plus and minus listeners; setNumber copies them when the request is sent.
     */
    private int thisGroupPosition, thisChildPosition;

    /**
     * 修改数量
     */
    public void setNumber(String cart_id, final String number, final boolean isAdd) {
        // Final locals let the reply callback use this request's positions even if another click
        // overwrites the fields before the reply arrives.
        final int groupPosition = thisGroupPosition;
        final int childPosition = thisChildPosition;
        Map<String, String> map = new HashMap<>();
        // The user's token goes with every quantity change.
        map.put("access_token", UserAccountNumber.getToken(context));
        // The value pairs cart id and new count with "->"; for example, cart 57 going from 2 to 3
        // sends "57->3".
        map.put("goods[]", cart_id + "->" + number);
        // The listener gets the parsed Message on success, or a code and a description on failure.
        BaseNetwork.getInstance("修改商品数量", null, context).setNumber(map, new ProgressSubscriber<>("修改商品数量", new SubscriberOnNextListener<Message>() {
            @Override
            public void onNext(Message message) {
                // Stores the number that was sent, for the item the request was made for.
                ShoppingCars.CartGoodsBean goodsBean = list.get(groupPosition).getCart_goods().get(childPosition);
                // number was built by this class from an int, so it parses back to that int;
                // nothing from the reply's Message is used.
                int goods_num = Integer.parseInt(number);
                goodsBean.setGoods_num(goods_num);
                update.myNotify();
                notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String des) {
                // On failure the item keeps its old count and only the server's description is
                // shown.
                Utils.showTextDialog(view, context, des);
            }
        }, context, false));
    }


}
