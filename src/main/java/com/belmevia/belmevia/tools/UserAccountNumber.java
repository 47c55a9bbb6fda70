/*
 * Reads and clears login data kept in the private preferences file "user", separate from the "app"
 * file that SpUtils uses. Getters return "" or false when a key is missing. reSetToken removes the
 * login keys and lowers the global login flags in Constants. startAC opens the goods detail screen
 * with the id under the extra "goodsID".
 */
package com.belmevia.belmevia.tools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belmevia.belmevia.activity.ParticularsActivity;

public class UserAccountNumber {

    //获取token
    public static String getToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        return sp.getString("token", "");
    }


    //获取用户的access_token
    public static String getAccessToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        return sp.getString("access_token", "");
    }


    //1、重置token,同时清除登出状态的全局变量
    public static boolean reSetToken(Context context) {
        SharedPreferences.Editor sp = context.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
        sp.remove("token");
        sp.remove("access_token");
        sp.remove("numberChecd");
        sp.remove("userId");
        // Clearing these makes the login-gated branches in StartActivityUtils send the user to
        // LoginActivity.
        Constants.ISLOGIN = false;
        Constants.ISMEMBER = false;
        sp.apply();
        sp.commit();
        // Returns true whatever the outcome of the write.
        return true;
    }

    //获取是否检查了账号的账号
    public static boolean getNumberChecd(Context context) {
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        return sp.getBoolean("numberChecd", false);
    }


    //商品详情页跳转
    public static void startAC(Context context, String goods_id) {
        Intent intent = new Intent(context, ParticularsActivity.class);
        intent.putExtra("goodsID", goods_id);
        context.startActivity(intent);
    }


}
