/*
 * Runs the app's main screen. It shows the home content fragment, starts the push service, asks
 * for camera and storage permissions, and routes the results of QR scans. A scan result reaches
 * onActivityResult, which picks a target by the text in the code: a restaurant page, a ticket
 * check sent to the server, an activity page, or a web page. A local broadcast receiver is
 * registered in onCreate and unregistered in onDestroy. A static flag tracks whether this screen
 * is in the foreground, and Back must be pressed twice within two seconds to leave.
 */
package com.belmevia.belmevia;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.belmevia.belmevia.activity.ActivitiesActivity;
import com.belmevia.belmevia.activity.ActivityActivity;
import com.belmevia.belmevia.activity.BastActivity;
import com.belmevia.belmevia.activity.ExhibitionActivity;
import com.belmevia.belmevia.bean.Message;
import com.belmevia.belmevia.fragment.imp.ContentFragment;
import com.belmevia.belmevia.tools.Jpush.ExampleUtil;
import com.belmevia.belmevia.tools.Utils;
import com.belmevia.belmevia.tools.net.BaseNetwork;
import com.belmevia.belmevia.tools.net.progress.ProgressSubscriber;
import com.belmevia.belmevia.tools.net.progress.SubscriberOnNextListener;

import java.util.HashMap;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BastActivity {

    public static final String KEY_TITLE = "title";
    /**
     * Intent extra keys under which MessageReceiver reads the message text and its extras.
     */
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * Holds the single home fragment once showFragment has created it; while null, showFragment
     * adds a new one, and afterwards it only shows the kept one again.
     */
    private Fragment ContentFragment;//默认显示的主页内容
    /**
     * Time in milliseconds of the last back press that showed the exit hint; it starts at 0, so
     * the first press never exits.
     */
    private long mBackPressed;
    private static final int TIME_EXIT = 2000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState hands no saved fragment state to the
        // superclass, so after recreation ContentFragment is null and showFragment adds a fresh
        // fragment to the container.
        super.onCreate(null);
        // initView must run before showFragment because the fragment goes into fl_content from
        // activity_main; it also uses mSwipeBackLayout, which super.onCreate assigned.
        initView();//加载视图
        initData();
        showFragment();
        registerMessageReceiver();

        // The request is made only when at least one of these is not yet granted; the answer
        // arrives in onRequestPermissionsResult with request code 1.
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (!EasyPermissions.hasPermissions(this, permissions)) { // 判断是否具有权限
            EasyPermissions.requestPermissions(this, "需要获取文件访问权限", 1, permissions);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 1 is the one used in onCreate. Only the first entry of grantResults, the camera
        // permission, is looked at, and an empty array from an interrupted request also leads to
        // the hint to enable it by hand.
        if (1 == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                Utils.showTextToas(this, "请手动打开相机权限");
            }
        }
    }

    /**
     * 扫码的处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null when requestCode is not the scanner's, and the result
        // then goes to the superclass; a non-null result with null contents, as after a cancelled
        // scan, does nothing.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode,
                data);
        if (result != null) {
            // handle scan result
            if (result.getContents() != null) {
                System.out.println("scanned:" + result.getContents());
                // Branches are tested in this order, so a code whose text contains both restaurant
                // and checkIn opens the restaurant page; text matching none of them and not an
                // http URL is dropped without feedback.
                if (result.getContents().contains("restaurant")) {//是餐厅的二维码
                    Intent intent = new Intent(this, ExhibitionActivity.class);
                    // The restaurant's id is the code's last path segment, e.g. ".../restaurant/2".
                    intent.putExtra("restaurant_id", result.getContents().substring(result.getContents().lastIndexOf("/") + 1));
                    startActivity(intent);
                } else if (result.getContents().contains("checkIn")) {
                    //扫描的是验票二维码
                    Uri uri = Uri.parse(result.getContents());
                    // A parameter missing from the link gives null, which ticketChecking puts into
                    // the request map as it is.
                    String id = uri.getQueryParameter("activity_id");
                    String ticketID = uri.getQueryParameter("code");
                    ticketChecking(id, ticketID);
                } else if (result.getContents().contains("open_app=activity/")) {//活动二维码
                    Intent intent = new Intent(this, ActivitiesActivity.class);
                    // The app's activity link; other links, even ones containing "activity", go
                    // on to the web page below.
                    String replace = result.getContents().replace("https://app.shop.example/?open_app=activity/", "");
                    System.out.println("scanned" + replace);
                    intent.putExtra("ActivitiesID", replace);
                    startActivity(intent);
                } else if (Utils.isHttpUrl(result.getContents())) {
                    Intent intent = new Intent(this, ActivityActivity.class);
                    intent.putExtra("link", result.getContents());
                    startActivity(intent);
                }
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /*扫码验票*/
    private void ticketChecking(String activityId, String code) {
        // The request carries the activity id and the ticket code taken from the scanned link.
        Map<String, Object> params = new HashMap<>();
        params.put("activity_id", activityId);
        params.put("code", code);
        BaseNetwork.getInstance("扫码验票", "access-token", this).ticketChecking(params,
                new ProgressSubscriber<>("扫码验票", new SubscriberOnNextListener<Message>() {
                    @Override
                    public void onNext(Message message) {
                        Utils.showTextToas(MainActivity.this, message.getMessage());
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Utils.showTextToas(MainActivity.this, "验票失败，请检查是否登录或者您是否为商家");
                    }
                }, this, true));
    }

    private void initView() {//设定布局
        setContentView(R.layout.activity_main);
        // The home screen turns off the swipe-back gesture that BastActivity enabled, so a
        // left-edge swipe cannot close it.
        mSwipeBackLayout.setEnableGesture(false);
    }

    private void initData() {
        // Push debug logging follows the push module's build type, and init is given the
        // application context rather than this activity.
        JPushInterface.setDebugMode(cn.asus.push.BuildConfig.DEBUG);
        JPushInterface.init(getApplicationContext());
        // The registration id and stopped state are only printed to standard output.
        String registrationID = JPushInterface.getRegistrationID(getApplicationContext());
        boolean pushStopped = JPushInterface.isPushStopped(this);
        System.out.println("JPushID:==" + registrationID + "==stopped" + pushStopped);
    }


    /**
     * Set true in onResume and false in onPause, so it is true only while this screen is resumed;
     * being static, it is shared across instances and readable from other classes.
     */
    public static boolean isForeground = false;

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The field is set to null after unregistering so a second pass through here does not
        // unregister the same receiver again.
        if (mMessageReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
            mMessageReceiver = null;
        }
        super.onDestroy();
    }


    /*新建fragment加载主页内容*/
    private void initFragment() {
        // Unlike showFragment, this replaces whatever is in fl_content with a new ContentFragment
        // and does not keep it in the field.
        FragmentManager supportFragmentManger = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManger.beginTransaction();
        transaction.replace(R.id.fl_content, new ContentFragment());
        transaction.commit();
    }

    /*fragment控制页面*/
    public void showFragment() {
        FragmentManager supportFragmentManger = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManger.beginTransaction();
        // The tracked fragment is hidden first, then shown again or created, all in one
        // transaction, so repeated calls never add a second copy.
        hideFragment(transaction);
        if (ContentFragment == null) {
            //不存在就新建
            ContentFragment = new ContentFragment();
            //局部修改
            transaction.add(R.id.fl_content, ContentFragment);
        } else {
            //说明已经new完毕 只需展示出来
            transaction.show(ContentFragment);
        }
        transaction.commit();
    }

    /**
     * 隐藏所有fragment,防止fragment混乱
     */
    public void hideFragment(FragmentTransaction transaction) {
        // Only the one tracked home fragment is hidden; fragments placed by other code stay as
        // they are.
        if (ContentFragment != null) {
            transaction.hide(ContentFragment);
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms stores that time; a second press at 11500 ms passes because
        // 12000 > 11500 and exits, while one at 12500 ms shows the hint again and restarts the
        // two-second window.
        if (mBackPressed + TIME_EXIT > System.currentTimeMillis()) {
            super.onBackPressed();
            return;
        } else {
            Utils.showTextToas(this, "再点击一次退出");
        }
        mBackPressed = System.currentTimeMillis();
    }


    /**
     * Only this action is added to the receiver's filter in registerMessageReceiver.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // For the received-message action, the message and, when not empty, the extras are
                // collected into showMsg; any exception in onReceive is caught here so it does not
                // escape the receiver.
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    showMsg.append("message : " + messge + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append("extras : " + extras + "\n");
                    }

                }
                /*通知被点击*/
                if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                    Intent intent1 = new Intent(context,ActivityActivity.class);
                    intent1.putExtra("link","");
                    intent1.putExtra("title","活动");
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    System.out.println("940419事情并没有那么简单");
                    if (!ExampleUtil.isEmpty(extras)) {
                        System.out.println("940419"+extras);
                    }
                }

            } catch (Exception e) {
            }
        }
    }

    /*注册MessageReceiver*/
    public void registerMessageReceiver() {
        // Registered through LocalBroadcastManager, so only broadcasts sent through it inside this
        // app process arrive; the field keeps the receiver for unregistering in onDestroy.
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    private MessageReceiver mMessageReceiver;
}
