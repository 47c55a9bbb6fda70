/*
 * Abstract base fragment: a subclass builds the view in initView, and initData runs once the host
 * activity exists. The Gson instance and the loading dialog are created in onCreate, so initView
 * and initData can both use them. The visibility hint stored in isShow decides, at view creation,
 * whether that dialog is shown or dismissed. isSccessLogin calls the user-info endpoint on a
 * background thread and writes the login and membership flags in Constants.
 */
package com.belmevia.belmevia.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.belmevia.belmevia.bean.AccessToken;
import com.belmevia.belmevia.tools.Constants;
import com.belmevia.belmevia.tools.HttpTools;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.belmevia.belmevia.view.IosLoadDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public abstract class BastFragment extends Fragment {
    public static final String PARAM = "param";
    public View mRootView;
    public Gson gson;
    public Activity activity;
    /**
     * Written only by setUserVisibleHint and read only in onCreateView, so it stays false unless
     * the hint was set true before the view was built.
     */
    public boolean isShow;

    public IosLoadDialog dialog;

    public BastFragment() {
    }

    /**
     * 创建加载Dialog
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        gson = new Gson();
        // One dialog per fragment instance; subclasses dismiss it when their data arrives.
        dialog= new IosLoadDialog(activity);

    }

    /**
     * 初始化布局mRootView
     * 并设置加载Dialog
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs before initData, so views it injects are ready when initData uses them.
        mRootView = initView();
        if (isShow){
            dialog.show();
        }else {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only records the hint; a later change does not show or hide the dialog until the view is
        // created again.
        if (getUserVisibleHint()){
            isShow=true;
        }else{
            isShow=false;
        }
    }

    protected abstract View initView();

    protected void initData() {

    }

    /**
     * Tells the list's adapter, when it has one, that the data it shows has changed, e.g. was
     * cleared before a reload, so the list does not lay out rows that are gone.
     */
    protected static void notifyChanged(ListView list) {
        // The adapter must be a BaseAdapter subclass, or the cast throws ClassCastException.
        if (list.getAdapter() != null) {
            ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * 判断是否登录成功
     * */
    public void isSccessLogin(){
        // The request runs off the main thread; the callback only sets static flags and touches no
        // views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> headers = new HashMap<>();
                headers.put("access-token", UserAccountNumber.getAccessToken(activity));
                HttpTools httpTools = new HttpTools();
                httpTools.getOKhttpCood(headers, "https://www.gallery-app.example/api/user/info",
                        new HttpTools.Funck2() {
                    @Override
                    public void success(Response response) {
                        try {
                            // A 200 sets ISLOGIN and parses the body for membership, a 401 clears
                            // ISLOGIN, and any other code leaves both flags unchanged.
                            if (response.code() == 200) {
                                Constants.ISLOGIN=true;//已经登录
                                AccessToken accessToken = gson.fromJson(response.body().string(), AccessToken.class);
                                // A null member means not a member; ISMEMBER is updated only on a
                                // 200.
                                if (accessToken.getUser().getMember() == null) {
                                    Constants.ISMEMBER=false;
                                } else {
                                    Constants.ISMEMBER=true;

                                }
                            } else if (response.code() == 401) {
                                Constants.ISLOGIN=false;
                            }
                        } catch (IOException e) {
                            // If reading the body fails, the error is only printed, and ISLOGIN
                            // has already been set true.
                            e.printStackTrace();
                        }
                    }
                });

            }
        }).start();
    }

    /**
     * onResume and onPause only call super; subclasses override onResume to reload.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
