/*
 * Drives every list page here. initView builds the list, initData attaches the adapter a subclass
 * makes over the shared data list, and each onResume starts a thread that calls load. load reports
 * through show, which posts to the handler. The handler then refills data on the main thread,
 * notifies the adapter and adds the empty view once.
 */
package com.belmevia.belmevia.fragment.historyImp;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.fragment.BastFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表页（fragment_history_list）：每次回到页面都重新请求列表，没有数据时显示空页（fragment_null）。
 * The lists of this package differ only in the request, the reply and the adapter.
 */
public abstract class ListPageFragment<T> extends BastFragment {
    private ListView listView;
    private View nullView;
    private BaseAdapter adapter;
    /**
     * The one list the adapter holds. It is refilled in place and never reassigned, so the adapter
     * always sees the current rows.
     */
    private List<T> data = new ArrayList<>();

    @Override
    protected View initView() {
        View view = View.inflate(activity, R.layout.fragment_history_list, null);
        listView = (ListView) view.findViewById(R.id.history_listview);
        // A new view tree has no empty view yet.
        nullView = null;
        return view;
    }

    @Override
    protected void initData() {
        // listView comes from initView, so this must run after it, or the call fails on null.
        adapter = newAdapter(data);
        listView.setAdapter(adapter);
    }

    /** The adapter that shows data (the list this page fills). */
    protected abstract BaseAdapter newAdapter(List<T> data);

    /** Asks for the list; runs off the main thread and hands the reply's list to show. */
    protected abstract void load();

    @Override
    public void onResume() {
        super.onResume();
        getData();
    }

    private void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // load runs on this worker thread, so it must not touch views; show moves the
                // result back to the main thread.
                load();
            }
        }).start();
    }

    /** Shows list (null: an empty page) on the main thread. */
    protected void show(List<T> list) {
        Message message = new Message();
        message.obj = list;
        // 1 is the only message code the handler acts on.
        message.what = 1;
        handler.sendMessage(message);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                List<T> list = (List<T>) msg.obj;
                // Clearing and then adding keeps the same list object; a null list leaves it
                // empty.
                data.clear();
                if (list != null) {
                    data.addAll(list);
                }
                adapter.notifyDataSetChanged();
                // nullView stops a second empty view being added on later empty replies; initView
                // resets it whenever the view tree is rebuilt.
                if (data.size() == 0 && nullView == null) {
                    nullView = View.inflate(activity, R.layout.fragment_null, null);
                    ((ViewGroup) listView.getParent()).addView(nullView);
                    listView.setEmptyView(nullView);
                }
                // Closes the base class's dialog once the rows are shown, including after an empty
                // reply.
                dialog.dismiss();
            }
        }
    };
}
