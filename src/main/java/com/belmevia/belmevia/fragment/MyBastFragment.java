/*
 * Second base fragment, whose returned root is the inflated loading layout. The subclass view
 * comes from initView and has its @ViewInject fields bound, and group exposes the loading layout
 * as a ViewGroup. After the activity is created, initData runs, then getData. Messages sent to
 * handler are passed to switchHandle.
 */
package com.belmevia.belmevia.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.belmevia.belmevia.R;

public abstract class MyBastFragment extends Fragment {
    public Activity activity;
    public ViewGroup group;
    public Gson gson;
    public View MView;
    public RelativeLayout loading;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=getActivity();
        gson=new Gson();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The loading layout is the root returned to the system, and loading is the RelativeLayout
        // with that id inside it.
        MView = View.inflate(activity, R.layout.loading, null);
        group=(ViewGroup)MView;
        loading=(RelativeLayout)MView.findViewById(R.id.loading);
        View view = initView();
        // Injection searches the subclass view, so annotated fields resolve there and not in the
        // loading layout.
        ViewUtils.inject(this,view);
        return MView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        getData();
    }

    protected abstract View initView();
    protected abstract void getData();
    protected abstract void initData();
    protected abstract void switchHandle(Message message);
    /**
     * A Handler built without a Looper binds to the thread that constructs the fragment, and it
     * forwards every message to switchHandle.
     */
    protected Handler handler=new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switchHandle(msg);
        }
    };

}
