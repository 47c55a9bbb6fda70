/*
 * Shows a full-screen popup for choosing one goods item of an activity and a quantity, then
 * reports the choice through the Funck callback. The constructor inflates the layout, injects the
 * annotated views and lays out the goods names with FlowLayoutManager. It then seeds the name,
 * price, quantity and id from the first list item. Tapping a name in the adapter updates the
 * shared fields Count and id and the price text, the plus and minus buttons change Number, and
 * submit passes id and Number to the callback and closes the popup.
 */
package com.belmevia.belmevia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.ActivitiesBean;
import com.belmevia.belmevia.tools.FlowLayoutManager;

import java.text.DecimalFormat;
import java.util.List;

public class ExhibitionPopuwindiow extends PopupWindow implements View.OnClickListener {
    @ViewInject(R.id.ex_foot)
    private LinearLayout ex_foot;
    @ViewInject(R.id.ex_back)
    private ImageButton ex_back;
    @ViewInject(R.id.ex_submit)
    private Button ex_submit;
    @ViewInject(R.id.ex_re)
    private RecyclerView ex_re;
    @ViewInject(R.id.ex_pic)
    private TextView ex_pic;
    @ViewInject(R.id.tv_edit_buy_number)
    private TextView tv_edit_buy_number;
    @ViewInject(R.id.iv_edit_subtract)
    private ImageButton iv_edit_subtract;
    @ViewInject(R.id.iv_edit_add)
    private ImageButton iv_edit_add;
    @ViewInject(R.id.ex_name)
    private TextView ex_name;
    /**
     * Id of the chosen goods item, sent on submit; it starts as the first item's id and follows
     * each tapped name.
     */
    private int id;
    private View view;
    private Context context;
    private List<ActivitiesBean.ActivityBeanX.ActivityGoodsBean> list;
    /**
     * Quantity shown in tv_edit_buy_number; minus never takes it below 1, and choosing another
     * item does not reset it.
     */
    private int Number=1;
    /**
     * Index in list of the chosen item, whose price the plus and minus buttons show again.
     */
    private int Count=0;
    private DecimalFormat format=new DecimalFormat("0.00");
    /**
     * Receives the chosen goods id and the quantity when submit is tapped.
     */
    public interface Funck {
        void getID(int id,int number);
    }
    public Funck funck;
    public ExhibitionPopuwindiow(Context context, List<ActivitiesBean.ActivityBeanX.ActivityGoodsBean> list,Funck funck) {
        this.funck=funck;
        this.list = list;
        this.context=context;
        view = LayoutInflater.from(context).inflate(R.layout.exhibition_popu, null);
        ViewUtils.inject(this, view);
        FlowLayoutManager manager=new FlowLayoutManager();
        ex_re.setLayoutManager(manager);
        adapter=new MyRecyclerViewAdapter();
        ex_re.setAdapter(adapter);
        this.setOutsideTouchable(true);
        // Closes the popup when a finger lifts above the top edge of ex_foot, so a tap on the
        // dimmed area over the footer dismisses it; returning true consumes every touch that
        // reaches the root view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = ex_foot.getTop();
                int y = (int) event.getY();
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                return true;
            }
        });
        this.setContentView(view);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.take_photo_anim);
        ex_back.setOnClickListener(this);
        iv_edit_subtract.setOnClickListener(this);
        iv_edit_add.setOnClickListener(this);
        ex_submit.setOnClickListener(this);
        // The list must hold at least one item, since item 0 is read here; its price string is
        // shown as given, unformatted, until a button or a name is tapped.
        ex_name.setText(list.get(0).getGoods_name()+"价格:");
        ex_pic.setText(list.get(0).getGoods_price());
        tv_edit_buy_number.setText(""+Number);
        id=list.get(0).getId();
    }
    private MyRecyclerViewAdapter adapter;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ex_back:
                dismiss();
                break;
            case R.id.iv_edit_subtract:
                // Keeps the quantity at 1 or more: from 1 a tap does nothing, and from 3 it goes
                // to 2.
                if (Number > 1) {
                    Number--;
                    tv_edit_buy_number.setText(Number + "");
                    // Shows the chosen item's unit price with two decimals, e.g. "12.5" becomes
                    // "12.50"; a price string that does not parse as a float throws
                    // NumberFormatException here.
                    ex_pic.setText(format.format(Float.parseFloat(list.get(Count).getGoods_price())));
                }
                break;
            case R.id.iv_edit_add:
                Number++;
                tv_edit_buy_number.setText(Number + "");
                ex_pic.setText(format.format(Float.parseFloat(list.get(Count).getGoods_price())));
                break;
            case R.id.ex_submit:
                // The callback must be non-null; it receives the current id and Number, e.g. the
                // tapped item's id and 3.
                funck.getID(id,Number);
                dismiss();
                break;
        }
    }


    /**
     * Binds each goods name as a tag in the flow layout and handles choosing one.
     */
    public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.BookViewHolder> {

        @Override
        public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.ex_re_item, parent, false);
            return new BookViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BookViewHolder holder, final int position) {
            holder.textview.setText(list.get(position).getGoods_name());
            // The highlight comes only from each bean's is_selected flag; the constructor does not
            // set it, so no tag looks chosen until one is tapped unless the beans arrive flagged.
            if (list.get(position).isIs_selected()){
                holder.textview.setBackgroundResource(R.drawable.rect_grey16);
                holder.textview.setTextColor(Color.WHITE);
            }else {
                holder.textview.setBackgroundResource(R.drawable.rect_grey8);
                holder.textview.setTextColor(Color.BLACK);
            }
            holder.textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears every flag before setting the tapped one, so at most one tag is
                    // highlighted; notifyDataSetChanged then rebinds all rows to redraw their
                    // backgrounds.
                    for (ActivitiesBean.ActivityBeanX.ActivityGoodsBean activityGoodsBean : list) {
                        activityGoodsBean.setIs_selected(false);
                    }
                    list.get(position).setIs_selected(true);
                    notifyDataSetChanged();
                    ex_name.setText(list.get(position).getGoods_name()+"价格:");
                    // Shows the price through Float's toString rather than the two-decimal format,
                    // so "12.50" appears as "12.5".
                    ex_pic.setText(Float.parseFloat(list.get(position).getGoods_price())+"");
                    Count=position;
                    // getItemId returns the bean's id, so id now matches the tapped item.
                    id = (int) getItemId(position);
                }
            });
        }


        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        public long getItemId(int position) {
            return list.get(position).getId();
        }


        @Override
        public int getItemCount() {
            return list.size();
        }


        public class BookViewHolder extends RecyclerView.ViewHolder {
            TextView textview;
            public BookViewHolder(View itemView) {
                super(itemView);
                textview=itemView.findViewById(R.id.ex_im);
            }
        }

    }
}
