/*
 * Binds selectable coupons to rows. Unavailable coupons have their texts tinted in two greys, and
 * the selected coupon shows a check image. The usage threshold comes from full_price, and the rest
 * of the row shows the name, the expiry, the discount and the usage scope.
 */
package com.belmevia.belmevia.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.SelectCouponBean;

import java.util.List;

public class CouponsAdapter extends BaseQuickAdapter<SelectCouponBean, BaseViewHolder> {
    public CouponsAdapter(int layoutResId, List<SelectCouponBean> listData) {
        super(layoutResId, listData);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectCouponBean item) {
        // Unavailable coupons recolour seven text views with two grey shades; available ones leave
        // the layout colours as they are.
        if (!item.isAvailable()) {
            helper.setTextColorRes(R.id.coupons_name, R.color.color_969696);
            helper.setTextColorRes(R.id.coupons_time, R.color.color_cccccc);
            helper.setTextColorRes(R.id.coupons_price, R.color.color_969696);
            helper.setTextColorRes(R.id.coupons_submit, R.color.color_cccccc);
            helper.setTextColorRes(R.id.symbol, R.color.color_969696);
            helper.setTextColorRes(R.id.coupons_content, R.color.color_cccccc);
            helper.setTextColorRes(R.id.rule_right_tv, R.color.color_cccccc);
        }
        // The select image is made visible only for a selected item; this method never hides it.
        if (item.isSelect()) {
            ImageView view = helper.getView(R.id.select);
            view.setVisibility(View.VISIBLE);
        }
        String full_price = item.getFull_price();
        // The test is an exact string match, so only "0.00" counts as no threshold. "150.00" shows
        // "满150可用", and "0" would show "满0可用". A null full_price throws a NullPointerException.
        if (full_price.equals("0.00")) {
            helper.setText(R.id.coupons_submit, "无门槛");
        } else {
            helper.setText(R.id.coupons_submit, "满" + ((int) Float.parseFloat(full_price)) + "可用");
        }

        // The content line joins the duration and the scope text with four spaces between them.
        helper.setText(R.id.coupons_name, item.getName())
                .setText(R.id.coupons_time, item.getCoupon_end_time() + "到期")
                .setText(R.id.coupons_price, item.getDiscount())
                .setText(R.id.coupons_content, "领券后" + item.getCoupon_duration() + "    " + item.getScope_use_text());

    }
}
