/*
 * Shows a two-level category browser: a list of top-level categories and a grid of the selected
 * category's children. initData fetches the top level from CLASSIFY_ONE with no parameters. The
 * list handler fills the list and clicks row 0, and that click listener fetches the children from
 * the same URL with category_parent_id and passes them to handler1 for the grid. A grid tap opens
 * Classify2Activity with the child's category id as "category_id". Network calls run on new
 * threads, and results reach the views only through the two handlers.
 */
package com.belmevia.belmevia.fragment.imp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.Classify2Activity;
import com.belmevia.belmevia.bean.ClassifyBean1;
import com.belmevia.belmevia.bean.ClassifyBean2;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.tools.HttpTools;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;
import com.squareup.picasso.Picasso;

import crossoverone.statuslib.StatusUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类页面
 */

public class ClassifyFragment extends BastFragment {

    /**
     * Message codes: handler acts only on UPDATE_LISTVIEW and handler1 only on UPDATE_GridVIEW.
     */
    public static final int UPDATE_LISTVIEW = 1;
    public static final int UPDATE_GridVIEW = 2;
    private List<ClassifyBean1.DataBean> list;
    private List<ClassifyBean2.Data> list2;
    private ListView classify_lv;
    private TextView classify_title;
    private GridView grid_view;
    private RelativeLayout classify_return;
    private ListAdapter lsitAdapter;
    public HttpTools tools;
    /**
     * Position of the highlighted top-level row; ListAdapter enables that row's texts and disables
     * those of all other rows.
     */
    private int mCurrentPos;
    /**
     * Created in initData before any fetch thread starts; the callbacks use it to parse replies.
     */
    private Gson gson;

    /**
     * Replaces list with the top-level categories. A null or empty list leaves the views as they
     * were, but the dialog is dismissed in either case.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_LISTVIEW:
                    ClassifyBean1 bean = (ClassifyBean1) msg.obj;
                    list = bean.getData();
                    if (list != null && list.size() > 0) {
                        lsitAdapter = new ListAdapter();
                        classify_lv.setAdapter(lsitAdapter);
                        classify_lv.setSelection(0);
                        // Goes through the click listener set in initData, so the first category's
                        // children load without a tap.
                        classify_lv.performItemClick(classify_lv.getChildAt(0), 0, classify_lv.getItemIdAtPosition(0));
                        lsitAdapter.notifyDataSetChanged();
                    }
                    dialog.dismiss();
                    break;
            }
        }
    };

    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_GridVIEW:
                    ClassifyBean2 bean = (ClassifyBean2) msg.obj;
                    list2 = bean.getData();
                    // An empty or missing child list clears the adapter, so the grid does not go
                    // on showing the previous parent's children.
                    if (list2 != null && list2.size() > 0) {
                        grid_view.setAdapter(new GridViewAdapter());
                    } else {
                        grid_view.setAdapter(null);
                    }
                    break;
            }
        }
    };


    @Override
    protected View initView() {
        View view = View.inflate(activity, R.layout.fragment_classify, null);
        classify_title = (TextView) view.findViewById(R.id.classify_title);
        grid_view = (GridView) view.findViewById(R.id.grid_view);
        classify_lv = (ListView) view.findViewById(R.id.classify_lv);
        classify_return = (RelativeLayout) view.findViewById(R.id.person_set_return);
        return view;
    }

    @Override
    protected void initData() {
        StatusUtil.setUseStatusBarColor(activity, Color.parseColor("#ffffff"), Color.parseColor("#33000000"));
        gson = new Gson();
        classify_title.setText("分类");
        tools = new HttpTools();
        // Top-level request: an empty parameter map sent to CLASSIFY_ONE.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                OKHttpUtils.postOkhttpCODE(map, HttpUrl.CLASSIFY_ONE, new Network() {
                    @Override
                    public void callBack(String information) {
                        Message message = Message.obtain();
                        ClassifyBean1 bean = gson.fromJson(information, ClassifyBean1.class);
                        message.obj = bean;
                        message.what = UPDATE_LISTVIEW;
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();

        classify_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Saved before notifyDataSetChanged so that the redraw highlights the tapped row.
                mCurrentPos = position;
                lsitAdapter.notifyDataSetChanged();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> map = new HashMap<>();
                        // position is captured as a final value, while list is read on the worker
                        // thread when it runs.
                        map.put("category_parent_id", list.get(position).getCategory_id() + "");
                        OKHttpUtils.postOkhttpCODE(map, HttpUrl.CLASSIFY_ONE, new Network() {
                            @Override
                            public void callBack(String information) {
                                Message message = Message.obtain();
                                ClassifyBean2 bean = gson.fromJson(information, ClassifyBean2.class);
                                message.obj = bean;
                                message.what = UPDATE_GridVIEW;
                                handler1.sendMessage(message);
                            }
                        });
                    }
                }).start();
            }
        });

        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, Classify2Activity.class);
                // id comes from GridViewAdapter.getItemId, the child's category id; for example, a
                // child with id 12 starts Classify2Activity with category_id "12".
                intent.putExtra("category_id", id + "");
                startActivity(intent);
            }
        });

        classify_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * Builds a new row view on every call without reusing convertView. The row id equals the
     * position, and the click listener does not use it.
     */
    class ListAdapter extends BaseAdapter {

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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = View.inflate(activity, R.layout.classify_lv_item, null);
            TextView tv = (TextView) convertView.findViewById(R.id.classify_lv_item_tv);
            TextView tv2 = (TextView) convertView.findViewById(R.id.classify_lv_item_tv2);
            if (position == mCurrentPos) {
                tv.setEnabled(true);
                tv2.setEnabled(true);
            } else {
                tv.setEnabled(false);
                tv2.setEnabled(false);
            }
            tv.setText(list.get(position).getCategory_name());

            return convertView;
        }
    }

    /**
     * Reads list2, which handler1 replaces before it sets a new adapter, so the grid shows the
     * children from the latest reply.
     */
    class GridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list2.size();
        }

        @Override
        public Object getItem(int position) {
            return list2.get(position);
        }

        @Override
        public long getItemId(int position) {
            return list2.get(position).getCategory_id();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridHolde holde = null;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.classify_gv_item, null);
                holde = new GridHolde();
                holde.iv = (ImageView) convertView.findViewById(R.id.classify_gv_item_iv);
                holde.tv = (TextView) convertView.findViewById(R.id.classify_gv_item_tv);
                convertView.setTag(holde);
            } else {
                holde = (GridHolde) convertView.getTag();
            }
            Picasso.with(activity).load(list2.get(position).getCategory_picture()).fit().into(holde.iv);
            holde.tv.setText(list2.get(position).getCategory_name());
            return convertView;
        }
    }

    /**
     * Holds one grid cell's views, kept as the cell's tag so that reused cells skip findViewById.
     */
    class GridHolde {
        ImageView iv;
        TextView tv;
    }
}
