/*
 * Drives the restaurant-bill screens through AppHarness as a user would. The tests sign in, fake
 * the device's location, and open ExhibitionActivity. There they enter an amount, take or drop a
 * coupon, and confirm on ExhibitionBuyActivity. They also list bill orders by status on
 * TheCheckList, including after the screen is made again. Each test checks both the views and the
 * rows the stub server stored, filtered to the signed-in user. Screens that may subscribe to the
 * default EventBus go into subscribers and are unregistered after each test, so no event of a
 * later test reaches them.
 */
package com.belmevia.belmevia;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belmevia.belmevia.activity.ExhibitionActivity;
import com.belmevia.belmevia.activity.ExhibitionBuyActivity;
import com.belmevia.belmevia.activity.TheCheckList;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

import static com.belmevia.belmevia.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the restaurant bill: paying a bill and the bill orders. */
@RunWith(RobolectricTestRunner.class)
public class BillJobsTest {

    /**
     * JUnit makes a new instance per test, so this starts empty each time; closeScreens
     * unregisters whatever is still registered.
     */
    private final List<Object> subscribers = new ArrayList<>();

    @Test
    public void aBillFindsTheNearestShopPreviewsTakesOrDropsACouponAndIsSubmittedUnpaid() throws Exception {
        // Starts the stub server on the first call in the JVM and points app.server at it; later
        // calls return the same server.
        StubServer server = AppHarness.server();
        String phone = AppHarness.freshPhone();
        AppHarness.follow(AppHarness.signIn(phone)); // the home page hands out the new user's coupons
        // The server's id for this number, so that rowsOf keeps only this user's coupons and
        // orders; other tests of the run add rows to the same collections.
        long user = server.state().userByMobile(phone).get("id").getAsLong();
        // Without at least one coupon row, pickFirstCoupon would wait on an empty picker until it
        // timed out.
        AppHarness.waitFor(() -> AppHarness.rowsOf("user_coupons", user).size() > 0);
        // Must come before the bill opens: the nearest shop that the next wait expects depends on
        // these coordinates.
        locateAt(31.2399, 121.4901);

        ExhibitionActivity bill = open(ExhibitionActivity.class, new Intent());
        AppHarness.waitFor(() -> text(bill, R.id.shop_name_tv).equals("光影餐厅"));
        ((EditText) bill.findViewById(R.id.money_edit)).setText("100");
        closeKeyboard(bill);
        AppHarness.waitFor(() -> text(bill, R.id.shifu_money_tv).equals("100.00"));
        assertEquals("100.00", text(bill, R.id.money_edit));

        bill.findViewById(R.id.select_coupon_btn).performClick();
        ExhibitionJobsTest.pickFirstCoupon(bill);
        // The first coupon takes 10 off: 100.00 − 10.00 = 90.00, labelled 立减¥10.00.
        AppHarness.waitFor(() -> text(bill, R.id.shifu_money_tv).equals("90.00"));
        assertEquals("立减¥10.00", text(bill, R.id.select_coupon_tv));
        // Opening the picker again and leaving by its back button drops the coupon, so the total
        // goes back to 100.00.
        bill.findViewById(R.id.select_coupon_btn).performClick();
        AppHarness.follow(bill).findViewById(R.id.back_btn).performClick(); // leaves without a coupon
        AppHarness.waitFor(() -> text(bill, R.id.shifu_money_tv).equals("100.00"));
        assertEquals("未选择优惠券", text(bill, R.id.select_coupon_tv));
        // Picked again, so that the submitted order carries a coupon.
        bill.findViewById(R.id.select_coupon_btn).performClick();
        ExhibitionJobsTest.pickFirstCoupon(bill);
        AppHarness.waitFor(() -> text(bill, R.id.shifu_money_tv).equals("90.00"));

        bill.findViewById(R.id.summit).performClick();
        assertFalse(EventBus.getDefault().isRegistered(bill)); // coupons picked on the confirmation are its own
        ExhibitionBuyActivity confirm = (ExhibitionBuyActivity) AppHarness.follow(bill);
        // The confirmation's content fragment is kept for closeScreens, since it may be registered
        // on the EventBus.
        subscribers.add(confirm.getSupportFragmentManager().findFragmentById(R.id.fl_content));
        // type 2 marks a bill order; ticket orders in ExhibitionJobsTest use type 1.
        assertEquals(2, confirm.getIntent().getIntExtra("type", 0));
        AppHarness.waitFor(() -> text(confirm, R.id.exhibition_official_receipts).equals("¥90.00"));
        assertEquals(Arrays.asList("光影餐厅", "立减¥10.00"), Arrays.asList(text(confirm, R.id.line_goosname), text(confirm, R.id.select_coupon_btn)));
        confirm.findViewById(R.id.submit).performClick();
        // The screen finishes once the order reply is handled, so the order row can be read only
        // after this.
        AppHarness.waitFor(confirm::isFinishing);
        JsonObject order = ExhibitionJobsTest.last(AppHarness.rowsOf("restaurant_orders", user));
        // goods_amount is the entered amount and order_amount is that amount less the 10 coupon.
        // Status 10 is the state the test name calls unpaid.
        assertEquals(Arrays.asList("2", "100.00", "90.00", "10"), Arrays.asList(order.get("restaurant_id").getAsString(),
                order.get("goods_amount").getAsString(), order.get("order_amount").getAsString(), order.get("order_status").getAsString()));
        // A prepay id shows that payment was asked for, though the order stays unpaid.
        assertTrue(order.has("prepay_id"));
    }

