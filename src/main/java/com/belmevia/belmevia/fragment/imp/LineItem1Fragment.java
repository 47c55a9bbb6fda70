/*
 * Drives the checkout screen: it loads the shopper's default delivery address, asks the server for
 * an order preview, shows the goods grouped by store with the money totals, lets the user pick a
 * coupon, then creates the order and starts payment. The launching intent's "type" extra picks the
 * source: 1 for a single SKU bought from a goods page, 2 for a set of cart ids. Both the preview
 * and the order request read that extra again each time. A coupon choice arrives back through
 * EventBus as a MessageEvent, which stores coupon_id and reloads the preview. Submitting needs a
 * default address found first; the resulting order number goes straight to the pay request, which
 * either reports a free order or hands off to WeChat Pay.
 */
package com.belmevia.belmevia.fragment.imp;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.SelectCouponActivity;
import com.belmevia.belmevia.activity.SiteSelectionActivity;
import com.belmevia.belmevia.adapter.LIneList1;
import com.belmevia.belmevia.bean.AddressBean;
import com.belmevia.belmevia.bean.LineItemBean;
import com.belmevia.belmevia.bean.PayBean;
import com.belmevia.belmevia.bean.SNBean;
import com.belmevia.belmevia.bean.SelectCouponBean;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.tools.Constants;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.belmevia.belmevia.tools.Utils;
import com.belmevia.belmevia.tools.eventbus.MessageEvent;
import com.belmevia.belmevia.tools.net.BaseNetwork;
import com.belmevia.belmevia.tools.net.progress.ProgressSubscriber;
import com.belmevia.belmevia.tools.net.progress.SubscriberOnNextListener;
import com.belmevia.belmevia.view.SuperExpandableListView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import crossoverone.statuslib.StatusUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @DESCRIPTION:操作结算页面
 */
public class LineItem1Fragment extends BastFragment implements View.OnClickListener {


    @ViewInject(R.id.line_item_goods)
    private SuperExpandableListView line_item_goods;
    @ViewInject(R.id.site)
    private RelativeLayout site;
    @ViewInject(R.id.person_set_return)
    private RelativeLayout line_return;
    @ViewInject(R.id.line_item_git)
    private Button line_item_git;
    @ViewInject(R.id.is_member)
    private TextView is_member;
    @ViewInject(R.id.line_more)
    private ImageButton line_more;
    @ViewInject(R.id.line_hj)
    private TextView line_hj;
    @ViewInject(R.id.line_yhj)
    private TextView line_yhj;
    @ViewInject(R.id.line_zk)
    private TextView line_zk;
    @ViewInject(R.id.line1_money)
    private TextView line1_money;
    @ViewInject(R.id.line_item_site)
    private TextView line_item_site;
    @ViewInject(R.id.line_item_phone)
    private TextView line_item_phone;
    @ViewInject(R.id.line_item_name)
    private TextView line_item_name;
    /**
     * Per-store preview rows from the last successful preview call; each response replaces them
     * wholesale, and setView and selectCoupon read them.
     */
    private List<LineItemBean> list;
    /**
     * Order number returned by the create-order call, set just before postPay runs.
     */
    private String SN;
    @ViewInject(R.id.line_feright)
    private TextView line_feright;

    @ViewInject(R.id.hint)
    private TextView hint;

    /**
     * True only after the latest address load found at least one default address; the submit
     * button refuses to place an order while this is false.
     */
    private boolean siteSelect;
    /**
     * Id of the default address from the latest address load; stays 0 until one is found, and is
     * sent as delivery_address_id.
     */
    private int delivery_address_id;
    @ViewInject(R.id.remark_ed)
    private EditText remark_ed;
    @ViewInject(R.id.select_coupon)
    private RelativeLayout select_coupon;
    @ViewInject(R.id.select_coupon_btn)
    private TextView select_coupon_btn;
    /**
     * Coupon last received through EventBus; null until one is picked, in which case setView shows
     * 0.00 as the coupon amount.
     */
    SelectCouponBean selectCouponBean;
    /**
     * Id of the picked coupon as text, sent with every preview and order request.
     */
    String coupon_id = "";
    String hj = "";

