/*
 * Shows the user's shopping cart and lets them select, delete and check out items. onResume
 * fetches the cart on a background thread and hands the parsed bean to the handler. The handler
 * either shows the empty view or installs a ShopingCarLSAdapter. The adapter reports its current
 * item list through a Funck callback, which stores it in list1 and recomputes the total and the
 * select-all state. Checkout reads list1, so it depends on that callback having run. The check and
 * editing flags hold the select-all and edit-mode toggles.
 */
package com.belmevia.belmevia.fragment.imp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.LineItem1Activity;
import com.belmevia.belmevia.adapter.ShopingCarLSAdapter;
import com.belmevia.belmevia.bean.ShoppingCarBean;
import com.belmevia.belmevia.bean.ShoppingCarData;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.tools.HttpTools;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;
import com.belmevia.belmevia.tools.UserAccountNumber;

import crossoverone.statuslib.StatusUtil;

import es.dmoral.toasty.Toasty;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCarFragment extends BastFragment implements View.OnClickListener {
    @ViewInject(R.id.elv_shopping_car)
    private ListView elv_shopping_car;
    @ViewInject(R.id.btn_delete)
    private TextView btn_delete;
    @ViewInject(R.id.iv_select_all)
    private ImageView iv_select_all;
    @ViewInject(R.id.tv_total_price)
    private TextView tv_total_price;
    @ViewInject(R.id.tv_titlebar_right)
    private TextView tv_titlebar_right;
    @ViewInject(R.id.btn_order)
    private TextView btn_order;
    @ViewInject(R.id.rl_shoppingcar)
    private RelativeLayout rl_shoppingcar;
    @ViewInject(R.id.rl_total_price)
    private RelativeLayout rl_total_price;
    @ViewInject(R.id.rl_no_contant)
    private RelativeLayout rl_no_contant;
    @ViewInject(R.id.person_set_return)
    private RelativeLayout person_set_return;
    /**
     * Rebuilt on every load after the first, reusing the first adapter's callback.
     */
    private ShopingCarLSAdapter adapter;
    /**
     * The latest item list reported by the adapter callback. Checkout reads the check flags from
     * it.
     */
    private List<ShoppingCarData> list1;
    /**
     * Whether select-all is on. The adapter callback also resets it from the state of the items.
     */
    private boolean check = false;
    /**
     * True while the title bar is in edit mode, where the delete button replaces the order button
     * and the total.
     */
    private boolean editing = false;
    private Thread thread;
    private SharedPreferences sp;
    private Gson gson;
    private HttpTools tools;
    /**
     * Receives cart beans from the network callback as message 1, so the views change on the
     * handler's thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ShoppingCarBean bean = (ShoppingCarBean) msg.obj;
                    // An empty cart hides the list, the edit button and the bottom bar and shows
                    // the empty view. Otherwise the branch below shows them and hides the empty
                    // view.
                    if (bean.getData().size() > 0) {
                        rl_shoppingcar.setVisibility(View.VISIBLE);
                    }
                    if (bean.getData().size() == 0) {
                        rl_no_contant.setVisibility(View.VISIBLE);
                        tv_titlebar_right.setVisibility(View.GONE);
                        elv_shopping_car.setVisibility(View.GONE);
                        rl_shoppingcar.setVisibility(View.GONE);
                    } else {
                        if (adapter == null) {
                            // The first load builds the adapter; a later load gives its cart to a
                            // new one with the same callback, which reports the current item list
                            // after every change.
                            adapter = new ShopingCarLSAdapter(activity, bean, new ShopingCarLSAdapter.Funck() {
                                @Override
                                public void getPrice(List<ShoppingCarData> bean1) {
                                    list1 = bean1;
                                    if (bean1.size() == 0) {
                                        rl_no_contant.setVisibility(View.VISIBLE);
                                        tv_titlebar_right.setVisibility(View.INVISIBLE);
                                        elv_shopping_car.setVisibility(View.INVISIBLE);
                                        rl_shoppingcar.setVisibility(View.GONE);
                                    }
                                    // Only checked items count. Example: "9.90" x2 checked and "5"
                                    // x1 unchecked give 19.8 with number 1 of 2, so the select-all
                                    // icon clears and the total reads ￥19.80.
                                    float ff = 0f;
                                    int number = 0;
                                    for (ShoppingCarData car : bean1) {
                                        if (car.getCheck()) {
                                            ff += Float.parseFloat(car.getPerice()) * car.getNuber();
                                            ++number;
                                        }
                                    }
                                    // Select-all shows as on when every item is checked. An empty
                                    // list also counts as all checked, because 0 equals 0.
                                    if (number == bean1.size()) {
                                        iv_select_all.setImageResource(R.drawable.selected);
                                        check = true;
                                    } else {
                                        iv_select_all.setImageResource(R.drawable.inselected);
                                        check = false;
                                    }
                                    // Two fixed decimals make float sums such as 19.8 display as
                                    // 19.80.
                                    DecimalFormat fnum  =   new DecimalFormat("0.00");
                                    String format = fnum.format(ff);
                                    tv_total_price.setText("￥"+format);

                                }
                            });
                            elv_shopping_car.setAdapter(adapter);
                        } else {
                            // A fresh adapter is set and the list height is recomputed, since the
                            // number of rows may differ from the last load.
                            adapter = new ShopingCarLSAdapter(activity, bean, adapter.funck);
                            elv_shopping_car.setAdapter(adapter);
                            upAdapterData();
                        }
                        rl_no_contant.setVisibility(View.GONE);
                        tv_titlebar_right.setVisibility(View.VISIBLE);
                        elv_shopping_car.setVisibility(View.VISIBLE);
                        rl_shoppingcar.setVisibility(View.VISIBLE);
                    }
                    // Dismisses the progress dialog for both the empty and the non-empty outcome.
                    dialog.dismiss();
                    break;
                case 2:
                    Toasty.error(activity, "网络错误");
                    break;
            }
        }
    };

    @Override
    protected View initView() {
        // Inflates the cart layout and injects the annotated fields. Every other method relies on
        // this having run first.
        View view = View.inflate(activity, R.layout.fragment_shoppingcar, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    protected void initData() {
        // Wires the buttons and creates the helpers. The cart itself is loaded in onResume.
        StatusUtil.setUseStatusBarColor(activity, Color.parseColor("#ffffff"), Color.parseColor("#33000000"));
        iv_select_all.setOnClickListener(this);
        tv_titlebar_right.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_order.setOnClickListener(this);
        sp = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
        gson = new Gson();
        tools = new HttpTools();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so changes made on other screens appear when the user comes
        // back.
        getData();
    }

    /**
     * Sets the list's height to fit all rows. Example: three rows of 200 px with a 2 px divider
     * give 600 + 2 x 2 = 604 px.
     */
    public void upAdapterData() {
        ViewGroup.LayoutParams params = elv_shopping_car.getLayoutParams();
        params.height = getListViewHeight(adapter) + elv_shopping_car.getDividerHeight() * (adapter.getCount() - 1);
        elv_shopping_car.setLayoutParams(params);
    }

    /**
     * Builds every row fresh from the adapter, measures it unconstrained to get its natural
     * height, and sums the results. This work is repeated for every row on each resize.
     */
    private int getListViewHeight(Adapter adapter) {
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, elv_shopping_car);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.
                    MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }
        return totalHeight;
    }

    @Override
    public void onPause() {
        // setNumber is called on the adapter before the fragment pauses, but only once a load has
        // created the adapter.
        if (adapter != null)
            adapter.setNumber();
        super.onPause();
    }

    public void getData() {
        // The thread field keeps only the latest request thread. Each resume starts a new one.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("access_token", UserAccountNumber.getToken(activity));
                OKHttpUtils.postOkhttpCODE(activity, map, HttpUrl.SHOPPING_CAR, new Network() {
                    @Override
                    public void callBack(String s) {
                        Message msg = new Message();
                        // The reply JSON is parsed in the callback, and only the resulting bean is
                        // passed to the handler.
                        ShoppingCarBean bean = gson.fromJson(s, ShoppingCarBean.class);
                        msg.what = 1;
                        msg.obj = bean;
                        handler.sendMessage(msg);
                    }
                });
            }
        });
        thread.start();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        int i = 0;
        switch (id) {
            case R.id.person_set_return:
                activity.finish();
                break;
            case R.id.iv_select_all://全选
                // The check flag tracks select-all only; the edit toggle below keeps its own flag.
                check = !check;
                // The adapter receives the new state first. The loop then sets the icon on views
                // obtained from getView, and notifyDataSetChanged redraws the rows.
                adapter.setBean(check);
                if (check) {
                    iv_select_all.setImageResource(R.drawable.selected);
                    View view;
                    for (i = 0; i < elv_shopping_car.getCount(); i++) {
                        view = elv_shopping_car.getAdapter().getView(i, null, null);
                        ImageView iv_select = view.findViewById(R.id.iv_select);
                        iv_select.setImageResource(R.drawable.selected);
                    }
                } else {
                    iv_select_all.setImageResource(R.drawable.inselected);
                    for (i = 0; i < elv_shopping_car.getCount(); i++) {
                        View views = elv_shopping_car.getAdapter().getView(i, null, null);
                        ImageView iv_select = views.findViewById(R.id.iv_select);
                        iv_select.setImageResource(R.drawable.inselected);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_titlebar_right://编辑
                // Edit mode swaps the order button and the total for the delete button and renames
                // the title action. Leaving edit mode swaps them back.
                editing = !editing;
                if (editing) {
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
            case R.id.btn_delete://删除
                // The adapter removes items by its own rule, then the list is redrawn and resized
                // to fit the remaining rows.
                adapter.delete();
                adapter.notifyDataSetChanged();
                upAdapterData();
                break;
            case R.id.btn_order://结算
                // Collects the sku ids of the checked items in list1 and passes them with a source
                // tag to LineItem1Activity. If nothing is checked, a toast is shown instead of
                // starting the activity.
                Intent intent = new Intent(activity, LineItem1Activity.class);
                ArrayList<Integer> strings = new ArrayList<>();
                for (ShoppingCarData carData : list1) {
                    if (carData.getCheck()) {
                        System.out.println("shoppingcar"+carData.getSku_id());
                        strings.add(carData.getSku_id());
                    }
                }
                intent.putExtra("this","ShoppingCarFragment");
                intent.putIntegerArrayListExtra("car_id", strings);
                if(strings.size()>0){
                    startActivity(intent);
                }else {
                    Toast.makeText(activity,"请选择要购买商品",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
