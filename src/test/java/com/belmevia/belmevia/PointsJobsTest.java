/*
 * Runs the messages, points and coupon-exchange screens under Robolectric against the stub server,
 * and seeds that server's State directly with message and point rows before the screens load. Each
 * test signs in a fresh phone through signInFresh, which returns the server's id for that user, so
 * the rows a test seeds and the rows it checks belong to a user with no history. Results are read
 * from the views, from the latest toast, and from the server's user_coupons rows.
 */
package com.belmevia.belmevia;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmevia.belmevia.activity.ActivityActivity;
import com.belmevia.belmevia.activity.ConvertIntegral;
import com.belmevia.belmevia.activity.Integral;
import com.belmevia.belmevia.activity.IntegralRecord;
import com.belmevia.belmevia.activity.MessageActivity;
import com.belmevia.belmevia.activity.MessageDetailAcitivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Messages, points with the daily sign-in, and exchanging points for coupons. */
@RunWith(RobolectricTestRunner.class)
public class PointsJobsTest {

    /**
     * Three unread messages, two in channel 2 and one in channel 3, give a count of 3. Reading
     * channel 2 leaves one unread, so the count shows 1 on return, and the right-hand button then
     * clears all of them.
     */
    @Test
    public void messagesShowUnreadCountsReadAChannelAndClearThem() throws Exception {
        State state = AppHarness.server().state();
        long user = signInFresh(state);
        message(state, user, 2, "订单已发货", "2024-06-01 10:00:00");
        message(state, user, 2, "订单已签收", "2024-06-02 10:00:00");
        message(state, user, 3, "展览开幕", "2024-06-03 10:00:00");
        MessageActivity messages = AppHarness.start(MessageActivity.class, new Intent());
        TextView sum = messages.findViewById(R.id.message_sum_tv);
        AppHarness.waitFor(() -> sum.getText().toString().equals("3条"));
        assertTrue(AppHarness.texts(messages.findViewById(R.id.message_view)).contains("订单已签收"));

        RecyclerView channels = messages.findViewById(R.id.message_view);
        // The channel at position 1 is the one whose detail is titled 订单消息 and holds the two
        // channel 2 messages.
        channels.findViewHolderForAdapterPosition(1).itemView.performClick();
        MessageDetailAcitivity detail = (MessageDetailAcitivity) AppHarness.follow(messages);
        assertEquals("订单消息", ((TextView) detail.findViewById(R.id.top_title_tv)).getText().toString());
        RecyclerView list = detail.findViewById(R.id.message_detail_view);
        AppHarness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The message dated 06-02 must be listed before the one dated 06-01, so the detail list
        // runs newest first.
        assertTrue(AppHarness.texts(list).indexOf("订单已签收") < AppHarness.texts(list).indexOf("订单已发货"));

        // The screen was started without a controller, so the instrumentation pauses and resumes
        // it; the count must be reloaded on the way back.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(messages);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(messages);
        AppHarness.waitFor(() -> sum.getText().toString().equals("1条"));
        messages.findViewById(R.id.tv_right).performClick();
        // After clearing, the count view is hidden rather than showing 0.
        AppHarness.waitFor(() -> sum.getVisibility() == View.GONE);
        assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A fresh user starts at 0 points; one sign-in gives 10 points, one history row and a streak
     * of 1, and a second tap on the same day only brings a toast.
     */
    @Test
    public void pointsShowTheTotalWeekAndHistoryAndSignInOnceADay() throws Exception {
        State state = AppHarness.server().state();
        signInFresh(state);
        Integral integral = AppHarness.start(Integral.class, new Intent());
        TextView total = integral.findViewById(R.id.all_integral);
        RecyclerView week = integral.findViewById(R.id.fate);
        ListView history = integral.findViewById(R.id.list_integral);
        // the total and the history come in two replies, before and after the sign-in
        AppHarness.waitFor(() -> total.getText().toString().equals("0") && week.getAdapter() != null && history.getAdapter() != null);
        // The week strip always holds seven entries, even for a user who has never signed in.
        assertEquals(7, week.getAdapter().getItemCount());

        integral.findViewById(R.id.sign_in).performClick();
        AppHarness.waitFor(() -> total.getText().toString().equals("10") && history.getAdapter().getCount() == 1);
        assertEquals("签到成功，获得10积分", ShadowToast.getTextOfLatestToast());
        assertEquals("已签到，明天记得来", ((TextView) integral.findViewById(R.id.sign_in)).getText().toString());
        assertEquals("1", ((TextView) integral.findViewById(R.id.continuous_day)).getText().toString());
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("每日签到", ((TextView) row.findViewById(R.id.sort)).getText().toString());
        assertEquals("+10", ((TextView) row.findViewById(R.id.details)).getText().toString());

        integral.findViewById(R.id.sign_in).performClick();
        AppHarness.waitForToast("今天已经签到过了，明天再来");

        // The agreement link opens the shared web-page screen, with the title carried as an extra.
        integral.findViewById(R.id.deal).performClick();
        Intent page = Shadows.shadowOf(integral).getNextStartedActivity();
        assertEquals(ActivityActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("积分协议", page.getStringExtra("title"));
    }

    /**
     * With 250 seeded points, the first offer costs 100 and leaves 150, and the record shows -100.
     * After 200 more points a second offer is bought; the record shows both only after a refresh,
     * newest first, and load-more adds nothing.
     */
    @Test
    public void pointsBuyACouponAndTheRecordListsItWithRefreshAndLoadMore() throws Exception {
        State state = AppHarness.server().state();
        long user = signInFresh(state);
        points(state, user, 250);
        Integral integral = AppHarness.start(Integral.class, new Intent());
        integral.findViewById(R.id.convert_integral).performClick();
        ConvertIntegral convert = (ConvertIntegral) AppHarness.follow(integral);
        TextView total = convert.findViewById(R.id.all_integral);
        RecyclerView offers = convert.findViewById(R.id.list);
        AppHarness.waitFor(() -> total.getText().toString().equals("250") && offers.getAdapter() != null);
        // The label and the day count are separate views, so the texts under the date view's
        // parent are joined before they are compared.
        assertEquals("累计签到天数：0", String.join("", AppHarness.texts((View) convert.findViewById(R.id.date).getParent())));
        assertEquals("10元通用无门槛优惠卷", text(offers, 0, R.id.name));
        assertEquals("需要100积分", text(offers, 0, R.id.need));

        offers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.convert).performClick();
        AppHarness.waitFor(() -> total.getText().toString().equals("150"));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppHarness.rowsOf("user_coupons", user).size());

        convert.findViewById(R.id.convert_record).performClick();
        IntegralRecord record = (IntegralRecord) AppHarness.follow(convert);
        RecyclerView list = record.findViewById(R.id.list);
        AppHarness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("-100", text(list, 0, R.id.integral));
        assertEquals("新人无门槛券", text(list, 0, R.id.title));

        // Points are added straight to the server so the second offer can be bought without
        // another sign-in.
        points(state, user, 200);
        // The offers list belongs to ConvertIntegral, which still holds its views while the record
        // screen is on top.
        offers.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.convert).performClick();
        AppHarness.waitFor(() -> AppHarness.rowsOf("user_coupons", user).size() == 2);
        // The record screen shows the new exchange only after a pull-to-refresh.
        AppHarness.pull(record.findViewById(R.id.pull), true);
        AppHarness.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("满减券", text(list, 0, R.id.title));
        // false asks for more rows; both rows already fit on one page, so the server has nothing
        // more and the count stays 2.
        AppHarness.pull(record.findViewById(R.id.pull), false);
        AppHarness.waitForToast("没有更多内容了");
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /**
     * With 0 points the first offer is refused and no coupon row is written; then a token the stub
     * server refuses makes the next screen show a toast containing 401.
     */
    @Test
    public void tooFewPointsAndARefusedTokenGetTheServersMessage() throws Exception {
        State state = AppHarness.server().state();
        long user = signInFresh(state);
        ConvertIntegral convert = AppHarness.start(ConvertIntegral.class, new Intent());
        RecyclerView offers = convert.findViewById(R.id.list);
        AppHarness.waitFor(() -> offers.getAdapter() != null);
        offers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.convert).performClick();
        AppHarness.waitForToast("积分不足");
        assertEquals(0, AppHarness.rowsOf("user_coupons", user).size());

