/*
 * Robolectric tests that drive the shop's screens against the server from AppHarness, then check
 * what each screen shows, which screen it starts next and which rows the server holds. Web pages
 * are driven through bridgeSend, which calls the page's bridge interface by reflection and then
 * idles the main looper. This lets sent and opened read the intent that the main activity started.
 * open keeps an ActivityController so a test can pause, resume or destroy a screen and check that
 * reloads neither duplicate rows or orders nor leave timers running. page and shopPage dig views
 * out of a ViewPager or the decor view tree.
 */
package com.belmevia.belmevia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belmevia.belmevia.activity.ActivitiesActivity;
import com.belmevia.belmevia.activity.ActivityActivity;
import com.belmevia.belmevia.activity.Classify2Activity;
import com.belmevia.belmevia.activity.CouponList;
import com.belmevia.belmevia.activity.ExhibitionActivity;
import com.belmevia.belmevia.activity.HistoryActivity;
import com.belmevia.belmevia.activity.Integral;
import com.belmevia.belmevia.activity.LifePreperenceActivity;
import com.belmevia.belmevia.activity.LoginActivity;
import com.belmevia.belmevia.activity.ParticularsActivity;
import com.belmevia.belmevia.activity.PublishActivity;
import com.belmevia.belmevia.activity.SeckillActivity;
import com.belmevia.belmevia.activity.ShopMemberActivity;
import com.belmevia.belmevia.activity.ThemeActivity;
import com.belmevia.belmevia.tools.ScanActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;
import com.taltevan.art.community.topic.TopicInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.StubServer;

import static com.belmevia.belmevia.AppHarness.text;
import static com.belmevia.belmevia.OrderJobsTest.addAddress;
import static com.belmevia.belmevia.OrderJobsTest.signInNew;
import static com.belmevia.belmevia.ShoppingJobsTest.listOf;
import static com.belmevia.belmevia.ShoppingJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The shop's seckill and history pages, goods groups, membership and the web pages' links. */
@RunWith(RobolectricTestRunner.class)
public class PagesJobsTest {

    @Test
    public void historyPagesShowSeckillActivitiesHistoryAndCollections() throws Exception {
        AppHarness.server();
        AppHarness.signIn("13800000002");
        // The "order" extra picks the page the history screen opens on; here "3" is the
        // collections page, so it is read first.
        HistoryActivity screen = AppHarness.start(HistoryActivity.class, new Intent().putExtra("order", "3"));
        ViewPager pager = screen.findViewById(R.id.order_vp);
        // page idles the looper before reading, so the page fragment's view exists when its list
        // is fetched.
        ListView collections = page(pager, 3);
        // Lists fill asynchronously, so each one is read only after its adapter has at least one
        // row.
        AppHarness.waitFor(() -> collections.getAdapter().getCount() > 0);
        assertEquals("收藏", text(screen, R.id.public_title));
        // rows flattens row texts, so the first three entries are the first row's title, currency
        // sign and price.
        assertEquals(listOf("馆藏名画丝巾·千里江山", "¥", "199.00"), rows(collections).subList(0, 3));
        // Each page is made current before its list is awaited.
        pager.setCurrentItem(2);
        ListView histories = page(pager, 2);
        AppHarness.waitFor(() -> histories.getAdapter().getCount() > 0);
        assertTrue(rows(histories).containsAll(listOf("馆藏名画马克杯·星空", "印象派画册")));
        pager.setCurrentItem(1);
        ListView activities = page(pager, 1);
        AppHarness.waitFor(() -> activities.getAdapter().getCount() > 0);
        // getView builds a fresh row for position 0, and clicking it runs that row's listener,
        // which starts the goods screen with the goods id.
        collections.getAdapter().getView(0, null, collections).performClick();
        // getNextStartedActivity pops the most recent intent Robolectric recorded for this screen,
        // so it is read right after the click.
        assertEquals("11", Shadows.shadowOf(screen).getNextStartedActivity().getStringExtra("goodsID"));

        // open is used instead of AppHarness.start so the controller can later take the seckill
        // screen through pause, stop and destroy.
        ActivityController<SeckillActivity> seckillScreen = open(SeckillActivity.class, new Intent());
        SeckillActivity seckill = seckillScreen.get();
        ListView list = seckill.findViewById(R.id.history_listview);
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 2);
        // Keeps the first visible row's countdown view so its text can be compared after the
        // screen is destroyed.
        TextView countdown = list.getChildAt(0).findViewById(R.id.seckill_date);
        // The countdown has ticked at least once when it reads three numbers separated by " : ".
        AppHarness.waitFor(() -> countdown.getText().toString().matches("\\d+ : \\d+ : \\d+"));
        assertEquals(listOf("馆藏名画马克杯·星空", "¥", "29.90"), rows(list).subList(0, 3));
        list.getAdapter().getView(0, null, list).performClick();
        // The click started the goods screen; follow returns that screen so its title and seckill
        // line can be checked.
        Activity goods = AppHarness.follow(seckill);
        AppHarness.waitFor(() -> text(goods, R.id.particulars_tv_title).equals("馆藏名画马克杯·星空"));
        assertEquals(View.VISIBLE, goods.findViewById(R.id.seckill_date).getVisibility());
        AppHarness.waitFor(() -> text(goods, R.id.seckill_date).matches("限时秒杀: \\d+.*"));

