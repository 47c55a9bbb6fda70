/*
 * Shows the tracking steps of a shipment as a vertical timeline in a RecyclerView, one row per
 * entry of the bean's logistic_track list. Each row shows the entry's station text and time.
 * Position 0 gets a larger red dot and red text, and every other row gets a smaller gray dot and
 * gray text. The bean is read on every count and bind call, so its track list must be non-null
 * while the adapter is attached.
 */
package com.belmevia.belmevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.LogisticsBean;

public class LogisticsAdapter extends RecyclerView.Adapter<LogisticsAdapter.LogisticsAdapterHolder> {
    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * Shipment data; only its logistic_track list is read.
     */
    private LogisticsBean.DataBean bean;

    public LogisticsAdapter(Context context, LogisticsBean.DataBean bean) {
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.bean = bean;
    }

    @Override
    public int getItemCount() {
        // Prints the track count to standard output on every count query.
        System.out.println("LogisticsAdapter"+bean.getLogistic_track().size());
        return bean.getLogistic_track().size();
    }

    @Override
    public LogisticsAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LogisticsAdapterHolder(mLayoutInflater.inflate(R.layout.logistics_recycle_item, parent, false));
    }

    @Override
    public void onBindViewHolder(LogisticsAdapterHolder holder, final int position) {
        System.out.println("LogisticsAdapter"+position);
        holder.tv_status.setText(bean.getLogistic_track().get(position).getAcceptStation());
        holder.tv_time.setText(bean.getLogistic_track().get(position).getAcceptTime());
        // The first entry of the list gets the highlighted style; all later entries take the else
        // branch.
        if (position == 0) {
            holder.iv_status.setImageResource(R.drawable.logistics_shape_circle_red);
            // RelativeLayout.LayoutParams takes raw pixels, so this dot is 20 by 20 pixels,
            // against 10 by 10 in the other rows.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(20, 20);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.iv_status.setLayoutParams(layoutParams);
            holder.tv_time.setTextColor(context.getResources().getColor(R.color.colorRED));
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.colorRED));

            // The connector is 1 pixel wide and fills the row height. In the first row it is also
            // placed below iv_status, so it starts under the dot instead of running through it.
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(1, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams1.addRule(RelativeLayout.BELOW, R.id.iv_status);
            layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.iv_line.setLayoutParams(layoutParams1);
        } else {
            // Both branches set the image, size, colors and line params. A recycled holder that
            // last showed row 0 is therefore fully reset to the gray style.
            holder.iv_status.setImageResource(R.drawable.shape_circle_logistics_gray);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(10, 10);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.iv_status.setLayoutParams(layoutParams);
            holder.tv_time.setTextColor(context.getResources().getColor(R.color.color_999999));
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.color_999999));

            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(1, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.iv_line.setLayoutParams(layoutParams1);
        }
    }


    public static class LogisticsAdapterHolder extends RecyclerView.ViewHolder {
        ImageView iv_line;
        ImageView iv_status;
        TextView tv_status;
        TextView tv_time;

        /**
         * The four child views are looked up once per inflated row, so binding does not search the
         * view tree again.
         */
        LogisticsAdapterHolder(View itemView) {
            super(itemView);
            iv_line = itemView.findViewById(R.id.iv_line);
            iv_status = itemView.findViewById(R.id.iv_status);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_time = itemView.findViewById(R.id.tv_time);

        }
    }
}