    @Override
    protected View initView() {
        // ViewUtils.inject then fills each @ViewInject field from this view, and initData relies
        // on those fields being set.
        View view = View.inflate(activity, R.layout.fragment_line1_item,
                null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    protected void initData() {
        StatusUtil.setUseStatusBarColor(activity, Color.parseColor("#ffffff"), Color.parseColor("#33000000"));
        line_item_git.setOnClickListener(this);
        line_return.setOnClickListener(this);
        line_more.setOnClickListener(this);
        select_coupon.setOnClickListener(this);
        site.setOnClickListener(this);
        // The list must exist before a preview callback clears and fills it.
        list = new ArrayList<LineItemBean>();
        // Registered here and unregistered in onDestroy, so coupon results from
        // SelectCouponActivity reach onMessageEvent.
        EventBus.getDefault().register(this);
        Intent intent = activity.getIntent();
        getSiteData();
        getDada(intent);//数据的获取
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads addresses each time the screen comes back, so a default picked or added on the
        // address screen shows up and siteSelect is refreshed.
        getSiteData();
    }
    @Subscribe(threadMode = ThreadMode. MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Text events (the coupon screen left with no pick, an order list update) carry no coupon.
        if (event.getBean() == null) {
            return;
        }
        selectCouponBean = event.getBean();
        coupon_id = selectCouponBean.getId()+"";
        // The discount text is parsed and cast to int, which drops the fraction: a discount of
        // "12.5" shows here as -¥12, while setView shows the full 12.50.
        float discount = Float.parseFloat(selectCouponBean.getDiscount());
        int m = (int) discount;
        select_coupon_btn.setText("-¥"+m);
        Intent intent = activity.getIntent();
        // Reloads the preview so the server recomputes the totals with the new coupon_id.
        getDada(intent);//数据的获取
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.person_set_return://返回键
                activity.finish();
                break;
            case R.id.site://添加地址
                Intent intent = new Intent(activity, SiteSelectionActivity.class);
                intent.putExtra("line", "sucesses");
                startActivity(intent);
                break;
            case R.id.line_item_git://提交订单
                // siteSelect is set by getSiteData; without a default address the order would have
                // no delivery_address_id to send.
                if (!siteSelect) {
                    Utils.showTextToas(activity, "请先选择一个地址");
                    return;
                }
                Intent intent1 = activity.getIntent();
                postOrder(intent1);
                break;
            case R.id.line_more://可展开的列表（若有调用）
                // This branch only logs the number of rows in the list and changes nothing on
                // screen.
                System.out.println("一共有几个数据：" + line_item_goods.getCount());

                break;
            case R.id.select_coupon://选择优惠卷
                selectCoupon();
                break;
        }

    }

    /**
     * 数据的获取
     */
    private void getDada(Intent intent) {
        // When the extra is absent, type is 0, which falls to the default branch, so no request is
        // sent.
        int type = intent.getIntExtra("type", 0);
        // An IdentityHashMap compares keys by reference rather than by equals; the cart_ids[] loop
        // below depends on this.
        Map<String, Object> parameter = new IdentityHashMap<>();
        parameter.put("access_token", UserAccountNumber.getToken(activity));
        // Before any coupon is picked, coupon_id is empty.
        parameter.put("coupon_id",coupon_id+"");
        switch (type) {
            case 1://从商品详情页面，直接点击购买过来的；
                parameter.put("sku_id", intent.getStringExtra("sku_id"));
                parameter.put("buy_num", intent.getStringExtra("buy_num"));
                BaseNetwork.getInstance("商品提交订单预览", "access_token", activity).goodsOrder(parameter, new ProgressSubscriber<List<LineItemBean>>("商品提交订单预览", new SubscriberOnNextListener<List<LineItemBean>>() {
                    @Override
                    public void onNext(List<LineItemBean> lineItemBeen) {
                        // Clearing before filling makes a reload after a coupon pick replace the
                        // rows instead of adding to them.
                        list.clear();
                        list.addAll(lineItemBeen);
                        setView();
                    }

                    @Override
                    public void onError(int code, String e) {
                        Utils.showTextToas(activity, e);
                    }
                }, activity, true));
                break;
            case 2://购物车列表页面点击结算过来的；（此时可能传送的有多个商品id，所以需要特殊处理下）
                ArrayList<Integer> car_ids = intent.getIntegerArrayListExtra("car_id");
                for (Integer i : car_ids) {
                    // new String gives a fresh key object on each pass, so cart ids 3 and 7 become
                    // two separate cart_ids[] entries, "3" and "7". A string literal would be the
                    // same interned object, and the second put would replace the first.
                    parameter.put(new String("cart_ids[]"), "" + i);
                }
                BaseNetwork.getInstance("购物车提交订单预览", "access_token", activity).cartOrder(parameter, new ProgressSubscriber<List<LineItemBean>>("购物车提交订单预览", new SubscriberOnNextListener<List<LineItemBean>>() {
                    @Override
                    public void onNext(List<LineItemBean> lineItemBeen) {
                        list.clear();
                        list.addAll(lineItemBeen);
                        setView();
                    }

                    @Override
                    public void onError(int code, String e) {
                        Utils.showTextToas(activity, e);
                    }
                }, activity, true));
                break;
            default:
                break;
        }
    }

    /**
     * 布局的适配
     */
    private void setView() {
        // A new adapter is made for each response, and every group is expanded so all goods of
        // each store show at once.
        LIneList1 lIneList = new LIneList1(activity, list);
        line_item_goods.setAdapter(lIneList);
        int groupCount = lIneList.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            line_item_goods.expandGroup(i);//展开分组
        }
        float ysDiscount = 0f;//折扣
        float yingshou = 0f; //应收
        float shishou = 0f;// 实收
        // The coupon amount comes from the picked coupon, not from the preview response.
        float yhj = selectCouponBean == null ? 0f : Float.parseFloat(selectCouponBean.getDiscount());//优惠卷
        float youhui = 0f;//运费
        // Each field arrives as text and is summed across stores as a float: shishou from order
        // amounts, yingshou from goods amounts, ysDiscount from promotion fees, youhui from
        // shipping fees.
        for (int i = 0; i < list.size(); i++) {
            ysDiscount += Float.parseFloat(list.get(i).getStore_promotion_fee());
            shishou += Float.parseFloat(list.get(i).getStore_order_amount_dead());
            yingshou += Float.parseFloat(list.get(i).getStore_goods_amount_dead());
            youhui += Float.parseFloat(list.get(i).getStore_shipping_fee());
        }
        // Membership changes only the notice text and colour; the totals shown all come from the
        // server figures summed above.
        if (Constants.ISMEMBER) {
            is_member.setText("尊敬的会员,您已享受尊享价");
            is_member.setTextColor(Color.parseColor("#E94136"));
        }
        // The "0.00" pattern always shows two decimals, so 12.5 becomes 12.50 and 3 becomes 3.00.
        DecimalFormat df = new DecimalFormat("0.00");
        hj = df.format(shishou);
        line_hj.setText(df.format(yingshou));
        line_yhj.setText(df.format(yhj));
        line_zk.setText(df.format(ysDiscount));
        line1_money.setText(df.format(shishou));
        line_feright.setText(df.format(youhui));

    }

