/*
 * Drives the order confirmation screen through a chain of background requests whose results come
 * back as Message codes to one Handler. Startup fetches a preview of the goods, either one SKU or
 * a set of cart entries depending on the launching intent. Code 1 fills the expandable list and
 * totals and then requests the address list. Code 3 shows the default address and, only if one
 * exists, submits the order. Code 4 shows the returned order number and starts a 30-minute
 * countdown. Tapping the pay button sends that number for payment data, and code 5 hands it to the
 * WeChat SDK and closes the screen.
 */
package com.belmevia.belmevia.fragment.imp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.adapter.LIneList1;
import com.belmevia.belmevia.bean.AddressBean;
import com.belmevia.belmevia.bean.ErrorBean;
import com.belmevia.belmevia.bean.LineItemBean;
import com.belmevia.belmevia.bean.PayBean;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.belmevia.belmevia.tools.Utils;
import com.belmevia.belmevia.view.SuperExpandableListView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import crossoverone.statuslib.StatusUtil;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/*
* 确认订单界面
* */
public class LineItemFragment extends BastFragment implements View.OnClickListener {
    @ViewInject(R.id.line_item_git)//确认付款
     private Button line_item_git;
    @ViewInject(R.id.line_item_goods)//展示所有商品信息
     private SuperExpandableListView line_item_goods;
    @ViewInject(R.id.line_item_name)//收货人
    private TextView line_item_name;
    @ViewInject(R.id.line_item_phone)//手机号
    private TextView line_item_phone;
    @ViewInject(R.id.line_item_site)//收货地址
    private TextView line_item_site;
    @ViewInject(R.id.line_more)//展开
    private ImageButton line_more;
    @ViewInject(R.id.person_set_return)//返回
    private RelativeLayout line_return;
    @ViewInject(R.id.line_hj)//合计
    private TextView line_hj;
    @ViewInject(R.id.line_yhj)//优惠金额
    private TextView line_yhj;
    @ViewInject(R.id.line_zk)//折扣
    private TextView line_zk;
    @ViewInject(R.id.line_order_sn)//订单号
    private TextView line_order_sn;
    @ViewInject(R.id.line_time)//时间
    private TextView line_time;
    @ViewInject(R.id.select_image)//获取地址
    private ImageView select_image;
    @ViewInject(R.id.count_down)//付款倒计时
    private TextView count_down;
    /**
     * Accumulates the store groups from the preview response; the adapter and the totals loop both
     * read it, and handler case 1 appends to it rather than replacing it.
     */
    private List<LineItemBean>list;//拿到LineItemBean集合
    /**
     * Assigned at the start of getDada's worker thread and reused by the address, order and pay
     * callbacks, so those requests depend on getDada having run first.
     */
    private Gson gson;//解析json格式数据
    /**
     * Stays 0 until handler case 3 finds an address flagged default; postOrder is only started
     * after such a match, so the submitted id comes from the fetched list.
     */
    private int delivery_address_id;//地址id
    private SharedPreferences sp;//节点文件存储
    /**
     * Order number from the submit response; null until handler case 4 runs, and it is the value
     * the pay button sends.
     */
    private String SN;
    @Override
    protected View initView() {
        View view=View.inflate(activity, R.layout.fragment_line_item,null);
        ViewUtils.inject(this,view);
        // The address picker icon is hidden, so the address shown comes only from the default
        // entry fetched in case 3.
        select_image.setVisibility(View.GONE);//更改地址处不可见
        return view;
    }
    @Override
    protected void initData() {
        list=new ArrayList<>();//集合初始化
        StatusUtil.setUseStatusBarColor(activity, Color.parseColor("#ffffff"), Color.parseColor("#33000000"));
        line_item_git.setOnClickListener(this);
        line_return.setOnClickListener(this);
        line_more.setOnClickListener(this);
        // Read later by getSiteData for its token; the other requests take the token from
        // UserAccountNumber instead.
        sp = activity.getSharedPreferences("user", Context.MODE_PRIVATE);//创建节点文件
        // Starts the request chain: preview, then address, then order submission, each started
        // from the handler when the previous result arrives.
        getDada();//请求数据
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.line_item_git:
               // Sends the order number stored by handler case 4; the payment parameters come back
               // as message 5.
               postPay(SN);//返回订单号 进行支付
                break;
            case R.id.person_set_return://返回
                activity.finish();
                break;
            case R.id.line_more://更多
                // Only logs the list's item count; nothing is expanded or collapsed here.
                System.out.println("一共有几个数据："+line_item_goods.getCount());
                break;
        }
    }
    /*
    * 请求可提交订单商品信息
    * */
    public void getDada() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                gson = new Gson();
                // IdentityHashMap compares keys by reference, so each new String("cart_ids[]")
                // below stays a separate entry while literal keys such as access_token stay
                // single; e.g. car_id [3, 7] yields two cart_ids[] entries carrying 3 and 7.
                Map<String,String>stringMap=new IdentityHashMap<>();
                stringMap.put("access_token", UserAccountNumber.getToken(activity));
                Intent intent=activity.getIntent();
                String url=null;
                // The launching screen decides the request: the value ParticularsFragment means a
                // single SKU with a quantity, anything else means cart entries passed as car_id.
                if(intent.getStringExtra("this").equals("ParticularsFragment")){//当另一个界面的 引发跳转到确认订单界面时
                    stringMap.put("sku_id", intent.getStringExtra("sku_id"));
                    stringMap.put("buy_num", intent.getStringExtra("buy_num"));
                    url=HttpUrl.GOODS_PREVIEW;
                }else{//引发跳转到确认订单界面的界面是 购物车时
                    ArrayList<Integer> integers = intent.getIntegerArrayListExtra("car_id");//接受 购物车传的是哪些商品
                    for (int i=0;i<integers.size();i++){//遍历
                        // A fresh String instance per item is what lets the identity map hold
                        // repeated cart_ids[] keys.
                        stringMap.put(new String("cart_ids[]"), integers.get(i)+"");
                    }
                    url=HttpUrl.ORDER_PREVIEW;
                }
                OKHttpUtils.postOkhttpCODE(activity, stringMap, url, new Network() {//初始化 把上面配置的信息传递给okhttp
                    //okhttp完成请求操作 根据请求返回的 结果集
                    @Override
                    public void callBack(String json) {//拿到数据 处理数据
                        Message message=new Message();//配置消息
                        // TypeToken captures the generic List<LineItemBean> type, which a class
                        // literal cannot express, so Gson builds typed elements rather than plain
                        // maps.
                        Type type=new TypeToken<List<LineItemBean>>(){}.getType();//解析json数据
                        // The response body is parsed as a JSON array of groups, not as an object
                        // wrapping one.
                        ArrayList<LineItemBean> data = new ArrayList<>(gson.fromJson(json, type));//解析数据
                        message.what = 1;//匹配子选项
                        message.obj = data;//消息处理对象
                        handler.sendMessage(message);//处理消息
                    }
                });
            }
        }).start();
    }
    /**
     * All view updates happen here; the background threads only build requests, parse JSON and
     * post results. Codes: 1 preview list, 2 ErrorBean, 3 address list, 4 order number, 5 payment
     * parameters.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            int a=0;
            switch (msg.what){
                case 1://初始化商品列表信息
                    final List<LineItemBean> datas= (List<LineItemBean>) msg.obj;
                    list.addAll(datas);//拿到数据集合对list集合进行操作
                    LIneList1 LIneList=new LIneList1(activity,list);
                    line_item_goods.setAdapter(LIneList);//给ExpandableListView设置适配器
                    int groupCount = LIneList.getGroupCount();//获取组的个数
                    // Every group is expanded so all goods show without tapping the group headers.
                    for (int i = 0; i < groupCount; i++) {
                        line_item_goods.expandGroup(i);//将组都展开
                    }

//设置合计
                    float hj=0;
                    float yhj=0;
                    // Sums per-group strings parsed as floats; e.g. goods amounts 100.5 and 20
                    // give hj 120.5, shown as ￥120.50 by the 0.00 pattern. A value that is not a
                    // number makes parseFloat throw NumberFormatException.
                    for (int i=0;i<list.size();i++){
                        yhj+=Float.parseFloat(list.get(i).getStore_promotion_fee());
                        hj+=Float.parseFloat(list.get(i).getStore_goods_amount());
                    }
                    DecimalFormat df = new DecimalFormat("0.00");
                    line_hj.setText("￥"+df.format(hj));
                    line_yhj.setText("-￥" + df.format(a));
                    // The summed promotion fee appears as a negative amount in the discount field.
                    line_zk.setText("-￥" + df.format(yhj));

                    // The address request is started only after the preview has been shown, which
                    // keeps the chain in order.
                    getSiteData();
                    break;
                case 2://无法提交
                    ErrorBean split= (ErrorBean) msg.obj;
                    // Shows the server's message and closes the screen.
                    Toast.makeText(activity,split.getMessage(),Toast.LENGTH_SHORT).show();
                    activity.finish();
                    break;
                case 3://商品收货地址
                    AddressBean ReceiveData= (AddressBean) msg.obj;
                    List<AddressBean.Data>list=ReceiveData.getData();
                    boolean found=false;
                    // Each default entry overwrites the fields, so if several are flagged the last
                    // one is shown and used; found tells the code below whether any matched.
                    for (int i=0;i<list.size();i++){//拿到默认收货地址
                        if(list.get(i).getDefault()){
                            line_item_site.setText(list.get(i).getCounty()+list.get(i).getCity()+list.get(i).getAddress());
                            line_item_phone.setText(list.get(i).getMobile());
                            line_item_name.setText(list.get(i).getName());
                            delivery_address_id = list.get(i).getDelivery_address_id();
                            found=true;
                        }
                    }
                    // The order time is the client's clock at the moment the address response is
                    // handled, in local time, not a value from the server.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");//格式化时间
                    Date curDate = new Date(System.currentTimeMillis());
                    line_time.setText("下单时间： "+sdf.format(curDate));//拿到时间

                    // Without a default address the order is not submitted, SN stays unset, and
                    // the loading dialog is closed here instead of in case 4.
                    if(!found){//没有默认收货地址 不提交订单
                        Toast.makeText(activity,"请先设置默认收货地址",Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        break;
                    }
                    postOrder();//查询默认收获地址成功 最后请求一次  订单号
                    break;
                case 4://返回 订单号
                    final LineBean lineBean= (LineBean) msg.obj;
                    line_order_sn.setText("订单号： "+lineBean.getData().getOrder_sn());//订单id
                    SN = lineBean.getData().getOrder_sn();
                    // 30 × 60 × 1000 = 1,800,000 ms, ticking every 1000 ms; the timer only updates
                    // the label and cancels nothing itself.
                    new CountDownTimer(30*60*1000,1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {

                            count_down.setText(Utils.generateTime(millisUntilFinished)+"内未付款,将自动取消.");

                        }

                        @Override
                        public void onFinish() {
                            count_down.setText("订单已失效,请重新下单");

                        }
                    }.start();
                    // On the success path this is where the dialog is dismissed, after the order
                    // number is shown.
                    dialog.dismiss();
                    break;
                case 5://调用支付,拿到返回数据
                    PayBean payBean= (PayBean) msg.obj;
                    // The app id comes from the pay response itself and is registered with the SDK
                    // before the request is sent.
                    IWXAPI wxapi= WXAPIFactory.createWXAPI(activity,payBean.getAppid(), false);
                    wxapi.registerApp(payBean.getAppid());
                    PayReq request = new PayReq();
                    // All seven PayReq fields are copied unchanged from the server response,
                    // including the signature, so nothing is signed on the device.
                    request.appId = payBean.getAppid();//初始化微信支付参数   （appId，partnerId，prepayId，packageValue，nonceStr，timeStamp，sign）
                    request.partnerId = payBean.getPartnerid();
                    request.prepayId= payBean.getPrepayid();
                    request.packageValue = payBean.get_package();
                    request.nonceStr= payBean.getNoncestr();
                    request.timeStamp= payBean.getTimeStamp();
                    request.sign= payBean.getSign();
                    wxapi.sendReq(request);//发起支付
                    // The screen closes right after sendReq, so the payment outcome is not handled
                    // in this fragment.
                    activity.finish();//关闭界面
                    break;
            }

        }
    };

    /*
    * 获取商品地址
    * */
    public void getSiteData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String,String> map=new HashMap<>();
                // Unlike the other requests, this one reads the token from the user preferences
                // opened in initData.
                map.put("access_token",sp.getString("token",""));
                OKHttpUtils.postOkhttpCODE(map, HttpUrl.GET_ACCESS, new Network() {
                    @Override
                    public void callBack(String json) {
                        Message message=new Message();
                        // gson is the instance created in getDada, which has always run before
                        // this request is started from case 1.
                        message.obj=gson.fromJson(json, AddressBean.class);//解析数据
                        message.what=3;//匹配子选项
                        handler.sendMessage(message);//处理消息
                    }
                });
            }
        }).start();
    }

    /*
   * 获取*订单号*
   * */
    public void postOrder(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same identity-map scheme as getDada so repeated cart_ids[] keys survive; the
                // literal delivery_address_id key is one interned instance, so repeated puts in
                // the loop keep a single entry.
                Map<String,String> map=new IdentityHashMap<String,String>();
                map.put("access_token", UserAccountNumber.getToken(activity));
                Intent intent=activity.getIntent();
                String url=null;
                if(intent.getStringExtra("this").equals("ParticularsFragment")){//当另一个界面的 引发跳转到确认订单界面时
                    map.put("sku_id", intent.getStringExtra("sku_id"));
                    map.put("buy_num", intent.getStringExtra("buy_num"));
                    // delivery_address_id was set by handler case 3 before this request was
                    // started.
                    map.put("delivery_address_id",delivery_address_id+"");
                    url=HttpUrl.GOODS_SUBMIT;
                    System.out.println("sku_id"+intent.getStringExtra("sku_id")+"buy_num"+intent.getStringExtra("buy_num")+"delivery_address_id"+delivery_address_id);
                }else{//引发跳转到确认订单界面的界面是 购物车时
                    ArrayList<Integer> integers = intent.getIntegerArrayListExtra("car_id");//接受 购物车传的是哪些商品
                    for (int i=0;i<integers.size();i++){//遍历
                        map.put(new String("cart_ids[]"), integers.get(i)+"");
                        // With car_id [3, 7] the map ends with the token, two cart_ids[] entries
                        // and one delivery_address_id; with an empty car_id list no address id is
                        // added.
                        map.put("delivery_address_id",delivery_address_id+"");
                    }
                    url=HttpUrl.ORDER_SUBMIT;
                }
                OKHttpUtils.postOkhttpCODE(map, url, new Network() {
                    @Override
                    public void callBack(String json) {
                        Message message=Message.obtain();
                        LineBean split=gson.fromJson(json,LineBean.class);
                        message.what=4;
                        message.obj=split;
                        handler.sendMessage(message);

                    }
                });
            }
        }).start();

    }

    /**
     * Gson target for the submit response; field names must match the JSON keys message, data and
     * order_sn, because Gson maps by field name.
     */
    public class LineBean{
        private String message;
        private Data data;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        class Data{
            private String order_sn;

            public String getOrder_sn() {
                return order_sn;
            }

            public void setOrder_sn(String order_sn) {
                this.order_sn = order_sn;
            }
        }
    }


    /*
    * 请求支付端口
    * */
    private void postPay(final String sn) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String,String>map=new HashMap<>();
                map.put("access_token", UserAccountNumber.getToken(activity));
                // sn is captured when the tap happens, so the request carries SN as it stood at
                // that moment.
                map.put("order_sn",sn);//要支付的订单号
                map.put("package","11");//支付所需的基本信息
                OKHttpUtils.postOkhttpCODE(map, HttpUrl.POST_PAY, new Network() {
                    @Override
                    public void callBack(String json) {
                        Message message=new Message();
                        // Parsed into PayBean and handled as case 5 on the handler.
                        message.obj=gson.fromJson(json,PayBean.class);//解析数据
                        message.what=5;//匹配子选项
                        handler.sendMessage(message);//处理消息

                    }
                });
            }
        }).start();
    }
}
