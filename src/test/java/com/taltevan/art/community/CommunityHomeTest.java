/*
 * Drives the community tab's home page and the screens it opens, under Robolectric, against
 * AppHarness's server. The helpers sign a fresh phone number in, seed notice rows straight into
 * the server state, and open MainActivity's community tab, waiting until MainFragment's static
 * instance holds banner, topic and group data. shown lays a RecyclerView out tall enough to bind
 * every row before its texts are read, and row builds on it. Started activities are checked
 * through nextStarted, which takes one recorded start off the activity each time, so tests drain
 * old starts before asserting that none happened.
 */
package com.taltevan.art.community;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmevia.belmevia.AppHarness;
import com.belmevia.belmevia.activity.LoginActivity;
import com.google.gson.JsonObject;
import com.taltevan.art.community.group.GroupCreateActivity;
import com.taltevan.art.community.notice.NoticeIndexActivity;
import com.taltevan.art.community.notice.NoticeInfoActivity;
import com.taltevan.art.community.topic.TopicCreateActivity;
import com.taltevan.art.community.user.UserIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import byc.imagewatcher.ImageWatcher;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The community tab's home: banner, shortcuts, recommended topics, group ranking, search, notices. */
@RunWith(RobolectricTestRunner.class)
public class CommunityHomeTest {

    /** Signs a new phone number in through LoginActivity; returns the user's id once the community has it. */
    static long signIn() throws Exception {
        String phone = AppHarness.freshPhone();
        AppHarness.signIn(phone);
        // The id is read from the server's own user row, looked up by mobile number, so it is the
        // user_id that seeded notices must carry to reach this user.
        return AppHarness.server().state().userByMobile(phone).get("id").getAsLong();
    }

    /**
     * Writes the notice straight into the server state, bypassing the app. The tests show state 1
     * counts as unread and state 2 as read: two rows of state 1 give a badge of 2, and marking all
     * read leaves every row at 2.
     */
    static void addNotice(long userId, String title, int state) throws Exception {
        JsonObject notice = new JsonObject();
        notice.addProperty("user_id", userId);
        notice.addProperty("from", "admin_notice");
        notice.addProperty("title", title);
        notice.addProperty("context", title + "的内容");
        notice.addProperty("state", state);
        notice.addProperty("created_at", "2024-06-01 10:00:00");
        AppHarness.server().state().insert("notices", notice);
    }

    /** Opens the app and its community tab; returns the home page once its lists are in. */
    static MainFragment openCommunityTab() throws Exception {
        // The server is started before MainActivity so the tab's first requests have an answer.
        AppHarness.server();
        Activity main = AppHarness.start(com.belmevia.belmevia.MainActivity.class, new Intent());
        main.findViewById(com.belmevia.belmevia.R.id.rb_news).performClick();
        // MainFragment keeps the live instance in static fields. Checking activity == main rules
        // out one left from an earlier test, and the three non-empty lists mean every home request
        // has answered.
        AppHarness.waitFor(() -> MainFragment.activity == main && MainFragment.mActivity.arrTopic.size() > 0
                && MainFragment.mActivity.arrGroup.size() > 0 && MainFragment.mActivity.arrBanner.size() > 0);
        return MainFragment.mActivity;
    }

    static RecyclerView list(MainFragment home) {
        return home.getView().findViewById(R.id.rv_lists);
    }

    /** Lays the list out tall enough for all its rows; returns the texts it shows. */
    static List<String> shown(RecyclerView list) {
        // AT_MOST 20000 lets the list grow to its content height, so every row is bound and
        // becomes a child. An exact screen height would leave rows past it out of the texts.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return AppHarness.texts(list);
    }

