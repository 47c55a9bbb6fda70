/*
 * Lists price packages for editing. The first time a row view is made, getView gives it one
 * TextWatcher. Each later bind points the holder's bean field at that row's PriceBean, which is
 * how the shared watcher knows which bean to update. Edits and deletes both report the same list
 * object back through Funck.
 */
package com.belmevia.belmevia.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.PriceBean;

import java.util.List;

/**
 * Price packages of a publish form, one row per PriceBean: the package name, an editable price and
 * a delete button. Typing a price stores it in the row's bean and deleting removes the bean; both
 * hand the list to Funck.upData. The list is the caller's own, kept by reference.
 */
public class PriceAdapter extends BaseAdapter {
    private List<PriceBean> list;
    private Funck funck;

    /**
     * Receives the adapter's own list object after every price edit or delete.
     */
    public interface Funck {
        void upData(List<PriceBean> list);
    }

    /**
     * funck is called without a null check, so it must be non-null.
     */
    public PriceAdapter(List<PriceBean> list, Funck funck) {
        this.list = list;
        this.funck = funck;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they shift after a delete.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_price, parent, false);
            holder = new ViewHolder();
            holder.price_name = convertView.findViewById(R.id.price_name);
            holder.price_value = convertView.findViewById(R.id.price_value);
            holder.price_delete = convertView.findViewById(R.id.price_delete);
            // One watcher per row view; it writes to whichever bean the row shows at the time.
            holder.price_value.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // bean is null while the row is being bound, so filling in the stored price
                    // is not reported as an edit.
                    if (holder.bean != null) {
                        holder.bean.setPrice(s.toString());
                        // Fires on every keystroke: typing 120 calls upData three times, with
                        // prices 1, 12 and 120.
                        funck.upData(list);
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PriceBean bean = list.get(position);
        // Clearing bean first also keeps this bind's setText from writing the new price into the
        // bean that a recycled row showed before.
        holder.bean = null;
        holder.price_name.setText(bean.getCoupon());
        holder.price_value.setText(bean.getPrice());
        holder.bean = bean;
        // The listener captures this bind's position and is replaced on every bind, so after
        // notifyDataSetChanged each row deletes its current index. For example, with three rows,
        // deleting row 0 redraws the remaining two at positions 0 and 1.
        holder.price_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.remove(position);
                notifyDataSetChanged();
                funck.upData(list);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView price_name;
        EditText price_value;
        ImageButton price_delete;
        PriceBean bean;
    }
}
