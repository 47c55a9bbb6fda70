/*
 * Robolectric tests that drive the publish screens through their views and then read the
 * StubServer's stored collections to check what reached it. Each test builds the server with
 * AppHarness.server(), signs in, opens a screen with AppHarness.start, clicks views, and waits on
 * popups, toasts or the screen finishing before it queries server state. fill and pickLabel both
 * depend on a fixed order: the label options must have arrived before a label is picked, and the
 * photo grid must be laid out through AppHarness.idle() before one of its cells is clicked.
 * goodsOf reads back the ticket type stored for an activity.
 */
package com.belmevia.belmevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmevia.belmevia.activity.AlterPullActivity;
import com.belmevia.belmevia.activity.MyPullActivitys;
import com.belmevia.belmevia.activity.PublishActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import server.StubServer;

import static com.belmevia.belmevia.AppHarness.popupText;
import static com.belmevia.belmevia.AppHarness.row;
import static com.belmevia.belmevia.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of publishing: the publish form, and one's own published exhibitions with their edit. */
@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest {

    @Test
    public void aMemberPublishesTheFormWithItsPhotoAndPricePackage() throws Exception {
        StubServer server = AppHarness.server();
        AppHarness.signIn("13800000001");
        PublishActivity form = AppHarness.start(PublishActivity.class, new Intent());
        fill(form, "夏夜草坪音乐会");
        form.findViewById(R.id.publish_submit).performClick();
        // The form finishes only after a successful reply, so waiting on isFinishing also waits
        // for the server's answer before the popup text is read.
        AppHarness.waitFor(form::isFinishing);
        assertEquals("发布成功", popupText());

        // Takes the activity rows of user id 1, which the test expects to be the signed-in member;
        // the newest of them is the one just published.
        List<JsonObject> mine = AppHarness.rowsOf("activities", 1);
        JsonObject published = ExhibitionJobsTest.last(mine);
        assertEquals("夏夜草坪音乐会", published.get("title").getAsString());
        // type_id 1 comes from fill choosing label position 1.
        assertEquals(1, published.get("type_id").getAsInt());
        JsonArray pictures = published.getAsJsonArray("pictures");
        assertEquals(1, pictures.size());
        // Only the end is checked because the stored path carries more than the picked file's
        // name.
        assertTrue(pictures.get(0).getAsString().endsWith("poster.png"));
        JsonObject ticket = goodsOf(server, published);
        assertEquals("早鸟票", ticket.get("goods_name").getAsString());
        // The price typed as "60" in fill is stored with two decimals as "60.00".
        assertEquals("60.00", ticket.get("price").getAsString());
    }

    @Test
    public void theFormNeedsItsFieldsAndTheCheckRefusesANonMember() throws Exception {
        StubServer server = AppHarness.server();
        AppHarness.signIn(AppHarness.freshPhone());
        PublishActivity form = AppHarness.start(PublishActivity.class, new Intent());
        // Submitting the untouched form fails first on the label, so this check is answered on the
        // screen without a request.
        form.findViewById(R.id.publish_submit).performClick();
        assertEquals("活动标签必选", popupText());

        // The count is taken before the filled submit, so an equal count afterwards shows nothing
        // was inserted.
        int before = server.state().collection("activities").size();
        fill(form, "非会员的展览");
        form.findViewById(R.id.publish_submit).performClick();
        // The membership refusal comes back from the server, so the test polls for the popup
        // instead of asserting right away.
        AppHarness.waitFor(() -> "只有会员才能发布".equals(popupText()));
        assertFalse(form.isFinishing());
        assertEquals(before, server.state().collection("activities").size());
    }

    @Test
    public void myPublishedExhibitionsListDeleteOneAndEditAnother() throws Exception {
        StubServer server = AppHarness.server();
        AppHarness.signIn("13800000001");
        MyPullActivitys mine = AppHarness.start(MyPullActivitys.class, new Intent());
        // Both the list and its adapter are awaited because the adapter is set only once the list
        // of published exhibitions has loaded.
        AppHarness.waitFor(() -> mine.findViewById(R.id.all_listview) != null
                && ((ListView) mine.findViewById(R.id.all_listview)).getAdapter() != null);
        ListView list = mine.findViewById(R.id.all_listview);

        // row finds the list row by the title it shows, so the test does not depend on row order.
        row(list, "创意市集").findViewById(R.id.activity_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Deletion waits for confirmation; only the positive button sends the request.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.waitForToast("删除成功");
        // The row with id 4, which the test expects to be 创意市集, stays in the collection with a
        // deleted flag instead of being removed.
        assertTrue(server.state().find("activities", "id", 4).get("deleted").getAsBoolean());

        row(list, "周末室内乐").findViewById(R.id.shop_activity).performClick();
        // follow returns the activity started by the click, here the edit screen.
        Activity edit = AppHarness.follow(mine);
        assertEquals(AlterPullActivity.class, edit.getClass());
        // The edit screen fills its fields from a request, so the title is awaited before the
        // other fields are compared.
        AppHarness.waitFor(() -> text(edit, R.id.publish_title).equals("周末室内乐"));
        assertEquals(Arrays.asList("演出", "2030-07-05 19:30", "美术馆中庭"), Arrays.asList(
                text(edit, R.id.publish_show_label), text(edit, R.id.publish_show_start),
                text(edit, R.id.publish_show_site)));
        ((EditText) edit.findViewById(R.id.publish_title)).setText("周末室内乐·加场");
        // Label position 0 is later saved as type_id 0.
        pickLabel(edit, 0);
        assertEquals("展览", text(edit, R.id.publish_show_label));
        RecyclerView photos = edit.findViewById(R.id.publish_photo);
        AppHarness.idle();
        // Cell 2 is clicked to pick a new photo; the saved count of 3 shows the screen kept the
        // two existing photos alongside the one picked here.
        photos.getChildAt(2).performClick();
        AppHarness.pick(edit, "more.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        edit.findViewById(R.id.publish_submit).performClick();
        AppHarness.waitFor(edit::isFinishing);
        assertEquals("修改成功", popupText());

        JsonObject saved = server.state().find("activities", "id", 3);
        assertEquals("周末室内乐·加场", saved.get("title").getAsString());
        assertEquals(0, saved.get("type_id").getAsInt());
        // The start time was never touched, so it keeps its loaded value.
        assertEquals("2030-07-05 19:30", saved.get("times").getAsString());
        assertEquals(3, saved.getAsJsonArray("pictures").size()); // the two it had and the one picked
        // The price packages were not edited, so the current ticket still carries the price loaded
        // with the exhibition.
        assertEquals("120.00", goodsOf(server, saved).get("price").getAsString());
    }

    /**
     * Fills the publish form as a user does: label, title, description, start time, address,
     * phone, one photo from the picker and one price package.
     */
    private static void fill(PublishActivity form, String title) throws Exception {
        // The private field "list" is read by reflection because it is null until the label
        // options have arrived.
        java.lang.reflect.Field labels = PublishActivity.class.getDeclaredField("list");
        labels.setAccessible(true);
        AppHarness.waitFor(() -> {
            try {
                return labels.get(form) != null; // the label options have come
            } catch (IllegalAccessException e) {
                // The lambda cannot throw the checked exception, so it is rethrown unchecked and
                // fails the test.
                throw new AssertionError(e);
            }
        });
        pickLabel(form, 1);
        ((EditText) form.findViewById(R.id.publish_title)).setText(title);
        ((EditText) form.findViewById(R.id.publish_describe)).setText("草坪上的夏夜音乐会");
        // Opens the date picker dialog; clickText then presses its 确定 button, keeping the picker's
        // preset time.
        form.findViewById(R.id.publish_start).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        ((EditText) form.findViewById(R.id.publish_show_site)).setText("美术馆草坪");
        ((EditText) form.findViewById(R.id.publish_show_phone)).setText("13800000001");

        RecyclerView photos = form.findViewById(R.id.publish_photo);
        AppHarness.idle();
        // Cell 0 of a new form's photo grid starts the picker; idle first lets the RecyclerView
        // create its children, without which getChildAt returns null.
        photos.getChildAt(0).performClick();
        AppHarness.pick(form, "poster.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});

        // The package popup's add button creates a row named after the text in the coupon field;
        // idle then lays out the price list so row 0 exists.
        form.findViewById(R.id.publish_combo).performClick();
        View packages = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) packages.findViewById(R.id.coupon)).setText("早鸟票");
        packages.findViewById(R.id.coupon_button).performClick();
        AppHarness.idle();
        ListView rows = packages.findViewById(R.id.price);
        ((EditText) rows.getChildAt(0).findViewById(R.id.price_value)).setText("60");
    }

    /** Picks the label at the position from the label popup, once the options have come. */
    private static void pickLabel(Activity form, int position) throws Exception {
        // idle delivers pending work first, so the label popup opens with its options in place.
        AppHarness.idle();
        form.findViewById(R.id.publish_label).performClick();
        ListView labels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.take_label_list);
        // The adapter builds the row view directly because the popup's list has not been laid out;
        // the position also stands for the item id.
        labels.performItemClick(labels.getAdapter().getView(position, null, labels), position, position);
    }

    /**
     * Searches the tree depth first and clicks every TextView whose text matches exactly,
     * including buttons; it keeps going after a match, so all matches are clicked.
     */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The exhibition's current ticket type (the last one not removed). */
    private static JsonObject goodsOf(StubServer server, JsonObject activity) {
        // Stays null when the activity has no goods; as later rows overwrite earlier ones, the
        // last matching row wins.
        JsonObject current = null;
        for (JsonObject goods : AppHarness.rows("activity_goods")) {
            // Any row carrying a "removed" key is skipped, whatever its value.
            if (goods.get("activity_id").getAsLong() == activity.get("id").getAsLong() && !goods.has("removed")) {
                current = goods;
            }
        }
        return current;
    }
}
