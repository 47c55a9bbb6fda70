/*
 * Covers the shop's checkout, payment, address and order flows under Robolectric against
 * StubServer. Tests seed rows straight into the server's State (addresses, held coupons, cart
 * items) and start a screen through AppHarness. They use PagesJobsTest.open instead when they need
 * the ActivityController to pause and resume the screen, then read texts, started intents, toasts
 * and rows back. The static helpers are shared with other tests: signInNew and addAddress set up a
 * user, submitDirect places an order over plain HTTP, and tab, show and rowOf reach a page of the
 * order screen's ViewPager and a row in it. Payment never completes here, so the paying paths end
 * with a prepay_id on an order that is still unpaid.
 */
package com.belmevia.belmevia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belmevia.belmevia.activity.AddSiteActivity;
import com.belmevia.belmevia.activity.LineItem1Activity;
import com.belmevia.belmevia.activity.LogisticsActivity;
import com.belmevia.belmevia.activity.OrderStatusActivity;
import com.belmevia.belmevia.activity.PendingActivity;
import com.belmevia.belmevia.activity.SelectCouponActivity;
import com.belmevia.belmevia.activity.SiteSelectionActivity;
import com.belmevia.belmevia.tools.Constants;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.belmevia.belmevia.wxapi.WXPayEntryActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import server.StubServer;

