/*
 * Fills the rows of coupons that can be bought with points. The coupon's name depends on its type,
 * and each row also shows the discount as a title and the points it costs.
 */
package com.belmevia.belmevia.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.ConvertIntegralBean;

import java.util.List;

public class ConvertCouponsAdapter extends BaseQuickAdapter<ConvertIntegralBean.DataBean,BaseViewHolder> {

    public ConvertCouponsAdapter(int layoutResId, List<ConvertIntegralBean.DataBean> listData) {
        super(layoutResId, listData);

    }

    @Override
    protected void convert(BaseViewHolder helper, ConvertIntegralBean.DataBean item) {
        // Type 1 shows a no-threshold coupon of the discount value, and type 2 shows "spend X,
        // save Y"; any other type leaves the name unset. Amounts are parsed as floats and
        // truncated, so "9.90" shows as 9, and non-numeric text throws NumberFormatException.
        int type = item.getType();
        if (type==1){
            helper.setText(R.id.name, ((int)Float.parseFloat(item.getDiscount()))+"元通用无门槛优惠卷");
        }
        if (type==2){
            helper.setText(R.id.name,"满"+(int)Float.parseFloat(item.getFull_price())+"立减"+(int)Float.parseFloat(item.getDiscount()));
        }
        helper.setText(R.id.title, ((int)Float.parseFloat(item.getDiscount()))+"元优惠券");
        // The points value appears twice, once on its own and once inside the "需要…积分" requirement
        // text.
        helper.setText(R.id.integral, item.getIntegral()+"积分");
        helper.setText(R.id.need,"需要"+item.getIntegral()+"积分");
    }
}
