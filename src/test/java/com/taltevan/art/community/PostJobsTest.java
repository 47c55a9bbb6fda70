/*
 * Drives the topic and post composing screens through their widgets, then checks what the server
 * started by AppHarness stored. The static helpers act the way a user would: they tap the photo
 * grid's last cell, the title-bar send button, or a row of the plate spinner's popup, and they
 * find a view by its exact text. Each test fills a screen in user order (board, text, media),
 * sends, waits for the screen to finish, and reads the user's newest topic back from server state.
 * The first test seeds a group membership, creates a topic, then edits it from its detail page,
 * which it opens with TopicJobsTest.openTopic. The second opens the picture, event and video post
 * screens from the boards' send popup.
 */
package com.taltevan.art.community;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmevia.belmevia.AppHarness;
import com.google.gson.JsonObject;
import com.taltevan.art.community.post.PostActivitieActivity;
import com.taltevan.art.community.post.PostImagesActivity;
import com.taltevan.art.community.post.PostVideoActivity;
import com.taltevan.art.community.topic.TopicCreateActivity;
import com.taltevan.art.community.topic.TopicMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.State;

import static com.belmevia.belmevia.AppHarness.popup;
import static com.taltevan.art.community.CommunityHomeTest.row;
import static com.taltevan.art.community.CommunityHomeTest.shown;
import static com.taltevan.art.community.CommunityHomeTest.signIn;
import static com.taltevan.art.community.TopicJobsTest.openTopic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Creating and editing topics (TopicCreateActivity) and the image, video and event posts. */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {

    /** Taps the grid's add cell. */
    static void add(Activity activity) {
        // The add cell is taken to be the grid's last child; with no children getChildAt(-1)
        // returns null and the click throws.
        RecyclerView photos = activity.findViewById(R.id.rv_photos);
        // shown is called for its effect on the list before its children are read; its return
        // value is dropped.
        shown(photos);
        photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.rl_add).performClick();
    }

    /** The newest topic of the user in the stand-in. */
    static JsonObject newestTopic(long userId) {
        // Returns null when the user has no topics, and otherwise treats the last row of the list
        // as the newest.
        List<JsonObject> topics = AppHarness.rowsOf("topics", userId);
        return topics.isEmpty() ? null : topics.get(topics.size() - 1);
    }

    /**
     * The cast throws ClassCastException if the id is not an EditText; setText runs the field's
     * text watchers as typed input would.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * On the boards screen this button opens the post-type popup; on a compose screen it submits,
     * so its outcome depends on the screen.
     */
    static void send(Activity activity) {
        activity.findViewById(R.id.nav_btn_send).performClick();
    }

    /** Picks the item at position in the screen's plate spinner. */
    static void plate(Activity activity, int position) {
        // The spinner has to be opened first so that Robolectric records its ListPopupWindow as
        // the latest one.
        activity.findViewById(R.id.ns_plate).performClick();
        // The position is the popup row index; in these tests it maps to the plate id, so
        // plate(images, 2) leads to plate_id 2 on the stored topic.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(position);
    }

    /**
     * Searches depth first, checking the root before its children, and returns the first TextView
     * (Buttons and EditTexts included) whose whole text equals the argument, or null if none does.
     */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void createATopicWithAPictureInOnesGroupThenEditIt() throws Exception {
        // signIn returns the signed-in user's id, which the later server lookups are keyed on.
        long me = signIn();
        // The State instance is used both to seed rows and to read back what the screens sent.
        State state = AppHarness.server().state();
        // Makes the user a member of group 1 so that the group picker has an entry to confirm.
        JsonObject member = new JsonObject();
        member.addProperty("group_id", 1);
        member.addProperty("user_id", me);
        member.addProperty("identity", 5);
        member.addProperty("created_at", "2024-06-01 10:00:00");
        state.insert("group_members", member);

        TopicCreateActivity create = AppHarness.start(TopicCreateActivity.class, new Intent());
        // Waiting for the groups keeps the first send from racing their load; with no board chosen
        // it must be refused.
        AppHarness.waitFor(() -> create.arrGroup.size() > 0);
        send(create);
        // The toast asks the user to choose a board, so the board check comes before the text
        // checks.
        assertEquals("请选择一个板块", ShadowToast.getTextOfLatestToast());
        // Giving the group field focus opens the picker; its confirm button is then found by its
        // text inside rl_body.
        create.findViewById(R.id.et_group).requestFocus();
        withText(create.findViewById(R.id.rl_body), "确定").performClick();
        // Confirming without moving the picker takes its first entry, which fills in both the
        // group and the board.
        assertEquals("水彩写生小组", ((TextView) create.findViewById(R.id.et_group)).getText().toString());
        assertEquals("绘画", ((TextView) create.findViewById(R.id.et_plate)).getText().toString());
        type(create, R.id.et_title, "湖边写生");
        type(create, R.id.et_description, "傍晚的湖");
        send(create);
        // The description was 4 characters, under the minimum of 8, so the send is refused.
        assertEquals("内容不能少于8个字符", ShadowToast.getTextOfLatestToast());
        // This description is 17 characters long and passes the length check.
        type(create, R.id.et_description, "傍晚的湖面颜色变化很快，要抓紧时间");

        add(create);
        // On this screen the add cell opens a chooser; tv_image selects pictures.
        popup().findViewById(R.id.tv_image).performClick();
        AppHarness.pick(create, "lake.png", AppHarness.png());
        // Waits until the one picked file has a non-null value in arrMedia; that value is the
        // string expected later in the topic's images.
        AppHarness.waitFor(() -> create.arrMedia.size() == 1 && !create.arrMedia.containsValue(null));
        String picture = create.arrMedia.values().iterator().next();
        send(create);
        // The screen finishes itself after a successful send, so isFinishing marks the request as
        // done.
        AppHarness.waitFor(create::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        JsonObject topic = newestTopic(me);
        // Group 1 and plate 1 come from the picker's default confirm done earlier.
        assertEquals(1, topic.get("group_id").getAsLong());
        assertEquals(1, topic.get("plate_id").getAsLong());
        assertEquals(picture, topic.getAsJsonObject("context").getAsJsonArray("images").get(0).getAsString());

        // Edited from its page, the picture swapped for a video sent to the storage host the
        // server names; the page then shows the new text.
        Activity page = openTopic(topic.get("id").getAsLong());
        ViewGroup pictures = page.findViewById(R.id.mpl_photo);
        // The first picture has to load before the menu is used; the edit screen is opened from
        // the same page.
        AppHarness.waitForPicture((ImageView) pictures.getChildAt(0), null);
        page.findViewById(R.id.nav_btn_more).performClick();
        popup().findViewById(R.id.ll_edit).performClick();
        // follow returns the activity that the page started, here the compose screen in edit mode.
        TopicCreateActivity edit = (TopicCreateActivity) AppHarness.follow(page);
        EditText text = edit.findViewById(R.id.et_description);
        // The edit screen fills its fields from the server asynchronously, so the old text is
        // waited for before it is overwritten.
        AppHarness.waitFor(() -> text.getText().toString().equals("傍晚的湖面颜色变化很快，要抓紧时间"));
        text.setText("傍晚的湖面颜色变化很快，下次早点出发");
        add(edit);
        popup().findViewById(R.id.tv_video).performClick();
        AppHarness.pick(edit, "lake.mp4", new byte[1024]);
        // Picking a video hides the photo grid, so a topic holds either pictures or a video.
        assertEquals(View.GONE, edit.findViewById(R.id.rv_photos).getVisibility());
        send(edit);
        AppHarness.waitFor(edit::isFinishing);
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        // This is the JsonObject fetched before the edit, so these checks see the edit only if the
        // server state changed that same object in place.
        JsonObject context = topic.getAsJsonObject("context");
        assertEquals("傍晚的湖面颜色变化很快，下次早点出发", context.get("tweet").getAsString());
        // The video address stored on the topic must equal the url recorded for the user's upload.
        assertEquals(state.find("video_uploads", "user_id", me).get("url").getAsString(), context.get("video").getAsString());
        assertFalse(context.has("images"));
        // The detail page stays open under the edit screen and must reload to show the new text.
        RecyclerView list = page.findViewById(R.id.rv_comment);
        AppHarness.waitFor(() -> shown(list).contains("傍晚的湖面颜色变化很快，下次早点出发"));
    }

    @Test
    public void theBoardsPostButtonOpensPicturesVideoAndEventPosts() throws Exception {
        // The send button shows here only for a signed-in user, which the check below relies on.
        long me = signIn();
        State state = AppHarness.server().state();
        Activity boards = AppHarness.start(TopicMainActivity.class, new Intent());
        // The app-wide labels and plates must be loaded before posting, so the spinner and the
        // label list have entries; there are 4 labels and 3 plates.
        AppHarness.waitFor(() -> MCDApplication.mApplication.arrLabel.size() == 4 && MCDApplication.mApplication.arrPlate.size() == 3);

        // Pictures, on the calligraphy board with the label "教程".
        assertEquals(View.VISIBLE, boards.findViewById(R.id.nav_btn_send).getVisibility());
        send(boards);
        // tv_model_1 opens the picture post, tv_model_2 the video post and tv_model_3 the event
        // post.
        popup().findViewById(R.id.tv_model_1).performClick();
        PostImagesActivity images = (PostImagesActivity) AppHarness.follow(boards);
        plate(images, 2);
        // Choosing the label row with this text stores label id 3, as the check below shows.
        row(images.findViewById(R.id.rv_label), "教程").performClick();
        // Here the add cell opens the file picker directly, with no chooser popup in between.
        add(images);
        AppHarness.pick(images, "brush.png", AppHarness.png());
        AppHarness.waitFor(() -> images.arrMedia.size() == 1 && !images.arrMedia.containsValue(null));
        type(images, R.id.et_context, "我的第一张书法作品，请多指教");
        send(images);
        AppHarness.waitFor(images::isFinishing);
        JsonObject topic = newestTopic(me);
        assertEquals(2, topic.get("plate_id").getAsLong());
        // label_ids is stored as a JSON array, so its string form is checked.
        assertEquals("[3]", topic.get("label_ids").toString());
        assertEquals(1, topic.getAsJsonObject("context").getAsJsonArray("images").size());

        // An event needs a title of 6 and a description of 8 characters.
        send(boards);
        popup().findViewById(R.id.tv_model_3).performClick();
        Activity event = AppHarness.follow(boards);
        assertEquals(PostActivitieActivity.class, event.getClass());
        plate(event, 1);
        type(event, R.id.et_context, "周六下午在美术馆门口有写生活动");
        // A 2-character title is under the minimum of 6 and is refused before the description is
        // checked.
        type(event, R.id.et_title, "写生");
        send(event);
        assertEquals("标题不能少于6个字符", ShadowToast.getTextOfLatestToast());
        type(event, R.id.et_title, "周末美术馆写生活动");
        // The title is now 9 characters, so the 3-character description is what fails, against its
        // minimum of 8.
        type(event, R.id.et_description, "一起画");
        send(event);
        assertEquals("描述不能少于8个字符", ShadowToast.getTextOfLatestToast());
        // A 13-character description passes, and the event is sent.
        type(event, R.id.et_description, "带好画具，下午两点门口集合");
        send(event);
        AppHarness.waitFor(event::isFinishing);
        assertEquals("周末美术馆写生活动", newestTopic(me).getAsJsonObject("context").get("title").getAsString());

        // A video goes to the storage host the server names, then the post carries its address.
        send(boards);
        popup().findViewById(R.id.tv_model_2).performClick();
        Activity video = AppHarness.follow(boards);
        assertEquals(PostVideoActivity.class, video.getClass());
        plate(video, 3);
        // The video screen has its own add cell outside any grid, so add() is not used.
        video.findViewById(R.id.rl_add).performClick();
        AppHarness.pick(video, "street.mp4", new byte[2048]);
        // The player view becomes visible once a video has been picked.
        assertEquals(View.VISIBLE, video.findViewById(R.id.vps_video).getVisibility());
        type(video, R.id.et_context, "街头十秒，记录城市的节奏");
        send(video);
        AppHarness.waitFor(video::isFinishing);
        JsonObject upload = state.find("video_uploads", "user_id", me);
        // The recorded size matches the 2048 bytes picked, which shows the whole file was sent.
        assertEquals(2048, upload.get("size").getAsLong());
        assertEquals(upload.get("url").getAsString(),
                newestTopic(me).getAsJsonObject("context").get("video").getAsString());
    }
}
