/*
 * Shows the user's cart as an expandable list of stores and their goods, with a select-all
 * control, a running total, checkout, and an edit mode that swaps checkout for delete. Every
 * resume fetches the cart on a new thread and passes the parsed list to handler. The handler
 * refills the shared list field, builds or refreshes the adapter, switches between the empty
 * placeholder and the list, and recomputes the total. Selection flags live on the store and goods
 * beans themselves, and select-all, checkout, delete and upPrice all walk the same nested list to
 * read or write them. A successful delete clears the list and starts another fetch through the
 * same handler.
 */
package com.belmevia.belmevia.fragment.imp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.LineItem1Activity;
import com.belmevia.belmevia.activity.LoginActivity;
import com.belmevia.belmevia.activity.ParticularsActivity;
import com.belmevia.belmevia.adapter.ShoppingCarAdapter;
import com.belmevia.belmevia.adapter.ShoppingCars;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.tools.Constants;
import com.belmevia.belmevia.tools.HttpTools;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;
import com.belmevia.belmevia.tools.Update;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.belmevia.belmevia.tools.Utils;

import crossoverone.statuslib.StatusUtil;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * 购物车
 */
public class ShoppingCarFragmentV3 extends BastFragment implements View.OnClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    /**
     * Group positions follow the order of list and child positions follow each entry's
     * getCart_goods(), which is how onChildClick finds the clicked goods.
     */
    @ViewInject(R.id.elv_shopping_car)
    private ExpandableListView listView;//购物车列表
    @ViewInject(R.id.rl_total_price)
    private RelativeLayout rl_total_price;
    /**
     * Hidden together with the list and the edit button when a load returns no stores, and shown
     * again on the next non-empty load.
     */
    @ViewInject(R.id.rl_shoppingcar)
    private RelativeLayout rl_shoppingcar;//下方操作模块
    @ViewInject(R.id.iv_select_all)
    private ImageView iv_select_all;//全选
    @ViewInject(R.id.tv_total_price)
    private TextView tv_total_price;//总金额
    @ViewInject(R.id.btn_order)
    private TextView btn_order;//结算
    @ViewInject(R.id.btn_delete)
    private TextView btn_delete;//删除
    @ViewInject(R.id.tv_titlebar_right)
    private TextView tv_titlebar_right;//编辑
    @ViewInject(R.id.rl_no_contant)
    private RelativeLayout rl_no_contant;//没东西)
    @ViewInject(R.id.dialog)
    private RelativeLayout prentDialog;
    @ViewInject(R.id.person_set_return)
    private RelativeLayout person_set_return;
    /**
     * Assigned each time getData runs, so it refers only to the most recent fetch thread.
     */
    private Thread thread;//数据获取线程

    /**
     * Flipped only by the select-all button; upPrice sets the select-all icon from the item flags
     * without writing this field.
     */
    private boolean check = false;//是否全选，true:全选
    private boolean edit = false;//是否编辑，true:编辑中
    /**
     * The same instance is handed to the adapter and is only cleared and refilled, never
     * reassigned, so notifyDataSetChanged shows new data. The delete thread also reads it off the
     * main thread.
     */
    private List<ShoppingCars> list = new ArrayList<>();
    /**
     * Null until the first load that returns at least one store; later loads only notify it.
     */
    private ShoppingCarAdapter adapter;

    @Override
    protected View initView() {
        View fragment = View.inflate(activity, R.layout.fragment_shoppingcar, null);
        // The ViewInject fields stay null until this call binds them from the inflated layout, so
        // initData and the handler depend on it having run.
        ViewUtils.inject(this, fragment);
        return fragment;
    }

    /**
     * Every button routes to onClick, which tells them apart by view id; list clicks go to
     * onGroupClick and onChildClick.
     */
    @Override
    protected void initData() {
        //设置沉浸式状态栏
        StatusUtil.setUseStatusBarColor(activity, Color.parseColor("#ffffff"), Color.parseColor("#33000000"));
        iv_select_all.setOnClickListener(this);
        tv_titlebar_right.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_order.setOnClickListener(this);
        person_set_return.setOnClickListener(this);
        listView.setOnGroupClickListener(this);
        listView.setOnChildClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so cart changes made on other screens such as checkout or goods
        // details appear when returning here.
        getData();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The target screen depends on the login flag, but both targets get the same extras.
            case R.id.btn_order://结算
                if (Constants.ISLOGIN) {
                    intent = new Intent(activity, LineItem1Activity.class);
                } else {
                    intent = new Intent(activity, LoginActivity.class);

                }
                // Collects the cart id of every selected goods across all stores in list order.
                // For example, selected goods with ids 5 in the first store and 8 in the second
                // give [5, 8].
                ArrayList<Integer> list2 = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < list.get(i).getCart_goods().size(); j++) {
                        ShoppingCars.CartGoodsBean bean = list.get(i).getCart_goods().get(j);
                        if (bean.getSelect()) {
                            list2.add(bean.getCart_id());
                        }
                    }
                }
                intent.putExtra("type", 2);
                intent.putIntegerArrayListExtra("car_id", list2);
                // With nothing selected no screen opens and only a toast is shown.
                if (list2.size() > 0) {
                    startActivity(intent);
                } else {
                    Utils.showTextToas(activity, "请选择要购买商品");
                }

                break;
            case R.id.btn_delete://删除
                delete();
                break;
            case R.id.iv_select_all://全选
                // The new state is written to every store flag and every goods flag, so a partial
                // selection becomes all selected or all cleared.
                check = !check;
                if (check) {
                    iv_select_all.setImageResource(R.drawable.selected);
                } else {
                    iv_select_all.setImageResource(R.drawable.inselected);
                }

                for (int i = 0; i < list.size(); i++) {
                    list.get(i).getStore().setSelect(check);
                    for (int j = 0; j < list.get(i).getCart_goods().size(); j++) {
                        list.get(i).getCart_goods().get(j).setSelect(check);
                    }
                }

                adapter.notifyDataSetChanged();
                // Recomputes the total and re-derives the icon from the flags just written.
                upPrice();
                break;
            case R.id.tv_titlebar_right://编辑
                // Edit mode hides checkout and the total and shows delete; leaving edit mode
                // reverses this. Selections are kept across the switch.
                edit = !edit;
                if (edit) {
                    tv_titlebar_right.setText("完成");
                    btn_order.setVisibility(View.GONE);
                    btn_delete.setVisibility(View.VISIBLE);
                    rl_total_price.setVisibility(View.GONE);
                } else {
                    tv_titlebar_right.setText("编辑");
                    btn_order.setVisibility(View.VISIBLE);
                    rl_total_price.setVisibility(View.VISIBLE);
                    btn_delete.setVisibility(View.GONE);
                }
                break;
            case R.id.person_set_return://返回
                activity.finish();
                break;
        }
    }


    /**
     * The request runs on a new thread, and its callback only parses and posts. All changes to
     * list and views happen later in handler under what 1.
     */
    public void getData() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("access_token", UserAccountNumber.getToken(activity));
                System.out.println("access_token" + UserAccountNumber.getToken(activity));
                Map<String, String> map2 = new HashMap<>();
                // map2 carries a version value of 3 and the form content type, separate from the
                // access_token in map.
                map2.put("version", "3");
                map2.put("Content-Type", "application/x-www-form-urlencoded");
                OKHttpUtils.postOkhttpCODE(map, map2, HttpUrl.QYTB + "/do/cart/goods", new Network() {
                    @Override
                    public void callBack(String json) {
                        Message message = new Message();
                        // A TypeToken is needed because the generic List type is erased at
                        // runtime; Gson uses it to build ShoppingCars elements.
                        Type type = new TypeToken<List<ShoppingCars>>() {
                        }.getType();
                        ArrayList<ShoppingCars> car = gson.fromJson(json, type);
                        List<ShoppingCars> list = new ArrayList<ShoppingCars>(car);
                        message.what = 1;
                        message.obj = list;
                        handler.sendMessage(message);

                    }
                });
            }
        });
        thread.start();
    }

    /**
     * 计算总价格并刷新全选状态
     */
    private void upPrice() {
        // Sums price times quantity over selected goods only. For example, selected "12.50" x 2
        // and "3" x 1 give 28.0, shown as "￥28.00". A goods_price that is not a number makes
        // Float.parseFloat throw.
        float totalprice = 0;
        int noSelect = 0;
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).getCart_goods().size(); j++) {
                ShoppingCars.CartGoodsBean bean = list.get(i).getCart_goods().get(j);
                if (bean.getSelect()) {
                    float price = Float.parseFloat(bean.getGoods_price());
                    price *= bean.getGoods_num();
                    totalprice += price;
                } else {
                    noSelect++;
                }
            }
        }
        // The icon shows as selected only when no goods is unselected, which includes an empty
        // cart.
        if (noSelect == 0) {
            iv_select_all.setImageResource(R.drawable.selected);
        } else {
            iv_select_all.setImageResource(R.drawable.inselected);

        }
        // "0.00" always gives two decimals, so 28.5 becomes "28.50".
        DecimalFormat df = new DecimalFormat("0.00");
        String price = df.format(totalprice);
        tv_total_price.setText("￥" + price);
    }

    /**
     * Sends one goods[] entry as sku_id + "->" + number, for example "101->3". The response code
     * is only printed, and neither list nor the total changes here.
     */
    public void setNumber(final String sku_id, final String nuber) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("access_token", UserAccountNumber.getToken(activity));
                map.put("goods[]", sku_id + "->" + nuber);
                new HttpTools().postOkhttpCODE(map, HttpUrl.SHOPPING_CAR_NUMBER, new HttpTools.Funck2() {
                    @Override
                    public void success(Response res) {
                        if (res.code() == 200) {
                            System.out.println("商品数量修改成功了");
                        } else {
                            System.out.println("商品数量修改失败了");
                        }
                    }
                });
            }
        }).start();

    }


    /**
     * Runs on the thread that built the fragment. what 1 delivers a freshly loaded list, and what
     * 10 follows a successful delete.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://列表数据加载
                    List<ShoppingCars> bean = (List<ShoppingCars>) msg.obj;
                    if (list == bean) {
                        break;
                    }
                    // Refills the existing instance rather than replacing it, because the adapter
                    // holds this same reference.
                    list.clear();
                    list.addAll(bean);
                    if (list.size() == 0) {
                        rl_no_contant.setVisibility(View.VISIBLE);
                        tv_titlebar_right.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        rl_shoppingcar.setVisibility(View.GONE);
                    } else {
                        if (adapter == null) {
                            // The adapter's one-argument myNotify recomputes the total and icon.
                            // The two-argument form does nothing here.
                            adapter = new ShoppingCarAdapter(activity, prentDialog,list, new Update() {
                                @Override
                                public void myNotify() {
                                    upPrice();
                                }

                                @Override
                                public void myNotify(String type, String number) {

                                }
                            });
                            listView.setAdapter(adapter);
                            // Groups are expanded only here, when the adapter is first made.
                            int count = adapter.getGroupCount();
                            for (int i = 0; i < count; i++) {
                                listView.expandGroup(i);
                            }
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                        rl_no_contant.setVisibility(View.GONE);
                        tv_titlebar_right.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        rl_shoppingcar.setVisibility(View.VISIBLE);
                    }
                    // Also runs for an empty cart, which resets the total to "￥0.00".
                    upPrice();
                    dialog.dismiss();
                    break;
                case 10:
                    //删除
                    Utils.showTextToas(activity, "删除成功");
                    // The rows are emptied at once so deleted goods disappear before getData
                    // refills the list.
                    list.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    getData();
                    break;
            }
        }
    };

    /**
     * 删除
     */
    private void delete() {

        // Puts an entry for each selected goods' cart id into the request map on a background
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put(UserAccountNumber.getToken(activity), "access_token");
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < list.get(i).getCart_goods().size(); j++) {
                        ShoppingCars.CartGoodsBean bean = list.get(i).getCart_goods().get(j);
                        if (bean.getSelect()) {
                            map.put(bean.getCart_id() + "", "cart_ids[]");

                        }
                    }
                }
                new HttpTools().postUnOkhttpCODE(map, HttpUrl.SHOPPING_CAR_DELETE, new HttpTools.Funck2() {
                    @Override
                    public void success(Response res) {
                        Message msg = Message.obtain();
                        // Only a 200 response reaches the handler. Any other code leaves the list
                        // and selection as they were, with no message.
                        if (res.code() == 200) {
                            msg.what = 10;
                            handler.sendMessage(msg);
                        }
                    }
                });

            }
        }).start();

    }


    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

        // Returning false leaves the click unhandled, so ExpandableListView applies its default
        // expand or collapse of the group.
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The goods id is sent as a string extra, and returning true marks the click as consumed.
        int goods_id = list.get(groupPosition).getCart_goods().get(childPosition).getGoods_id();
        Intent intent = new Intent(activity, ParticularsActivity.class);
        intent.putExtra("goodsID", String.valueOf(goods_id));
        startActivity(intent);
        return true;
    }
}
