/*
 * Tests the coupon screens under Robolectric against the stub server. Each test signs a fresh user
 * in, writes user_coupons rows straight into the server's State with hold, starts a screen through
 * AppHarness, and waits for its adapter before asserting on rows and texts. SelectCouponActivity
 * reports a pick or a back-out over the default EventBus. The Events subscriber records those
 * posts in arrival order, so it must be registered before the screen starts and unregistered
 * afterwards. The home popup test reads the latest PopupWindow Robolectric recorded, so it waits
 * until that window is the HomePopuWindow and is showing.
 */
package com.belmevia.belmevia;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmevia.belmevia.activity.CouponList;
import com.belmevia.belmevia.activity.SelectCouponActivity;
import com.belmevia.belmevia.tools.eventbus.MessageEvent;
import com.belmevia.belmevia.view.HomePopuWindow;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My coupons, picking a coupon for an order or bill, and the coupon popup over the home tab. */
@RunWith(RobolectricTestRunner.class)
public class CouponJobsTest {

    /** Catches what SelectCouponActivity posts. */
    public static class Events {
        /**
         * Grows in post order, and the test reads it by index: the pick is element 0 and the
         * back-out message is element 1.
         */
        final List<MessageEvent> events = new ArrayList<>();

        /**
         * Under EventBus's default thread mode this runs on the posting thread, so a post made
         * during a click is recorded before performClick returns.
         */
        @Subscribe
        public void on(MessageEvent event) {
            events.add(event);
        }
    }

