/*
 * Process-wide mutable values kept in static fields, each starting at the value shown whenever the
 * process starts; StartActivityUtils reads ISLOGIN, and UserAccountNumber.reSetToken clears
 * ISLOGIN and ISMEMBER.
 */
package com.belmevia.belmevia.tools;

public class Constants {
    public static boolean ISLOGIN = false;
    public static boolean ISMEMBER = false;

    public static boolean IS_ACTIVITY = false;

    public static String MEMBER_TYPE = "99";

    public static int pay = 1;

    public static final String APP_ID = "YOUR_WECHAT_APP_ID"; //自己的appid

    public static String LINK;

    public static String ORDER;

    public static int WEI_XIN_PAY_RESULT;//微信支付结果码

}
