package com.belmevia.belmevia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.ParticularsActivity;
import com.belmevia.belmevia.bean.LifeBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Goods of a goods group (life preference page); the item id is the goods id, and tapping a row
 * opens the goods detail page.
 */
public class LifeLVAdapter extends BaseAdapter {
    private Context context;
    private List<LifeBean.ListBean> list;
    public LifeLVAdapter(Context mActivity, List<LifeBean.ListBean> list) {
        context=mActivity;
        this.list=list;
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
        // getGoods_id() becomes the row id, which the click handler reuses as the goods id.
        return list.get(position).getGoods_id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: the holder is stored in the view tag on first inflate and read back
        // when the row is reused.
        ViewHolder holder=null;
        if (convertView==null){
            //创建view
            holder=new ViewHolder();
            convertView = View.inflate(context, R.layout.history_item, null);
            holder.history_photo= convertView.findViewById(R.id.history_photo);
            holder.history_name= convertView.findViewById(R.id.history_name);
            holder.history_price_value= convertView.findViewById(R.id.history_price_value);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        //设置数据
        Picasso.with(context).load(list.get(position).getGoods_pic())
                .fit()
                .into(holder.history_photo);
        holder.history_name.setText(list.get(position).getGoods_name());
        // The price is shown exactly as received, with no currency sign added.
        holder.history_price_value.setText(list.get(position).getGoods_price());
        //设置点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ParticularsActivity.class);
                // The goods id is sent as a String under "goodsID".
                intent.putExtra("goodsID",getItemId(position)+"");
                context.startActivity(intent);
            }
        });

        return convertView;
    }


    class ViewHolder{
        ImageView history_photo;
        TextView history_name;
        TextView history_price_value;
    }
}