    private void getSiteData() {//获取地址列表
        Map<String, Object> parameter = new IdentityHashMap<>();
        parameter.put("access_token", UserAccountNumber.getToken(activity));
        BaseNetwork.getInstance("获取地址列表", "access_token", activity).getSiteData(parameter, new ProgressSubscriber<AddressBean>("获取地址列表", new SubscriberOnNextListener<AddressBean>() {
            @Override
            public void onNext(AddressBean o) {
                List<AddressBean.Data> data = o.getData();
                int t = 0;
                // Every address is checked. If more than one is marked default, the last one in
                // the list sets the shown details and delivery_address_id, and t counts them all.
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getDefault()) {//判断是否是默认地址
                        t++;
                        siteSelect = true;
                        hint.setVisibility(View.GONE);
                        // The address is built as city, then county, then street, with no
                        // separator.
                        line_item_site.setText(data.get(i).getCity() + data.get(i).getCounty() + data.get(i).getAddress());
                        line_item_phone.setText(data.get(i).getMobile());
                        line_item_name.setText(data.get(i).getName());
                        delivery_address_id = data.get(i).getDelivery_address_id();
                    }
                }
                // When no address is marked default, siteSelect is cleared and the hint is shown,
                // but delivery_address_id keeps any value from an earlier load.
                if (t == 0) {
                    siteSelect = false;
                    hint.setVisibility(View.VISIBLE);
                    Toast.makeText(activity, "您还没添加地址", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int code, String e) {
                Utils.showTextToas(activity, e);
            }
        }, activity, true));
    }

