/*
 * Builds the variant chooser from the goods data: the picture, one flow-laid chooser per spec, and
 * the quantity. Each spec tap stores the tapped index and calls showSku, which looks up the
 * matching SkusBean and refreshes the price, stock and chosen-values line. The indexes, number and
 * skusBean are shared state that the confirm branch of onClick reads, and confirm is refused while
 * no variant matches. spec_2 is optional; when its data is missing or empty, its title and chooser
 * are hidden and it plays no part in matching.
 */
package com.belmevia.belmevia.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.adapter.MyRecyclerViewAdapter;
import com.belmevia.belmevia.adapter.MyRecyclerViewAdapter2;
import com.belmevia.belmevia.bean.ParticularsBean;
import com.belmevia.belmevia.tools.FlowLayoutManager;
import com.belmevia.belmevia.tools.OnItemClickListener;
import com.belmevia.belmevia.tools.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Bottom popup for choosing a goods variant: one value of the first spec, one of the second spec
 * when the goods have one, and a quantity of at least 1. The variant (SkusBean) is the one whose
 * spec values match the chosen ones; its price and stock are shown as the choice changes. Confirm
 * hands the choice to Popu1.getPopuBean and closes the popup; close or a tap above the panel
 * closes it without a choice.
 */
public class TakePopuWindow2 extends PanelPopupWindow implements View.OnClickListener {
    @ViewInject(R.id.sku_foot)
    private LinearLayout sku_foot;
    @ViewInject(R.id.sku_pic)
    private ImageView sku_pic;
    @ViewInject(R.id.sku_price)
    private TextView sku_price;
    @ViewInject(R.id.sku_stock)
    private TextView sku_stock;
    @ViewInject(R.id.sku_selected)
    private TextView sku_selected;
    @ViewInject(R.id.sku_close)
    private ImageButton sku_close;
    @ViewInject(R.id.sku_spec1_title)
    private TextView sku_spec1_title;
    @ViewInject(R.id.sku_spec1)
    private RecyclerView sku_spec1;
    @ViewInject(R.id.sku_spec2_title)
    private TextView sku_spec2_title;
    @ViewInject(R.id.sku_spec2)
    private RecyclerView sku_spec2;
    @ViewInject(R.id.sku_subtract)
    private Button sku_subtract;
    @ViewInject(R.id.sku_number)
    private TextView sku_number;
    @ViewInject(R.id.sku_add)
    private Button sku_add;
    @ViewInject(R.id.sku_submit)
    private Button sku_submit;

    private Activity context;
    private ParticularsBean.DataBeanXX data;
    /**
     * The goods' spec definitions and variant list, taken from data once; every lookup below goes
     * through it.
     */
    private ParticularsBean.DataBeanXX.SkuBean sku;
    /**
     * Indexes of the chosen values; both choosers start with their first value highlighted.
     */
    private int spec1Index = 0;
    private int spec2Index = 0;
    /**
     * Quantity to buy, starting at 1; only the subtract and add buttons change it.
     */
    private int number = 1;
    /**
     * The variant matching the current choice, or null when none matches; showSku sets it and
     * confirm requires it.
     */
    private ParticularsBean.DataBeanXX.SkuBean.SkusBean skusBean;

    public interface Popu1 {
        void getPopuBean(PopuBean popuBean);
    }

    public Popu1 popu1;