import static com.belmevia.belmevia.AppHarness.text;
import static com.belmevia.belmevia.ShoppingJobsTest.listOf;
import static com.belmevia.belmevia.ShoppingJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The shop's checkout and paying, addresses, orders and logistics. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    @Test
    public void checkoutFromTheCartPreviewsTakesACouponSubmitsAndPaysUnpaid() throws Exception {
        StubServer server = AppHarness.server();
        // A new user, so the cart, coupons and addresses contain only what this test seeds.
        long user = signInNew(server);
        addAddress(server, user, "南京西路325号", true);
        long held = CouponJobsTest.hold(server.state(), user, 2, "2099-12-31", false);
        // Puts sku 101 in the cart twice and sku 1301 once. Their cart row ids are what checkout
        // receives.
        long postcards = ShoppingJobsTest.putInCart(server, user, 101, 2);
        long book = ShoppingJobsTest.putInCart(server, user, 1301, 1);
        // Type 2 checks out cart rows by id. The ids are narrowed to int for the Integer list
        // extra.
        Intent intent = new Intent().putExtra("type", 2)
                .putIntegerArrayListExtra("car_id", new ArrayList<>(Arrays.asList((int) postcards, (int) book)));
        LineItem1Activity screen = AppHarness.start(LineItem1Activity.class, intent);
        // Waits for both the total and the default address before asserting on either.
        AppHarness.waitFor(() -> text(screen, R.id.line1_money).equals("202.00") && text(screen, R.id.line_item_site).endsWith("325号"));
        assertEquals("上海市黄浦区南京西路325号", text(screen, R.id.line_item_site));
        // Goods 228.00, less 36.00 off, plus 10.00 freight gives the 202.00 total with no coupon.
        assertEquals(listOf("228.00", "36.00", "10.00", "0.00"), listOf(text(screen, R.id.line_hj),
                text(screen, R.id.line_zk), text(screen, R.id.line_feright), text(screen, R.id.line_yhj)));

        screen.findViewById(R.id.select_coupon).performClick();
        Activity picker = AppHarness.follow(screen);
        assertEquals(SelectCouponActivity.class, picker.getClass());
        RecyclerView coupons = picker.findViewById(R.id.coupons_recyclerview);
        AppHarness.waitFor(() -> coupons.getChildCount() > 0);
        coupons.getChildAt(0).findViewById(R.id.rel_top).performClick();
        // Held coupon 2 takes 20 off, so 202.00 becomes 182.00, shown as 20.00 and -¥20.
        AppHarness.waitFor(() -> text(screen, R.id.line1_money).equals("182.00"));
        assertEquals("20.00", text(screen, R.id.line_yhj));
        assertEquals("-¥20", text(screen, R.id.select_coupon_btn));
        // Leaving the picker without a pick keeps the coupon.
        screen.findViewById(R.id.select_coupon).performClick();
        // The back-out message must not clear the coupon picked before, so the discount stays at
        // 20.00.
        AppHarness.follow(screen).findViewById(R.id.back_btn).performClick();
        AppHarness.idle();
        assertEquals("20.00", text(screen, R.id.line_yhj));

        // Submitting creates one order with a prepay_id, empties the cart, spends the coupon and
        // leaves the child order at status 10.
        screen.findViewById(R.id.line_item_git).performClick();
        AppHarness.waitFor(screen::isFinishing);
        List<JsonObject> orders = AppHarness.rowsOf("orders", user);
        assertEquals(1, orders.size());
        assertTrue(orders.get(0).has("prepay_id"));
        assertEquals(0, AppHarness.rowsOf("carts", user).size());
        assertTrue(server.state().find("user_coupons", "id", held).get("used").getAsBoolean());
        assertEquals("10", childOrders(server, orders.get(0)).get(0).get("status").getAsString());

        // WeChat hands its answer to the pay entry screen; a cancelled payment is recorded.
        WXPayEntryActivity entry = AppHarness.start(WXPayEntryActivity.class, new Intent());
        // onResp is called directly with a cancel code. The screen stores the code in
        // Constants.WEI_XIN_PAY_RESULT and finishes.
        PayResp cancelled = new PayResp();
        cancelled.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(cancelled);
        assertEquals(PayResp.ErrCode.ERR_USER_CANCEL, Constants.WEI_XIN_PAY_RESULT);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void buyNowNeedsAnAddressPickedFromTheList() throws Exception {
        StubServer server = AppHarness.server();
        long user = signInNew(server);
        // Two addresses, neither one the default, so checkout has no address to fill in.
        addAddress(server, user, "南京西路325号", false);
        addAddress(server, user, "南山路149号", false);
        // Type 1 buys sku 702 directly, two of it.
        Intent intent = new Intent().putExtra("type", 1).putExtra("sku_id", "702").putExtra("buy_num", "2");
        // open returns the controller, so the screen can be paused and resumed after the address
        // is picked.
        ActivityController<LineItem1Activity> controller = PagesJobsTest.open(LineItem1Activity.class, intent);
        LineItem1Activity screen = controller.get();
        // Two of the sku come to 166.00, and a toast reports that no address has been added.
        AppHarness.waitFor(() -> text(screen, R.id.line1_money).equals("166.00")
                && "您还没添加地址".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.hint).getVisibility());
        // Submitting without an address is stopped with a toast and places no order.
        screen.findViewById(R.id.line_item_git).performClick();
        assertEquals("请先选择一个地址", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.site).performClick();
        Activity sites = AppHarness.follow(screen);
        ListView list = sites.findViewById(R.id.site_listview);
        AppHarness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Picks position 1, the second address; the address list finishes after the pick.
        list.performItemClick(null, 1, 1);
        AppHarness.waitFor(sites::isFinishing);
        // Checkout reloads its address on resume, so a pause and resume pick up the choice and
        // hide the hint.
        controller.pause().resume();
        AppHarness.waitFor(() -> text(screen, R.id.line_item_site).endsWith("南山路149号"));
        assertEquals(View.GONE, screen.findViewById(R.id.hint).getVisibility());
        screen.findViewById(R.id.line_item_git).performClick();
        AppHarness.waitFor(screen::isFinishing);
        assertEquals(1, AppHarness.rowsOf("orders", user).size());
    }

    @Test
    public void addressesListSetTheDefaultDeleteAndAddOne() throws Exception {
        StubServer server = AppHarness.server();
        long user = signInNew(server);
        addAddress(server, user, "南京西路325号", true);
        addAddress(server, user, "南山路149号", false);
        ActivityController<SiteSelectionActivity> controller = PagesJobsTest.open(SiteSelectionActivity.class, new Intent());
        SiteSelectionActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.site_listview);
        AppHarness.waitFor(() -> list.getAdapter() != null);
        // getView with no recycled view builds a fresh row. That row joins province, city and
        // county with spaces.
        assertEquals("上海市 黄浦区 南京西路325号", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.site_item_site)).getText().toString());

        // Making the second address the default turns the first one's default off on the server.
        list.getAdapter().getView(1, null, list).findViewById(R.id.site_item_default).performClick();
        AppHarness.waitFor(() -> "设置默认成功".equals(AppHarness.popupText()));
        assertTrue(AppHarness.rowsOf("addresses", user).get(1).get("default").getAsBoolean());
        assertFalse(AppHarness.rowsOf("addresses", user).get(0).get("default").getAsBoolean());
        // Deleting the first address leaves one row both in the list and on the server.
        list.getAdapter().getView(0, null, list).findViewById(R.id.site_item_deleta).performClick();
        AppHarness.waitFor(() -> "删除成功".equals(AppHarness.popupText()));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, AppHarness.rowsOf("addresses", user).size());

        // Adding is the shop's web page, opened with the token; the page closes it over the bridge.
        screen.findViewById(R.id.fl_site_add).performClick();
        AddSiteActivity add = (AddSiteActivity) AppHarness.follow(screen);
        BridgeWebView page = add.findViewById(R.id.fl_site_web);
        // The add page loads ADD_ACCESS followed by the user's token.
        assertEquals(HttpUrl.ADD_ACCESS + UserAccountNumber.getToken(add), Shadows.shadowOf(page).getLastLoadedUrl());
        // The row is inserted directly on the server. Sending success over the bridge then closes
        // the page.
        addAddress(server, user, "北京东路1号", false);
        PagesJobsTest.bridgeSend(page, "success");
        assertTrue(add.isFinishing());
        // Resuming reloads the list, which now shows two addresses.
        controller.pause().resume();
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 2);
        // Two deletes tapped before the first reply each remove their own address.
        View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
        first.findViewById(R.id.site_item_deleta).performClick();
        second.findViewById(R.id.site_item_deleta).performClick();
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 0);
        assertTrue(AppHarness.rowsOf("addresses", user).isEmpty());
    }

    @Test
    public void anOrderPageResumedTwiceBeforeItsRepliesListsEachOrderOnce() throws Exception {
        StubServer server = AppHarness.server();
        AppHarness.signIn("13800000002");
        // Order "0" opens the screen on its all-orders page.
        ActivityController<OrderStatusActivity> controller = PagesJobsTest.open(OrderStatusActivity.class, new Intent().putExtra("order", "0"));
        ListView all = show(controller.get().findViewById(R.id.order_vp), 0);
        // Lets the first load finish so its count can serve as the baseline.
        AppHarness.waitForReplies();
        int orders = all.getAdapter().getCount();
        synchronized (server.state()) { // the stand-in holds both reloads' replies until both are asked
            controller.pause().resume();
            controller.pause().resume();
        }
        // After both replies the list must hold each order once, the same count as the first load.
        AppHarness.waitFor(() -> all.getAdapter().getCount() >= orders);
        AppHarness.waitForReplies();
        assertEquals(orders, all.getAdapter().getCount());
    }

    @Test
    public void orderTabsListByStatusAndARowPaysCancelsShowsItsLogisticsAndDetail() throws Exception {
        StubServer server = AppHarness.server();
        AppHarness.signIn("13800000002");
        // Places an unpaid order over HTTP before the screen opens: sku 201, quantity 3, address
        // id 2, using the app's stored token.
        String unpaid = submitDirect(UserAccountNumber.getToken(RuntimeEnvironment.getApplication()), "201", "3", "2");
        OrderStatusActivity screen = AppHarness.start(OrderStatusActivity.class, new Intent().putExtra("order", "0"));
        ViewPager pager = screen.findViewById(R.id.order_vp);
        List<String> everything = rows(show(pager, 0));
        // Page 0 lists every order: the one just placed and four seeded ones.
        for (String sn : new String[]{unpaid, "20240501102000000001", "20240420093000000002", "20240410150000000003", "20240301120000000004"}) {
            assertTrue(sn, everything.contains("订单编号：  " + sn));
        }
        // Pages 1 to 4 carry these titles in order, and every row of a page shows its page's
        // status.
        String[] titles = {"待付款", "待发货", "待收货", "已完成"};
        for (int i = 1; i <= 4; i++) {
            ListView page = show(pager, i);
            assertEquals(titles[i - 1], pager.getAdapter().getPageTitle(i));
            for (int row = 0; row < page.getAdapter().getCount(); row++) {
                assertTrue(AppHarness.texts(page.getAdapter().getView(row, null, page)).contains(titles[i - 1]));
            }
        }

        // Unpaid: pay (WeChat is not here, so it stays unpaid) and cancel.
        ListView toPay = show(pager, 1);
        // rowOf throws when the order isn't on the unpaid page.
        int row = rowOf(toPay, unpaid);
        toPay.getAdapter().getView(row, null, toPay).findViewById(R.id.sh_goshop).performClick();
        JsonObject order = server.state().find("orders", "order_sn", unpaid);
        // The pay tap asks the server for a prepay id. The wait polls the row object find
        // returned, which the server updates in place.
        AppHarness.waitFor(() -> order.has("prepay_id"));
        // Cancelling toasts, relabels the row as cancelled and sets the child order's status to 0.
        toPay.getAdapter().getView(row, null, toPay).findViewById(R.id.sh_cancel).performClick();
        AppHarness.waitForToast("订单已取消");
        assertTrue(AppHarness.texts(toPay.getAdapter().getView(row, null, toPay)).contains("已取消"));
        assertEquals("0", childOrders(server, order).get(0).get("status").getAsString());

        // Awaiting delivery: its logistics; a row opens the order's detail.
        ListView toShip = show(pager, 2);
        int shipping = rowOf(toShip, "20240420093000000002");
        // The logistics button starts LogisticsActivity with child order 2's id as a string.
        toShip.getAdapter().getView(shipping, null, toShip).findViewById(R.id.sh_wul).performClick();
        Intent logistics = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(LogisticsActivity.class.getName(), logistics.getComponent().getClassName());
        assertEquals("2", logistics.getStringExtra("child_order_id"));
        // The row opens PendingActivity. Its number loads later, so the wait matches the pattern
        // first and then checks the exact value.
        toShip.getAdapter().getView(shipping, null, toShip).performClick();
        Activity detail = AppHarness.follow(screen);
        assertEquals(PendingActivity.class, detail.getClass());
        AppHarness.waitFor(() -> text(detail, R.id.line_order_sn).matches("订单号：\\d+"));
        assertEquals("订单号：20240420093000000002", text(detail, R.id.line_order_sn));
        assertEquals(listOf("待发货", "商家正在备货", "¥22.00", "¥4.00", "上海市徐汇区龙腾大道2555号"), listOf(text(detail, R.id.pending_name),
                text(detail, R.id.pending_value), text(detail, R.id.line_hj), text(detail, R.id.line_zk), text(detail, R.id.line_item_site)));
        // pending_look opens the same logistics screen for the same child order.
        detail.findViewById(R.id.pending_look).performClick();
        logistics = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(LogisticsActivity.class.getName(), logistics.getComponent().getClassName());
        assertEquals("2", logistics.getStringExtra("child_order_id"));
    }

    @Test
    public void logisticsShowTheTrackNewestFirst() throws Exception {
        AppHarness.server();
        AppHarness.signIn("13800000002");
        Activity screen = AppHarness.start(LogisticsActivity.class, new Intent().putExtra("child_order_id", "3"));
        RecyclerView track = screen.findViewById(R.id.logistics_re);
        // Three track points, with the newest at the top.
        AppHarness.waitFor(() -> track.getChildCount() == 3);
        assertEquals(listOf("【杭州市】快件已到达西湖区营业点，派送中", "2024-04-12 08:15:00"),
                listOf(((TextView) track.getChildAt(0).findViewById(R.id.tv_status)).getText().toString(),
                        ((TextView) track.getChildAt(0).findViewById(R.id.tv_time)).getText().toString()));
    }

    @Test
    public void ordersOfARefusedTokenShowTheFailure() throws Exception {
        AppHarness.server();
        // A stored token the server won't accept. The failure toast appears, and tab 0's list
        // keeps no adapter.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("token", "expired").commit();
        OrderStatusActivity screen = AppHarness.start(OrderStatusActivity.class, new Intent().putExtra("order", "0"));
        AppHarness.waitForToast("请求失败，请重试");
        assertEquals(null, tab(screen.findViewById(R.id.order_vp), 0).getAdapter());
    }

    /** Signs a new user in and answers the user's id on the stand-in. */
    static long signInNew(StubServer server) throws Exception {
        String phone = AppHarness.freshPhone();
        AppHarness.signIn(phone);
        // Returns the id the server assigned to the user with that mobile number.
        return server.state().userByMobile(phone).get("id").getAsLong();
    }

    /** An address of the user on the stand-in, as the shop's add-address page makes it. */
    static long addAddress(StubServer server, long user, String street, boolean isDefault) {
        // The street's prefix picks the province, city and county, so the two streets seeded in
        // these tests land in different regions. Name and mobile are fixed.
        JsonObject row = new JsonObject();
        row.addProperty("user_id", user);
        row.addProperty("name", "王五");
        row.addProperty("mobile", "13900000000");
        row.addProperty("province", street.startsWith("南山") ? "浙江省" : "上海市");
        row.addProperty("city", street.startsWith("南山") ? "杭州市" : "上海市");
        row.addProperty("county", street.startsWith("南山") ? "西湖区" : "黄浦区");
        row.addProperty("address", street);
        row.addProperty("default", isDefault);
        // Returns the id the State assigned, which the address screens use.
        return server.state().insert("addresses", row).get("id").getAsLong();
    }

    static List<JsonObject> childOrders(StubServer server, JsonObject order) {
        List<JsonObject> children = new ArrayList<>();
        // Scans under the State's lock, the same object server code is locked on elsewhere here.
        // Rows are matched by order_id against the order's id.
        synchronized (server.state()) {
            server.state().collection("child_orders").forEach(row -> {
                if (row.getAsJsonObject().get("order_id").getAsLong() == order.get("id").getAsLong()) {
                    children.add(row.getAsJsonObject());
                }
            });
        }
        return children;
    }

    /** An unpaid order placed earlier through the shop's direct checkout; answers its number. */
    static String submitDirect(String token, String sku, String num, String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppHarness.server().url() + "/do/order/submitDirect").openConnection();
        // A form POST straight to the server, without going through any app screen.
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            // coupon_id is sent empty, so the order carries no coupon.
            out.write(("access_token=" + token + "&sku_id=" + sku + "&buy_num=" + num + "&delivery_address_id=" + address
                    + "&coupon_id=").getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter reads the whole body as one token. The order number sits under
        // data.order_sn.
        try (InputStream in = connection.getInputStream(); Scanner body = new Scanner(in, "UTF-8")) {
            return com.google.gson.JsonParser.parseString(body.useDelimiter("\\A").next())
                    .getAsJsonObject().getAsJsonObject("data").get("order_sn").getAsString();
        }
    }

    /** The list of one page of the order screen. */
    static ListView tab(ViewPager pager, int page) {
        // Runs pending main-thread work so the page's fragment has created its view before it is
        // searched.
        AppHarness.idle();
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        return fragment.getView().findViewById(R.id.all_listview);
    }

    /** Turns the order screen to a page and answers its list once loaded. */
    static ListView show(ViewPager pager, int page) throws InterruptedException {
        // Turning to the page lets the pager create and load it. The wait polls until its list has
        // an adapter.
        pager.setCurrentItem(page);
        AppHarness.waitFor(() -> tab(pager, page).getAdapter() != null);
        return tab(pager, page);
    }

    /** The row of the list that shows the order number. */
    static int rowOf(ListView list, String sn) {
        // Builds each row with getView to read its texts; the first row that matches wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (AppHarness.texts(list.getAdapter().getView(i, null, list)).contains("订单编号：  " + sn)) {
                return i;
            }
        }
        // With no matching row, the test fails and names the missing order number.
        throw new AssertionError("no row for " + sn);
    }
}
