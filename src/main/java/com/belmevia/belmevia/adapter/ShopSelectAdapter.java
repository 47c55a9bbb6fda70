/*
 * Binds each shop option to a row through BaseQuickAdapter: the logo goes into a circular image,
 * and the address and name go into text views.
 */
package com.belmevia.belmevia.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.SelectShopBean;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ShopSelectAdapter extends BaseQuickAdapter<SelectShopBean.OptionsBean,BaseViewHolder>{

    List<SelectShopBean.OptionsBean>shop_dates;
    public ShopSelectAdapter(int layoutResId, List<SelectShopBean.OptionsBean> data) {
        super(layoutResId, data);
        // Keeps a reference to the same list that is handed to the base adapter.
        shop_dates=data;
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectShopBean.OptionsBean item) {
        CircleImageView shop_icon=helper.findView(R.id.shop_icon_img);

        Picasso.with(getContext()).load(item.getLogo()).fit().centerCrop().into(shop_icon);

        helper.setText(R.id.address_tv,item.getAddress());
        helper.setText(R.id.shop_name_tv,item.getName());

        // The option's check flag picks the chosen or the unchosen icon, so each row shows the
        // state held in its bean.
        if (item.isCheck()) {
            helper.setImageResource(R.id.check_btn_img,R.drawable.choose_store);
            
        }else{
            helper.setImageResource(R.id.check_btn_img,R.drawable.unchoose_store);
        }



    }


}