    @Test
    public void theShopComesFromAScannedIdOrTheListAndACouponNeedsAnAmount() throws Exception {
        AppHarness.signIn(AppHarness.freshPhone());
        locateAt(31.2399, 121.4901);
        // A restaurant_id extra names the shop directly, as a scanned code does, so the nearest
        // shop is not used here.
        ExhibitionActivity bill = open(ExhibitionActivity.class, new Intent().putExtra("restaurant_id", "1"));
        AppHarness.waitFor(() -> text(bill, R.id.shop_name_tv).equals("美术馆咖啡厅"));
        bill.findViewById(R.id.change_shop_btn).performClick();
        RecyclerView shops = bill.findViewById(R.id.selectShopRecyclerview);
        // Lets the shop list lay out its rows; before that, getChildAt(0) would be null.
        AppHarness.idle();
        shops.getChildAt(0).findViewById(R.id.check_btn_img).performClick(); // the nearest, 光影餐厅
        assertEquals("光影餐厅", text(bill, R.id.shop_name_tv));
        // Choosing a shop closes the shop list.
        assertEquals(View.GONE, bill.findViewById(R.id.select_shop_layout).getVisibility());
        closeKeyboard(bill);
        // No amount was typed, so the box stays empty and the coupon button shows a toast instead
        // of opening the picker.
        assertEquals("", text(bill, R.id.money_edit));
        bill.findViewById(R.id.select_coupon_btn).performClick();
        assertEquals("请先输入消费金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void billOrdersAreListedByStatus() throws Exception {
        // The seeded account: the server holds two bill orders for it, and one of them is paid.
        AppHarness.signIn("13800000002");
        ExhibitionActivity bill = open(ExhibitionActivity.class, new Intent());
        bill.findViewById(R.id.message_btn).performClick();
        Activity orders = AppHarness.follow(bill);
        assertEquals(TheCheckList.class, orders.getClass());
        ViewPager pages = orders.findViewById(R.id.order_vp);
        ListView all = listOfPage(pages, 0);
        pages.setCurrentItem(2); // the "已付款" tab
        ListView paid = listOfPage(pages, 2);
        // Each page loads its own list, so both adapters are awaited before counting.
        AppHarness.waitFor(() -> all.getAdapter() != null && paid.getAdapter() != null);
        assertEquals(2, all.getAdapter().getCount());
        assertEquals(Arrays.asList("2030-04-20 12:30:00", "美术馆咖啡厅", "实付：¥", "58.00"), AppHarness.texts(paid.getAdapter().getView(0, null, paid)));
        assertEquals(1, paid.getAdapter().getCount());

        // made again by the system, as after a turn of the device: each page keeps its status
        ActivityController<TheCheckList> screen = PagesJobsTest.open(TheCheckList.class, new Intent());
        ((ViewPager) screen.get().findViewById(R.id.order_vp)).setCurrentItem(2);
        // After recreation, the pages are the fragments restored by the FragmentManager, so the
        // list is looked up by tag rather than through the adapter.
        ListView paidAgain = restoredList(screen.recreate().get(), 2);
        AppHarness.waitFor(() -> paidAgain.getAdapter() != null);
        // Still one row: the recreated page kept its paid status and did not fall back to all
        // orders.
        assertEquals(1, paidAgain.getAdapter().getCount());
    }

    @Test
    public void aBillListLoadMoreThatFailsAsksForTheSamePageAgain() throws Exception {
        StubServer server = AppHarness.server();
        AppHarness.signIn(AppHarness.freshPhone());
        long me = server.state().userOfToken(UserAccountNumber.getAccessToken(RuntimeEnvironment.getApplication())).get("id").getAsLong();
        // Twenty extra orders, more than the first page holds: the first load shows 15 and leaves
        // 5 for the next page.
        for (int i = 0; i < 20; i++) {
            JsonObject order = new JsonObject();
            order.addProperty("user_id", me);
            order.addProperty("restaurant_id", 1);
            order.addProperty("order_amount", "10.00");
            order.addProperty("order_status", 20);
            order.addProperty("created_at", "2030-05-01 12:00:00");
            server.state().insert("restaurant_orders", order);
        }
        TheCheckList orders = AppHarness.start(TheCheckList.class, new Intent());
        ListView all = listOfPage(orders.findViewById(R.id.order_vp), 0);
        AppHarness.waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 15);

        // With the server unreachable, load more fails, and the toast names the unreachable
        // address.
        AppHarness.withServerDown(() -> {
            AppHarness.pull((View) all.getParent(), false);
            AppHarness.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("127.0.0.1:1"));
        });
        // The retry must ask for the same page: 15 + 5 = 20. Had the failed attempt moved on a
        // page, the count would stay at 15.
        AppHarness.pull((View) all.getParent(), false);
        AppHarness.waitFor(() -> all.getAdapter().getCount() == 20);
    }

    @After
    public void closeScreens() {
        for (Object subscriber : subscribers) {
            // Only screens still registered are unregistered; a screen may already have
            // unregistered itself.
            if (EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
    }

    /**
     * Starts the screen and records it for closeScreens.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = AppHarness.start(type, intent);
        subscribers.add(activity);
        return activity;
    }

    /** Lets the app locate the device, which is at the given place. */
    private static void locateAt(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions are granted first; the GPS provider is then enabled and given a
        // last known fix, stamped with the current time.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The keyboard closing: the screen's root view gets its full height back. */
    private static void closeKeyboard(Activity activity) {
        View root = activity.findViewById(R.id.root_view);
        // Growing the root's bottom by 300 pixels is the height change the screen takes as the
        // keyboard closing; idle then runs what it posted.
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom() + 300);
        AppHarness.idle();
    }

    /** The list of the pager's page as the system made it again with its screen. */
    static ListView restoredList(FragmentActivity screen, int page) throws Exception {
        // FragmentPagerAdapter tags each fragment it adds as "android:switcher:<pager
        // id>:<position>", and the restored fragments keep those tags.
        Fragment fragment = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.order_vp + ":" + page);
        AppHarness.waitFor(() -> fragment.getView() != null);
        return fragment.getView().findViewById(R.id.all_listview);
    }

    private static ListView listOfPage(ViewPager pages, int page) throws Exception {
        // Goes through the adapter's getItem, so it suits a screen made for the first time, not a
        // recreated one.
        androidx.fragment.app.Fragment fragment = ((FragmentPagerAdapter) pages.getAdapter()).getItem(page);
        AppHarness.waitFor(() -> fragment.getView() != null);
        return fragment.getView().findViewById(R.id.all_listview);
    }
}
