// Stand-in for JPush's JPushInterface (cn.jpush.android.api), the client of a push service that is
// not here. Nothing registers with a push server, so there is no registration id and no push
// arrives; the calls only log what they would have done when debug mode is on.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    /** Action of the broadcast sent when the user opens a push notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    private static final String TAG = "JPushInterface";
    private static boolean debugMode;

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d(TAG, "init: no push service here, " + context.getPackageName() + " is not registered");
        }
    }

    /** The id the push server gave this device: "" as nothing registers. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    /** true: no push service runs here, so no push is delivered. */
    public static boolean isPushStopped(Context context) {
        return true;
    }
}