    private void postOrder(Intent intent) {

        int type = intent.getIntExtra("type", 0);
        Map<String, Object> parameter = new IdentityHashMap<>();
        parameter.put("access_token", UserAccountNumber.getToken(activity));
        // delivery_address_id comes from the last getSiteData result; the check in onClick ensures
        // that result included a default address.
        parameter.put("delivery_address_id", delivery_address_id + "");
        parameter.put("coupon_id",coupon_id+"");
        // Same type switch as getDada, so the order is made from the same sku or cart ids the
        // preview used.
        switch (type) {
            case 1://从商品详情页面，直接点击购买过来的；
                parameter.put("sku_id", intent.getStringExtra("sku_id"));
                parameter.put("buy_num", intent.getStringExtra("buy_num"));
                BaseNetwork.getInstance("获取商品订单", "access_token", activity).getGoodsSN(parameter, new ProgressSubscriber<SNBean>("获取商品订单", new SubscriberOnNextListener<SNBean>() {
                    @Override
                    public void onNext(SNBean o) {
                        // Payment starts at once with the new order number; if this call fails,
                        // the server message is shown and postPay never runs.
                        SN = o.getData().getOrder_sn();
                        postPay(SN);
                    }

                    @Override
                    public void onError(int code, String e) {
                        Utils.showTextToas(activity, e);
                    }
                }, activity, true));
                break;
            case 2://购物车列表页面点击结算过来的；（此时可能传送的有多个商品id，所以需要特殊处理下）
                ArrayList<Integer> car_ids = intent.getIntegerArrayListExtra("car_id");
                for (Integer i : car_ids) {
                    parameter.put(new String("cart_ids[]"), "" + i);
                }
                BaseNetwork.getInstance("获取购物车订单", "access_token", activity).getCartSN(parameter, new ProgressSubscriber<SNBean>("获取购物车订单", new SubscriberOnNextListener<SNBean>() {
                    @Override
                    public void onNext(SNBean o) {
                        SN = o.getData().getOrder_sn();
                        postPay(SN);
                    }

                    @Override
                    public void onError(int code, String e) {
                        Utils.showTextToas(activity, e);
                    }
                }, activity, true));
                break;
            default:
                break;
        }

    }

    private void postPay(String SN) {//商城发起支付
        Map<String, Object> parameter = new IdentityHashMap<>();
        parameter.put("access_token", UserAccountNumber.getToken(activity));
        parameter.put("order_sn", SN);
        parameter.put("package", "11");
        BaseNetwork.getInstance("商城发起支付", "access_token", activity).postPay(parameter, new ProgressSubscriber<PayBean>("商城发起支付", new SubscriberOnNextListener<PayBean>() {
            @Override
            public void onNext(PayBean o) {
                String message = "";
                // A free order shows the server message and leaves the screen open; otherwise the
                // reply supplies every PayReq field.
                if (o.isIs_free()) {
                    message = o.getMessage();//免支付
                    Utils.showTextToas(activity, message);
                } else {

                    //微信支付使用
                    IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, o.getAppid(), false);
                    // 将该app注册到微信
                    msgApi.registerApp(o.getAppid());
                    //发起微信支付
                    PayReq request = new PayReq();
                    request.appId = o.getAppid();
                    request.partnerId = o.getPartnerid();
                    request.prepayId = o.getPrepayid();
                    request.packageValue = o.get_package();
                    request.nonceStr = o.getNoncestr();
                    request.timeStamp = o.getTimeStamp();
                    request.sign = o.getSign();
                    msgApi.sendReq(request);
                    // The screen closes right after the request is handed to WeChat; the payment
                    // outcome is not handled in this class.
                    activity.finish();

                }
            }

            @Override
            public void onError(int code, String e) {
                Utils.showTextToas(activity, e);
            }
        }, activity, true));
    }

    private void selectCoupon() {
        Intent intent = new Intent(activity, SelectCouponActivity.class);
        intent.putExtra("item", "goods");
        String item_id="";
        String item_num="";
        // Each SKU id and count is appended with a trailing comma: SKUs 5 and 9 bought 1 and 2
        // times give item_id "5,9," and item_num "1,2,".
        for (int i = 0; i < list.size(); i++) {
            for (LineItemBean.Order_goods o : list.get(i).getOrder_goods()) {
                item_id += o.getGoods_sku_id()+",";
                item_num += o.getCart_num()+",";
            }
        }
        intent.putExtra("item_id",item_id);
        intent.putExtra("item_num",item_num);
        // Passes the current choice so the coupon screen can show it; this is empty if no coupon
        // has been picked.
        intent.putExtra("coupon_id",coupon_id);
        // startActivity returns no result here; the picked coupon comes back to onMessageEvent as
        // a MessageEvent.
        startActivity(intent);
    }


}