    @Test
    public void aBillShowsTheCouponsThatFitAndHandsThePickBack() throws Exception {
        State state = AppHarness.server().state();
        long user = PointsJobsTest.signInFresh(state);
        // Only the first coupon's id is kept. It goes into the bill as coupon_id and is the id the
        // pick must hand back.
        long open = hold(state, user, 1, "2030-12-31", false);
        // A second held coupon. Since exactly one fitting row is expected, this one must land in
        // the lower list of coupons that don't fit a bill of 50.
        hold(state, user, 2, "2030-12-31", false);
        Events events = new Events();
        // Registered before any screen starts so no post is missed. The finally block unregisters
        // it so later tests on the process-wide bus can't feed this list.
        EventBus.getDefault().register(events);
        try {
            SelectCouponActivity select = AppHarness.start(SelectCouponActivity.class, bill("50", open));
            RecyclerView fit = select.findViewById(R.id.coupons_recyclerview);
            // The adapter is set only once the server reply arrives, so counting before this would
            // read null.
            AppHarness.waitFor(() -> fit.getAdapter() != null);
            assertEquals(1, fit.getAdapter().getItemCount());
            // The header shows the count of fitting coupons in parentheses, here one.
            assertEquals("(1)", ((TextView) select.findViewById(R.id.text)).getText().toString());
            assertTrue(AppHarness.texts(select.findViewById(R.id.coupons_recyclerview2)).contains("满减券"));
            View row = fit.findViewHolderForAdapterPosition(0).itemView;
            // The row for the coupon passed in as coupon_id shows its select mark.
            assertEquals(View.VISIBLE, row.findViewById(R.id.select).getVisibility());

            // Tapping the card posts the pick and starts finishing the screen within the click, so
            // both can be checked right after.
            row.findViewById(R.id.rel_top).performClick();
            assertEquals(open, events.events.get(0).getBean().getId());
            assertTrue(select.isFinishing());

            // A second picker on the same bill. Leaving it by back posts a message rather than a
            // coupon, which becomes the second recorded event.
            SelectCouponActivity left = AppHarness.start(SelectCouponActivity.class, bill("50", open));
            left.findViewById(R.id.back_btn).performClick();
            assertEquals("no_select_ticket", events.events.get(1).getMessage());
        } finally {
            // Runs even when an assertion fails, so the default bus never keeps this subscriber.
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void myCouponsListsTheHeldOnesStillToUse() throws Exception {
        State state = AppHarness.server().state();
        long user = PointsJobsTest.signInFresh(state);
        // Of the three held coupons only this one should be listed: the next is marked used and
        // the third's end time has already passed.
        hold(state, user, 1, "2030-12-31", false);
        hold(state, user, 2, "2030-12-31", true);
        hold(state, user, 3, "2020-01-01", false);
        CouponList coupons = AppHarness.start(CouponList.class, new Intent());
        RecyclerView list = coupons.findViewById(R.id.home_popu_rc);
        AppHarness.waitFor(() -> list.getAdapter() != null);
        // One card, showing the first coupon's name, threshold and validity texts.
        assertEquals(1, list.getAdapter().getItemCount());
        List<String> texts = AppHarness.texts(list);
        assertTrue(texts.contains("新人无门槛券"));
        assertTrue(texts.contains("无门槛"));
        assertTrue(texts.contains("领券后30天内有效    全场通用"));
        // a card keeps its layout's width: as wide as the list, not its content
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, list.getChildAt(0).getLayoutParams().width);
    }

    @Test
    public void theHomePopupShowsTheCouponsTakenAndOpensMyCoupons() throws Exception {
        State state = AppHarness.server().state();
        long user = PointsJobsTest.signInFresh(state);
        // Starting the main screen makes it show the home popup of coupons the new user took. An
        // earlier popup from sign-in may still be the latest, hence the wait below.
        MainActivity main = AppHarness.start(MainActivity.class, new Intent());
        AppHarness.waitFor(() -> popup() instanceof HomePopuWindow && popup().isShowing()); // not the sign-in's message
        PopupWindow home = popup();
        View content = home.getContentView();
        RecyclerView rows = content.findViewById(R.id.home_popu_rc);
        // Runs queued main-thread work so the popup's rows are bound before counting.
        AppHarness.idle();
        // A freshly signed-in user is shown two coupons taken on the home page.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(AppHarness.texts(rows).contains("满减券(满100减20)"));

        // The look button opens CouponList, and follow brings up the screen it started.
        content.findViewById(R.id.look).performClick();
        CouponList coupons = (CouponList) AppHarness.follow(main);
        RecyclerView list = coupons.findViewById(R.id.home_popu_rc);
        AppHarness.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // The dismiss button closes the popup itself; opening the list did not close it.
        content.findViewById(R.id.home_dismiss).performClick();
        assertFalse(home.isShowing());
    }

    @Test
    public void aMembersGoodsCouponFitsFromItsThresholdAtTheMembersPrice() throws Exception {
        State state = AppHarness.server().state();
        long user = PointsJobsTest.signInFresh(state);
        // The user row is changed while holding the State object's monitor, the same lock
        // childOrders in OrderJobsTest takes when reading.
        synchronized (state) {
            // Marks the user as a member, so the order counts member prices.
            state.user(user).add("member", JsonParser.parseString("{\"name\": \"艺术会员\"}"));
        }
        hold(state, user, 2, "2030-12-31", false);
        // sku 701 is listed at 69.00 and costs a member 59.00, 101 costs 12.00: the listed 105
        // reaches the goods coupon's 100, the 95 the member pays, as the order counts it, does not.
        Intent intent = new Intent().putExtra("item", "goods").putExtra("item_id", "701,101,").putExtra("item_num", "1,3,");
        SelectCouponActivity select = AppHarness.start(SelectCouponActivity.class, intent);
        RecyclerView fit = select.findViewById(R.id.coupons_recyclerview);
        AppHarness.waitFor(() -> fit.getAdapter() != null);
        // Nothing fits: the usable list is empty while the goods coupon still shows in the list
        // that doesn't fit.
        assertEquals(0, fit.getAdapter().getItemCount());
        assertTrue(AppHarness.texts(select.findViewById(R.id.coupons_recyclerview2)).contains("满减券"));
    }

    @Test
    public void noCouponsShowTheEmptyViewAndARefusedTokenItsMessage() throws Exception {
        State state = AppHarness.server().state();
        PointsJobsTest.signInFresh(state);
        // The id -1 matches no held coupon, and the user holds none, so the empty layout shows and
        // the list layout is gone.
        SelectCouponActivity select = AppHarness.start(SelectCouponActivity.class, bill("50", -1));
        AppHarness.waitFor(() -> select.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, select.findViewById(R.id.recycle_layout).getVisibility());

        // Stores a token the server refuses. commit writes it synchronously, before the next
        // screen reads it.
        select.getSharedPreferences("user", 0).edit().putString("access_token", "refused").commit();
        AppHarness.start(SelectCouponActivity.class, bill("50", -1));
        // The refused reply surfaces as a toast carrying the 401 status. valueOf turns a missing
        // toast into "null" instead of throwing.
        AppHarness.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("401"));
    }

    /** The extras ExhibitionActivity sends for a restaurant bill of the amount. */
    private static Intent bill(String amount, long couponId) {
        // For a restaurant bill, item_num carries the amount. The coupon id travels as a string,
        // so -1 becomes "-1".
        return new Intent().putExtra("item", "restaurant").putExtra("item_id", "1")
                .putExtra("item_num", amount).putExtra("coupon_id", String.valueOf(couponId));
    }

    /**
     * Inserts a user_coupons row and returns the id the State assigned, which is the id a pick
     * reports back. end is the coupon's end time and used marks it as spent.
     */
    static long hold(State state, long user, long coupon, String end, boolean used) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", user);
        row.addProperty("coupon_id", coupon);
        row.addProperty("coupon_end_time", end);
        row.addProperty("used", used);
        return state.insert("user_coupons", row).get("id").getAsLong();
    }

    private static PopupWindow popup() {
        // Robolectric records every popup the app shows; this returns the most recent one, which
        // may belong to an earlier step.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
