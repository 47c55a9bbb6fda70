/*
 * Shows the values of the second SKU specification as selectable chips in a RecyclerView with a
 * single selection. oldPosition holds the selected position and textView holds the highlighted
 * TextView. Binding highlights the row at oldPosition. A click clears the old highlight,
 * highlights the clicked chip, updates both fields and reports the position to the optional
 * listener.
 */
package com.belmevia.belmevia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.ParticularsBean;
import com.belmevia.belmevia.tools.OnItemClickListener;

import java.util.List;

public class MyRecyclerViewAdapter2 extends RecyclerView.Adapter<MyRecyclerViewAdapter2.BookViewHolder> {
    private OnItemClickListener onItemClickListener;
    private Context context;
    private List<ParticularsBean.DataBeanXX.SkuBean.Spec2Bean.DataBeanX> list;
    /**
     * TextView now styled as selected, kept so a click can restyle it directly instead of
     * rebinding.
     */
    private TextView textView;
    /**
     * Selected position; 0 means the first value starts highlighted.
     */
    private int oldPosition = 0;


    /**
     * Keeps only the spec's data list.
     */
    public MyRecyclerViewAdapter2(Context context, ParticularsBean.DataBeanXX.SkuBean.Spec2Bean skuBean) {
        this.context = context;
        this.list = skuBean.getData();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //定义一个ViewHelder = 一个Item
        View view = LayoutInflater.from(context).inflate(R.layout.ex_re_item, parent, false);
        return new BookViewHolder(view);

    }

    @Override
    public void onBindViewHolder(BookViewHolder holder, final int position) {
        holder.textview.setText(list.get(position).getSku_spec_value());


        // Binding the selected position also stores this holder's TextView in textView, which
        // keeps it pointing at the view on screen after recycling.
        if (position==oldPosition){
            textView = holder.textview;
            holder.textview.setBackgroundResource(R.drawable.rect_grey16);
            holder.textview.setTextColor(Color.WHITE);
        }else {
            holder.textview.setBackgroundResource(R.drawable.rect_grey8);
            holder.textview.setTextColor(Color.parseColor("#333333"));
        }

        //点击事件
        holder.textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the position captured when this row was bound, and it runs
                // before the chips are restyled.
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(position);
                }
                // textView is null until a row at oldPosition has been bound. Example: with values
                // S, M, L and S selected, clicking L makes S rect_grey8 and L rect_grey16, then
                // stores L's view with oldPosition 2.
                if (textView != null){
                    textView.setBackgroundResource(R.drawable.rect_grey8);
                    textView.setTextColor(Color.parseColor("#333333"));
                }
                holder.textview.setBackgroundResource(R.drawable.rect_grey16);
                holder.textview.setTextColor(Color.WHITE);


                textView = holder.textview;
                oldPosition = position;
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public long getItemId(int position) {
        // Item ids come from each spec value's id.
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
            textview = itemView.findViewById(R.id.ex_im);
        }
    }
}
