/*
 * Binds each product specification entry's title and content into two text views of the row layout
 * the caller supplies.
 */
package com.belmevia.belmevia.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.ParticularsBean;

import java.util.List;

/**
 * 商品详情规格适配器
 */

public class SpecificationAdapter extends BaseQuickAdapter<ParticularsBean.DataBeanXX.SpecsBean,BaseViewHolder>{


    /**
     * The given layout must contain the specs_title and cpecs_content views that convert fills.
     */
    public SpecificationAdapter(int layoutResId, List<ParticularsBean.DataBeanXX.SpecsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ParticularsBean.DataBeanXX.SpecsBean item) {
        helper.setText(R.id.specs_title,item.getTitle());
        helper.setText(R.id.cpecs_content,item.getContent());
    }
}