    /**
     * onClickListener is the caller's own listener (the goods page passes itself); the popup's
     * buttons are all handled here, so it is not called.
     */
    public TakePopuWindow2(Activity context, View.OnClickListener onClickListener, ParticularsBean.DataBeanXX data, Popu1 popu1) {
        this.context = context;
        this.data = data;
        this.sku = data.getSku();
        this.popu1 = popu1;
        View view = LayoutInflater.from(context).inflate(R.layout.take_popu_sku, null);
        ViewUtils.inject(this, view);

        // Only the first goods picture is shown; a null or empty picture list leaves the image
        // view as it is.
        if (data.getGoods_pictures() != null && data.getGoods_pictures().size() > 0) {
            Picasso.with(context).load(data.getGoods_pictures().get(0)).fit().centerCrop().into(sku_pic);
        }
        // spec_1 is required: its title is set without a check, and getSpec1 reads its data at
        // spec1Index, so it needs at least one value.
        sku_spec1_title.setText(sku.getSpec_1().getType());
        sku_spec1.setLayoutManager(new FlowLayoutManager());
        MyRecyclerViewAdapter adapter1 = new MyRecyclerViewAdapter(context, sku.getSpec_1());
        adapter1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                spec1Index = position;
                showSku();
            }
        });
        sku_spec1.setAdapter(adapter1);
        // hasSpec2 decides both whether the second chooser is built here and whether getSpec2
        // returns a value, so the two always agree.
        if (hasSpec2()) {
            sku_spec2_title.setText(sku.getSpec_2().getType());
            sku_spec2.setLayoutManager(new FlowLayoutManager());
            MyRecyclerViewAdapter2 adapter2 = new MyRecyclerViewAdapter2(context, sku.getSpec_2());
            adapter2.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    spec2Index = position;
                    showSku();
                }
            });
            sku_spec2.setAdapter(adapter2);
        } else {
            sku_spec2_title.setVisibility(View.GONE);
            sku_spec2.setVisibility(View.GONE);
        }
        // The quantity text and this first showSku call fill the popup with the default choice,
        // the first value of each spec and 1 item, before it is shown.
        sku_number.setText(number + "");
        showSku();

        sku_close.setOnClickListener(this);
        sku_subtract.setOnClickListener(this);
        sku_add.setOnClickListener(this);
        sku_submit.setOnClickListener(this);

        setPanel(view, sku_foot);
    }

    private boolean hasSpec2() {
        // True only when spec_2 exists and has a non-empty value list; goods with one spec return
        // false here.
        return sku.getSpec_2() != null && sku.getSpec_2().getData() != null && sku.getSpec_2().getData().size() > 0;
    }

    private String getSpec1() {
        return sku.getSpec_1().getData().get(spec1Index).getSku_spec_value();
    }

    private String getSpec2() {
        // null means there is no second spec and tells showSku to match on the first value alone.
        return hasSpec2() ? sku.getSpec_2().getData().get(spec2Index).getSku_spec_value() : null;
    }

    /**
     * Finds the variant of the chosen values and shows its price and stock; with no such variant
     * the goods price is shown with a stock of 0.
     */
    private void showSku() {
        String spec1 = getSpec1();
        String spec2 = getSpec2();
        // skusBean is cleared first so a choice with no match never keeps the previous variant.
        // The first variant whose values equal the chosen ones wins: with Red and L chosen, over
        // variants Red/M and Red/L, it picks Red/L. With no second spec it picks the first Red
        // variant, whatever its second value.
        skusBean = null;
        List<ParticularsBean.DataBeanXX.SkuBean.SkusBean> skus = sku.getSkus();
        if (skus != null) {
            for (ParticularsBean.DataBeanXX.SkuBean.SkusBean bean : skus) {
                if (spec1.equals(bean.getSku_spec_value_1())
                        && (spec2 == null || spec2.equals(bean.getSku_spec_value_2()))) {
                    skusBean = bean;
                    break;
                }
            }
        }
        if (skusBean != null) {
            sku_price.setText("¥" + skusBean.getSku_price());
            sku_stock.setText("库存: " + skusBean.getSku_stock());
        } else {
            sku_price.setText("¥" + data.getGoods_price());
            sku_stock.setText("库存: 0");
        }
        // The second value is joined with two spaces and left out when there is none.
        sku_selected.setText("已选: " + spec1 + (spec2 == null ? "" : "  " + spec2));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sku_close:
                dismiss();
                break;
            case R.id.sku_subtract:
                // The quantity stops at 1.
                if (number > 1) {
                    number--;
                    sku_number.setText(number + "");
                }
                break;
            case R.id.sku_add:
                number++;
                sku_number.setText(number + "");
                break;
            case R.id.sku_submit:
                // Confirm is refused with a toast while the choice has no variant, so the callback
                // only ever receives a non-null skusBean.
                if (skusBean == null) {
                    Utils.showTextToas(context, "该规格暂无商品");
                    break;
                }
                PopuBean popuBean = new PopuBean();
                // The spec values are read again from the indexes, so they are the same ones
                // showSku used to find skusBean.
                popuBean.setSpec_1(getSpec1());
                popuBean.setSpec_2(getSpec2());
                popuBean.setBuy_num(number);
                popuBean.setSkusBean(skusBean);
                popu1.getPopuBean(popuBean);
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The chosen variant: the spec values (spec_2 is null for goods with one spec), the quantity
     * and the matching SkusBean.
     */
    public static class PopuBean {
        private String spec_1;
        private String spec_2;
        private int buy_num;
        private ParticularsBean.DataBeanXX.SkuBean.SkusBean skusBean;

        public String getSpec_1() {
            return spec_1;
        }

        public void setSpec_1(String spec_1) {
            this.spec_1 = spec_1;
        }

        public String getSpec_2() {
            return spec_2;
        }

        public void setSpec_2(String spec_2) {
            this.spec_2 = spec_2;
        }

        public int getBuy_num() {
            return buy_num;
        }

        public void setBuy_num(int buy_num) {
            this.buy_num = buy_num;
        }

        public ParticularsBean.DataBeanXX.SkuBean.SkusBean getSkusBean() {
            return skusBean;
        }

        public void setSkusBean(ParticularsBean.DataBeanXX.SkuBean.SkusBean skusBean) {
            this.skusBean = skusBean;
        }
    }
}
