/*
 * Robolectric tests for the user pages. Each test seeds backend rows with the GroupJobsTest
 * helpers (insert, newGroup, newTopic), starts an activity through AppHarness and waits for its
 * asynchronous lists to fill. It then asserts on views and on backend rows read back with has and
 * state. All tests but the last begin with signInFresh, whose id is used as "me" in the seeded
 * rows. The open and chooseInMenu helpers reach the sub-screens, and AppHarness.follow picks up
 * each screen a tap starts.
 */
package com.taltevan.art.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmevia.belmevia.AppHarness;
import com.taltevan.art.community.topic.TopicInfoActivity;
import com.taltevan.art.community.user.AppreciateActivity;
import com.taltevan.art.community.user.CommitActivity;
import com.taltevan.art.community.user.FollowActivity;
import com.taltevan.art.community.user.TopicActivity;
import com.taltevan.art.community.user.UserAvatarActivity;
import com.taltevan.art.community.user.UserFavActivity;
import com.taltevan.art.community.user.UserGroupActivity;
import com.taltevan.art.community.user.UserIndexActivity;
import com.taltevan.art.community.user.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.belmevia.belmevia.AppHarness.popup;
import static com.belmevia.belmevia.AppHarness.text;
import static com.taltevan.art.community.GroupJobsTest.extra;
import static com.taltevan.art.community.GroupJobsTest.has;
import static com.taltevan.art.community.GroupJobsTest.insert;
import static com.taltevan.art.community.GroupJobsTest.newGroup;
import static com.taltevan.art.community.GroupJobsTest.newTopic;
import static com.taltevan.art.community.GroupJobsTest.row;
import static com.taltevan.art.community.GroupJobsTest.signInFresh;
import static com.taltevan.art.community.GroupJobsTest.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The community's user pages: my page and its entries, another user's page, my likes and replies. */
@RunWith(RobolectricTestRunner.class)
public class UserPageJobsTest {

    /** Taps the entry, starts the screen it opens and waits for its list. */
    private static <T extends Activity> T open(Activity from, int entry, Class<T> type) throws Exception {
        // The helper does not wait for any list itself, so every caller follows it with its own
        // waitFor on the new screen's data.
        from.findViewById(entry).performClick();
        Activity next = AppHarness.follow(from);
        // The class is checked before the cast, so a wrong screen fails with both class names
        // rather than a ClassCastException.
        assertEquals(type, next.getClass());
        return type.cast(next);
    }

    @Test
    public void myPageShowsCountersAndHistoryAndOpensMyTopicsGroupsFavouritesAndAvatar() throws Exception {
        // The seeds give four counters: one topic, two group entries (the group newGroup makes and
        // the group_members row), one favourite on tweet 1 and one follow of user 1.
        long me = signInFresh();
        newGroup(me, 1, "我建的小组" + me);
        insert("group_members", "group_id", 1, "user_id", me, "identity", 5);
        newTopic(me, 0, "我的第一篇");
        insert("favorites", "user_id", me, "tweet_id", 1);
        insert("follows", "user_id", me, "follow_user_id", 1);
        UserIndexActivity page = AppHarness.start(UserIndexActivity.class, new Intent());
        // Three history entries are expected, one each for creating a group, joining one and
        // posting the topic.
        AppHarness.waitFor(() -> page.arrHistory != null && page.arrHistory.length() == 3);
        assertEquals(state().user(me).get("name").getAsString(), text(page, R.id.tv_username));
        // The four counters are joined with spaces so that a single assertion checks all of them
        // in the order topics, groups, favourites, follows.
        assertEquals("1 2 1 1", text(page, R.id.tv_topic_num) + " " + text(page, R.id.tv_group_num) + " "
                + text(page, R.id.tv_fav_num) + " " + text(page, R.id.tv_follow_num));
        RecyclerView history = page.findViewById(R.id.rv_lists);
        List<String> shown = new ArrayList<>();
        // Texts from the first three rows are pooled and checked with containsAll, so the order of
        // the history rows is not part of the test.
        for (int i = 0; i < 3; i++) {
            shown.addAll(AppHarness.texts(row(history, i)));
        }
        assertTrue(shown.containsAll(Arrays.asList("创建小组", "加入小组", "发布话题", "我的第一篇")));

        TopicActivity topics = open(page, R.id.ll_topic, TopicActivity.class);
        AppHarness.waitFor(() -> topics.arrTopic.size() == 1);
        assertEquals("我的第一篇", topics.arrTopic.get(0).getTweetContext().getTitle());
        UserGroupActivity groups = open(page, R.id.ll_group, UserGroupActivity.class);
        AppHarness.waitFor(() -> groups.arrGroup.size() == 2);
        UserFavActivity favourites = open(page, R.id.ll_fav, UserFavActivity.class);
        AppHarness.waitFor(() -> favourites.arrTopic.size() == 1);
        // Id 1 matches the tweet_id put into favorites above.
        assertEquals(1, favourites.arrTopic.get(0).getId());
        UserAvatarActivity avatar = open(page, R.id.iv_avatar, UserAvatarActivity.class);
        // The avatar screen must receive the stored avatar as the "avatar" intent extra.
        assertEquals(state().user(me).get("avatar").getAsString(), avatar.getIntent().getStringExtra("avatar"));
    }

