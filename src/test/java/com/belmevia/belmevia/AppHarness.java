package com.belmevia.belmevia;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belmevia.belmevia.activity.LoginActivity;
import com.belmevia.belmevia.tools.Constants;
import com.belmevia.belmevia.tools.UserAccountNumber;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Starts the server stand-in once, points the app at it (the app.server property) and drives the
 * screens as a user would: start an activity, follow the activity it opens, wait for replies.
 */
public final class AppHarness {

    private static StubServer server;

    private AppHarness() {
    }

    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.start();
            System.setProperty("app.server", server.url());
        }
        return server;
    }

    /** Starts the activity as the launcher would; gives the task list a top activity, as a device has. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), type);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        Shadows.shadowOf(am).setTasks(Collections.singletonList(task));
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the given one asked to start last. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) throws Exception {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return start(type, next);
    }

    /**
     * Signs the phone number in as a user does on LoginActivity: asks for the SMS code, reads it
     * from the stand-in (no SMS service is here), types it and taps sign-in. Returns the screen.
     */
    public static LoginActivity signIn(String phone) throws Exception {
        StubServer stub = server();
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_user_name)).setText(phone);
        login.findViewById(R.id.getyzm).performClick();
        waitFor(() -> stub.state().smsCode(phone) != null);
        ((EditText) login.findViewById(R.id.yzm_et)).setText(stub.state().smsCode(phone));
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> Constants.ISLOGIN && !UserAccountNumber.getAccessToken(login).isEmpty());
        return login;
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper (and its delayed work) until the condition holds, for up to ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * Drags a finger over a pull-to-refresh view (XRefreshView): down to refresh, or up to load
     * more, far enough for it to let go.
     */
    public static void pull(View refreshView, boolean down) {
        long time = SystemClock.uptimeMillis();
        float x = refreshView.getWidth() / 2f;
        float y = refreshView.getHeight() / 2f;
        float sign = down ? 1 : -1;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] offsets = {0, 40, 600, 600};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(time, time + 10 * i, actions[i],
                    x, y + sign * offsets[i] * refreshView.getResources().getDisplayMetrics().density / 2, 0);
            refreshView.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The texts of the visible text views under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
