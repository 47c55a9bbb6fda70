/*
 * Binds the same activity beans to home_listv_item rows, with a centre-cropped cover, the title, a
 * "¥" price, the time, and a "# " label chip whose background colour comes from the label's colour
 * string. Tapping a row opens ActivitiesActivity with the item id as a string extra.
 */
package com.belmevia.belmevia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.ActivitiesActivity;
import com.belmevia.belmevia.bean.ActivitySpaceBean;
import com.belmevia.belmevia.view.RoundTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ActivitySpaceAdapter2 extends BaseAdapter {
    private Context context;
    private List<ActivitySpaceBean.DataBean> list;

    public ActivitySpaceAdapter2(List<ActivitySpaceBean.DataBean> list, Context mActivity) {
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
        return list.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The method ignores convertView, so every call inflates a new row and looks up all five
        // views again.
        View view = View.inflate(context, R.layout.home_listv_item, null);
        ImageView home_listv_ima = view.findViewById(R.id.home_listv_ima);
        TextView home_listv_tv1 = view.findViewById(R.id.home_listv_tv1);
        RoundTextView home_listv_tv2 = view.findViewById(R.id.home_listv_tv2);
        TextView home_listv_tv3 = view.findViewById(R.id.home_listv_tv3);
        TextView home_listv_time=  view.findViewById(R.id.home_listv_time);
        //设置数据
        Picasso.with(context).load(list.get(position).getCover())
                .fit().centerCrop()
                .into(home_listv_ima);
        home_listv_tv1.setText(list.get(position).getTitle());
        home_listv_tv3.setText("¥"+list.get(position).getPrice());
        home_listv_time.setText(list.get(position).getTime());
        // getLabel() has to return a non-null object here, or this line throws a
        // NullPointerException.
        home_listv_tv2.setText("# "+list.get(position).getLabel().getLabel());
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on anything it cannot parse, which ends the bind.
        home_listv_tv2.setBackgroungColor(Color.parseColor(list.get(position).getLabel().getColor()));
        //设置点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivitiesActivity.class);
                // The id goes out as a String extra; for example, id 7 becomes "7".
                intent.putExtra("ActivitiesID", list.get(position).getId() + "");
                context.startActivity(intent);
            }
        });

        return view;
    }

}