        // leaving the list stops its countdowns
        seckillScreen.pause().stop().destroy();
        // The snapshot is taken after destroy. Advancing the main looper three seconds must leave
        // the text unchanged, which holds only if no countdown still posts ticks.
        String left = countdown.getText().toString();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(left, countdown.getText().toString());
    }

    @Test
    public void goodsGroupListsItsGoodsOnceThroughRefreshAndReturn() throws Exception {
        AppHarness.server();
        // The "id" extra selects goods group 2, which is expected to list six rows.
        ActivityController<LifePreperenceActivity> controller = open(LifePreperenceActivity.class, new Intent().putExtra("id", "2"));
        Activity screen = controller.get();
        ListView list = screen.findViewById(R.id.all_listview);
        // The adapter stays null until the first reply is shown, so the wait checks for null
        // before counting.
        AppHarness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        assertEquals("嗨购转不停", text(screen, R.id.user_title));
        assertEquals(listOf("馆藏名画明信片·星空", "¥", "12.00"), rows(list).subList(0, 3));
        // Each load installs a new adapter, so a change of adapter identity tells when a reload
        // has landed.
        ListAdapter before = list.getAdapter();
        // pull with true triggers the pull-down refresh on F_order. The count stays at six, so
        // refreshed rows replace the old ones rather than add to them.
        AppHarness.pull(screen.findViewById(R.id.F_order), true);
        AppHarness.waitFor(() -> list.getAdapter() != before);
        assertEquals(6, list.getAdapter().getCount());
        ListAdapter refreshed = list.getAdapter();
        // Pausing and resuming reloads the list as well, and again the count must stay six, not
        // twelve.
        controller.pause().resume();
        AppHarness.waitFor(() -> list.getAdapter() != refreshed);
        assertEquals(6, list.getAdapter().getCount());
        // Position 4 is the fifth goods in the group, expected to carry goods id 9.
        list.getAdapter().getView(4, null, list).performClick();
        assertEquals("9", Shadows.shadowOf(screen).getNextStartedActivity().getStringExtra("goodsID"));
    }

    @Test
    public void memberPackageFromTheWebPageIsOrderedOnceAndPaidUnpaid() throws Exception {
        StubServer server = AppHarness.server();
        // signInNew gives a new user id, so the orders counted later can only come from this test.
        long user = signInNew(server);
        // This address is the one the member screen later shows as its delivery site.
        addAddress(server, user, "南京西路325号", true);
        Intent page = new Intent().putExtra("link", "https://app.shop.example/do/webview/member/intro").putExtra("title", "成为会员");
        Activity web = AppHarness.start(ActivityActivity.class, page);
        // The page sends "99" over the bridge, and the web screen answers by starting the member
        // screen.
        bridgeSend(web.findViewById(R.id.fl_site_web), "99");
        Intent member = Shadows.shadowOf(web).getNextStartedActivity();
        assertEquals(ShopMemberActivity.class.getName(), member.getComponent().getClassName());

        // The web screen's intent is reused, so the member screen gets exactly the extras the page
        // produced.
        ActivityController<ShopMemberActivity> controller = open(ShopMemberActivity.class, member);
        Activity screen = controller.get();
        // The order number shows only after the order is created, so it is awaited before the
        // other fields are checked.
        AppHarness.waitFor(() -> text(screen, R.id.line_order_sn).matches("\\d+"));
        assertEquals("¥99.00", text(screen, R.id.line_hj));
        assertEquals("上海市黄浦区南京西路325号", text(screen, R.id.line_item_site));
        ListView goods = screen.findViewById(R.id.line_item_goods);
        assertTrue(rows(goods).contains("VIP会员"));
        // Exactly one order row exists for this user, and its order_sn matches the one on screen.
        List<JsonObject> orders = AppHarness.rowsOf("orders", user);
        assertEquals(1, orders.size());
        assertEquals(orders.get(0).get("order_sn").getAsString(), text(screen, R.id.line_order_sn));
        // Resuming the screen must not place a second order.
        controller.pause().resume();
        AppHarness.waitForReplies();
        assertEquals(1, AppHarness.rowsOf("orders", user).size());

        // Tapping line_item_git pays, and the screen finishes once the pay reply has been handled.
        screen.findViewById(R.id.line_item_git).performClick();
        AppHarness.waitFor(screen::isFinishing);
        // These fields are read from the row objects fetched before payment.
        assertTrue(orders.get(0).has("prepay_id"));
        assertEquals("15", orders.get(0).get("pay_package").getAsString());
    }

    @Test
    public void memberPackageWithoutAnAddressAsksForOne() throws Exception {
        AppHarness.server();
        // A fresh phone number signs in a user who has no address yet.
        AppHarness.signIn(AppHarness.freshPhone());
        // memberID alone sets the price, so "599" shows as ¥599.00 even though the order cannot go
        // ahead.
        ShopMemberActivity screen = AppHarness.start(ShopMemberActivity.class, new Intent().putExtra("memberID", "599"));
        AppHarness.waitForToast("您还没有添加地址");
        assertEquals("¥599.00", text(screen, R.id.line_hj));
        assertEquals("com.belmevia.belmevia.activity.AddSiteActivity",
                Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linksFromTheWebPagesOpenTheirScreens() throws Exception {
        AppHarness.server();
        MainActivity main = AppHarness.start(MainActivity.class, new Intent());
        BridgeWebView home = main.findViewById(R.id.new_home);
        // Before sign-in, the "coupon" message opens the login screen instead of the coupon list.
        assertEquals(LoginActivity.class, opened(main, home, "coupon").getClass());
        AppHarness.signIn(AppHarness.freshPhone());

        // Each row holds the message sent, the screen it must start, and then an extra's name and
        // expected value, or nulls when nothing is checked.
        Object[][] links = {
                {"https://app.shop.example/do/webview/member/intro", ActivityActivity.class, "link", "https://app.shop.example/do/webview/member/intro"},
                {"goods_group/2", LifePreperenceActivity.class, "id", "2"},
                {"goods/7", ParticularsActivity.class, "goodsID", "7"},
                {"seckill", SeckillActivity.class, null, null},
                {"category/11", Classify2Activity.class, "category_id", "11"},
                {"activity/3", ActivitiesActivity.class, "ActivitiesID", "3"},
                {"coupon", CouponList.class, null, null},
                {"point", Integral.class, null, null},
                {"restaurant", ExhibitionActivity.class, null, null},
                {"publish", PublishActivity.class, null, null},
        };
        for (Object[] link : links) {
            Intent intent = sent(main, home, (String) link[0]);
            // The message is the assertion's label, so a failure names the link that went wrong.
            assertEquals((String) link[0], ((Class<?>) link[1]).getName(), intent.getComponent().getClassName());
            if (link[2] != null) {
                assertEquals(link[3], intent.getStringExtra((String) link[2]));
            }
        }
        // The community message passes its id as an int extra named tweet_id, so getIntExtra with
        // default 0 reads 5.
        assertEquals(5, sent(main, home, "community/5").getIntExtra("tweet_id", 0));
        assertEquals(TopicInfoActivity.class.getName(), sent(main, home, "community/5").getComponent().getClassName());
        assertEquals(ScanActivity.class.getName(), sent(main, home, "scan").getComponent().getClassName());
        // "activities" is followed into the screen it started, whose list must then load.
        Activity theme = opened(main, home, "activities");
        assertEquals(ThemeActivity.class, theme.getClass());
        ListView themes = theme.findViewById(R.id.history_listview);
        AppHarness.waitFor(() -> themes.getAdapter().getCount() > 0);

        // "goods" also turns the main screen to its shop tab, whose page routes the same links.
        bridgeSend(home, "goods");
        // Idling lets the tab switch settle before the shop radio button is read.
        AppHarness.idle();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_shop)).isChecked());
        BridgeWebView shop = shopPage(main);
        assertEquals("7", sent(main, shop, "goods/7").getStringExtra("goodsID"));
    }

    /** Sends a message from the page, as its WebViewJavascriptBridge.send does, and lets it arrive. */
    static void bridgeSend(BridgeWebView page, String data) throws Exception {
        // Robolectric's shadow keeps the objects added through addJavascriptInterface, and the
        // bridge registers its own under "_jsBridgeNative".
        Object bridge = Shadows.shadowOf(page).getJavascriptInterface("_jsBridgeNative");
        // The method is looked up by name with two String parameters; setAccessible lets invoke
        // reach it even when its class is not public.
        Method send = bridge.getClass().getMethod("send", String.class, String.class);
        send.setAccessible(true);
        // The second argument is empty, so the message carries no callback id.
        send.invoke(bridge, data, "");
        // Idling the main looper lets the posted handler run and start its screen before the
        // caller looks for the intent.
        AppHarness.idle();
    }

    /** The screen the page's message asks the main screen to start. */
    private static Intent sent(Activity main, BridgeWebView page, String data) throws Exception {
        bridgeSend(page, data);
        // A null intent means the message started no screen, so the failure text names the
        // message.
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(data + " started nothing");
        }
        return intent;
    }

    private static Activity opened(Activity main, BridgeWebView page, String data) throws Exception {
        bridgeSend(page, data);
        // Unlike sent, this returns the started activity itself, for callers that check its class
        // or views.
        return AppHarness.follow(main);
    }

    /** The shop tab's web page (the home tab's has the same id). */
    private static BridgeWebView shopPage(MainActivity main) {
        List<View> pages = new java.util.ArrayList<>();
        collect(main.getWindow().getDecorView(), pages);
        // Both tabs' web views share R.id.new_home, so the last one in depth-first order is taken
        // as the shop tab's. With no match, get(-1) throws.
        return (BridgeWebView) pages.get(pages.size() - 1);
    }

    private static void collect(View view, List<View> out) {
        // A view is added before its children are walked, so the list follows layout order.
        if (view instanceof BridgeWebView && view.getId() == R.id.new_home) {
            out.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The list of one page of the history screen. */
    private static ListView page(ViewPager pager, int page) {
        AppHarness.idle();
        // Idling first lets the pager attach its fragments, so the page fragment's view is not
        // null here.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.history_listview);
    }

    /** Starts a screen as AppHarness.start does, keeping its controller to leave and come back. */
    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup runs create, start, post-create, resume and visible in turn; the idle afterwards
        // lets posted work run before the test reads views.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        AppHarness.idle();
        return controller;
    }
}
