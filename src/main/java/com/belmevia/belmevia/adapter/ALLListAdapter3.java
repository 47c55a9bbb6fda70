/*
 * Shows TheCheckBean entries as the_check_item rows with a rounded cover image, goods name,
 * creation time and order amount. getView inflates a new row and a new Holder on every call and
 * tags the row with the holder. The check button gets a toast listener and is then hidden. postPay
 * posts an order number on a background thread, parses the reply as PayBean and passes it to
 * handler, which builds and sends a WeChat PayReq on the handler's thread.
 */
package com.belmevia.belmevia.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.PayBean;
import com.belmevia.belmevia.bean.TheCheckBean;
import com.belmevia.belmevia.tools.HttpTools;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.belmevia.belmevia.tools.Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ALLListAdapter3 extends BaseAdapter {

    private Context context;
    private List<TheCheckBean> list;

    public ALLListAdapter3(Context context, List<TheCheckBean> list){
        this.context = context;
        this.list = list;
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
        // Row id is the entry's own id.
        return list.get(position).getId();
    }

    /**
     * The post runs on a new thread; the success callback parses PayBean and forwards it to
     * handler with what = 1.
     */
    private void postPay(final String order_sn) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String,String> map = new HashMap<>();
                map.put("access_token", UserAccountNumber.getToken(context));
                map.put("order_sn",order_sn);
                map.put("package","11");
                new HttpTools().postOkhttp(map, HttpUrl.POST_PAY, new HttpTools.Funck() {
                    @Override
                    public void success(String json) {
                        Gson gson = new Gson();
                        PayBean payBean = gson.fromJson(json,PayBean.class);
                        Message message = new Message();
                        message.obj = payBean;
                        message.what=1;
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();
    }

    /**
     * Bound to the Looper of the thread that creates the adapter; only what == 1 builds a PayReq,
     * with fields copied unchanged from PayBean.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                PayBean payBean = (PayBean) msg.obj;
                IWXAPI msgApi = WXAPIFactory.createWXAPI(context,"YOUR_WECHAT_APP_ID", false);
                msgApi.registerApp("YOUR_WECHAT_APP_ID");
                PayReq request = new PayReq();
                request.appId = payBean.getAppid();
                request.partnerId = payBean.getPartnerid();
                request.prepayId= payBean.getPrepayid();
                request.packageValue = payBean.get_package();
                request.nonceStr= payBean.getNoncestr();
                request.timeStamp= payBean.getTimeStamp();
                request.sign=payBean.getSign();
                msgApi.sendReq(request);
            }
        }
    };

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new Holder and row are created on every call and convertView is not consulted, so
        // setTag here stores the holder without it being read back.
        Holder holder = new Holder();
        View view = View.inflate(context, R.layout.the_check_item,null);
        holder.photo = (ImageView) view.findViewById(R.id.photo);
        holder.goods_pic = (ImageView) view.findViewById(R.id.goods_pic);
        holder.date = (TextView) view.findViewById(R.id.date);
        holder.price = (TextView) view.findViewById(R.id.price);
        holder.check = (TextView) view.findViewById(R.id.check);
        holder.name = (TextView) view.findViewById(R.id.name);

        view.setTag(holder);

        TheCheckBean checkBean = list.get(position);
        RequestOptions requestOptions = new RequestOptions();
        // bitmapTransform returns a new RequestOptions that replaces the empty one above;
        // RoundedCorners(30) rounds the corners with a 30-pixel radius.
        requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(30));

        Glide.with(context).load(checkBean.getCover()).apply(requestOptions).into(holder.goods_pic);
        holder.name.setText(checkBean.getGoods_name());
        holder.date.setText(checkBean.getCreated_at());
        // The order amount is shown as returned, with no currency prefix.
        holder.price.setText(checkBean.getOrder_amount());
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showTextToas(context,"暂无可用");
            }
        });
        // Hides the check button in every row, whatever the entry holds.
        holder.check.setVisibility(View.GONE);
        return view;
    }

    /**
     * Holds the views found for one row; one instance per getView call.
     */
    class Holder{
        //点击查看
        TextView check;
        TextView date;
        TextView name;
        TextView price;
        ImageView photo;
        ImageView goods_pic;
    }


}
