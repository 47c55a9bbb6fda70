/*
 * Lists a product's specification entries as title and content rows in a ListView. Each getView
 * call inflates a new specs_adapter layout, fills its two text views from the entry at that
 * position and returns it.
 */
package com.belmevia.belmevia.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.ParticularsBean;

import java.util.List;

/**
 * 商品详情的规格适配器
 */
public class ParticularSpecsAdapter extends BaseAdapter {

    /**
     * Entries are read by position on every count, item and view call.
     */
    private List<ParticularsBean.DataBeanXX.SpecsBean> specs;
    private Activity activity;
    public ParticularSpecsAdapter(List<ParticularsBean.DataBeanXX.SpecsBean> specs, Activity activity){
        this.specs = specs;
        this.activity = activity;
    }
    @Override
    public int getCount() {
        return specs.size();
    }

    @Override
    public Object getItem(int position) {
        return specs.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        /**
         * 先加载布局
         */
        View view = View.inflate(activity,R.layout.specs_adapter,null);
        /**
         * 拿到ID
         */
        TextView specs_title = (TextView) view.findViewById(R.id.specs_title);
        // Both text views come from the freshly inflated row, so each row has its own views.
        TextView specs_content = (TextView) view.findViewById(R.id.cpecs_content);
        /**
         * 赋值
         */
        specs_title.setText(specs.get(position).getTitle());
        specs_content.setText(specs.get(position).getContent());
        return view;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }
}
