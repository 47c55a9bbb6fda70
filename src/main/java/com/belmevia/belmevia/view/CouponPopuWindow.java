/*
 * A full-screen popup for adding coupon entries to a price list shown in a ListView. Typed text of
 * at least two characters becomes a new PriceBean appended to the list. Edits made inside the
 * adapter come back through its callback, replace the stored list and are passed to the caller's
 * Funck. A tap released above the footer area dismisses the popup.
 */
package com.belmevia.belmevia.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.adapter.PriceAdapter;
import com.belmevia.belmevia.bean.PriceBean;
import com.belmevia.belmevia.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class CouponPopuWindow extends PopupWindow implements View.OnClickListener{
    @ViewInject(R.id.coupon)
    private EditText coupon;
    @ViewInject(R.id.price)
    private ListView price;
    @ViewInject(R.id.coupon_button)
    private Button coupon_button;
    private Context context;
    private PriceAdapter priceAdapter;
    private List<PriceBean> listPrice;

    public CouponPopuWindow(Context context, final Funck funck, List<PriceBean> list){
        this.funck=funck;
        this.context=context;
        this.listPrice = list;
        View view= LayoutInflater.from(context).inflate(R.layout.publish_coupon,null);
        // Injection fills the annotated fields from the inflated view, so it must run before price
        // and coupon_button are used below.
        ViewUtils.inject(this,view);
        priceAdapter = new PriceAdapter(listPrice, new PriceAdapter.Funck() {
            @Override
            public void upData(List<PriceBean> list) {
                // The field is switched to the adapter's list, so later additions in onClick go to
                // that list.
                listPrice=list;
                funck.getPrice(listPrice);
            }
        });
        price.setAdapter(priceAdapter);
        coupon_button.setOnClickListener(this);

        //设置点击外部隐藏菜单
        setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are compared in the root view's own coordinates. A release above the
                // footer's top edge closes the popup, for example a lift at y 300 with the footer
                // top at 800. Returning true consumes every touch on the root view.
                int height = view.findViewById(R.id.publish_coupon_foot).getTop();
                int x = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (x < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        this.setContentView(view);
        this.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // A translucent black backdrop fills the area behind the content.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        this.setAnimationStyle(R.style.take_photo_anim);
    }

    @Override
    public void onClick(View v) {
        // Input shorter than two characters only shows a toast and keeps the typed text.
        if (coupon.getText().toString().length()>=2){
            PriceBean priceBean=new PriceBean();
            priceBean.setCoupon(coupon.getText().toString());
            coupon.setText("");
            List<PriceBean> listPrice = new ArrayList<>();
            listPrice.add(priceBean);
            this.listPrice.addAll(listPrice);
            priceAdapter.notifyDataSetChanged();
        }else {
            Utils.showTextToas(context,"名字不能低于两位");
        }
    }

    public Funck funck;
    public interface Funck{
        void getPrice(List<PriceBean> list);
    }
}
