/*
 * Shows hot search keywords fetched from the server and opens Classify2Activity with a search
 * query. On load, a background thread posts to the hot-keywords endpoint, parses the reply into
 * HotWords and sends it to the handler as message 1. The handler splits the map into two parallel
 * lists for the adapter. A search starts from tapping a keyword, pressing the search button, or
 * the keyboard's send, done or Enter, and typed queries must not be empty.
 */
package com.belmevia.belmevia.fragment.imp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.activity.Classify2Activity;
import com.belmevia.belmevia.adapter.SearchLisAdapter;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;
import com.belmevia.belmevia.tools.Utils;

import crossoverone.statuslib.StatusUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeachFragment extends BastFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    @ViewInject(R.id.person_set_return)
    private RelativeLayout search_back;

    @ViewInject(R.id.classify2_searchV)
    private EditText seach_searchV;

    @ViewInject(R.id.classify2_in)
    private TextView search_in;

    @ViewInject(R.id.seach_lsv)
    private ListView seach_lsv;

    private SearchLisAdapter adapter;
    /**
     * Map values, kept at the same index as their keys in list.
     */
    private List<String> list2;
    /**
     * Keyword keys in the map's iteration order. onItemClick reads the tapped position from this
     * list.
     */
    private List<String> list;

    /**
     * The last typed query, read from the search box whenever a search is triggered.
     */
    private String query = "";

    @Override
    protected View initView() {
        View view = View.inflate(activity, R.layout.fragment_seach, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    protected void initData() {
        StatusUtil.setUseStatusBarColor(activity, Color.parseColor("#ffffff"), Color.parseColor("#33000000"));
        search_back.setOnClickListener(this);
        search_in.setOnClickListener(this);
        seach_lsv.setOnItemClickListener(this);
        seach_searchV.setOnEditorActionListener(this);
        seachGoods();
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so the adapter is built on
     * that thread rather than on the request thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    HotWords obj = (HotWords) msg.obj;
                    list = new ArrayList<>();
                    list2 = new ArrayList<>();

                    // Each entry adds its key to list and its value to list2 in the same step,
                    // which keeps the two lists aligned.
                    for (Map.Entry<String, String> map : obj.getHot_keywords().entrySet()) {
                        String goodsName = map.getKey();
                        String goodsPrice = map.getValue();
                        list.add(goodsName);
                        list2.add(goodsPrice);
                    }

                    adapter = new SearchLisAdapter(list, list2, activity);
                    seach_lsv.setAdapter(adapter);

                    dialog.dismiss();
                    break;
            }
        }
    };

    private void seachGoods() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                // The request body is empty. The callback parses the reply and sends it as message
                // 1.
                OKHttpUtils.postOkhttpCODE(map, HttpUrl.hotKeywords, new Network() {
                    @Override
                    public void callBack(String s) {
                        Message message = new Message();
                        HotWords bean = gson.fromJson(s, HotWords.class);
                        message.what = 1;
                        message.obj = bean;
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_set_return://tuichu
                activity.finish();
                break;
            case R.id.classify2_in:
                query = seach_searchV.getText().toString();
                if (query.isEmpty()) {
                    Utils.showTextToas(activity, "搜索内容不能为空");
                } else {
                    queryPage(query);
                }
                break;
            default:
                break;
        }
    }

    private void queryPage(String query) {
        // The query travels under the extra key query.
        Intent intent = new Intent(activity, Classify2Activity.class);
        intent.putExtra("query", query);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Searches for the keyword text itself, not its paired value.
        queryPage(list.get(position));
    }

    /**
     * Gson target for the reply: hot_keywords maps each keyword to a second string.
     */
    class HotWords {
        private Map<String, String> hot_keywords;

        public Map<String, String> getHot_keywords() {
            return hot_keywords;
        }

        public void setHot_keywords(Map<String, String> hot_keywords) {
            this.hot_keywords = hot_keywords;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Because && binds tighter than ||, this fires on IME send or done, or on an Enter
        // key-down event when event is non-null.
        if ((actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_DONE
                || null != event
                && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                && KeyEvent.ACTION_DOWN == event.getAction())) {
            query = seach_searchV.getText().toString();
            if (query.isEmpty()) {
                Utils.showTextToas(activity, "搜索内容不能为空");
            } else {
                queryPage(query);
            }
        }
        // Returns true in every case, so the editor action is reported as handled even when no
        // search was triggered.
        return true;
    }
}
