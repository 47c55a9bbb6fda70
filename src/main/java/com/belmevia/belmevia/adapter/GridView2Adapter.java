/*
 * Fills a grid with the values of a product SKU's second spec, showing each entry's sku_spec_value
 * in a freshly inflated colors_size cell. Only the first cell gets the rect_grey16 background; the
 * others keep the layout's default look.
 */
package com.belmevia.belmevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.ParticularsBean;

import java.util.List;

public class GridView2Adapter extends BaseAdapter {
    private ParticularsBean.DataBeanXX.SkuBean.Spec2Bean spec2Bean;
    private Context mContent;
    private List<ParticularsBean.DataBeanXX.SkuBean.Spec2Bean.DataBeanX> data;

    public GridView2Adapter(ParticularsBean.DataBeanXX.SkuBean.Spec2Bean spec2Bean, Context mContent) {
        this.spec2Bean = spec2Bean;
        this.mContent = mContent;
        // The data list is read once, in the constructor, so spec2Bean and its getData() result
        // must both be non-null before getCount runs.
        data = spec2Bean.getData();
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
        // Every cell returns id 0, so item ids cannot be used to tell the cells apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContent).inflate(R.layout.colors_size, null);
        TextView select_color_size = view.findViewById(R.id.select_color_size);
        select_color_size.setText(data.get(position).getSku_spec_value());
        // Only the background changes here; the text colour stays as the layout defines it.
        if (position == 0) {
            select_color_size.setBackgroundResource(R.drawable.rect_grey16);
        }

        return view;
    }
}
