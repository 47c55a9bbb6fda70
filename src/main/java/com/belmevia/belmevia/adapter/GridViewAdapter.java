/*
 * Fills a grid with the values of a product SKU's first spec, showing each entry's sku_spec_value
 * in a freshly inflated colors_size cell. The first cell is marked with the rect_grey16 background
 * and white text, and all other cells keep the layout's default style.
 */
package com.belmevia.belmevia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.ParticularsBean;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    private ParticularsBean.DataBeanXX.SkuBean.Spec1Bean spec1Bean;
    private Context mContent;
    private List<ParticularsBean.DataBeanXX.SkuBean.Spec1Bean.DataBean> data;

    public GridViewAdapter(ParticularsBean.DataBeanXX.SkuBean.Spec1Bean spec1Bean, Context mContent) {
        this.spec1Bean = spec1Bean;
        this.mContent = mContent;
        // The data list is read once, so spec1Bean and its getData() result must both be non-null
        // before the grid asks for a count.
        data = spec1Bean.getData();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every cell returns id 0, so the grid cannot tell cells apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call inflates a new cell and finds its text view
        // again.
        View view = LayoutInflater.from(mContent).inflate(R.layout.colors_size, null);
        TextView select_color_size = view.findViewById(R.id.select_color_size);
        select_color_size.setText(data.get(position).getSku_spec_value());
        // Position 0 is restyled with both a new background and white text, so it stands apart
        // from the other cells.
        if (position == 0) {
            select_color_size.setBackgroundResource(R.drawable.rect_grey16);
            select_color_size.setTextColor(Color.WHITE);
        }

        return view;
    }
}
