/*
 * Shows a paged grid of goods, either for one category or for a search query, with sort buttons,
 * pull-to-refresh and load-more. The launching intent sets the mode: a "category_id" extra selects
 * category mode (getData, CLASSIFY_TWO), and without it the screen is in search mode
 * (getQueryData, SEACH) using the "query" extra. Each fetch runs the OkHttp call on a new thread,
 * parses the reply with Gson and sends it to handler, tagged with the requestId that was current
 * when the fetch began. The handler appends the page to list, which GridViewAdapter renders. The
 * fields page, sort, query and isSelect are read by whichever fetch runs next, so every trigger
 * sets them before it fetches.
 */
package com.belmevia.belmevia.fragment.imp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.ParticularsActivity;
import com.belmevia.belmevia.bean.ClassifyBean3;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;
import com.belmevia.belmevia.tools.Utils;
import com.squareup.picasso.Picasso;

import crossoverone.statuslib.StatusUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 二级分类页面
 */

public class Classify2Fragment extends BastFragment implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    /**
     * Bound by ViewUtils.inject in initView from the ids in these annotations; every such view
     * field stays null until that call.
     */
    @ViewInject(R.id.person_set_return)
    private RelativeLayout classify2_return;

    @ViewInject(R.id.classify_grid)
    private GridView classify_grid;

    @ViewInject(R.id.classify2_rg)
    private RadioGroup classify2_rg;

    @ViewInject(R.id.synthesize)
    private TextView synthesize;

    @ViewInject(R.id.sales_volume)
    private TextView sales_volume;

    @ViewInject(R.id.price)
    private TextView price;

    @ViewInject(R.id.price_parent)
    private LinearLayout price_parent;

    @ViewInject(R.id.price_sort)
    private ImageView price_sort;

    @ViewInject(R.id.classify2_searchV)
    private EditText classify2_searchV;

    @ViewInject(R.id.classify2_in)
    private TextView classify2_in;

    /**
     * The pull-to-refresh wrapper around the grid; initData sets its refresh and loadMore
     * callbacks.
     */
    @ViewInject(R.id.classify2_pull)
    private PullToRefreshLayout order;

    private GridViewAdapter adapter;
    private String category_id;
    private List<ClassifyBean3.DataBean> list;
    /**
     * True in category mode and false in search mode; refresh, load-more and every sort tap check
     * it to choose between getData and getQueryData.
     */
    private boolean isSelect;
    /**
     * Zero-based page index sent as "page"; reset to 0 alongside each clearList and raised by
     * loadMore.
     */
    private int page = 0;
    /**
     * Increased whenever the list is cleared, so replies to requests made before that are dropped.
     */
    private int requestId = 0;
    /**
     * Sort code sent with each request: 0 for the default order, 1 or -1 after sales taps, 2 or -2
     * after price taps.
     */
    private int sort = 0;
    /**
     * Only chooses the arrow icon beside the price label; it flips on every price tap, separately
     * from sort.
     */
    private boolean sequence = false;
    /**
     * Search text, taken from the intent in initData and from the search box when a search is
     * submitted.
     */
    private String query = "";

    @Override
    protected View initView() {
        StatusUtil.setUseStatusBarColor(activity, Color.parseColor("#ffffff"), Color.parseColor("#33000000"));
        View view = View.inflate(activity, R.layout.fragment_classify2, null);
        // Fills the @ViewInject fields from this view; initData uses them.
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    protected void initData() {
        dialog.dismiss();

        list = new ArrayList<>();
        classify2_return.setOnClickListener(this);

        classify2_in.setOnClickListener(this);
        classify_grid.setOnItemClickListener(this);
        synthesize.setOnClickListener(this);
        sales_volume.setOnClickListener(this);
        price_parent.setOnClickListener(this);
        classify2_searchV.setOnEditorActionListener(this);
        // Null when the screen is opened for a category, and setText(null) then leaves the box
        // empty.
        query = activity.getIntent().getStringExtra("query");
        classify2_searchV.setText(query);

        order.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // clearList raises requestId before the fetch, so a late reply for the old list is
                // dropped. finishRefresh is called as soon as the fetch starts, not when its reply
                // arrives.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        clearList();
                        page = 0;
                        if (isSelect) {
                            getData();
                        } else {
                            getQueryData();
                        }
                        order.finishRefresh();
                    }
                }, 500);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // The next page is appended by the handler; an empty page is reported as
                        // "没有更多内容", and page goes back so the next pull asks for it again.
                        page++;
                        if (isSelect) {
                            getData();
                        } else {
                            getQueryData();
                        }
                        order.finishLoadMore();
                    }
                }, 500);
            }
        });

        // Picks the mode and starts the first fetch; list must already exist, because the handler
        // appends to it.
        isSelect();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_set_return:
                activity.finish();
                break;
            // Default order: sort becomes 0 and the first page is reloaded in the current mode.
            case R.id.synthesize:
                synthesize.setTextColor(Color.parseColor("#f12a51"));
                sales_volume.setTextColor(Color.parseColor("#000000"));
                price.setTextColor(Color.parseColor("#000000"));
                page = 0;
                clearList();
                sort = 0;
                if (!isSelect) {
                    getQueryData();
                } else {
                    getData();
                }
                break;
            // Sales: from any other sort this gives 1, and each repeat tap flips the sign, e.g. 0
            // → 1 → -1 → 1.
            case R.id.sales_volume:
                sales_volume.setTextColor(Color.parseColor("#f12a51"));
                price.setTextColor(Color.parseColor("#000000"));
                synthesize.setTextColor(Color.parseColor("#000000"));
                page = 0;
                clearList();
                if (sort != 1) {
                    sort = 1;
                } else {
                    sort = -1;
                }
                if (!isSelect) {
                    getQueryData();
                } else {
                    getData();
                }
                break;
            // Price: sort alternates between 2 and -2 on repeated taps, e.g. 1 → 2 → -2 → 2.
            case R.id.price_parent:

                sequence = !sequence;
                if (sequence) {
                    price_sort.setBackgroundResource(R.mipmap.shop_lchoose);
                } else {
                    price_sort.setBackgroundResource(R.mipmap.shop_rchoose);
                }
                price.setTextColor(Color.parseColor("#f12a51"));
                synthesize.setTextColor(Color.parseColor("#000000"));
                sales_volume.setTextColor(Color.parseColor("#000000"));
                page = 0;
                clearList();
                if (sort != 2) {
                    sort = 2;
                } else {
                    sort = -2;
                }
                if (!isSelect) {
                    getQueryData();
                } else {
                    getData();
                }
                break;
            case R.id.classify2_in:
                // A search here switches the screen to search mode, so later refreshes and sort
                // taps keep the query.
                query = classify2_searchV.getText().toString();
                // An empty box only shows a toast, and mode, page and list stay as they were.
                if (query.isEmpty()) {
                    Utils.showTextToas(activity, "搜索内容不能为空");
                } else {
                    isSelect = false;
                    page = 0;
                    clearList();
                    getQueryData();
                }
                break;
        }
    }

    /**
     * 判断是否为二级分类的点击或者搜索页面点击
     */
    private void isSelect() {
        // Read once here; getData sends this value with every category-mode request.
        category_id = activity.getIntent().getStringExtra("category_id");
        if (category_id == null) {
            isSelect = false;
            getQueryData();
        } else {
            getData();
            isSelect = true;
        }
    }


    /**
     * Receives each parsed page as a message with what 1 and arg1 set to the request tag. A reply
     * whose tag no longer equals requestId is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && msg.arg1 == requestId) {
                ClassifyBean3 bean = (ClassifyBean3) msg.obj;
                // The page is appended before the checks, so list.size() already counts it. An
                // empty page with nothing before it means no results, and an empty page after
                // earlier pages means the end was reached.
                list.addAll(bean.getData());
                if (bean.getData().size() == 0 && list.size() == 0) {
                    Utils.showTextToas(activity, "没有相关内容");
                    // When the first reply is empty, adapter is still null, and only the toast is
                    // shown.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }else if (bean.getData().size() == 0 && list.size() > 0) {
                    // The next pull asks for this page again.
                    page--;
                    Utils.showTextToas(activity, "没有更多内容");
                } else {
                    if (adapter == null) {
                        // The first non-empty page creates the adapter and an empty-state view
                        // from fragment_null. That view is added to the grid's parent and shown
                        // whenever the adapter reports no items.
                        adapter = new GridViewAdapter();
                        classify_grid.setAdapter(adapter);
                        View  view = View.inflate(activity, R.layout.fragment_null, null);
                        ((ViewGroup)classify_grid.getParent()).addView(view);
                        classify_grid.setEmptyView(view);
                    } else {
                        adapter.notifyDataSetChanged();
                        // Keeps the scroll position after notifyDataSetChanged: the first visible
                        // cell is child 0.
                        int idx = classify_grid.getFirstVisiblePosition();
                        View tempView = classify_grid.getChildAt(0);
                        int top = (tempView == null) ? 0 : tempView.getTop();
                        classify_grid.setSelectionFromTop(idx, top);
                    }
                }
            }
        }
    };

    /**
     * Reads the shared list directly, so each change to list must be followed by
     * notifyDataSetChanged, as clearList and the handler do.
     */
    class GridViewAdapter extends BaseAdapter {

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
            // The goods id becomes the row id; onItemClick receives it and passes it on as
            // "goodsID".
            return list.get(position).getGoods_id();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are reused with the holder kept in their tag, so a recycled cell skips
            // findViewById.
            GridHolde holde = null;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.classify_gv_item2, null);
                holde = new GridHolde();
                holde.iv = (ImageView) convertView.findViewById(R.id.classify2_gv_item_iv);
                holde.tv = (TextView) convertView.findViewById(R.id.classify2_gv_item_tv);
                holde.tv2 = (TextView) convertView.findViewById(R.id.classify2_gv_item_tv2);
                convertView.setTag(holde);
            } else {
                holde = (GridHolde) convertView.getTag();
            }
            ClassifyBean3.DataBean dataBean = list.get(position);
            Picasso.with(activity).load(dataBean.getGoods_pic()).fit().centerCrop().into(holde.iv);
            holde.tv.setText(list.get(position).getGoods_name());
            holde.tv2.setText(dataBean.getGoods_price());
            return convertView;
        }


    }

    static class GridHolde {
        ImageView iv;
        TextView tv;
        TextView tv2;
    }

    /**
     * Empties the list for a new first page: the adapter is told, and replies to requests made
     * before are dropped.
     */
    private void clearList() {
        list.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        requestId++;
    }

    /**
     * Posts category_id, sort and page to CLASSIFY_TWO on a new thread. The tag is read here on
     * the calling thread, while sort and page are read later inside the thread. For example, tag 3
     * is captured, a sort tap raises requestId to 4, and the tag-3 reply is then dropped.
     */
    private void getData() {
        final int request = requestId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("category_id", category_id);
                map.put("sort", sort + "");
                map.put("page", page + "");
                OKHttpUtils.postOkhttpCODE(map, HttpUrl.CLASSIFY_TWO, new Network() {
                    @Override
                    public void callBack(String information) {
                        Message message = Message.obtain();
                        ClassifyBean3 bean = gson.fromJson(information, ClassifyBean3.class);
                        message.obj = bean;
                        message.what = 1;
                        message.arg1 = request;
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();

    }

    /**
     * Works the same way as getData against SEACH, sending the query text and a fixed page size of
     * 10.
     */
    private void getQueryData() {
        final int request = requestId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("query", query);
                map.put("per_page", "10");
                map.put("page", page + "");
                map.put("sort", sort + "");
                OKHttpUtils.postOkhttpCODE(map, HttpUrl.SEACH, new Network() {
                    @Override
                    public void callBack(String information) {
                        Message message = Message.obtain();
                        ClassifyBean3 bean = gson.fromJson(information, ClassifyBean3.class);
                        message.obj = bean;
                        message.what = 1;
                        message.arg1 = request;
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id is the goods id from getItemId, sent as a string.
        Intent intent = new Intent(activity, ParticularsActivity.class);
        intent.putExtra("goodsID", id + "");
        startActivity(intent);
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        query = classify2_searchV.getText().toString();
        if (query.isEmpty()) {
            Utils.showTextToas(activity, "搜索内容不能为空");
        } else {
            isSelect = false;
            page = 0;
            clearList();
            getQueryData();
        }
        return true;
    }
}