    @Test
    public void myFollowListUnfollowsAndFollowsAgainAndEachRowKeepsItsUsersState() throws Exception {
        long me = signInFresh();
        insert("follows", "user_id", me, "follow_user_id", 1);
        insert("follows", "user_id", me, "follow_user_id", 2);
        UserIndexActivity page = AppHarness.start(UserIndexActivity.class, new Intent());
        FollowActivity follows = open(page, R.id.ll_follow, FollowActivity.class);
        AppHarness.waitFor(() -> follows.arrUser.size() == 2);
        RecyclerView list = follows.findViewById(R.id.rv_lists);
        // Row 0 shows user 2, as the check after tapping it shows. Both seeded follows start as
        // "已关注".
        TextView first = row(list, 0).findViewById(R.id.tv_follow);
        assertEquals("已关注", first.getText().toString());
        first.performClick();
        // The button text changes only after the asynchronous request finishes, so the test waits
        // for it before reading the backend.
        AppHarness.waitFor(() -> "关注".equals(first.getText().toString()));
        assertFalse(has("follows", "user_id", me, "follow_user_id", 2));

        // Loading more redraws the rows: each keeps its own user's state.
        AppHarness.pull(follows.oRefreshView, false);
        // The load is treated as done once no "正在加载..." text remains under the refresh view.
        AppHarness.waitFor(() -> GroupJobsTest.find(follows.oRefreshView, GroupJobsTest.text("正在加载...")) == null);
        // Row 0 must still read "关注" after the redraw and row 1 (user 1) "已关注". A row showing
        // another user's state would break these two checks.
        assertEquals("关注", ((TextView) row(list, 0).findViewById(R.id.tv_follow)).getText().toString());
        assertEquals("已关注", ((TextView) row(list, 1).findViewById(R.id.tv_follow)).getText().toString());
        row(list, 0).findViewById(R.id.tv_follow).performClick();
        // A second tap on the same row restores the follow row for user 2.
        AppHarness.waitFor(() -> has("follows", "user_id", me, "follow_user_id", 2));
    }

    @Test
    public void anotherUsersPageShowsTheProfileAndTopicsAndFollowsThroughTheTopicMenu() throws Exception {
        long me = signInFresh();
        UserInfoActivity page = AppHarness.start(UserInfoActivity.class, extra(UserInfoActivity.class, "user_id", "2"));
        // Both conditions are waited on together because the topic list and the profile name can
        // arrive at different times.
        AppHarness.waitFor(() -> page.arrTopic.size() > 0 && "陈二".equals(text(page, R.id.tv_username)));
        // The topic counter must equal the number of topic rows the test server holds for user 2.
        assertEquals("" + AppHarness.rowsOf("topics", 2).size(), text(page, R.id.tv_topic_num));
        RecyclerView list = page.findViewById(R.id.rv_lists);
        row(list, 0).findViewById(R.id.iv_more).performClick();
        // The first popup item names the action it will take, so its label flips between following
        // and unfollowing.
        assertEquals("关注 @陈二", ((TextView) popup().findViewById(R.id.tv_model_1)).getText().toString());
        popup().findViewById(R.id.tv_model_1).performClick();
        // The toast marks the end of the request, so the backend is checked only after it appears.
        AppHarness.waitForToast("关注成功");
        assertTrue(has("follows", "user_id", me, "follow_user_id", 2));
        row(list, 0).findViewById(R.id.iv_more).performClick();
        assertEquals("取消关注 @陈二", ((TextView) popup().findViewById(R.id.tv_model_1)).getText().toString());
        popup().findViewById(R.id.tv_model_1).performClick();
        AppHarness.waitForToast("已取消关注");
        assertFalse(has("follows", "user_id", me, "follow_user_id", 2));

        UserAvatarActivity avatar = open(page, R.id.iv_avatar, UserAvatarActivity.class);
        assertEquals(state().user(2).get("avatar").getAsString(), avatar.getIntent().getStringExtra("avatar"));
    }