    /** The list row showing the text. */
    static View row(RecyclerView list, String text) {
        // shown is called only for its layout, so that every row exists as a child before the
        // scan.
        shown(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHarness.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists every text the list did show.
        throw new AssertionError("no row shows " + text + ": " + AppHarness.texts(list));
    }

    static Intent nextStarted(Activity from) {
        // Each call removes one recorded start and returns null when none is left, so a start is
        // never seen twice.
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void homeShowsItsListsOpensPicturesAndVideoAndRefreshes() throws Exception {
        long me = signIn();
        // Two unread notices should give the badge a count of 2.
        addNotice(me, "系统通知一", 1);
        addNotice(me, "系统通知二", 1);
        MainFragment home = openCommunityTab();
        TextView badge = home.getView().findViewById(R.id.tv_notice_num);
        // The badge turns visible only after the count request answers, so its text is read after
        // the wait.
        AppHarness.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());

        RecyclerView list = list(home);
        // Row 0 of the list is the banner header.
        assertTrue(list.getChildAt(0).findViewById(R.id.banner) != null);
        View topic = row(list, "春日水彩写生");
        assertTrue(AppHarness.texts(list).containsAll(Arrays.asList("热门话题推荐", "小组排行榜", "水彩写生小组")));
        assertTrue(AppHarness.texts(topic).contains("林一"));

        // A thumbnail opens the picture viewer over the screen.
        ViewGroup pictures = topic.findViewById(R.id.mpl_photo);
        pictures.getChildAt(0).performClick();
        ViewGroup decor = (ViewGroup) home.getActivity().getWindow().getDecorView();
        // The picture viewer is added as the topmost child of the decor view, hence the check on
        // the last child.
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof ImageWatcher);

        // The video row plays its video in place.
        JCVideoPlayerStandard player = row(list, "街头摄影的构图").findViewById(R.id.vps_video);
        assertEquals(View.VISIBLE, player.getVisibility());
        // Marking the player's Wi-Fi tip as already shown lets the start tap go straight to
        // preparing instead of asking first.
        JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true;
        player.startButton.performClick();
        assertEquals(JCVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
        // The player holds the video URL the topic row was given.
        assertEquals("https://www.gallery-app.example/static/video/3-1.mp4", player.url);

        // Signed in, the three shortcuts open their screens.
        Activity host = home.getActivity();
        // All three shortcuts sit in the one row that shows the create-group label.
        View bar = row(list, "创建小组");
        bar.findViewById(R.id.ll_group_create).performClick();
        // Each tap records one start on the host, and nextStarted takes it off, so each assert
        // sees only its own tap's intent.
        assertEquals(GroupCreateActivity.class.getName(), nextStarted(host).getComponent().getClassName());
        bar.findViewById(R.id.ll_topic_create).performClick();
        assertEquals(TopicCreateActivity.class.getName(), nextStarted(host).getComponent().getClassName());
        bar.findViewById(R.id.ll_user).performClick();
        assertEquals(UserIndexActivity.class.getName(), nextStarted(host).getComponent().getClassName());

        // Pulling down reloads the lists and the badge.
        addNotice(me, "系统通知三", 1);
        // true pulls down to refresh, while false, as in GroupJobsTest, pulls up for the next
        // page. The third unread notice must raise the badge to 3.
        AppHarness.pull(home.getView().findViewById(R.id.xrefreshview), true);
        AppHarness.waitFor(() -> "3".equals(badge.getText().toString()));
    }

    @Test
    public void signedOutGuardedTapsLeadToSignInAndShortSearchesAreRefused() throws Exception {
        MainFragment home = openCommunityTab();
        Activity host = home.getActivity();
        // With nobody signed in, the badge stays hidden.
        assertEquals(View.GONE, home.getView().findViewById(R.id.tv_notice_num).getVisibility());
        row(list(home), "创建小组").findViewById(R.id.ll_topic_create).performClick();
        // A guarded tap starts LoginActivity instead of its screen.
        assertEquals(LoginActivity.class.getName(), nextStarted(host).getComponent().getClassName());
        home.getView().findViewById(R.id.iv_message).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(host).getComponent().getClassName());

        EditText box = home.getView().findViewById(R.id.et_search);
        // Drains every start recorded so far, so the refused search below can be shown to start
        // nothing.
        while (nextStarted(host) != null) {
            // earlier starts, e.g. the shop's permission request
        }
        box.setText("水");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A one-character query is refused with a toast before anything starts. Two characters
        // pass this check, and then the signed-out guard sends the user to LoginActivity.
        assertEquals("搜索内容不能少于2个字符", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(host));
        box.setText("水彩");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(LoginActivity.class.getName(), nextStarted(host).getComponent().getClassName());

        // The server refuses the notices of nobody.
        AppHarness.start(NoticeIndexActivity.class, new Intent());
        // The refusal arrives with the server's reply, so the test waits for the toast instead of
        // reading it at once.
        AppHarness.waitForToast("请先登录");
    }

