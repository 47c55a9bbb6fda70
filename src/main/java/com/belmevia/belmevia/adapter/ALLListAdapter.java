/*
 * Binds each order entry to a freshly inflated shipped_item row. The row is filled with the status
 * text, order number, totals and the first child-order goods, and the child order status decides
 * which action buttons show. The pay button runs postPay, which posts the order number on a
 * background thread and passes the parsed PayBean to handler, which builds and sends a WeChat
 * PayReq. The cancel button calls the cancelOrder service and, on success, posts an EventBus
 * event, marks the entry locally and calls notifyDataSetChanged so getView redraws it from the
 * same list the caller passed in.
 */
package com.belmevia.belmevia.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.LogisticsActivity;
import com.belmevia.belmevia.activity.PendingActivity;
import com.belmevia.belmevia.bean.OrdersBean;
import com.belmevia.belmevia.bean.PayBean;
import com.belmevia.belmevia.tools.Constants;
import com.belmevia.belmevia.tools.HttpTools;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.belmevia.belmevia.tools.Utils;
import com.belmevia.belmevia.tools.eventbus.MessageEvent;
import com.belmevia.belmevia.tools.net.BaseNetwork;
import com.belmevia.belmevia.tools.net.progress.ProgressSubscriber;
import com.belmevia.belmevia.tools.net.progress.SubscriberOnNextListener;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ALLListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backing list kept as the reference the caller passed; cancel handling changes its entries in
     * place, and every listener indexes into it by position.
     */
    private List<OrdersBean.Data> list;

    public ALLListAdapter(Context context, List<OrdersBean.Data> list){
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
        // Uses the order id, not the child order id, as the row id.
        return list.get(position).getOrder_id();
    }

    /**
     * The HTTP post is issued inside run() on a new thread; the parsed result is handed to handler
     * as what = 1 so the payment request is built in handleMessage rather than in the network
     * callback.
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
                        // Gson maps the response body straight onto PayBean; a body that does not
                        // parse throws inside this callback and never reaches the handler.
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
     * A Handler built with the no-argument constructor binds to the Looper of the thread that
     * creates the adapter, so handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1, the code postPay sends, is acted on; any other message is ignored.
            if (msg.what == 1){
                PayBean payBean = (PayBean) msg.obj;
                // The WeChat API is created and registered on every payment, and each PayReq field
                // is copied unchanged from the server's PayBean.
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
        // convertView is never reused on success: a new row is inflated on each call, so button
        // visibility and listeners below start from the layout defaults.
        View view = convertView;
        try {
            final OrdersBean.Data data = list.get(position);
            final int status = data.getChild_order_status();
            final String order_sn = data.getOrder_sn();
            String message = data.getChild_order_status_text();
            // Only the first child goods entry is shown; if that list is empty this throws, the
            // catch runs, and the method returns convertView unchanged, which may be null.
            final OrdersBean.Child_order_goods child_order_goods = data.getChild_order_goods().get(0);
            view = View.inflate(context, R.layout.shipped_item,null);
            //操作
            TextView sh_wul = (TextView) view.findViewById(R.id.sh_wul);
            TextView sh_goshop = (TextView) view.findViewById(R.id.sh_goshop);
            TextView sh_cancel = (TextView) view.findViewById(R.id.sh_cancel);
            //订单状态
            TextView ob_msg = (TextView) view.findViewById(R.id.ob_msg);
            //订单编号
            TextView ob_dingd = (TextView) view.findViewById(R.id.ob_dingd);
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

            // Status 10 hides logistics and shows cancel; 20 hides only pay; any other status
            // hides logistics and pay while cancel keeps its layout default. After a cancel sets
            // status to -1, the redraw falls into the default branch.
            switch (status){
                case 10:
                    sh_wul.setVisibility(View.GONE);
                    sh_cancel.setVisibility(View.VISIBLE);
                    break;
                case 20:
                    sh_goshop.setVisibility(View.GONE);
                    break;
                default:
                    sh_wul.setVisibility(View.GONE);
                    sh_goshop.setVisibility(View.GONE);
                    break;
            }

            sh_wul.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,LogisticsActivity.class);
                    // Reads list.get(position) at click time, so it uses whatever entry sits at
                    // that index when tapped.
                    intent.putExtra("child_order_id",list.get(position).getChild_order_id()+"");
                    context.startActivity(intent);
                }
            });

            sh_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String,String> map = new HashMap<>();
                    map.put("access_token",UserAccountNumber.getToken(context));
                    // Cancels by the order id with the token from UserAccountNumber.
                    map.put("order_id",list.get(position).getOrder_id()+"");
                    BaseNetwork.getInstance("取消订单","access_token",context)
                            .cancelOrder(map, new ProgressSubscriber<>("取消订单", new SubscriberOnNextListener<com.belmevia.belmevia.bean.Message>() {
                                @Override
                                public void onNext(com.belmevia.belmevia.bean.Message o) {
                                    //发送订单待付款变更通知
                                    EventBus.getDefault().post(new MessageEvent("更新待付款列表"));
                                    // Updates the entry locally instead of refetching: the text
                                    // becomes the cancelled label and the status -1, then
                                    // notifyDataSetChanged redraws the row through the default
                                    // visibility branch.
                                    list.get(position).setChild_order_status_text("已取消");
                                    data.setChild_order_status(-1);
                                    notifyDataSetChanged();
                                    Utils.showTextToas(context,o.getMessage());
                                }

                                @Override
                                public void onError(int code, String message) {
                                    // On failure only the server message is shown; the entry keeps
                                    // its status.
                                    Utils.showTextToas(context,message);

                                }
                            }, context,true));

                }
            });

            sh_goshop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pays with the order number captured when this row was bound.
                    postPay(order_sn);
                }
            });
            ob_msg.setText(message);
            ob_dingd.setText("订单编号：  "+order_sn);
            // The goods count comes from the first child goods item, while the discount and total
            // come from the child order. For example, 2 goods, discount 5 and total 98 show
            // 共2件，优惠: ¥5，合计: ¥98.
            ob_hej.setText("共"+child_order_goods.getGoods_num()+"件，优惠: ¥"+data.getChild_promotion_fee()+"，合计: ¥"+data.getChild_order_amount());
            Picasso.with(context).load(child_order_goods.getGoods_pic()).into(line_item_photo);
            line_goosname.setText(child_order_goods.getGoods_name());
            line_goods_price.setText(child_order_goods.getGoods_price());
            // A null second spec shows the first spec alone; otherwise both are joined by two
            // spaces, so 红色 and XL give 红色  XL.
            if(child_order_goods.getSku_spec_value_2() == null){
                line_skuname.setText(child_order_goods.getSku_spec_value_1());
            }else{
                line_skuname.setText(child_order_goods.getSku_spec_value_1()+"  "+child_order_goods.getSku_spec_value_2());
            }
            line_x.setText("X "+child_order_goods.getGoods_num());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The child order id reaches PendingActivity through the static
                    // Constants.ORDER, not an Intent extra, so it has to be set before
                    // startActivity and is shared across the app.
                    Constants.ORDER = list.get(position).getChild_order_id()+"";
                    Intent intent = new Intent(context, PendingActivity.class);
                    context.startActivity(intent);
                }
            });
        }catch (Exception e) {
            // Any exception while binding is only printed; the method still returns view, which
            // may be partly filled.
            e.printStackTrace();
        }
        return view;
    }

}
