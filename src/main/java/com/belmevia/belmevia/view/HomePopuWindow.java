/*
 * Shows a full-screen dimmed popup that lists coupons from a CouponsBean and links to the
 * CouponList screen. The constructor inflates the layout, injects the annotated views, wires the
 * close and look buttons and fills a vertical RecyclerView through the inner adapter built from
 * the bean's data list. The look button and the submit button on each coupon row start CouponList
 * with the popup's context. Only the close button dismisses the popup, so opening CouponList
 * leaves it shown.
 */
package com.belmevia.belmevia.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.CouponList;
import com.belmevia.belmevia.bean.CouponsBean;

import java.util.List;

public class HomePopuWindow extends PopupWindow implements View.OnClickListener {
    @ViewInject(R.id.home_popu_rc)
    private RecyclerView home_popu_rc;
    @ViewInject(R.id.home_dismiss)
    private ImageView home_dismiss;
    @ViewInject(R.id.look)
    ImageView look;

    private Context context;

    public HomePopuWindow(Context context, CouponsBean bean) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.home_popu, null);
        ViewUtils.inject(this, view);
        this.setOutsideTouchable(true);
        home_dismiss.setOnClickListener(this);
        look.setOnClickListener(this);
        this.setContentView(view);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Unlike the exhibition popup, this window is created non-focusable.
        this.setFocusable(false);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        LinearLayoutManager manager = new LinearLayoutManager(this.context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        home_popu_rc.setLayoutManager(manager);
        home_popu_rc.setAdapter(new MyRecyclerViewAdapter(bean));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_dismiss:
                dismiss();
                break;
            case R.id.look:
                Intent intent = new Intent(context,CouponList.class);
                context.startActivity(intent);
                break;
        }

    }

    class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.BookViewHolder> {
        /**
         * Coupon rows, read from the bean once when the adapter is built.
         */
        private List<CouponsBean.DataBean> data;

        public MyRecyclerViewAdapter(CouponsBean bean) {
            this.data = bean.getData();
        }

        @Override
        public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with no parent means the layout_ attributes on the row's root are not
            // applied, so RecyclerView gives each row its default layout parameters.
            View view = View.inflate(context, R.layout.popu_coupons, null);
            return new BookViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BookViewHolder holder, int position) {
            final CouponsBean.DataBean dataBean = data.get(position);
            // Type 1 gets the rect_grey24 background and every other type gets white_rect_grey24.
            if (dataBean.getType() == 1) {
                holder.root_layout.setBackgroundResource(R.drawable.rect_grey24);
            } else {
                holder.root_layout.setBackgroundResource(R.drawable.white_rect_grey24);
            }
            holder.coupons_name.setText(dataBean.getName());
            // Type 2 replaces the name set above with a threshold-and-discount suffix; both
            // strings are parsed as floats and cast to int, which truncates, so full_price
            // "100.00" and discount "20.50" give "(满100减20)".
            if (dataBean.getType() == 2) {
                int full_price = (int) Float.parseFloat(dataBean.getFull_price());
                int discount = (int) Float.parseFloat(dataBean.getDiscount());
                holder.coupons_name.setText(dataBean.getName() + "(满" + full_price + "减" + discount + ")");
            }
            // Shows the end time followed by the 前下单 suffix.
            holder.coupons_time.setText(String.valueOf(dataBean.getCoupon_end_time() + "前下单"));
            // The discount is shown truncated in both the content and the price text, so every row
            // needs a discount string that parses as a float or binding throws.
            holder.coupons_content.setText("立减" + (int) Float.parseFloat(dataBean.getDiscount()) + "元");
            holder.coupons_price.setText(""+(int) Float.parseFloat(dataBean.getDiscount()));
            holder.coupons_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Goes to the same screen as the look button.
                    Intent intent = new Intent(context,CouponList.class);
                    context.startActivity(intent);
                }
            });
        }


        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        public long getItemId(int position) {
            return data.get(position).getId();
        }


        @Override
        public int getItemCount() {
            return data.size();
        }


        /**
         * Looks up the row's views once per inflated row so binding does not search the layout
         * again.
         */
        class BookViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout root_layout;
            TextView coupons_name, coupons_time, coupons_content, coupons_price, coupons_submit;

            public BookViewHolder(View itemView) {
                super(itemView);
                coupons_name = itemView.findViewById(R.id.coupons_name);
                coupons_time = itemView.findViewById(R.id.coupons_time);
                coupons_content = itemView.findViewById(R.id.coupons_content);
                coupons_price = itemView.findViewById(R.id.coupons_price);
                coupons_submit = itemView.findViewById(R.id.coupons_submit);
                root_layout=itemView.findViewById(R.id.root_layout);
            }
        }
    }
}