    /** Taps an item of the "用户功能" list that my page's title bar opens. */
    private static void chooseInMenu(UserIndexActivity page, int item) throws Exception {
        page.findViewById(R.id.nav_btn_more).performClick();
        // Idling lets the menu dialog show before getLatestDialog looks for it.
        AppHarness.idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView list = (ListView) GroupJobsTest.find(menu.getWindow().getDecorView(), view -> view instanceof ListView);
        // The item argument is a list position: 1 opens the likes screen and 2 the replies screen,
        // as the test below uses them.
        list.performItemClick(null, item, list.getAdapter().getItemId(item));
    }

    @Test
    public void myLikesAndMyRepliesOpenFromMyPagesMenu() throws Exception {
        long me = signInFresh();
        insert("likes", "user_id", me, "action", "tweet", "xid", 3);
        insert("comments", "tweet_id", 2, "user_id", me, "context", "画得真好，学习了");
        UserIndexActivity page = AppHarness.start(UserIndexActivity.class, new Intent());
        chooseInMenu(page, 1);
        AppreciateActivity likes = (AppreciateActivity) AppHarness.follow(page);
        AppHarness.waitFor(() -> likes.arrTopic.size() == 1);
        // The one liked item is tweet 3, the xid of the seeded like.
        assertEquals(3, likes.arrTopic.get(0).getId());

        chooseInMenu(page, 2);
        CommitActivity replies = (CommitActivity) AppHarness.follow(page);
        AppHarness.waitFor(() -> replies.arrCommit.size() == 1);
        RecyclerView list = replies.findViewById(R.id.rv_lists);
        assertTrue(AppHarness.texts(row(list, 0)).contains("画得真好，学习了"));
        // Tapping a reply opens its topic, and the topic's id must arrive as the int extra
        // "tweet_id", here 2 from the seeded comment.
        row(list, 0).performClick();
        Activity topic = AppHarness.follow(replies);
        assertEquals(TopicInfoActivity.class, topic.getClass());
        assertEquals(2, topic.getIntent().getIntExtra("tweet_id", 0));
    }

    @Test
    public void aLoadMoreThatFailsAsksForTheSamePageAgain() throws Exception {
        long me = signInFresh();
        for (int i = 0; i < 12; i++) {
            // newTopic's return value is used as the liked tweet id, so all twelve likes point at
            // real topics.
            insert("likes", "user_id", me, "action", "tweet", "xid", newTopic(me, 0, "喜欢的话题" + i));
        }
        UserIndexActivity page = AppHarness.start(UserIndexActivity.class, new Intent());
        chooseInMenu(page, 1);
        AppreciateActivity likes = (AppreciateActivity) AppHarness.follow(page);
        // The first load shows 10 of the 12 likes, leaving 2 for the next page.
        AppHarness.waitFor(() -> likes.arrTopic.size() == 10);

        // The load-more request made while the server is down must fail with the network toast.
        AppHarness.withServerDown(() -> {
            AppHarness.pull(likes.oRefreshView, false);
            AppHarness.waitForToast("网络连接失败");
        });
        AppHarness.pull(likes.oRefreshView, false);
        // Reaching 12 proves the retry asked for page 2 again. Had the failed attempt moved the
        // page on, the retry would ask for page 3, which is empty, and the list would stay at 10.
        AppHarness.waitFor(() -> likes.arrTopic.size() == 12);
    }

    @Test
    public void signedOutMyPageAndAnUnknownUsersPageAreRefused() throws Exception {
        // The server is started without anyone signing in, so my page must refuse to load.
        AppHarness.server();
        AppHarness.start(UserIndexActivity.class, new Intent());
        AppHarness.waitForToast("请先登录");
        // No user 999999 is seeded, so the page must report that the user does not exist.
        AppHarness.start(UserInfoActivity.class, extra(UserInfoActivity.class, "user_id", "999999"));
        AppHarness.waitForToast("用户不存在");
    }
}
