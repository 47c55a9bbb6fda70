/*
 * Runs a pay-at-shop screen: the user picks a restaurant, types an amount and may pick a coupon,
 * and the server returns the amount to pay. onCreate binds the views, registers for EventBus
 * events and checks location permission. Once permission is granted, Baidu location feeds
 * coordinates to initShopDates, whose list sets select_restaurant_id through the shop picker.
 * Hiding the keyboard or a coupon event calls putOrderMoney, which sends select_restaurant_id,
 * coupon_id and the typed amount for a preview. Submit unregisters from EventBus before opening
 * ExhibitionBuyActivity, and onRestart registers again.
 */
package com.belmevia.belmevia.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.orhanobut.logger.Logger;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.adapter.ShopSelectAdapter;
import com.belmevia.belmevia.bean.SelectShopBean;
import com.belmevia.belmevia.bean.YuLanBean;
import com.belmevia.belmevia.tools.Constants;
import com.belmevia.belmevia.tools.Utils;
import com.belmevia.belmevia.tools.baidu_location.BaiDuLocationUtil;
import com.belmevia.belmevia.tools.eventbus.MessageEvent;
import com.belmevia.belmevia.tools.net.BaseNetwork;
import com.belmevia.belmevia.tools.net.progress.ProgressSubscriber;
import com.belmevia.belmevia.tools.net.progress.SubscriberOnNextListener;
import com.belmevia.belmevia.view.RecyclerScrollView;
import com.squareup.picasso.Picasso;

import crossoverone.statuslib.StatusUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * desc   : 展会消费
 */

