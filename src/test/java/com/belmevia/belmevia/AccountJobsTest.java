/*
 * Robolectric tests that start real screens of the app against a test server from AppHarness. Each
 * test clicks views, then checks the screens started next, the toasts, the "user" shared
 * preferences and the server's State. Replies that arrive later are awaited with
 * AppHarness.waitFor and related helpers, while checks the app makes before sending any request
 * are asserted straight after the click. Some tests first set static sign-in state, such as
 * Constants.MEMBER_TYPE or the community user id, to a value no sign-in produces, so a later
 * change proves it came from the step under test.
 */
package com.belmevia.belmevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belmevia.belmevia.activity.ActivitiesActivity;
import com.belmevia.belmevia.activity.ActivitiesActivity2;
import com.belmevia.belmevia.activity.ActivityActivity;
import com.belmevia.belmevia.activity.CouponList;
import com.belmevia.belmevia.activity.ExhibitionActivity;
import com.belmevia.belmevia.activity.HistoryActivity;
import com.belmevia.belmevia.activity.Integral;
import com.belmevia.belmevia.activity.LoginActivity;
import com.belmevia.belmevia.activity.LogoutActivity;
import com.belmevia.belmevia.activity.MessageActivity;
import com.belmevia.belmevia.activity.MyPullActivitys;
import com.belmevia.belmevia.activity.OrderStatusActivity;
import com.belmevia.belmevia.activity.PersonalDetails;
import com.belmevia.belmevia.activity.ShoppingCarActivity;
import com.belmevia.belmevia.activity.SiteSelectionActivity;
import com.belmevia.belmevia.activity.UserSetACtivity;
import com.belmevia.belmevia.adapter.imp.NewHomePage;
import com.belmevia.belmevia.adapter.imp.Personage;
import com.belmevia.belmevia.adapter.imp.ShopPage;
import com.belmevia.belmevia.adapter.imp.ShoppingCartPage;
import com.belmevia.belmevia.tools.Constants;
import com.google.gson.JsonObject;
import com.taltevan.art.community.MCDApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sign-in, the tabs and the account: the "me" tab, the profile, the settings, deleting the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * A member account that the test server knows. Tests that need a new, non-member user use
     * AppHarness.freshPhone instead.
     */
    private static final String MEMBER = "13800000001";

    @Test
    public void theTabsSwitchAndKeepTheirPagesAndBackTwiceExits() throws Exception {
        AppHarness.server();
        MainActivity main = AppHarness.start(MainActivity.class, new Intent());
        // The first tab shown is the home page. Its instance is kept so the test can check below
        // that returning to the tab reuses it.
        Fragment home = visibleTab(main);
        assertTrue(home instanceof NewHomePage);
        // tabs and pages are parallel arrays: clicking tabs[i] must show an instance of pages[i].
        int[] tabs = {R.id.rb_shop, R.id.rb_news, R.id.rb_gov, R.id.rb_setting};
        Class<?>[] pages = {ShopPage.class, com.taltevan.art.community.MainFragment.class, ShoppingCartPage.class, Personage.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            AppHarness.idle();
            assertEquals(pages[i], visibleTab(main).getClass());
        }
        main.findViewById(R.id.rb_home).performClick();
        AppHarness.idle();
        assertEquals(home, visibleTab(main));
        // Five fragments in the container after visiting every tab mean each page was added once
        // and then hidden or shown, not replaced.
        assertEquals(5, main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.vp_content).count());

        // The first back press only shows the toast and keeps the screen open; the second, made
        // right after it, finishes the screen.
        main.onBackPressed();
        assertEquals("再点击一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aDeepLinkOpensItsScreen() throws Exception {
        AppHarness.server();
        // The link's last path segment becomes an extra of the screen it opens: the activity link
        // with 12 opens ActivitiesActivity with ActivitiesID "12".
        Intent next = openLink("app://activity/12");
        assertEquals(ActivitiesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("ActivitiesID"));
        next = openLink("app://restaurant/3");
        assertEquals(ExhibitionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("restaurant_id"));
    }

    @Test
    public void signInStoresTheTokensReadsTheMemberAndOpensHome() throws Exception {
        State state = AppHarness.server().state();
        // Set to values no sign-in writes, so the wait and the assertion below pass only if this
        // sign-in wrote them.
        Constants.MEMBER_TYPE = "99";
        MCDApplication.setUserId("-1");
        LoginActivity login = AppHarness.signIn(MEMBER);
        AppHarness.waitFor(() -> "艺术会员".equals(Constants.MEMBER_TYPE));
        assertTrue(Constants.ISMEMBER);
        assertEquals("1", MCDApplication.getUserId_2());
        SharedPreferences sp = login.getSharedPreferences("user", 0);
        JsonObject user = state.userByMobile(MEMBER);
        // Both saved tokens must resolve on the server to the same user record as the phone
        // number.
        assertEquals(user, state.userOfToken(sp.getString("token", "")));
        assertEquals(user, state.userOfToken(sp.getString("access_token", "")));
        // Waits for the server's user record to gain registration_id, which arrives in a separate
        // request after sign-in.
        AppHarness.waitFor(() -> user.has("registration_id"));
        // follow returns the screen that the sign-in screen started next, which must be the home
        // screen.
        assertEquals(MainActivity.class, AppHarness.follow(login).getClass());

        // Each of the two views below starts one screen, read back with getNextStartedActivity and
        // told apart by its title extra.
        login.findViewById(R.id.tv_find_psw).performClick();
        assertEquals("隐私政策", Shadows.shadowOf(login).getNextStartedActivity().getStringExtra("title"));
        login.findViewById(R.id.user_deal).performClick();
        Intent deal = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(ActivityActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals("用户协议", deal.getStringExtra("title"));
    }

    @Test
    public void signInNeedsAPhoneAndTheCodeSent() throws Exception {
        AppHarness.server();
        LoginActivity login = AppHarness.start(LoginActivity.class, new Intent());
        // A five-digit number fails the phone check when a code is requested. No request is made,
        // so the toast is asserted at once.
        type(login, R.id.et_user_name, "12345");
        login.findViewById(R.id.getyzm).performClick();
        assertEquals("手机格式错误", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_user_name, AppHarness.freshPhone());
        // With a valid phone but no code, login is refused without a request. The wrong code in
        // the next step reaches the server, so its toast has to be awaited.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("格式错误", ShadowToast.getTextOfLatestToast());
        type(login, R.id.yzm_et, "000000");
        login.findViewById(R.id.btn_login).performClick();
        AppHarness.waitForToast("验证码错误");
    }

    @Test
    public void signedOutOrRefusedTheMeTabLeadsToSignIn() throws Exception {
        AppHarness.server();
        // The app is made to look signed in with a token the test server refuses, so the me tab's
        // own check has to sign the app out.
        Constants.ISLOGIN = true;
        prefs().edit().putString("access_token", "expired").commit();
        MainActivity main = AppHarness.start(MainActivity.class, new Intent());
        main.findViewById(R.id.rb_setting).performClick();
        AppHarness.idle();
        AppHarness.waitFor(() -> !Constants.ISLOGIN);
        // name_null is the signed-out header. Once it shows, guarded entries such as the coupon
        // open LoginActivity.
        assertEquals(View.VISIBLE, main.findViewById(R.id.name_null).getVisibility());
        main.findViewById(R.id.coupon).performClick();
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInTheMeTabShowsTheUserAndEachEntryOpensItsScreen() throws Exception {
        AppHarness.server();
        AppHarness.signIn(MEMBER);
        MainActivity main = AppHarness.start(MainActivity.class, new Intent());
        main.findViewById(R.id.rb_setting).performClick();
        AppHarness.idle();
        TextView name = main.findViewById(R.id.person_set_name);
        // The name and the profile entry appear only after the tab's requests return, so both are
        // awaited together.
        AppHarness.waitFor(() -> "林一".equals(name.getText().toString())
                && main.findViewById(R.id.my_name).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.member).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.name_null).getVisibility());

        // A LinkedHashMap keeps the clicks in the listed order. Several ids lead to the same
        // screen; all four order entries open OrderStatusActivity.
        Map<Integer, Class<?>> entries = new LinkedHashMap<>();
        entries.put(R.id.aftel_sale, ActivityActivity.class);
        entries.put(R.id.person_set, UserSetACtivity.class);
        entries.put(R.id.person_out_order, OrderStatusActivity.class);
        entries.put(R.id.person111, OrderStatusActivity.class);
        entries.put(R.id.person222, OrderStatusActivity.class);
        entries.put(R.id.person333, OrderStatusActivity.class);
        entries.put(R.id.person444, OrderStatusActivity.class);
        entries.put(R.id.person_site, SiteSelectionActivity.class);
        entries.put(R.id.go_publish, MyPullActivitys.class);
        entries.put(R.id.user_collections, HistoryActivity.class);
        entries.put(R.id.user_histories, HistoryActivity.class);
        entries.put(R.id.my_name, PersonalDetails.class);
        entries.put(R.id.merchant, ActivitiesActivity2.class);
        entries.put(R.id.user_activity, ActivitiesActivity2.class);
        entries.put(R.id.in_member, ActivityActivity.class);
        entries.put(R.id.ticket, ActivityActivity.class);
        entries.put(R.id.coupon, CouponList.class);
        entries.put(R.id.pay, ExhibitionActivity.class);
        entries.put(R.id.integral, Integral.class);
        entries.put(R.id.integral2, Integral.class);
        entries.put(R.id.me_cart, ShoppingCarActivity.class);
        entries.put(R.id.message, MessageActivity.class);
        for (Map.Entry<Integer, Class<?>> entry : entries.entrySet()) {
            main.findViewById(entry.getKey()).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked only
            // against the screen it started.
            Intent next = Shadows.shadowOf(main).getNextStartedActivity();
            // The clicked id's resource entry name is the failure message, so a failing entry
            // names its view.
            assertEquals(main.getResources().getResourceEntryName(entry.getKey()),
                    entry.getValue().getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void editingTheProfileUploadsTheAvatarAndTheTabShowsTheNewName() throws Exception {
        State state = AppHarness.server().state();
        String phone = AppHarness.freshPhone();
        AppHarness.signIn(phone);
        // Built through an ActivityController rather than AppHarness.start so the test can pause
        // and resume the home screen later.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        main.findViewById(R.id.rb_setting).performClick();
        AppHarness.idle();
        main.findViewById(R.id.my_name).performClick();
        PersonalDetails details = (PersonalDetails) AppHarness.follow(main);

        ImageView photo = details.findViewById(R.id.start_photo);
        // Kept so the test can wait below until the view shows a different drawable, the uploaded
        // avatar.
        Drawable placeholder = photo.getDrawable();
        details.findViewById(R.id.photo).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.photo_select).performClick();
        Intent pick = AppHarness.pick(details, "me.png", AppHarness.png());
        // The screen must ask for the picture with ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The private field path holds the uploaded URL once the upload completes, which is why
        // the wait looks for an http prefix.
        AppHarness.waitFor(() -> field(details, "path").startsWith("http"));
        String avatar = field(details, "path");
        // The server's upload record for that URL must show the PNG's full byte count, proving the
        // whole file was sent.
        assertEquals(AppHarness.png().length, state.find("uploads", "url", avatar).get("size").getAsInt());
        AppHarness.waitForPicture(photo, placeholder);

        type(details, R.id.name, "新的昵称");
        details.findViewById(R.id.submit).performClick();
        // Submitting waits for the server, so the test awaits the finish before checking the toast
        // and the stored name and avatar.
        AppHarness.waitFor(details::isFinishing);
        assertEquals("个人信息修改成功", ShadowToast.getTextOfLatestToast());
        JsonObject user = state.userByMobile(phone);
        assertEquals("新的昵称", user.get("name").getAsString());
        assertEquals(avatar, user.get("avatar").getAsString());

        ImageView tabPhoto = main.findViewById(R.id.person_set_phton);
        Drawable before = tabPhoto.getDrawable();
        // Pausing and resuming the home screen makes the tab load the profile again, which must
        // then show the new name and a new picture.
        home.pause().resume();
        TextView name = main.findViewById(R.id.person_set_name);
        AppHarness.waitFor(() -> "新的昵称".equals(name.getText().toString()));
        AppHarness.waitForPicture(tabPhoto, before);
    }

    @Test
    public void theProfileNeedsANameOfTwoAndAnUploadedAvatar() throws Exception {
        AppHarness.server();
        PersonalDetails details = AppHarness.start(PersonalDetails.class, new Intent());
        // One character fails the length check. Two characters pass it, and the avatar check then
        // fails because nothing was uploaded, which shows the name is checked before the avatar.
        type(details, R.id.name, "林");
        details.findViewById(R.id.submit).performClick();
        assertEquals("昵称不能小于2位", ShadowToast.getTextOfLatestToast());
        type(details, R.id.name, "林一");
        details.findViewById(R.id.submit).performClick();
        assertEquals("请选择一个头像", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsShowTheProfileClearTheCacheAndOpenTheirPages() throws Exception {
        AppHarness.server();
        String phone = AppHarness.freshPhone();
        AppHarness.signIn(phone);
        // A 3072-byte file in the cache directory must show as 3K (3072 / 1024). The assertion
        // holds only if nothing else is cached.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3072]);
        }
        UserSetACtivity settings = AppHarness.start(UserSetACtivity.class, new Intent());
        TextView cache = settings.findViewById(R.id.person_set_cache);
        assertEquals("3K", cache.getText().toString());
        TextView name = settings.findViewById(R.id.person_set_name2);
        // A new user's default name is a fixed prefix plus the phone's digits from index 7, which
        // are the last four of an 11-digit number.
        AppHarness.waitFor(() -> ("用户" + phone.substring(7)).equals(name.getText().toString()));
        assertEquals(View.GONE, settings.findViewById(R.id.person_set_member).getVisibility()); // not a member

        settings.findViewById(R.id.person_set_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Clearing runs after the dialog's positive button is pressed. Afterwards the label must
        // read 0K and the file must be gone.
        AppHarness.idle();
        assertEquals("0K", cache.getText().toString());
        assertFalse(cached.exists());

        settings.findViewById(R.id.person_set_about).performClick();
        assertEquals("关于我们", Shadows.shadowOf(settings).getNextStartedActivity().getStringExtra("title"));
        settings.findViewById(R.id.change_thr_account).performClick();
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signingOutForgetsTheUserForTheCommunityToo() throws Exception {
        AppHarness.server();
        AppHarness.signIn(MEMBER);
        MainActivity main = AppHarness.start(MainActivity.class, new Intent());
        main.findViewById(R.id.rb_setting).performClick();
        AppHarness.idle();
        SharedPreferences sp = prefs();
        AppHarness.waitForReplies(); // the tab's own checks of the user, which store its id again
        // Waiting first lets every reply that stores userId arrive, so none can land after the
        // sign-out below and put it back.
        assertTrue(sp.contains("userId"));
        main.findViewById(R.id.person_set).performClick();
        Activity settings = AppHarness.follow(main);

        settings.findViewById(R.id.back_thr_account).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        // After confirming, the settings screen stays open but signed out: its submit button
        // offers sign-in, and the token and userId are removed.
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertEquals("去登录", ((TextView) settings.findViewById(R.id.submit)).getText().toString());
        assertFalse(Constants.ISLOGIN);
        assertFalse(sp.contains("access_token"));
        assertFalse(sp.contains("userId"));

        // Signed out, the settings hide the account's deletion; back there after signing in, it shows.
        ActivityController<UserSetACtivity> again = PagesJobsTest.open(UserSetACtivity.class, new Intent());
        assertEquals(View.GONE, again.get().findViewById(R.id.cancel_thr_account).getVisibility());
        AppHarness.signIn(MEMBER);
        // Resuming reads the sign-in state again, so the deletion entry appears without reopening
        // the screen.
        again.pause().resume();
        assertEquals(View.VISIBLE, again.get().findViewById(R.id.cancel_thr_account).getVisibility());
    }

    @Test
    public void deletingTheAccountRemovesItAndSignsOut() throws Exception {
        State state = AppHarness.server().state();
        String phone = AppHarness.freshPhone();
        AppHarness.signIn(phone);
        String token = prefs().getString("access_token", "");
        UserSetACtivity settings = AppHarness.start(UserSetACtivity.class, new Intent());
        // The deletion entry opens LogoutActivity, whose WebView page confirms by calling the
        // registered JavaScript interface.
        settings.findViewById(R.id.cancel_thr_account).performClick();
        LogoutActivity logout = (LogoutActivity) AppHarness.follow(settings);

        // The deletion page (outside, in the WebView) confirms through the bridge.
        Object page = Shadows.shadowOf((android.webkit.WebView) logout.findViewById(R.id.fl_site_web))
                .getJavascriptInterface("_jsBridgeNative");
        Method send = page.getClass().getMethod("send", String.class, String.class);
        // setAccessible lets the public send method be invoked even when the interface object's
        // class is not public.
        send.setAccessible(true);
        send.invoke(page, "zhuxiao", "");
        // After the bridge call the screen finishes. The server then has neither the user nor its
        // token, and the app is signed out.
        AppHarness.waitFor(logout::isFinishing);
        assertEquals("注销成功,江湖再见!", ShadowToast.getTextOfLatestToast());
        assertNull(state.userByMobile(phone));
        assertNull(state.userOfToken(token));
        assertFalse(Constants.ISLOGIN);
        assertFalse(prefs().contains("access_token"));
    }

    /** The tab fragment shown in ContentFragment's container. */
    private static Fragment visibleTab(MainActivity main) {
        // All tabs share the vp_content container and are switched by hiding, so the tab that is
        // not hidden is the visible one. Returns null if every tab is hidden.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.vp_content && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    /** Starts the home screen for a link as the system would and returns the screen it opens. */
    private static Intent openLink(String link) {
        MainActivity main = AppHarness.start(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // Runs the main-looper tasks due within the next 500 ms, so a forward to the linked screen
        // posted with a short delay has started.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    /**
     * Sets the text directly, with no key events or focus changes.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String field(Object owner, String name) {
        try {
            // getDeclaredField finds only fields declared on the object's own class, not inherited
            // ones. Any reflection failure fails the test as an AssertionError.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (String) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The "user" preferences, where the app keeps the sign-in. */
    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", 0);
    }
}
