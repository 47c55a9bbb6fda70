/*
 * Drives the exhibition screens through AppHarness against the stub server. The tests cover the
 * activities tab of MainActivity, an exhibition's detail and ticket popup, buying tickets with a
 * coupon or for free, the user's ticket orders by status, and routing scanned codes. Scanned
 * results reach MainActivity through its onActivityResult, in the form IntentIntegrator uses.
 * Server state is checked through its collections, such as ticket_orders and user_coupons. Screens
 * that may be on the EventBus go into subscribers and are unregistered after each test.
 * pickFirstCoupon and last are shared with BillJobsTest.
 */
package com.belmevia.belmevia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belmevia.belmevia.activity.ActivitesIndent;
import com.belmevia.belmevia.activity.ActivitiesActivity;
import com.belmevia.belmevia.activity.ActivitiesActivity2;
import com.belmevia.belmevia.activity.ActivityActivity;
import com.belmevia.belmevia.activity.ExhibitionActivity;
import com.belmevia.belmevia.activity.ExhibitionBuyActivity;
import com.belmevia.belmevia.activity.PublishActivity;
import com.belmevia.belmevia.activity.QRCode;
import com.belmevia.belmevia.tools.Constants;
import com.belmevia.belmevia.tools.ScanActivity;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

import static com.belmevia.belmevia.AppHarness.row;
import static com.belmevia.belmevia.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the exhibitions: the tab, an exhibition's detail, buying tickets, my tickets, scanning. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitionJobsTest {

    @Test
    public void exhibitionsTabListsFiltersLoadsMoreAndOpensACardAndThePublishForm() throws Exception {
        AppHarness.signIn(AppHarness.freshPhone());
        MainActivity main = AppHarness.start(MainActivity.class, new Intent());
        // Switches to the activities tab; its view appears only once the tab has loaded, so the
        // wait checks both that it exists and that it is visible.
        main.findViewById(R.id.rb_gov).performClick();
        AppHarness.waitFor(() -> main.findViewById(R.id.activity_space) != null
                && main.findViewById(R.id.activity_space).getVisibility() == View.VISIBLE);
        assertEquals("活动", text(main, R.id.user_title));
        ListView list = main.findViewById(R.id.all_listview);
        AppHarness.idle();
        // A row shows its title, its tag prefixed with "# ", and its price with two decimals.
        assertTrue(AppHarness.texts(list).containsAll(Arrays.asList("城市之光：当代摄影展", "# 展览", "¥40.00")));
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.activity_banner)).getChildAt(0);
        banner.getChildAt(0).performClick();
        // The first banner page opens exhibition 1.
        assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("ActivitiesID"));

        main.findViewById(R.id.activity_three).performClick();
        // This filter leaves a single exhibition, so the list shrinks to one row.
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 1);
        AppHarness.idle();
        assertTrue(AppHarness.texts(list).contains("美术馆公开课：色彩与光"));

        // Pulling up at the end of a one-row list finds nothing more and shows 已经到底了.
        AppHarness.pull(main.findViewById(R.id.F_order), false);
        AppHarness.waitForToast("已经到底了");

        // The row opens the detail screen of the exhibition it shows, id 2.
        list.getChildAt(0).performClick();
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitiesActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("2", card.getStringExtra("ActivitiesID"));

        main.findViewById(R.id.go_publish).performClick();
        assertEquals(PublishActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exhibitionDetailShowsItsPageTheNoticeAndTheTicketPackagesOnToTheOrder() throws Exception {
        AppHarness.signIn(AppHarness.freshPhone());
        ActivitiesActivity detail = AppHarness.start(ActivitiesActivity.class, new Intent().putExtra("ActivitiesID", "1"));
        TextView title = detail.findViewById(R.id.activities_title);
        AppHarness.waitFor(() -> title.getText().toString().equals("城市之光：当代摄影展"));
        // Venue, phone, contact name and number of exhibition 1 all appear in the scroll view; the
        // text list is also the failure message.
        assertTrue(AppHarness.texts(detail.findViewById(R.id.scrollView)).toString(), AppHarness.texts(detail.findViewById(R.id.scrollView)).containsAll(
                Arrays.asList("美术馆一号展厅", "021-61230001", "林一", "13800000001")));
        ShadowWebView body = shadowOf((WebView) detail.findViewById(R.id.activities_picture));
        // The body is loaded as HTML data with a base URL, not from a URL, so no loaded URL is
        // recorded.
        assertTrue(body.getLastLoadDataWithBaseURL().data.contains("城市夜色"));
        assertNull(body.getLastLoadedUrl());

        detail.findViewById(R.id.activities_notice).performClick();
        assertEquals("购票须知", shadowOf(detail).getNextStartedActivity().getStringExtra("title"));

        detail.findViewById(R.id.activities_buy).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Lets the package list in the popup lay out its rows before getChildAt.
        AppHarness.idle();
        RecyclerView packages = popup.findViewById(R.id.ex_re);
        // The second package is the student ticket at 40.00; the plus button raises the count from
        // 1 to 2.
        packages.getChildAt(1).findViewById(R.id.ex_im).performClick();
        popup.findViewById(R.id.iv_edit_add).performClick();
        assertEquals(Arrays.asList("学生票价格:", "40.00", "2"), Arrays.asList(text(popup, R.id.ex_name), text(popup, R.id.ex_pic), text(popup, R.id.tv_edit_buy_number)));
        popup.findViewById(R.id.ex_submit).performClick();
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(ExhibitionBuyActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(1, order.getIntExtra("type", 0));
        // The popup hands the order screen the exhibition, package and count as strings:
        // exhibition 1, package 2, two tickets.
        assertEquals(Arrays.asList("1", "2", "2"), Arrays.asList(order.getStringExtra("activity_id"),
                order.getStringExtra("activity_goods_id"), order.getStringExtra("number")));
    }

    @Test
    public void buyingTicketsTakesACouponAndLeavesTheOrderUnpaidAfterWeChatWhileAFreeOneIsPaid() throws Exception {
        StubServer server = AppHarness.server();
        String phone = AppHarness.freshPhone();
        AppHarness.follow(AppHarness.signIn(phone)); // the home page hands out the new user's coupons
        long user = server.state().userByMobile(phone).get("id").getAsLong();
        AppHarness.waitFor(() -> AppHarness.rowsOf("user_coupons", user).size() > 0);

        ExhibitionBuyActivity buy = AppHarness.start(ExhibitionBuyActivity.class, ticketOrder("1", "2", "2"));
        subscribers.add(buy.getSupportFragmentManager().findFragmentById(R.id.fl_content));
        // Two tickets at 40.00 make ¥80.00; the coupon then takes 10 off, giving ¥70.00.
        AppHarness.waitFor(() -> text(buy, R.id.exhibition_official_receipts).equals("¥80.00"));
        buy.findViewById(R.id.select_coupon).performClick();
        pickFirstCoupon(buy);
        AppHarness.waitFor(() -> text(buy, R.id.exhibition_official_receipts).equals("¥70.00"));
        assertEquals("-¥10", text(buy, R.id.select_coupon_btn));

        // Constants.pay is static; AppHarness puts it back to its first value before each test.
        // Here it is set to 1 before paying and read as 2 afterwards.
        Constants.pay = 1;
        buy.findViewById(R.id.submit).performClick();
        AppHarness.waitFor(buy::isFinishing);
        JsonObject order = last(AppHarness.rowsOf("ticket_orders", user));
        // Status 10 after the WeChat step is the unpaid state in the test name. The amount saved
        // is the amount after the coupon.
        assertEquals(10, order.get("order_status").getAsInt());
        assertEquals("70.00", order.get("order_amount").getAsString());
        assertTrue(order.has("prepay_id"));
        assertEquals(2, Constants.pay);
        // The coupon the order used is marked used on the server.
        assertTrue(server.state().find("user_coupons", "id", order.get("user_coupon_id").getAsLong()).get("used").getAsBoolean());

        // Package 3 of exhibition 2 costs nothing. The order is paid at once with status 20, and
        // the screen shows 购票成功 without a prepay step.
        ExhibitionBuyActivity free = AppHarness.start(ExhibitionBuyActivity.class, ticketOrder("2", "3", "1"));
        subscribers.add(free.getSupportFragmentManager().findFragmentById(R.id.fl_content));
        AppHarness.waitFor(() -> text(free, R.id.exhibition_official_receipts).equals("¥0.00"));
        free.findViewById(R.id.submit).performClick();
        AppHarness.waitFor(free::isFinishing);
        assertEquals("购票成功", ShadowToast.getTextOfLatestToast());
        assertEquals(20, last(AppHarness.rowsOf("ticket_orders", user)).get("order_status").getAsInt());
    }

    @Test
    public void myTicketsListByStatusPayAnUnpaidOneAndOpenTheDetailAndTheTicketsCode() throws Exception {
        StubServer server = AppHarness.server();
        // The seeded account, whose ticket orders include one unpaid and one paid.
        AppHarness.signIn("13800000002");
        Activity mine = AppHarness.start(ActivitiesActivity2.class, new Intent());
        ViewPager pages = mine.findViewById(R.id.order_vp);
        AppHarness.waitFor(() -> pages.getAdapter() != null);
        // one title bar: the page inside holds none of its own
        assertEquals(1, AppHarness.texts(mine.getWindow().getDecorView()).stream().filter("活动订单"::equals).count());
        ListView all = listOfPage(pages, 0);
        ListView unpaid = listOfPage(pages, 1);
        AppHarness.waitFor(() -> all.getAdapter() != null && unpaid.getAdapter() != null);
        AppHarness.idle();
        assertEquals(1, unpaid.getAdapter().getCount());
        // Rows are found by their order-number text, because their position in the list is not
        // relied on.
        View unpaidRow = row(all, "订单编号：  A203005011100002");
        View paidRow = row(all, "订单编号：  A203005011030001");

        Constants.pay = 1;
        // Paying from the list row asks for payment on server order 2. The order gets a prepay id
        // but keeps status 10.
        unpaidRow.findViewById(R.id.sh_goshop).performClick();
        AppHarness.waitFor(() -> Constants.pay == 2);
        JsonObject order = server.state().find("ticket_orders", "id", 2);
        assertTrue(order.has("prepay_id"));
        assertEquals(10, order.get("order_status").getAsInt());

        // An unpaid order opens the order detail, where the pickup code stays hidden.
        unpaidRow.performClick();
        Activity detail = AppHarness.follow(mine);
        assertEquals(ActivitesIndent.class, detail.getClass());
        AppHarness.waitFor(() -> text(detail, R.id.order_sn).equals("A203005011100002"));
        assertEquals(View.GONE, detail.findViewById(R.id.collect_code).getVisibility());

        // A paid order opens its ticket code instead: code 52013140 for two tickets.
        paidRow.performClick();
        Activity ticket = AppHarness.follow(mine);
        assertEquals(QRCode.class, ticket.getClass());
        AppHarness.waitFor(() -> text(ticket, R.id.code).equals("52013140"));
        assertEquals("购票2张", text(ticket, R.id.number));
        ImageView qrCode = ticket.findViewById(R.id.qr_code);
        // With before null, any picture counts once the QR code has been drawn into the view.
        AppHarness.waitForPicture(qrCode, null);

        // made again by the system, as after a turn of the device, it lists the tickets again
        ActivityController<ActivitiesActivity2> screen = PagesJobsTest.open(ActivitiesActivity2.class, new Intent());
        // The pager must have its adapter before recreation, or there would be no page fragments
        // to restore.
        AppHarness.waitFor(() -> ((ViewPager) screen.get().findViewById(R.id.order_vp)).getAdapter() != null);
        // Page 1 is the unpaid page, which must still list its one order after recreation.
        ListView unpaidAgain = BillJobsTest.restoredList(screen.recreate().get(), 1);
        AppHarness.waitFor(() -> unpaidAgain.getAdapter() != null);
        assertEquals(1, unpaidAgain.getAdapter().getCount());
    }

    @Test
    public void myTicketsRefusedWithoutAValidTokenShowTheFailure() throws Exception {
        // Only starts the server: no sign-in, so the request carries no token the server accepts.
        AppHarness.server(); // not signed in on this device: the server knows no token of it
        Activity mine = AppHarness.start(ActivitiesActivity2.class, new Intent());
        ViewPager pages = mine.findViewById(R.id.order_vp);
        AppHarness.waitFor(() -> pages.getAdapter() != null);
        ListView all = listOfPage(pages, 0);
        AppHarness.waitForToast("请求失败，请重试");
        // The failure leaves the list without an adapter, rather than with an empty one.
        assertNull(all.getAdapter());
    }

    @Test
    public void scanningRoutesRestaurantActivityAndLinkCodes() throws Exception {
        AppHarness.server();
        MainActivity main = AppHarness.start(MainActivity.class, new Intent());
        main.findViewById(R.id.activity_scan).performClick();
        // The scan button starts ScanActivity for a result under IntentIntegrator's request code,
        // which onActivityResult later matches.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        // The home web page can also ask for a scan, through the object registered as
        // _jsBridgeNative. It is called by reflection because only its runtime class is known
        // here.
        Object bridge = shadowOf((WebView) main.findViewById(R.id.new_home)).getJavascriptInterface("_jsBridgeNative");
        Method send = bridge.getClass().getMethod("send", String.class, String.class);
        send.setAccessible(true);
        send.invoke(bridge, "scan", "");
        AppHarness.idle();
        assertEquals(ScanActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // An open_app parameter of restaurant/<id> opens the bill screen for that shop, and
        // activity/<id> opens that exhibition's detail. Any other link opens in ActivityActivity
        // as given.
        Intent restaurant = scanned(main, "https://app.shop.example/?open_app=restaurant/2");
        assertEquals(ExhibitionActivity.class.getName(), restaurant.getComponent().getClassName());
        assertEquals("2", restaurant.getStringExtra("restaurant_id"));
        Intent activity = scanned(main, "https://app.shop.example/?open_app=activity/3");
        assertEquals(ActivitiesActivity.class.getName(), activity.getComponent().getClassName());
        assertEquals("3", activity.getStringExtra("ActivitiesID"));
        Intent link = scanned(main, "https://www.art-gallery.example/activity-news/today");
        assertEquals(ActivityActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://www.art-gallery.example/activity-news/today", link.getStringExtra("link"));
    }

    @Test
    public void aMerchantsTicketCheckReachesTheServerAndOthersAreRefused() throws Exception {
        StubServer server = AppHarness.server();
        AppHarness.signIn(AppHarness.freshPhone());
        MainActivity visitor = AppHarness.start(MainActivity.class, new Intent());
        // A check-in link scanned by a user who did not publish the exhibition is refused. Order
        // 3, which holds code 52013141, keeps status 20.
        scanned(visitor, "https://www.art-gallery.example/api/activity/checkIn?activity_id=1&code=52013141");
        AppHarness.waitForToast("验票失败，请检查是否登录或者您是否为商家");
        assertEquals(20, server.state().find("ticket_orders", "id", 3).get("order_status").getAsInt());

        // Signing in again replaces the session. signIn waits until the stored token belongs to
        // this number.
        AppHarness.signIn("13800000001"); // the exhibition's publisher
        MainActivity merchant = AppHarness.start(MainActivity.class, new Intent());
        scanned(merchant, "https://www.art-gallery.example/api/activity/checkIn?activity_id=1&code=52013141");
        AppHarness.waitForToast("验票成功，共1张");
        // The publisher's scan checks the ticket in: one ticket, and the order moves to status 50.
        assertEquals(50, server.state().find("ticket_orders", "id", 3).get("order_status").getAsInt());
    }

    /**
     * Fragments started by a test, for closeScreens; JUnit makes a new list for every test.
     */
    private final List<Object> subscribers = new ArrayList<>();

    @After
    public void closeScreens() {
        // Only screens still registered are unregistered.
        for (Object subscriber : subscribers) {
            if (EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
    }

    /** In the coupon picker the screen opened, taps the first coupon that can be used. */
    static void pickFirstCoupon(Activity from) throws Exception {
        // The picker is the activity the screen started last. Its rows appear only after the
        // coupon list loads, hence the wait.
        Activity picker = AppHarness.follow(from);
        RecyclerView usable = picker.findViewById(R.id.coupons_recyclerview);
        AppHarness.waitFor(() -> usable.getChildCount() > 0);
        usable.getChildAt(0).findViewById(R.id.rel_top).performClick();
        // Lets the picker's choice reach the screen that opened it before the caller checks the
        // totals.
        AppHarness.idle();
    }

    /** What ActivitiesFragment's ticket popup hands ExhibitionBuyActivity. */
    private static Intent ticketOrder(String activity, String goods, String number) {
        // type 1 marks a ticket order. The ids and the count are passed as strings, as the popup
        // passes them.
        return new Intent().putExtra("type", 1).putExtra("activity_id", activity)
                .putExtra("activity_goods_id", goods).putExtra("number", number);
    }

    /** Hands MainActivity a scanner's result as IntentIntegrator does; returns what it started. */
    private static Intent scanned(MainActivity main, String contents) {
        // IntentIntegrator reads the scanned text from the Intents.Scan.RESULT extra of a result
        // under its request code. Returns the next started intent, or null if nothing was started.
        main.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, contents));
        return shadowOf(main).getNextStartedActivity();
    }

    private static ListView listOfPage(ViewPager pages, int page) throws Exception {
        // Uses the adapter's getItem, so it suits a screen made for the first time, not a
        // recreated one.
        Fragment fragment = ((FragmentPagerAdapter) pages.getAdapter()).getItem(page);
        AppHarness.waitFor(() -> fragment.getView() != null);
        return fragment.getView().findViewById(R.id.all_listview);
    }

    static JsonObject last(List<JsonObject> rows) {
        // The rows keep insertion order, so this is the newest; an empty list makes get(-1) throw
        // IndexOutOfBoundsException.
        return rows.get(rows.size() - 1);
    }
}