        // commit writes synchronously, so the screen started next reads the new token.
        convert.getSharedPreferences("user", 0).edit().putString("access_token", "refused").commit();
        AppHarness.start(Integral.class, new Intent());
        // String.valueOf turns a null toast text into "null", so the wait can poll before any
        // toast has been shown.
        AppHarness.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("401"));
    }

    /**
     * freshPhone gives a number not yet used, so each test works with a new user; the id is looked
     * up by mobile in the server's state once signIn has created the user.
     */
    static long signInFresh(State state) throws Exception {
        String phone = AppHarness.freshPhone();
        AppHarness.signIn(phone);
        return state.userByMobile(phone).get("id").getAsLong();
    }

    /**
     * content repeats the title, and read is false so the row counts as unread.
     */
    private static void message(State state, long user, long channel, String title, String time) {
        JsonObject row = new JsonObject();
        row.addProperty("channel_id", channel);
        row.addProperty("user_id", user);
        row.addProperty("title", title);
        row.addProperty("content", title);
        row.addProperty("created_at", time);
        row.addProperty("read", false);
        state.insert("messages", row);
    }

    /**
     * Each call inserts one row that adds integral points under a fixed rule name and time; the
     * points tests seed a user's points through it.
     */
    private static void points(State state, long user, int integral) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", user);
        row.addProperty("rule_name", "购物奖励");
        row.addProperty("integral", integral);
        row.addProperty("created_at", "2024-06-01 10:00:00");
        state.insert("points", row);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so this
     * works only for rows on screen and throws a NullPointerException otherwise.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
