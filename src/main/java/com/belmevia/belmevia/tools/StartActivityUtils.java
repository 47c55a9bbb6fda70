/*
 * Launches app screens: the startAC overloads build an explicit Intent for a class with zero, one
 * or two string extras, and disposeData maps a link or code string to one of those launches.
 * disposeData tests the string with contains in a fixed order, and the first match wins. It then
 * takes the id from a fixed offset, which assumes the keyword prefix starts the string.
 * Login-gated targets read Constants.ISLOGIN and open LoginActivity instead when it is false.
 */
package com.belmevia.belmevia.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.zxing.integration.android.IntentIntegrator;
import com.taltevan.art.community.topic.TopicInfoActivity;
import com.belmevia.belmevia.activity.ActivitiesActivity;
import com.belmevia.belmevia.activity.ActivityActivity;
import com.belmevia.belmevia.activity.Classify2Activity;
import com.belmevia.belmevia.activity.CouponList;
import com.belmevia.belmevia.activity.ExhibitionActivity;
import com.belmevia.belmevia.activity.Integral;
import com.belmevia.belmevia.activity.LifePreperenceActivity;
import com.belmevia.belmevia.activity.LoginActivity;
import com.belmevia.belmevia.activity.PublishActivity;
import com.belmevia.belmevia.activity.SeckillActivity;
import com.belmevia.belmevia.activity.ThemeActivity;

public class StartActivityUtils {


    public static void startAC(Context context, Class AC) {
        Intent intent = new Intent(context, AC);
        // NEW_TASK lets this overload start from a non-Activity context such as the application
        // context; CLEAR_TOP brings an existing instance forward by finishing the activities above
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

    }

    /**
     * Passes the value under the fixed extra key "id"; unlike the class-only overload, it sets no
     * flags.
     */
    public static void startAC(Context context, Class AC, String activity_id) {
        Intent intent = new Intent(context, AC);
        intent.putExtra("id", activity_id);
        context.startActivity(intent);
    }

    /**
     * The caller picks the extra key: str is the key and title is its value.
     */
    public static void startAC(Context context, Class AC, String str, String title) {
        Intent intent = new Intent(context, AC);
        intent.putExtra(str, title);
        context.startActivity(intent);

    }

    public static void startAC(Context context, Class AC, String str, String title, String str1, String title1) {
        Intent intent = new Intent(context, AC);
        intent.putExtra(str, title);
        intent.putExtra(str1, title1);
        context.startActivity(intent);
    }

    public static void disposeData(Activity context, String data) {
        try {
            // Any string that Utils.isHttpUrl accepts opens in ActivityActivity with the link and
            // a fixed title, before any keyword test runs.
            if (Utils.isHttpUrl(data)) {
                StartActivityUtils.startAC(context, ActivityActivity.class, "link", data, "title", "购买会员");
            } else if (data.contains("goods_group")) {
                // Offset 12 skips the 11 characters of goods_group plus one separator, so
                // "goods_group/17" gives the id "17".
                startAC(context, LifePreperenceActivity.class, data.substring(12));
            } else if (data.contains("goods/")) {
                // Offset 6 skips "goods/", so "goods/305" opens the goods detail for "305"; any
                // string containing goods/ stops here, ahead of the later keywords.
                UserAccountNumber.startAC(context, data.substring(6));
            } else if (data.contains("seckill")) {
                startAC(context, SeckillActivity.class); //秒杀
            } else if (data.contains("activities")) {
                // Must stay ahead of the "activity" test, because every string containing
                // "activities" also contains "activity".
                startAC(context, ThemeActivity.class); //专题
            } else if (data.contains("category")) {
                //慧采分类
                startAC(context, Classify2Activity.class, "category_id", data.substring(9));
            } else if (data.contains("community/")) {
                //艺术社区详情页面
                Intent intent = new Intent(context, TopicInfoActivity.class);
                // Offset 10 skips "community/", so "community/88" gives tweet id 88; a non-numeric
                // remainder throws NumberFormatException, which is caught below, and nothing
                // opens.
                intent.putExtra("tweet_id", Integer.parseInt(data.substring(10)));
                context.startActivity(intent);
            } else if (data.contains("activity")) {
                // Offset 9 skips "activity/", so "activity/5" passes "5" under ActivitiesID.
                startAC(context, ActivitiesActivity.class, "ActivitiesID", data.substring(9));
            } else if (data.contains("coupon")) {
                //入会领取优惠券
                if (Constants.ISLOGIN == false) {
                    // When not logged in, opens the login screen and returns, so the gated screen
                    // is never started; the point, restaurant and publish branches do the same.
                    startAC(context, LoginActivity.class);
                    return;
                }
                //优惠券
                startAC(context, CouponList.class);
            } else if (data.contains("point")) {
                //会员积分
                if (Constants.ISLOGIN == false) {
                    startAC(context, LoginActivity.class);
                    return;
                }
                //积分
                startAC(context, Integral.class);
            } else if (data.contains("scan")) {
                //打开扫描界面扫描条形码或二维码
                IntentIntegrator integrator = new IntentIntegrator(context);
                integrator.setBeepEnabled(true);
                // IntentIntegrator needs an Activity, which is why disposeData takes one; the scan
                // result comes back to that Activity's onActivityResult.
                integrator.setCaptureActivity(ScanActivity.class);
                integrator.initiateScan();
            } else if (data.contains("restaurant")) {
                //美术馆餐饮
                if (Constants.ISLOGIN == false) {
                    startAC(context, LoginActivity.class);
                    return;
                }
                //展厅餐饮
                startAC(context, ExhibitionActivity.class);
            } else if (data.contains("publish")) {
                //发布动态页面
                if (Constants.ISLOGIN == false) {
                    startAC(context, LoginActivity.class);
                    return;
                }
                //发布动态页面
                startAC(context, PublishActivity.class);
            }
        } catch (Exception e) {
            // An exception from any branch, such as substring on a string that is too short, is
            // only printed, so bad input opens nothing; a string that matches no keyword also does
            // nothing.
            e.printStackTrace();
        }
    }


}
