/*
 * Application subclass that, on start, stores the application context in a static field and sets
 * up push and logging. It also keeps a static name-to-Activity map so that screens can be
 * registered and later finished as a group.
 */
package com.belmevia.belmevia.tools;

import android.app.Activity;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.taltevan.art.community.MCDApplication;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MyApplication extends MCDApplication {

    /**
     * Null until onCreate runs; getContext hands it to code that has no Context of its own.
     */
    private static Context context;

    /**
     * Keyed by name, so registering a second activity under the same name replaces the first.
     */
    private static Map<String, Activity> destoryMap = new HashMap<>();



    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
       //极光推送
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        //logger
        Logger.addLogAdapter(new AndroidLogAdapter());


    }

    public static Context getContext() {
        return context;
    }

    /**
     * 添加到销毁队列
     *
     * @param activity 要销毁的activity
     */
    public static void addDestoryActivity(Activity activity, String activityName) {
        destoryMap.put(activityName, activity);
    }

    /**
     * 销毁销毁队列中的所有Activity
     */
    public static void destoryActivity(String activityName) {
        // Calls finish on every activity in the map, one after another, and leaves the entries in
        // the map afterwards.
        Set<String> keySet = destoryMap.keySet();
        Iterator<String> it = keySet.iterator();
        while (it.hasNext()) {
            String key = it.next();
            Activity activity = destoryMap.get(key);
            activity.finish();
        }
    }
}