    @Test
    public void searchShowsResultsAndKeepsAHistoryUntilCleared() throws Exception {
        signIn();
        State state = AppHarness.server().state();
        MainFragment home = openCommunityTab();
        Activity host = home.getActivity();
        EditText box = home.getView().findViewById(R.id.et_search);
        box.setText("胶");
        // Any typed text shows the hot-words panel. Its list fills only when its request answers,
        // so shown is retried inside the wait.
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.ll_search_hot).getVisibility());
        RecyclerView hot = home.getView().findViewById(R.id.rv_search_hot);
        AppHarness.waitFor(() -> shown(hot).containsAll(Arrays.asList("水彩", "书法", "胶片")));

        // The server keeps a per-keyword search count. Reading it first lets the later assert
        // expect exactly one more, e.g. 5 before gives 6 after.
        long searched = state.find("search_keywords", "keyword", "胶片").get("num").getAsLong();
        box.setText("胶片");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // follow moves to the activity the search started.
        Activity results = AppHarness.follow(host);
        assertEquals(SearchActivity.class, results.getClass());
        RecyclerView found = results.findViewById(R.id.rv_lists);
        AppHarness.waitFor(() -> shown(found).contains("第一次在家冲洗黑白胶片，温度控制是关键。"));
        assertEquals(searched + 1, state.find("search_keywords", "keyword", "胶片").get("num").getAsLong());

        // The search went into the history on the home page; a history word or a hot word searches again.
        RecyclerView history = home.getView().findViewById(R.id.rv_history);
        // Robolectric gives each test empty app storage, so the history holds only this search.
        // Its row and a hot-word row each start a search that carries the word in the search
        // extra.
        assertEquals(Arrays.asList("胶片"), shown(history));
        history.getChildAt(0).performClick();
        assertEquals("胶片", nextStarted(host).getStringExtra("search"));
        row(hot, "书法").performClick();
        assertEquals("书法", nextStarted(host).getStringExtra("search"));

        home.getView().findViewById(R.id.iv_clear).performClick();
        assertTrue(shown(history).isEmpty());
        // Clearing empties both the shown list and the array saved under the key search.
        assertEquals(0, MCDApplication.mApplication.oDataSave.LoadArrayJson("search").length());
    }

    @Test
    public void noticesOpenOneAndMarkAllReadWhileTheHomeBadgeFollows() throws Exception {
        long me = signIn();
        addNotice(me, "通知甲", 2);
        addNotice(me, "通知乙", 1);
        addNotice(me, "通知丙", 1);
        MainFragment home = openCommunityTab();
        TextView badge = home.getView().findViewById(R.id.tv_notice_num);
        // One read and two unread notices: the badge counts only the two.
        AppHarness.waitFor(() -> "2".equals(badge.getText().toString()));

        home.getView().findViewById(R.id.iv_message).performClick();
        Activity notices = AppHarness.follow(home.getActivity());
        RecyclerView list = notices.findViewById(R.id.rv_lists);
        AppHarness.waitFor(() -> shown(list).size() > 0);
        // The count is every notice, read or not, and its label says so.
        assertEquals(Arrays.asList("全部消息：", "3"),
                AppHarness.texts((View) notices.findViewById(R.id.tv_num).getParent()).subList(0, 2));
        // Each unread row shows one marker text, so two unread notices give exactly two markers.
        assertEquals(2, shown(list).stream().filter("新"::equals).count());

        row(list, "通知丙").performClick();
        Activity notice = AppHarness.follow(notices);
        assertEquals(NoticeInfoActivity.class, notice.getClass());
        AppHarness.waitFor(() -> "通知丙的内容".equals(((TextView) notice.findViewById(R.id.tv_context)).getText().toString()));
        // Opening an unread notice marks it read. The home badge, still alive under these screens,
        // drops from 2 to 1.
        AppHarness.waitFor(() -> "1".equals(badge.getText().toString()));

        // Marking all read hides the badge and removes every marker, and it must also reach the
        // server, which the loop checks row by row.
        notices.findViewById(R.id.iv_clearall).performClick();
        AppHarness.waitFor(() -> badge.getVisibility() == View.GONE);
        AppHarness.waitFor(() -> !shown(list).contains("新"));
        for (JsonObject row : AppHarness.rowsOf("notices", me)) {
            assertEquals(2, row.get("state").getAsInt());
        }
    }
}
