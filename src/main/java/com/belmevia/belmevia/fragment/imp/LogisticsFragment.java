/*
 * Shows the logistics record of one child order. On start a background thread posts the access
 * token and the child_order_id from the launching intent, parses the reply as a LogisticsBean and
 * hands it to the handler, which binds its data to a vertical RecyclerView and closes the loading
 * dialog. The return button closes the activity.
 */
package com.belmevia.belmevia.fragment.imp;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.adapter.LogisticsAdapter;
import com.belmevia.belmevia.bean.LogisticsBean;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;
import com.belmevia.belmevia.tools.UserAccountNumber;

import crossoverone.statuslib.StatusUtil;

import java.util.HashMap;
import java.util.Map;

public class LogisticsFragment extends BastFragment implements View.OnClickListener {
    @ViewInject(R.id.logistics_re)
    private RecyclerView logistics_re;
    @ViewInject(R.id.person_set_return)
    private RelativeLayout person_set_return;
    @Override
    protected View initView() {
        View view=View.inflate(activity, R.layout.fragment_logistics,null);
        ViewUtils.inject(this,view);
        return view;
    }

    @Override
    protected void initData() {
        StatusUtil.setUseStatusBarColor(activity, Color.parseColor("#ffffff"), Color.parseColor("#33000000"));
        person_set_return.setOnClickListener(this);
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.person_set_return:
                activity.finish();
                break;
        }
    }
    private void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String,String>map=new HashMap<>();
                map.put("access_token",UserAccountNumber.getToken(activity));
                // The order is identified only by the String extra child_order_id set by the
                // launching screen.
                map.put("child_order_id",activity.getIntent().getStringExtra("child_order_id"));
                System.out.println("child_order_id"+activity.getIntent().getStringExtra("child_order_id"));
                OKHttpUtils.postOkhttpCODE(activity,map, HttpUrl.GOODS_logistics, new Network() {
                    @Override
                    public void callBack(String json) {
                        Message message=Message.obtain();
                        // The message carries no what code; the handler treats every message it
                        // receives as this logistics result.
                        message.obj=gson.fromJson(json, LogisticsBean.class);
                        handler.sendMessage(message);

                    }
                });
            }
        }).start();
    }
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogisticsBean split= (LogisticsBean) msg.obj;
            LogisticsBean.DataBean bean=split.getData();
            System.out.println("LogisticsFragment");
            // The adapter receives the whole DataBean rather than a list, so how rows are derived
            // from it is decided inside LogisticsAdapter.
            LogisticsAdapter adapter=new LogisticsAdapter(activity,bean);
            // Layout manager and adapter are set together once the data exists; a RecyclerView
            // without a layout manager lays out no rows.
            logistics_re.setLayoutManager(new LinearLayoutManager(activity));
            logistics_re.setAdapter(adapter);
            // Closes the loading dialog only after the list is bound.
            dialog.dismiss();
        }
    };
}
