/*
 * Binds flash-sale items to list rows, shows a live countdown to each item's end time, and opens
 * the detail screen with the item's id on a tap. getView parses the item's end_at text and starts
 * a one-second CountDownTimer for the time left. It stores that timer in countDownCounters under
 * the date view's hash code, so a recycled row cancels the timer left from its earlier item before
 * starting a new one. cancelTimers stops and forgets every stored timer, and generateTime formats
 * the milliseconds each tick shows.
 */
package com.belmevia.belmevia.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.ParticularsActivity;
import com.belmevia.belmevia.bean.SeckillBean;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SeckillLVAdapter extends BaseAdapter {
    private List<SeckillBean> list;
    private Context context;

    /**
     * The timer map is created here because its field has no initialiser; the list is kept by
     * reference and read on every getCount and getView.
     */
    public SeckillLVAdapter(Context context, List<SeckillBean> list){
        countDownCounters = new SparseArray<>();
        this.context=context;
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
        ViewHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if(convertView==null){
            holder=new ViewHolder();
            convertView=View.inflate(context, R.layout.seckill_item,null);
            holder.history_photo= (ImageView) convertView.findViewById(R.id.history_photo);
            holder.history_name= (TextView) convertView.findViewById(R.id.history_name);
            holder.history_price_value= (TextView) convertView.findViewById(R.id.history_price_value);
            holder.seckill_date= (TextView) convertView.findViewById(R.id.seckill_date);

            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }

        Picasso.with(context).load(list.get(position).getGoods_pic()).fit().into(holder.history_photo);
        holder.history_name.setText(list.get(position).getGoods_name());
        holder.history_price_value.setText(list.get(position).getGoods_price());


                // End times are read with this pattern. Text that fails to parse goes to the catch
                // below, and the date view then keeps whatever it showed before, its old timer
                // already cancelled.
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");// 设置日期格式

        final ViewHolder finalHolder = holder;
        // 复用的条目先停掉旧的倒计时
        CountDownTimer oldTimer = countDownCounters.get(finalHolder.seckill_date.hashCode());
        if (oldTimer != null) {
            oldTimer.cancel();
        }
        try {
            Date nowTime = new Date(System.currentTimeMillis());
                         Date endTime=sdf.parse(list.get(position).getEnd_at());

                    // 计算时间
                    final long time = (endTime.getTime() - nowTime.getTime());
                         System.out.println("目前时间"+nowTime.getTime()+"结束时间"+endTime.getTime());
                    // Remaining milliseconds; zero or a negative value means the sale is over, so
                    // the zeros text is shown and no timer starts.
                    if (time > 0) {

                        // Counts down from the remaining time, calling onTick about once a second
                        // with the milliseconds left, then onFinish.
                        CountDownTimer countDown = new CountDownTimer(time,
                                1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                finalHolder.seckill_date.setText(generateTime(millisUntilFinished));
                            }

                            @Override
                            public void onFinish() {
                               finalHolder.seckill_date.setText("00：00:00");
                            }
                        }.start();
                        // Stored under the same key that is looked up above, so the next bind of
                        // this view cancels this timer.
                        countDownCounters.put(finalHolder.seckill_date.hashCode(), countDown);

                    }else{
                            finalHolder.seckill_date.setText("00：00:00");
                            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, ParticularsActivity.class);
                intent.putExtra("goodsID",""+getItemId(position));
                context.startActivity(intent);
            }
        });

        return convertView;
    }


    /**
     * Stops every row's countdown, once the list's views are gone.
     */
    public void cancelTimers() {
        for (int i = 0; i < countDownCounters.size(); i++) {
            countDownCounters.valueAt(i).cancel();
        }
        countDownCounters.clear();
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds without zero padding. For 90061000
     * ms: 90061 s, seconds 1, minutes 1501 % 60 = 1, hour 25; since 25 > 24, day = 1 and the
     * result is "1日  1 : 1 : 1". For 3661000 ms the result is "1 : 1 : 1"; exactly 24 hours stays
     * in the hour form.
     */
    public static String generateTime(long time) {
        //获得秒数。
        int totalSeconds = (int) (time / 1000);
        //获得秒中的秒，将总秒数除以60取余
        int seconds = totalSeconds % 60;
        //获得秒中的分钟，将总秒数除以60，再对60取余
        int minutes = (totalSeconds / 60) % 60;
        //1小时有3600秒，所以，算出一共有几个小时。
        int hour = totalSeconds / 3600;
        if (hour > 24) {
            int day = totalSeconds / 86400;
            return  day + "日" + "  " + (hour - day*24) + " : " + minutes + " : " + seconds;
        } else {
            return  hour + " : " + minutes + " : " + seconds;
        }
    }




    class ViewHolder {
        ImageView history_photo;
        TextView history_name;
        TextView history_price_value;
        TextView seckill_date;
    }


    /**
     * Holds one running timer per date view, keyed by that view's hash code; cancelTimers empties
     * it.
     */
    private SparseArray<CountDownTimer> countDownCounters;

}