public class ExhibitionActivity extends BastActivity implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.vip_tv)
    TextView vip_tv;

    @BindView(R.id.back_btn)
    LinearLayout back_btn;
    @BindView(R.id.message_btn)
    TextView message_btn;

    @BindView(R.id.select_shop_layout)
    LinearLayout select_shop_layout;
    @BindView(R.id.selectShopRecyclerview)
    RecyclerView selectShopRecyclerview;

    /**
     * Its layout changes are read in initView to tell when the soft keyboard closes, which
     * triggers the price preview.
     */
    @BindView(R.id.root_view)
    RecyclerScrollView root_view;

    @BindView(R.id.select_coupon_btn)
    LinearLayout select_coupon_btn;
    @BindView(R.id.select_coupon_tv)
    TextView select_coupon_tv;

    @BindView(R.id.shifu_money_fuhao)
    TextView shifu_money_fuhao;
    @BindView(R.id.shifu_money_tv)
    TextView shifu_money_tv;

    @BindView(R.id.summit)
    Button summit;

    @BindView(R.id.change_shop_btn)
    LinearLayout change_shop_btn;
    @BindView(R.id.shop_icon_img)
    CircleImageView shop_icon_img;
    @BindView(R.id.shop_name_tv)
    TextView shop_name_tv;
    @BindView(R.id.tishi_tv)
    TextView tishi_tv;

    /**
     * The typed amount is sent as pay_amount in the preview, and as both item_num and pay_amount
     * to the coupon and confirmation screens.
     */
    @BindView(R.id.money_edit)
    EditText money_edit;

    /**
     * Stays 0 until a shop view is set; putOrderMoney and submit send whatever value it holds.
     */
    private int select_restaurant_id=0;
    /**
     * Static, so the value is shared by all instances and outlives this activity.
     */
    private static boolean is_select_coupon = false;
    /**
     * 权限定位
     */
    private String PERMISSION_STORAGE_MSG = "请授予权限，否则影响部分使用功能";
    //定位权限相关参数
    private int PERMISSION_STORAGE_CODE = 10001;
    // 权限参数
    private String[] PERMS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * 优惠券的Id
     */
    private String coupon_id="";

    /**
     * Set either by the first listed option whose id equals the "restaurant_id" extra, or by a tap
     * in the picker; once set, the loop in initShopDates no longer replaces it on later list
     * loads.
     */
    SelectShopBean.OptionsBean already_select_shop;
    private BigDecimal totalAmount;
    private String totalAmountStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_order_perview);
        // Must run before innitLocation and initView, since both lead to code that uses the bound
        // view fields.
        ButterKnife.bind(this);
        // Registered here to receive coupon selection and clear events from other screens, until
        // the confirmation screen opens (again on return, see onRestart) or this one is destroyed.
        EventBus.getDefault().register(this);
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffffff"), Color.parseColor("#33000000"));
        // May start locating at once; the location callback reaches the shop views asynchronously,
        // after initView has run.
        innitLocation();
        initView();
    }

    /**
     * 事件监听，优惠券选择回调
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSelectCouponReturn(MessageEvent event) {
        // A message string takes precedence over a bean, and an event with neither does nothing.
        if (event.getMessage() != null) {
            if (event.getMessage().equals("no_select_ticket")) {
                select_coupon_tv.setText("未选择优惠券");
                is_select_coupon = false;
                // No coupon: the earlier one is dropped and the amount to pay worked out again.
                coupon_id = "";
                putOrderMoney();
            } else if (event.getMessage().equals("clear_resource")) {
                Log.e("清空数据", "清空数据");
                clear_resource();
            }
        } else if (event.getBean() != null) {
            is_select_coupon = true;
            // The coupon id becomes a string for the request, e.g. id 42 gives "42", then the
            // preview is fetched again with it.
            coupon_id = event.getBean().getId()+"";
            putOrderMoney();
        }
    }

    /**
     * 清空资源数据
     */
    private void clear_resource(){
        coupon_id = "";
        money_edit.setText("");
        money_edit.setHint("请输入买单金额");
        // Sizes the field to the hint just set and then blanks the hint, which is why the hint is
        // set again on the next line.
        setEdittextWidth(false);
        money_edit.setHint("请输入买单金额");
        select_coupon_tv.setText("未选择优惠券");
        shifu_money_tv.setText("");
        // The payable amount and its symbol stay hidden until the next successful preview shows
        // them.
        shifu_money_tv.setVisibility(View.INVISIBLE);
        shifu_money_fuhao.setVisibility(View.INVISIBLE);
    }
    /**
     * 请求实现金额数据
     */
    private void putOrderMoney() {
        Map<String, Object> params = new HashMap<>();
        // An empty coupon_id sends no coupon_id key at all, so the server prices the amount
        // without a coupon.
        if (coupon_id.length() > 0){
            params.put("coupon_id", coupon_id);
        }
        params.put("action", "orderPreview");
        params.put("restaurant_id", select_restaurant_id);
        params.put("platform", "Android");
        // The raw field text is sent, e.g. "12.00" after the keyboard-close handler has padded it.
        params.put("pay_amount", money_edit.getText().toString());

        BaseNetwork.getInstance("订单预览列表", "access-token", this).yulanOrder(params, new ProgressSubscriber<YuLanBean>("订单预览列表", new SubscriberOnNextListener<YuLanBean>() {
            @Override
            public void onNext(YuLanBean bean) {
                // Writes the server's goods amount back into the field, which runs the TextWatcher
                // again and resizes the field.
                money_edit.setText(bean.getOrder().getGoods_amount()+"");
                // A non-empty fee above zero shows a discount, e.g. "5.00" gives "立减¥5.00"; a
                // non-empty zero fee leaves the coupon text as it was, and a null or empty fee
                // resets it.
                if (bean.getOrder().getPromotion_fee() != null && bean.getOrder().getPromotion_fee().length() > 0){
                    if(Double.parseDouble(bean.getOrder().getPromotion_fee()) >0 )
                        select_coupon_tv.setText("立减¥"+bean.getOrder().getPromotion_fee());
                }else
                    select_coupon_tv.setText("未选择优惠券");
                shifu_money_fuhao.setVisibility(View.VISIBLE);
                shifu_money_tv.setVisibility(View.VISIBLE);
                // order_amount is shown as the amount actually payable.
                shifu_money_tv.setText(bean.getOrder().getOrder_amount()+"");
            }

            @Override
            public void onError(int code, String message) {
            }
        }, ExhibitionActivity.this, true));

    }

    /**
     * 初始化权限设置
     */
    private void innitLocation() {
        // With both location permissions already held, locating starts at once; otherwise request
        // code 10001 is used, and the answer arrives through onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(this, PERMS)) {
            initData();
        } else {
            //给予权限提示
            EasyPermissions.requestPermissions(this, PERMISSION_STORAGE_MSG, PERMISSION_STORAGE_CODE, PERMS);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //请求权限回调
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Any grant reported here starts locating, whatever its request code.
        initData();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Logger.e("onPermissionsDenied", "onPermissionsDenied");
        // The dialog sends the user to the app settings; the return is handled in onActivityResult
        // with DEFAULT_SETTINGS_REQ_CODE.
        new AppSettingsDialog.Builder(this)
                .setTitle("权限要求")
                .setRationale("必须要获取定位权限才能定位当前门店")
                .build()
                .show();
    }

    /**
     * Uses request code GET_LOCATION, separate from the code used in innitLocation, so this method
     * is rerun only for grants with that code.
     */
    @AfterPermissionGranted(GET_LOCATION)
    private void checkPerm() {
        if (EasyPermissions.hasPermissions(this, PERMS)) {
            initData();
        } else {
            //给予权限提示
            EasyPermissions.requestPermissions(this, "需要读写本地权限", GET_LOCATION, PERMS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from settings, both permissions must now be held to start locating;
        // otherwise only a toast is shown.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (EasyPermissions.hasPermissions(this, PERMS)) {
                initData();
            } else {
                Utils.showTextToas(getApplicationContext(), "权限申请失败!");
            }
        }
    }

    private void initView() {

        message_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExhibitionActivity.this, TheCheckList.class);
                startActivity(intent);
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 切换店铺按钮
         */
        change_shop_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without location permission no location callback has loaded shops, so the list
                // is fetched for coordinates 0, 0 to fill the picker.
                if (!EasyPermissions.hasPermissions(ExhibitionActivity.this, PERMS)) {
                    initShopDates(0, 0, true);
                }
                // Shows the picker and hides the hint and this button; a new pick in
                // SetShopDatesViews reverses all three.
                select_shop_layout.setVisibility(View.VISIBLE);
                tishi_tv.setVisibility(View.GONE);
                change_shop_btn.setVisibility(View.INVISIBLE);
            }
        });

        /**
         * 优惠券的选择
         */
        select_coupon_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A coupon can be chosen only after an amount is typed. The current restaurant id,
                // amount and coupon_id go to the coupon screen, and its choice comes back as a
                // MessageEvent to onSelectCouponReturn.
                if(money_edit.getText().toString().length() > 0){
                    is_select_coupon = true;
                    // Clearing focus before leaving lets the field lose its cursor while the
                    // coupon screen is open.
                    money_edit.clearFocus();
                    Intent intent = new Intent(ExhibitionActivity.this, SelectCouponActivity.class);
                    //普通餐饮商品类型
                    intent.putExtra("item", "restaurant");
                    intent.putExtra("item_id", select_restaurant_id+"");
                    intent.putExtra("item_num",money_edit.getText().toString());
                    intent.putExtra("coupon_id",coupon_id);
                    startActivity(intent);
                }else
                    Utils.showTextToas(getApplicationContext(),"请先输入消费金额");
            }
        });


        summit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The restaurant id is sent under both item_id and restaurant_id, and the amount
                // under both item_num and pay_amount, with type 2.
                Intent intent = new Intent(ExhibitionActivity.this, ExhibitionBuyActivity.class);
                intent.putExtra("item_id", select_restaurant_id + "");
                intent.putExtra("item_num", money_edit.getText().toString());
                intent.putExtra("type", 2);
                intent.putExtra("restaurant_id",select_restaurant_id+"");
                intent.putExtra("coupon_id", coupon_id + "");
                intent.putExtra("pay_amount",money_edit.getText().toString());
                // The confirmation screen handles its own coupon events (see onRestart).
                EventBus.getDefault().unregister(ExhibitionActivity.this);
                startActivity(intent);
            }
        });

        /***
         * 输入框输入金额监听
         */
        money_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }


            @Override
            public void afterTextChanged(Editable s) {
                // flag blocks re-entry: s.clear() and s.append() below change the text again and
                // would call this method recursively.
                if (!TextUtils.isEmpty(s.toString()) && flag) {
                    String temp = s.toString();
                    int posDot = temp.indexOf(".");
                    try {
                        //当输入框里面的值为非数字的时候会出现
                        if (posDot == s.length() - 1) {
                            return;
                        }
                        // Parsing only checks that the text is a number; text such as "1.2.3"
                        // throws, and the method returns with the text unchanged.
                        BigDecimal decimal = new BigDecimal(s.toString());
                    } catch (Exception e) {
                        return;
                    }
                    flag = false;
                    s.clear();
                    // Keeps at most two decimals: "12.345" has the dot at 2 and 3 digits after it,
                    // so substring(0, 5) gives "12.34". A leading dot (posDot 0) is not cut, so
                    // ".555" stays.
                    if (posDot > 0 && (temp.length() - posDot - 1) > 2) {
                        temp = temp.substring(0, posDot + 3);
                    }
                    s.append(temp);
                    // Resizes the field to the new text after every accepted edit.
                    setEdittextWidth(true);
                    flag = true;
                }
            }
        });

        /**
         * 监听键盘弹出收起事件
         */
        root_view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                // i3 is the new bottom and i7 the old one; zero values from the first layout are
                // ignored. A shrinking view, as when the keyboard opens, does nothing.
                if ((i7 != 0 && i3 != 0) && ((i7 - i3) > 0)) {

                }
                //键盘收起
                else if ((i7 != 0 && i3 != 0) && (i3 - i7) > 0) {
                    // When the view grows back, a whole amount is padded, e.g. "12" becomes
                    // "12.00", and the preview is requested. Text that already has a dot is not
                    // re-priced here.
                    if (money_edit.getText().length() > 0 && !money_edit.getText().toString().contains(".")) {
                        money_edit.setText(money_edit.getText().toString() + ".00");
                        money_edit.clearFocus();
                        setEdittextWidth(true);
                        putOrderMoney();
                    }
                }
            }
        });

        //若是会员
        if(Constants.ISMEMBER){
            // Member type "99" shows VIP and any other member type shows SVIP.
            if(Constants.MEMBER_TYPE.equals("99"))
                vip_tv.setText("VIP");
            else
                vip_tv.setText("SVIP");
        }else {
            vip_tv.setText("非会员");
        }

    }

    /**
     * 动态获取文本宽度设置输入框宽度
     */
    private void setEdittextWidth(boolean isText) {
        /*输入框宽度*/
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) money_edit.getLayoutParams();
        // Precondition: the field's parent must be a LinearLayout, because its layout params are
        // cast to LinearLayout.LayoutParams.
        TextPaint textPaint = money_edit.getPaint();
        /*动态的输入框宽度*/
        float width = isText ? textPaint.measureText(money_edit.getText().toString()) : textPaint.measureText(money_edit.getHint().toString());
        // The width is truncated and padded by 15 px, e.g. a measure of 48.6 gives 48 + 15 = 63.
        params.width = (int) width + 15;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        money_edit.setLayoutParams(params);
        // The hint is cleared every time, so an empty field shows no hint until clear_resource
        // sets it again.
        money_edit.setHint("");
    }

    /**
     * 定位
     */
    private void initData() {
        // The listener passes each location it receives to initShopDates, which loads the shops
        // for those coordinates.
        BaiDuLocationUtil locationUtil = new BaiDuLocationUtil(getApplicationContext(), new BaiDuLocationUtil.MyLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                super.onReceiveLocation(location);
                double latitude = location.getLatitude();
                double lontitude = location.getLongitude();

                Log.e("获取经纬度-->", "获取经度:" + lontitude + "获取纬度:" + latitude);

                initShopDates(lontitude, latitude, true);
            }
        });
    }

    /**
     * 初始化店铺数据列表
     *
     * @param lontitude 经度
     * @param latitude  纬度
     */
    private void initShopDates(double lontitude, double latitude, boolean is_have_location) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("longitude", lontitude);
        params.put("latitude", latitude);

        BaseNetwork.getInstance("获取餐饮店铺列表", "access-token", this).getShops(params, new ProgressSubscriber<SelectShopBean>("获取餐饮店铺列表", new SubscriberOnNextListener<SelectShopBean>() {
            @Override
            public void onNext(SelectShopBean bean) {
                // The new list holds the same option objects, so the setCheck calls in
                // SetShopDatesViews change the beans that the adapter shows.
                List<SelectShopBean.OptionsBean> optionsBeans = new ArrayList<>(bean.getOptions());
                // A scanned or linked restaurant (extra "restaurant_id") is chosen, when listed.
                for (SelectShopBean.OptionsBean option : optionsBeans) {
                    // The option id is compared as a string with the extra, e.g. id 7 matches "7".
                    // A missing extra never matches.
                    if (already_select_shop == null && String.valueOf(option.getId()).equals(getIntent().getStringExtra("restaurant_id"))) {
                        already_select_shop = option;
                    }
                }
                if (already_select_shop != null) {
                    // Both callers in this class pass true, so the preset shop is shown and
                    // marked; with false, the first option would be shown instead.
                    if (is_have_location) {
                        SetSelectShopViews(already_select_shop);
                        SetShopDatesViews(optionsBeans, already_select_shop.getId());
                    } else {
                        if (optionsBeans.size() > 0) {
                            SetSelectShopViews(optionsBeans.get(0));
                            SetShopDatesViews(optionsBeans, optionsBeans.get(0).getId());
                        }
                    }
                } else {
                    // With no preset shop, the shop the server marks as selected is shown and
                    // checked in the list.
                    SetSelectShopViews(bean.getSeleted());
                    SetShopDatesViews(optionsBeans, bean.getSeleted().getId());
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        }, this, false));
    }

    /**
     * 设置门店显示
     *
     * @param bean
     */
    private void SetSelectShopViews(SelectShopBean.SeletedBean bean) {
        // Sets the restaurant id used by the preview and submit, then loads the logo and name into
        // the header.
        select_restaurant_id = bean.getId();
        Picasso.with(getApplicationContext()).load(bean.getLogo()).fit().centerCrop().into(shop_icon_img);
        shop_name_tv.setText(bean.getName());
    }

    /**
     * Same effect as the other overload, for a list option instead of the server's selected shop.
     */
    private void SetSelectShopViews(SelectShopBean.OptionsBean bean) {
        select_restaurant_id = bean.getId();
        Picasso.with(getApplicationContext()).load(bean.getLogo()).fit().centerCrop().into(shop_icon_img);
        shop_name_tv.setText(bean.getName());

    }

    /**
     * 初始化门店列表展示
     */
    private void SetShopDatesViews(List<SelectShopBean.OptionsBean> optionsBeans, int id) {
        // The list does not scroll itself, and nested scrolling is turned off, so scrolling is
        // left to the enclosing views.
        selectShopRecyclerview.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        selectShopRecyclerview.setNestedScrollingEnabled(false);
        selectShopRecyclerview.setHasFixedSize(true);
        selectShopRecyclerview.setFocusable(false);

        // Marks only the option whose id matches; if no option matches, none is checked.
        for (SelectShopBean.OptionsBean item : optionsBeans) {
            if (item.getId() == id) {
                item.setCheck(true);
            } else {
                item.setCheck(false);
            }
        }

        ShopSelectAdapter shopSelectAdapter = new ShopSelectAdapter(R.layout.select_shop_item, optionsBeans);
        selectShopRecyclerview.setAdapter(shopSelectAdapter);
        shopSelectAdapter.addChildClickViewIds(R.id.check_btn_img);
        shopSelectAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                switch (view.getId()) {
                    case R.id.check_btn_img:
                        // Tapping the shop that is already checked changes nothing but still
                        // refreshes the list below.
                        if (!optionsBeans.get(position).isCheck()) {

                            for (int i = 0; i < optionsBeans.size(); i++) {
                                optionsBeans.get(i).setCheck(false);
                            }
                            optionsBeans.get(position).setCheck(true);

                            // Closes the picker and restores the hint and the change button that
                            // the change-shop click had hidden.
                            select_shop_layout.setVisibility(View.GONE);
                            tishi_tv.setVisibility(View.VISIBLE);
                            change_shop_btn.setVisibility(View.VISIBLE);

                            Picasso.with(getApplicationContext()).load(optionsBeans.get(position).getLogo()).fit().centerCrop().into(shop_icon_img);
                            shop_name_tv.setText(optionsBeans.get(position).getName());

                            select_restaurant_id = optionsBeans.get(position).getId();
                            already_select_shop = optionsBeans.get(position);

                            //清空资源
                            clear_resource();
                        }
                        // The refresh is posted, so it runs after the click handling has finished
                        // rather than during it.
                        selectShopRecyclerview.post(new Runnable() {
                            @Override
                            public void run() {
                                shopSelectAdapter.notifyDataSetChanged();
                            }
                        });
                        break;

                }
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Registers again only if the submit button unregistered this activity; EventBus throws if
        // a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops events from reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 定位获取权限请求码
     */
    public static final int GET_LOCATION = 100;
    ////////////保留小数点后位数
    private boolean flag = true;
}
