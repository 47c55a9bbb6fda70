/*
 * Keeps the community module's shared state in one Application: a static handle to the instance,
 * set in onCreate, and a static user id that the host sets and the screens read through
 * getUserId_2.
 */
package com.taltevan.art.community;

import android.app.Application;

import com.taltevan.art.model.Label;
import com.taltevan.art.model.Plate;
import com.taltevan.art.utils.DataSave;

import java.util.ArrayList;

/**
 * Application base of the community module: holds the signed-in user's id and the lists the
 * screens share (plates, labels, the local search history store).
 */
public class MCDApplication extends Application {

    /**
     * null until onCreate runs; SearchActivity reaches the history store through it.
     */
    public static MCDApplication mApplication;

    /**
     * The host app's user id; "-1" (the host's value for nobody) until setUserId is called.
     */
    private static String sUserId = "-1";

    //板块列表，GroupMainActivity/TopicMainActivity 读取后保存
    public ArrayList<Plate> arrPlate = new ArrayList<Plate>();
    //标签列表
    public ArrayList<Label> arrLabel = new ArrayList<Label>();
    //本地 json 存储（搜索历史）
    public DataSave oDataSave;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        oDataSave = new DataSave(this);
    }

    public static void setUserId(String userId) {
        // The value is stored without any check and returned as it was given.
        sUserId = userId;
    }

    /**
     * The signed-in user's id (a number as text). (A static getUserId() cannot be declared here:
     * Android's ContextWrapper has an instance method of that name.)
     */
    public static String getUserId_2() {
        return sUserId;
    }
}
