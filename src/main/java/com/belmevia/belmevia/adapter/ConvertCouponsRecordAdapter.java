/*
 * Lists past point redemptions, one row per record, with its name, its collection time and the
 * points spent.
 */
package com.belmevia.belmevia.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.ConvertRecordList;

import java.util.List;

public class ConvertCouponsRecordAdapter extends BaseQuickAdapter<ConvertRecordList.DataBean, BaseViewHolder> {
    public ConvertCouponsRecordAdapter(int layoutResId, List<ConvertRecordList.DataBean> listData) {
        super(layoutResId, listData);

    }

    @Override
    protected void convert(BaseViewHolder helper, ConvertRecordList.DataBean item) {
        helper.setText(R.id.title, item.getName());
        helper.setText(R.id.date, item.getCollection_time());
        // The points are shown as a deduction by adding a "-" in front; for example, 50 is shown
        // as "-50".
        helper.setText(R.id.integral, "-"+item.getIntegral());
    }
}
