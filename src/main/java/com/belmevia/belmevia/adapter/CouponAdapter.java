/*
 * A RecyclerView adapter over a PriceBean list that the caller owns and shares. Position 0 acts as
 * an input row, where tapping the button swaps it for an edit field. Every other position shows
 * that entry's coupon text on the button, together with a delete button. Edits and deletions are
 * reported through Funck.upData, which receives this same list instance.
 */
package com.belmevia.belmevia.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.PriceBean;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.ViewHolder> {
    private List<PriceBean> list;
    Funck funck;

    /**
     * This callback is how the adapter reports list changes; the adapter never calls notify
     * methods itself, so redrawing depends on what upData does.
     */
    public interface Funck{
        void upData(List<PriceBean> list);
    }

    public CouponAdapter(List<PriceBean> list,Funck funck) {
        this.list=list;
        this.funck = funck;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.publish_coupon_item1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,  final int position) {
        // Position 0 is handled as the entry row; for it, the coupon field of list.get(0) is never
        // read.
        if (position == 0) {
            holder.coupon_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button hides itself and shows the edit field in its place, so the edit
                    // field is reachable only after the first tap.
                    holder.coupon_button.setVisibility(View.GONE);
                    holder.coupon_edit.setVisibility(View.VISIBLE);
                }
            });
            holder.coupon_edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String coupon = holder.coupon_edit.getText().toString();
                    if (!coupon.isEmpty()) {
                        PriceBean bean = new PriceBean();
                        bean.setCoupon(coupon);
                        funck.upData(list);
                    }
                }
            });
        }else {
            // Each non-zero row shows its stored coupon text on the button and turns on its delete
            // button.
            holder.coupon_button.setText(list.get(position).getCoupon());
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is removed in place at the position captured when the row was
                    // bound, and then the changed list is passed to upData.
                    list.remove(position);
                    funck.upData(list);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Looks up the edit field, the button and the delete button once for each created row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        EditText coupon_edit;
        Button coupon_button;
        ImageButton delete;
        public ViewHolder(View view) {
            super(view);
            coupon_edit = view.findViewById(R.id.coupon_edit);
            coupon_button = view.findViewById(R.id.coupon_button);
            delete = view.findViewById(R.id.coupon_delete);
        }
    }

}
