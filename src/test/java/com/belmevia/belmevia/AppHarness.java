package com.belmevia.belmevia;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmevia.belmevia.activity.ExhibitionActivity;
import com.belmevia.belmevia.activity.LoginActivity;
import com.belmevia.belmevia.tools.Constants;
import com.belmevia.belmevia.tools.MyApplication;
import com.belmevia.belmevia.tools.MySharedPreferences;
import com.belmevia.belmevia.tools.OKHttpUtils;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taltevan.art.community.MCDApplication;
import com.taltevan.art.utils.Global;
import com.taltevan.art.utils.HttpApi;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import server.StubServer;

/**
 * Starts the server stand-in once, points the app at it (the app.server property) and drives the
 * screens as a user would: start an activity, follow the activity it opens, wait for replies.
 * Its App is the application of every test: each test begins as a new app process and ends once
 * the replies to its requests are in.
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
        String unused = stub.state().smsCode(phone); // one an earlier test asked for and never used
        login.findViewById(R.id.getyzm).performClick();
        waitFor(() -> stub.state().smsCode(phone) != null && !stub.state().smsCode(phone).equals(unused));
        ((EditText) login.findViewById(R.id.yzm_et)).setText(stub.state().smsCode(phone));
        MCDApplication.setUserId("-1"); // the user of an earlier sign-in in this test
        login.findViewById(R.id.btn_login).performClick();
        // the token stored must be this number's: an earlier sign-in in the same test left its own
        waitFor(() -> Constants.ISLOGIN && stub.state().userOfToken(UserAccountNumber.getAccessToken(login)) != null
                && phone.equals(stub.state().userOfToken(UserAccountNumber.getAccessToken(login)).get("mobile").getAsString()));
        // and the member check that follows is in (it sets the user id and the member flags, which
        // are static: left in flight, it would land in the next test)
        String id = stub.state().userByMobile(phone).get("id").getAsString();
        waitFor(() -> id.equals(MCDApplication.getUserId_2()));
        return login;
    }

    /**
     * The app under test: the manifest's application, which Robolectric also tells when a test
     * ends (robolectric.properties names this class).
     */
    public static class App extends MyApplication implements TestLifecycleApplication {

        /** The plain static fields of the app classes that keep the session, as a new process has them. */
        private static final Map<Field, Object> FRESH = new HashMap<>();

        /**
         * Puts back what a new app process starts with: the app's static state outlives a test in
         * this JVM, while the Application and its settings are new per test. So the plain static
         * fields of the classes that keep the session go back to their values when the first test
         * began, the settings object is made again for this test's app, and the event bus is a new
         * one, without the screens of earlier tests as subscribers.
         */
        @Override
        public void beforeTest(Method method) {
            try {
                if (FRESH.isEmpty()) {
                    for (Class<?> type : new Class<?>[]{Constants.class, Global.class, MCDApplication.class, ExhibitionActivity.class}) {
                        for (Field field : type.getDeclaredFields()) {
                            int modifiers = field.getModifiers();
                            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
                                    && (field.getType().isPrimitive() || field.getType() == String.class)) {
                                field.setAccessible(true);
                                FRESH.put(field, field.get(null));
                            }
                        }
                    }
                }
                for (Map.Entry<Field, Object> fresh : FRESH.entrySet()) {
                    fresh.getKey().set(null, fresh.getValue());
                }
                clear(MySharedPreferences.SharedPreferencesUtil.class, "instance");
                clear(EventBus.class, "defaultInstance");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }

        private static void clear(Class<?> type, String staticField) throws ReflectiveOperationException {
            Field field = type.getDeclaredField(staticField);
            field.setAccessible(true);
            field.set(null, null);
        }

        @Override
        public void prepareTest(Object test) {
        }

        /**
         * Left over, a reply would land in the next test's start-up, where Robolectric has no app
         * yet: a toast, or the layout of a popup it shows, then throws there.
         */
        @Override
        public void afterTest(Method method) {
            try {
                waitForReplies();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper until no request of the app is running any more and the replies have
     * been handled, the ones their handling sent included (for up to ten seconds).
     */
    public static void waitForReplies() throws Exception {
        Method community = HttpApi.class.getDeclaredMethod("client");
        community.setAccessible(true);
        OkHttpClient communityClient = (OkHttpClient) community.invoke(null);
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            idle();
            boolean running = OKHttpUtils.CLIENT.dispatcher().runningCallsCount() > 0
                    || communityClient.dispatcher().runningCallsCount() > 0;
            quiet = running ? 0 : quiet + 1;
            Thread.sleep(20);
        }
    }

    /** Runs the steps with the app pointed at an address where nothing listens: its server can't be reached. */
    public static void withServerDown(Steps steps) throws Exception {
        String live = System.getProperty("app.server");
        System.setProperty("app.server", "http://127.0.0.1:1");
        try {
            steps.run();
        } finally {
            System.setProperty("app.server", live);
        }
    }

    /** What a user does, in a test. */
    public interface Steps {
        void run() throws Exception;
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
     * A copy of the stand-in's rows of a collection, taken under its lock: its handlers, which
     * hold the lock, may be adding rows meanwhile.
     */
    public static List<JsonObject> rows(String collection) {
        synchronized (server.state()) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : server.state().collection(collection)) {
                rows.add(row.getAsJsonObject());
            }
            return rows;
        }
    }

    /** The stand-in's rows of a collection that belong to the user, in the order kept. */
    public static List<JsonObject> rowsOf(String collection, long user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : rows(collection)) {
            if (row.get("user_id").getAsLong() == user) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Runs the main looper until the toast shown last says the text. */
    public static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Runs the main looper until the image view shows a picture other than the one it showed
     * before (none while an image loader fetches): the one the loader fetched and decoded.
     */
    public static void waitForPicture(ImageView view, Drawable before) throws InterruptedException {
        waitFor(() -> view.getDrawable() != null && view.getDrawable() != before);
    }

    /** A real little picture (PNG), one that a view can decode and draw. */
    public static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    /** A mobile number that no test signed in with before in this run (and none of the seed's). */
    public static String freshPhone() {
        return String.format("136%08d", PHONES.incrementAndGet());
    }

    private static final AtomicInteger PHONES = new AtomicInteger();

    /**
     * Pulls a pull-to-refresh view down (refresh) or up (load more) as a finger does: its list is
     * first scrolled to the start or the end, then dragged far enough for the view to let go.
     */
    public static void pull(View refreshView, boolean down) throws InterruptedException {
        ViewGroup layout = (ViewGroup) refreshView;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof AbsListView && ((AbsListView) child).getCount() > 0) {
                ((AbsListView) child).setSelection(down ? 0 : ((AbsListView) child).getCount() - 1);
            } else if (child instanceof RecyclerView && ((RecyclerView) child).getAdapter() != null) {
                ((RecyclerView) child).scrollToPosition(down ? 0 : ((RecyclerView) child).getAdapter().getItemCount() - 1);
            } else if (child.canScrollVertically(down ? -1 : 1)) {
                child.scrollTo(0, down ? 0 : 1 << 20); // a ScrollView, which stops at its end
            }
            waitFor(() -> !child.canScrollVertically(down ? -1 : 1));
        }
        long time = SystemClock.uptimeMillis();
        float step = (down ? 40 : -40) * refreshView.getResources().getDisplayMetrics().density;
        float y = refreshView.getHeight() / 2f;
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(time, time + 10 * i, action, 100, y + step * Math.min(i, 10), 0);
            refreshView.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Answers the picker the activity opened last with a file of that name and content from the
     * gallery, as the user's pick; returns what the activity asked the picker for.
     */
    public static Intent pick(Activity activity, String name, byte[] content) throws IOException {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent asked = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        return asked;
    }

    /** The text of the text view with the id on the screen. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of the text view with the id under the view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The row of the list that shows the text. */
    public static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The content of the popup window shown last. */
    public static View popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The message of the popup shown last (Utils.showTextDialog), or "" for another popup. */
    public static String popupText() {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.getContentView() instanceof TextView
                ? ((TextView) popup.getContentView()).getText().toString() : "";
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
