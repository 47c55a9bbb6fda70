/*
 * Binds activity orders to shipped_item rows showing status text, order number, totals, cover and
 * goods text, with the pay button wired only for status 10. Paying runs postPay, which on a
 * background thread posts action=pay to that order's activity endpoint with an access-token header
 * and passes the parsed Pay to handler. The handler either toasts the server message for a free
 * order, or sets Constants.pay to 2 and sends a WeChat PayReq built from the returned params.
 * Tapping a row opens a screen chosen by status and passes orderID through Utils.startActivity.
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

import com.google.gson.Gson;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.ActivitesIndent;
import com.belmevia.belmevia.activity.QRCode;
import com.belmevia.belmevia.bean.ActivitiesBody;
import com.belmevia.belmevia.bean.Pay;
import com.belmevia.belmevia.tools.Constants;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.belmevia.belmevia.tools.Utils;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ALLListAdapter2 extends BaseAdapter{

    private Context context;
    private List<ActivitiesBody.DataBean> list;

    public ALLListAdapter2(Context context, List<ActivitiesBody.DataBean> list){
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
        // Row id is the activity order id.
        return list.get(position).getId();
    }

    /**
     * orderID becomes the last path segment, so id 42 posts to HttpUrl.shanghai +
     * /api/activity/orders/42.
     */
    private void postPay(final String orderID){
        new Thread(new Runnable() {
            @Override
            public void run() {

                Map<String,String> map = new HashMap<>();
                map.put("action","pay");

                Map<String,String> heads = new HashMap<>();
                // The token is sent as an access-token request header, not in the form body.
                heads.put("access-token",UserAccountNumber.getAccessToken(context));
                OKHttpUtils.postOkhttpCODE(map, heads, HttpUrl.shanghai + "/api/activity/orders/"+orderID, new Network() {
                    @Override
                    public void callBack(String json) {
                        Gson gson = new Gson();
                        Pay pay = gson.fromJson(json, Pay.class);
                        Message message = new Message();
                        message.obj = pay;
                        message.what = 1;
                        // Hands the parsed Pay to handler with what = 1, the only code
                        // handleMessage acts on.
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                Pay pay = (Pay) msg.obj;
                // A free order ends with a toast of the server message and no payment; otherwise
                // the shared static Constants.pay is set to 2 before the request is sent.
                if (pay.isIs_free()){
                    Utils.showTextToas(context,pay.getMessage());
                }else {
                    Constants.pay=2;
                    Pay.ParamsBean params = pay.getParams();
                    // The app id comes from the server's params, and the same value is used to
                    // create the API, to register it and in the request.
                    IWXAPI msgApi = WXAPIFactory.createWXAPI(context, params.getAppid() , false);
                    msgApi.registerApp(params.getAppid());
                    PayReq request = new PayReq();
                    request.appId = params.getAppid();
                    request.partnerId = params.getPartnerid();
                    request.prepayId= params.getPrepayid();
                    request.packageValue = params.getPackageX();
                    request.nonceStr= params.getNoncestr();
                    request.timeStamp= params.getTimestamp();
                    request.sign= params.getSign();
                    msgApi.sendReq(request);
                }
            }
        }
    };

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so visibility and
        // listeners start from the layout defaults.
        View view = null;
        ActivitiesBody.DataBean dataBean = list.get(position);
        final int status = dataBean.getOrder_status();
        String order_status_text = dataBean.getOrder_status_text();
        String order_sn = dataBean.getOrder_sn();
        // The id is turned into a string once and captured by both the pay listener and the row
        // listener.
        final String orderID = dataBean.getId()+"";

        view = View.inflate(context, R.layout.shipped_item,null);
        //订单状态
        TextView ob_msg = (TextView) view.findViewById(R.id.ob_msg);
        //操作
        TextView sh_wul = (TextView) view.findViewById(R.id.sh_wul);
        //订单编号
        TextView ob_dingd = (TextView) view.findViewById(R.id.ob_dingd);
        TextView sh_goshop = (TextView) view.findViewById(R.id.sh_goshop);
        //合计
        TextView ob_hej = (TextView) view.findViewById(R.id.ob_hej);
        //商品图片
        ImageView line_item_photo = (ImageView) view.findViewById(R.id.line_item_photo);
        //商品名称
        TextView line_goosname = (TextView) view.findViewById(R.id.line_goosname);
        //商品价格
        TextView line_goods_price = (TextView) view.findViewById(R.id.line_goods_price);
        //规格
        TextView line_skuname = (TextView) view.findViewById(R.id.line_skuname);
        //数量
        TextView line_x = (TextView) view.findViewById(R.id.line_x);

        TextView tvPlace = (TextView) view.findViewById(R.id.place);

        // Status 10 keeps the pay button and wires it to postPay. Status 20 and every other status
        // show the place text and hide both buttons, so those two branches have the same effect
        // here.
        switch (status){
            case 10:
                sh_wul.setVisibility(View.GONE);
                sh_goshop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        postPay(orderID);
                    }
                });
                break;
            case 20:
                tvPlace.setVisibility(View.VISIBLE);
                sh_goshop.setVisibility(View.GONE);
                sh_wul.setVisibility(View.GONE);
                break;
            default:
                tvPlace.setVisibility(View.VISIBLE);
                sh_wul.setVisibility(View.GONE);
                sh_goshop.setVisibility(View.GONE);
                break;
        }

        ob_msg.setText(order_status_text);
        ob_dingd.setText("订单编号：  "+order_sn);
        // The count, discount and total all come from the order bean, e.g. 1, 0 and 50 show
        // 共1件，优惠: ¥0，合计: ¥50.
        ob_hej.setText("共"+dataBean.getGoods_num()+"件，优惠: ¥"+dataBean.getPromotion_fee()+"，合计: ¥"+dataBean.getOrder_amount());
        Picasso.with(context).load(dataBean.getCover()).into(line_item_photo);
        line_goosname.setText(dataBean.getGoods_name());
        line_goods_price.setText(dataBean.getGoods_price());
        // The goods description fills the spec slot of the shared layout.
        line_skuname.setText(dataBean.getGoods_desc());
        line_x.setText("X "+dataBean.getGoods_num());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //按订单状态跳转
                Map<String,String> map = new HashMap<>();
                // orderID is the only entry in the map handed to Utils.startActivity.
                map.put("orderID",orderID);
                // Status 20 opens the ticket's code, unpaid 10 and 50 the order detail; any other
                // status shows the expired-order message.
                switch (status){
                    case 20:
                        Utils.startActivity(context,QRCode.class,map);
                        break;
                    case 10:
                    case 50:
                        Utils.startActivity(context,ActivitesIndent.class,map);
                        break;
                    default:
                        Utils.showTextToas(context,"订单已过期,请重新购买");
                        break;

                }
            }
        });

        return view;
    }

}
