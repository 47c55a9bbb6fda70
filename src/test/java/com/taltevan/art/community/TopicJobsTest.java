/*
 * Robolectric tests of the community topic screens: the boards screen with its tabs and paged
 * feeds, and a single topic with its comments, likes, favourites and more menu. Each test signs
 * in, may add topics with addTopic, then taps views and checks both the screen and the server
 * State tables for topics, likes, follows, comments, favorites and reports. likes counts like rows
 * by action and target, and openTopic starts a topic screen and waits for its comment list.
 * confirm presses the latest dialog's positive button, so it must come right after the tap that
 * opens the dialog.
 */
package com.taltevan.art.community;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmevia.belmevia.AppHarness;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltevan.art.community.topic.TopicCreateActivity;
import com.taltevan.art.community.topic.TopicInfoActivity;
import com.taltevan.art.community.topic.TopicMainActivity;
import com.taltevan.art.community.user.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.State;

import static com.belmevia.belmevia.AppHarness.popup;
import static com.taltevan.art.community.CommunityHomeTest.nextStarted;
import static com.taltevan.art.community.CommunityHomeTest.row;
import static com.taltevan.art.community.CommunityHomeTest.shown;
import static com.taltevan.art.community.CommunityHomeTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The topic boards (TopicMainActivity) and one topic with its comments (TopicInfoActivity). */
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {

    /** Puts a topic of the user's on plate 1 into the stand-in; returns its id. */
    static long addTopic(long userId, String title, String text) throws Exception {
        // The title and body text nest under "context", and the topic row is built around that
        // object.
        JsonObject context = new JsonObject();
        context.addProperty("title", title);
        context.addProperty("tweet", text);
        JsonObject topic = new JsonObject();
        topic.addProperty("user_id", userId);
        // Plate 1 and group 0 are fixed, with no labels and a read count of zero.
        topic.addProperty("plate_id", 1);
        topic.addProperty("group_id", 0);
        topic.add("label_ids", new JsonArray());
        topic.add("context", context);
        topic.addProperty("read_num", 0);
        topic.addProperty("created_at", "2024-06-01 10:00:00");
        // insert returns the stored row, whose new id is returned as a long.
        return AppHarness.server().state().insert("topics", topic).get("id").getAsLong();
    }

    /**
     * Fails with a NullPointerException if no dialog has been shown.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static int likes(String action, long xid) {
        int n = 0;
        for (JsonObject row : AppHarness.rows("likes")) {
            // A row counts only when both action and xid match, so a "commit" like on id 11 does
            // not count toward ("tweet", 11).
            n += row.get("action").getAsString().equals(action) && row.get("xid").getAsLong() == xid ? 1 : 0;
        }
        return n;
    }

    static Activity openTopic(long id) throws Exception {
        Activity topic = AppHarness.start(TopicInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicInfoActivity.class).putExtra("tweet_id", (int) id));
        RecyclerView list = topic.findViewById(R.id.rv_comment);
        // A non-zero item count means the first reply has been shown.
        AppHarness.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return topic;
    }

    @Test
    public void boardsPageLikeFollowDeleteAndOpenTheAuthor() throws Exception {
        long me = signIn();
        State state = AppHarness.server().state();
        String mine = "我的第一篇主题，大家好呀";
        long myTopic = addTopic(me, "新人报到", mine);
        String theirs = "今天在美术馆看到一幅很棒的水墨";
        // User 2's topic gives a row by another author, so the follow entries appear in its menu.
        addTopic(2, "观展", theirs);
        Activity boards = AppHarness.start(TopicMainActivity.class, new Intent());
        TabLayout tabs = boards.findViewById(R.id.tab_layout);
        // The four tabs arrive with the reply, and tab 2's title is checked.
        AppHarness.waitFor(() -> tabs.getTabCount() == 4);
        assertEquals("书法", tabs.getTabAt(2).getText().toString());

        // The hot feed: newest first, ten at a time, more when pulled up.
        ViewPager pager = boards.findViewById(R.id.info_viewpager);
        // instantiateItem returns the fragment the pager holds for page 0, and its rv_lists is the
        // hot feed.
        RecyclerView hot = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.rv_lists);
        AppHarness.waitFor(() -> hot.getAdapter().getItemCount() == 10);
        // The refresh view is the list's parent. Pulling with false loads the next ten, and
        // pulling with true reloads back to ten.
        View refresh = (View) hot.getParent();
        AppHarness.pull(refresh, false);
        AppHarness.waitFor(() -> hot.getAdapter().getItemCount() > 10);
        AppHarness.pull(refresh, true);
        AppHarness.waitFor(() -> hot.getAdapter().getItemCount() == 10);

        // Like and unlike a row.
        View row = row(hot, mine);
        TextView likeCount = row.findViewById(R.id.tv_appreciate);
        row.findViewById(R.id.rl_appreciate).performClick();
        // The count text goes to 1 and a likes row is stored, and a second tap brings both back to
        // zero.
        AppHarness.waitFor(() -> "1".equals(likeCount.getText().toString()));
        assertEquals(1, likes("tweet", myTopic));
        row.findViewById(R.id.rl_appreciate).performClick();
        AppHarness.waitFor(() -> "0".equals(likeCount.getText().toString()));
        assertEquals(0, likes("tweet", myTopic));

        // Follow, then unfollow, another author from the row's menu; the avatar opens the author's page.
        View other = row(hot, theirs);
        // The first menu entry toggles following: after following, the same entry offers to
        // unfollow.
        other.findViewById(R.id.iv_more).performClick();
        TextView follow = popup().findViewById(R.id.tv_model_1);
        assertEquals("关注 @陈二", follow.getText().toString());
        follow.performClick();
        AppHarness.waitForToast("关注成功");
        // find returns null when no follows row exists for this user.
        assertNotNull(state.find("follows", "user_id", me));
        other.findViewById(R.id.iv_more).performClick();
        assertEquals("取消关注 @陈二", ((TextView) popup().findViewById(R.id.tv_model_1)).getText().toString());
        popup().findViewById(R.id.tv_model_1).performClick();
        AppHarness.waitForToast("已取消关注");
        assertNull(state.find("follows", "user_id", me));
        other.findViewById(R.id.iv_headface).performClick();
        // The avatar starts the author's page, with user_id passed as the string "2".
        Intent author = nextStarted(boards);
        assertEquals(UserInfoActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("2", author.getStringExtra("user_id"));

        // One's own topic: the menu offers delete, and the feed reloads without it.
        row(hot, mine).findViewById(R.id.iv_more).performClick();
        // On one's own topic the follow entry is hidden and delete is offered instead.
        assertEquals(View.GONE, popup().findViewById(R.id.tv_model_1).getVisibility());
        popup().findViewById(R.id.tv_del).performClick();
        AppHarness.waitFor(() -> !shown(hot).contains(mine));
        assertNull(state.find("topics", "id", myTopic));

        // A board shows its own plate's topics.
        tabs.getTabAt(2).select();
        // Idling lets the selected board's page load before its fragment is read.
        AppHarness.idle();
        RecyclerView board = ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView().findViewById(R.id.rv_lists);
        // Text from plate 2's topics must appear, while text from another plate's topic must not.
        AppHarness.waitFor(() -> shown(board).contains("坚持临帖一个月，感觉行笔比之前流畅多了，请大家指正。"));
        assertFalse(shown(board).contains("刮刀上色要快，颜料要厚，第一次尝试记录一下步骤。"));
    }

    @Test
    public void detailPagesCommentsTakesAReplyDeletesItAndLikesCommentsAndTheTopic() throws Exception {
        long me = signIn();
        State state = AppHarness.server().state();
        Activity topic = openTopic(1);
        RecyclerView list = topic.findViewById(R.id.rv_comment);
        View refresh = topic.findViewById(R.id.xrefreshview);
        // Eleven items are expected before paging, and the topic title is among them; pulling up
        // loads the comment that was not yet shown.
        AppHarness.waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertTrue(shown(list).contains("春日水彩写生"));
        AppHarness.pull(refresh, false);
        AppHarness.waitFor(() -> shown(list).contains("第1条评论：画得真好，颜色很透。"));
        // Scrolls back to the top and idles so the rows looked up next are laid out.
        list.scrollToPosition(0);
        AppHarness.idle();

        EditText box = topic.findViewById(R.id.et_commit);
        box.setText("好看");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // A two-character comment is refused with a toast, because comments need at least six
        // characters.
        assertEquals("评论内容不能少于6个字", ShadowToast.getTextOfLatestToast());

        // A reply to someone else's comment starts with their name.
        View theirs = row(list, "第11条评论：画得真好，颜色很透。");
        // The reply button fills the box with a prefix naming the commenter. The appended text is
        // sent as one comment, and the box empties once it is posted.
        theirs.findViewById(R.id.iv_reply).performClick();
        assertEquals("回复陈二：", box.getText().toString());
        box.append("谢谢你的鼓励和建议");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        String reply = "回复陈二：谢谢你的鼓励和建议";
        AppHarness.waitFor(() -> shown(list).contains(reply) && box.getText().length() == 0);
        // The reply's id is read from the server so its deletion can be checked.
        long replyId = state.find("comments", "context", reply).get("id").getAsLong();

        // One's own comment can be deleted, and has no reply button.
        View mine = row(list, reply);
        // One's own comment hides the reply button, and deleting it needs the dialog to be
        // confirmed.
        assertEquals(View.GONE, mine.findViewById(R.id.iv_reply).getVisibility());
        mine.findViewById(R.id.iv_del).performClick();
        confirm();
        AppHarness.waitFor(() -> !shown(list).contains(reply));
        assertNull(state.find("comments", "id", replyId));

        // Liking a comment counts it.
        View liked = row(list, "第11条评论：画得真好，颜色很透。");
        liked.findViewById(R.id.rl_appreciate).performClick();
        AppHarness.waitFor(() -> "1".equals(((TextView) liked.findViewById(R.id.tv_appreciate)).getText().toString()));
        // Comment likes are stored with action "commit" and the comment's id as xid.
        assertEquals(1, likes("commit", 11));

        // The bottom bar likes and favourites the topic.
        int topicLikes = likes("tweet", 1);
        topic.findViewById(R.id.ll_appreciate).performClick();
        TextView likeText = topic.findViewById(R.id.tv_appreciate);
        AppHarness.waitFor(() -> ((topicLikes + 1) + "人点赞").equals(likeText.getText().toString()));
        assertEquals(topicLikes + 1, likes("tweet", 1));
        topic.findViewById(R.id.ll_fav).performClick();
        AppHarness.waitForToast("收藏成功");
        // The favourite is stored as a favorites row for this user.
        assertNotNull(state.find("favorites", "user_id", me));
    }

    @Test
    public void theTopicScreensWaitForWhatTheyShow() throws Exception {
        signIn();
        // Topic 999999 has no row, so this screen never receives its topic.
        Activity missing = AppHarness.start(TopicInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicInfoActivity.class).putExtra("tweet_id", 999999));
        // A real sleep gives the request time to fail before idling runs whatever replies came.
        Thread.sleep(500);
        AppHarness.idle();
        // Taps before the topic has come do nothing: no request, no menu.
        missing.findViewById(R.id.ll_fav).performClick();
        missing.findViewById(R.id.ll_appreciate).performClick();
        // If the same popup is still the latest one after tapping more, no menu was opened.
        PopupWindow before = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        missing.findViewById(R.id.nav_btn_more).performClick();
        assertSame(before, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // The boards' screen closes on back even when its boards never came.
        AppHarness.withServerDown(() -> {
            Activity boards = AppHarness.start(TopicMainActivity.class, new Intent());
            AppHarness.waitForReplies();
            boards.onBackPressed();
            assertTrue(boards.isFinishing());
        });
    }

    @Test
    public void moreMenuSharesEditsDeletesOrReports() throws Exception {
        long me = signIn();
        State state = AppHarness.server().state();
        long mine = addTopic(me, "我的速写", "今天画了一组街头速写，请多指教");
        Activity topic = openTopic(mine);
        topic.findViewById(R.id.nav_btn_more).performClick();
        // On one's own topic the report entry is hidden, and sharing by copy puts the topic title
        // on the clipboard.
        assertEquals(View.GONE, popup().findViewById(R.id.ll_report).getVisibility());
        popup().findViewById(R.id.ll_share).performClick();
        popup().findViewById(R.id.ll_share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) topic.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("我的速写", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        topic.findViewById(R.id.nav_btn_more).performClick();
        popup().findViewById(R.id.ll_edit).performClick();
        Intent edit = nextStarted(topic);
        assertEquals(TopicCreateActivity.class.getName(), edit.getComponent().getClassName());
        // Editing passes the topic id as the string extra "id".
        assertEquals("" + mine, edit.getStringExtra("id"));

        topic.findViewById(R.id.nav_btn_more).performClick();
        popup().findViewById(R.id.ll_del).performClick();
        confirm();
        // After confirmation, deleting closes the screen and removes the topic row.
        AppHarness.waitFor(topic::isFinishing);
        assertNull(state.find("topics", "id", mine));

        // Someone else's topic can be reported, with a reason of at least 8 characters.
        Activity other = openTopic(2);
        other.findViewById(R.id.nav_btn_more).performClick();
        // Topic 2 belongs to another user, so edit is hidden and report is offered.
        assertEquals(View.GONE, popup().findViewById(R.id.ll_edit).getVisibility());
        popup().findViewById(R.id.ll_report).performClick();
        View report = popup();
        ((EditText) report.findViewById(R.id.et_context)).setText("内容无关");
        report.findViewById(R.id.iv_report).performClick();
        // "内容无关" has four characters, under the minimum of eight, so it is refused, while the
        // longer reason is accepted.
        assertEquals("举报说明不能少于8个字符", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.et_context)).setText("内容与版块无关，请管理员处理");
        report.findViewById(R.id.iv_report).performClick();
        AppHarness.waitForToast("举报信息提交成功");
        JsonObject filed = state.find("reports", "user_id", me);
        // The report row records "tweet" as its source and the topic's id as xid.
        assertEquals("tweet", filed.get("from").getAsString());
        assertEquals(2, filed.get("xid").getAsLong());
    }
}
