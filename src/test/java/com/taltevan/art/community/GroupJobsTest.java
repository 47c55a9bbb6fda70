/*
 * Drives the community's group screens under Robolectric against AppHarness's server, seeding
 * their data straight into the server state. insert builds rows from name-value pairs and returns
 * the stored row, which newGroup and newTopic extend with the admin's membership or the topic
 * body. row and shown scroll a RecyclerView and poll the looper until the view holder for a
 * position exists, because rows bind asynchronously. Most tests sign a fresh user in, drain the
 * activities that sign-in started, open a screen with an id extra, act through popups and confirm
 * dialogs, and then check both the screen's lists and the server rows.
 */
package com.taltevan.art.community;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belmevia.belmevia.AppHarness;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltevan.art.community.group.GroupCreateActivity;
import com.taltevan.art.community.group.GroupFragment;
import com.taltevan.art.community.group.GroupHotFragment;
import com.taltevan.art.community.group.GroupIndexActivity;
import com.taltevan.art.community.group.GroupInfoActivity;
import com.taltevan.art.community.group.GroupJoinFragment;
import com.taltevan.art.community.group.GroupMainActivity;
import com.taltevan.art.community.group.GroupMemberFragment;
import com.taltevan.art.community.group.GroupMemberMainActivity;
import com.taltevan.art.community.topic.TopicCreateActivity;
import com.taltevan.art.model.Group;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

import server.State;

import static com.belmevia.belmevia.AppHarness.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The community's group jobs, driven through the screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

    // ------------------------------------------------------------ helpers (also UserPageJobsTest)

    static State state() {
        // The checked exception is wrapped so that state() can be called inside lambdas such as
        // waitFor's conditions.
        try {
            return AppHarness.server().state();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs a new phone number in through LoginActivity; returns the community user id. */
    static long signInFresh() throws Exception {
        String phone = AppHarness.freshPhone();
        AppHarness.signIn(phone);
        long id = state().userByMobile(phone).get("id").getAsLong();
        // Signing in starts activities on the application. Draining them here keeps them out of
        // later checks of started activities.
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what signing in opened is not part of the job
        }
        return id;
    }

    /** Adds a row to the stand-in's state, e.g. insert("follows", "user_id", 3, "follow_user_id", 1). */
    static JsonObject insert(String collection, Object... fields) throws Exception {
        JsonObject row = new JsonObject();
        // fields alternates names and values. A Number value is stored as a number and any other
        // value is cast to String, so other types throw ClassCastException, and an odd count
        // throws ArrayIndexOutOfBoundsException at fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] instanceof Number) {
                row.addProperty((String) fields[i], (Number) fields[i + 1]);
            } else {
                row.addProperty((String) fields[i], (String) fields[i + 1]);
            }
        }
        // The time is spread by collection size: size % 9 gives 0 to 8, so the day digit runs 1 to
        // 9. For example, a collection of 10 rows gives digit 2, and rows inserted nine apart get
        // the same time.
        row.addProperty("created_at", "2024-06-0" + (1 + state().collection(collection).size() % 9) + " 12:00:00");
        // The returned row carries the id the server assigned, which newGroup and newTopic read.
        return state().insert(collection, row);
    }

    /** A group of the plate with its admin, as GroupCreateActivity leaves it. */
    static long newGroup(long adminId, int plateId, String name) throws Exception {
        long id = insert("groups", "user_id", adminId, "plate_id", plateId, "name", name, "description",
                name + "的简介文字", "avatar", "https://www.gallery-app.example/static/group/x.png",
                "mobile", "13900000000").get("id").getAsLong();
        // The admin's own membership row, with identity 8, means a new group starts with one
        // member. The member tab later shows a count of 1.
        insert("group_members", "group_id", id, "user_id", adminId, "identity", 8);
        return id;
    }

    static long newTopic(long userId, long groupId, String title) throws Exception {
        // The topic is written by userId into plate 1. The context and label fields are added
        // after insert, so they reach the server only because insert returns the stored row
        // itself, which the later title check relies on.
        JsonObject topic = insert("topics", "user_id", userId, "plate_id", 1, "group_id", groupId, "read_num", 0);
        JsonObject context = new JsonObject();
        context.addProperty("title", title);
        context.addProperty("tweet", title + "，正文内容");
        context.add("images", new JsonArray());
        topic.add("context", context);
        topic.add("label_ids", new JsonArray());
        return topic.get("id").getAsLong();
    }

    static boolean has(String collection, String field, long value, String field2, long value2) {
        for (JsonObject o : AppHarness.rows(collection)) {
            // A row without either field makes get return null, and getAsLong then throws.
            if (o.get(field).getAsLong() == value && o.get(field2).getAsLong() == value2) {
                return true;
            }
        }
        return false;
    }

    static Intent extra(Class<?> type, String name, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra(name, value);
    }

    /** The laid-out view of a list's row, once the list shows it. */
    static View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        // Scrolling only asks for the position. Its view holder exists after layout passes run on
        // the looper, so the method polls until then.
        AppHarness.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row once it shows the text (rows bound before their data came show nothing yet). */
    static View shown(RecyclerView list, int position, String text) throws Exception {
        list.scrollToPosition(position);
        // A holder can exist before its data has arrived, so the text is polled too.
        AppHarness.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null
                && AppHarness.texts(list.findViewHolderForAdapterPosition(position).itemView).contains(text));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps OK on the confirmation dialog shown last and waits for the reply. */
    static void confirm() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The cast assumes the latest dialog is an androidx AlertDialog. Idling then lets the
        // click's request and its reply be handled before the caller checks state.
        AppHarness.idle();
    }

    /** The first view under root that matches, e.g. one showing a text. */
    static View find(View root, Predicate<View> match) {
        // Depth-first: the loop descends only while root itself doesn't match, so a matching root
        // wins over its children. Children are tried in order, the first hit returns, and a view
        // with no match returns null.
        for (int i = 0; !match.test(root) && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return match.test(root) ? root : null;
    }

    static Predicate<View> text(String text) {
        // This also matches TextView subclasses such as buttons. The comparison is exact, so a
        // partial text doesn't match.
        return view -> view instanceof TextView && text.equals(((TextView) view).getText().toString());
    }

    // ------------------------------------------------------------ browse groups

    @Test
    public void browsingShowsHotAndCategoryTabsWithPagingAndAGroupOpensItsPage() throws Exception {
        signInFresh();
        GroupMainActivity main = AppHarness.start(GroupMainActivity.class, new Intent());
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Tabs appear once the plates load. Index 2 is the plate whose groups must all carry plate
        // id "2".
        AppHarness.waitFor(() -> tabs.getTabCount() == 4);
        assertEquals("书法", tabs.getTabAt(2).getText().toString());
        ViewPager pager = main.findViewById(R.id.info_viewpager);
        // The test reads views and lists from the fragment getItem returns, so it relies on
        // getItem handing back the instance the pager shows.
        GroupHotFragment hot = (GroupHotFragment) ((GroupMainActivity.TabPagerAdapter) pager.getAdapter()).getItem(0);
        RecyclerView hotList = hot.getView().findViewById(R.id.rv_lists);
        // The hot tab's first page holds 10 groups, and pulling up must add a further page.
        AppHarness.waitFor(() -> hot.arrGroup.size() == 10);

        AppHarness.pull(hot.oRefreshView, false);
        AppHarness.waitFor(() -> hot.arrGroup.size() > 10);
        // Joining from the list sends a "group" message: the list reloads from its first page.
        row(hotList, 0).findViewById(R.id.iv_join_group).performClick();
        ((EditText) popup().findViewById(R.id.et_context)).setText("我也想加入这个小组");
        popup().findViewById(R.id.iv_join).performClick();
        // A reload from page one brings the count back to 10, and the joined group's member state
        // becomes 1, meaning pending.
        AppHarness.waitFor(() -> hot.arrGroup.size() == 10 && hot.arrGroup.get(0).getMemberState() == 1);
        Set<String> ids = new HashSet<>();
        for (Group group : hot.arrGroup) {
            ids.add(group.getId());
        }
        // Ten distinct ids show that the reload replaced the list instead of appending to the
        // older pages.
        assertEquals(10, ids.size());

        tabs.getTabAt(2).select();
        GroupFragment calligraphy = (GroupFragment) ((GroupMainActivity.TabPagerAdapter) pager.getAdapter()).getItem(2);
        AppHarness.waitFor(() -> calligraphy.getView() != null && calligraphy.arrGroup.size() > 0);
        for (Group group : calligraphy.arrGroup) {
            // Group keeps its plate id as a string, hence "2".
            assertEquals("2", group.getPlateId());
        }
        row(calligraphy.getView().findViewById(R.id.rv_lists), 0).performClick();
        Activity page = AppHarness.follow(main);
        assertEquals(GroupIndexActivity.class, page.getClass());
        // The tapped group's id travels to its page in the id extra.
        assertEquals(calligraphy.arrGroup.get(0).getId(), page.getIntent().getStringExtra("id"));
    }

    // ------------------------------------------------------------ a group's page

    @Test
    public void groupPageShowsTopicsLetsTheAdminPostAndDeleteAndShowsTheInfo() throws Exception {
        long admin = signInFresh();
        // The user id in the name keeps it distinct from every other group in the server state.
        long group = newGroup(admin, 3, "夜拍小组" + admin);
        // The topic is written by user 2, not the admin, yet the admin can delete it below.
        long topic = newTopic(2, group, "城市夜景");
        GroupIndexActivity page = AppHarness.start(GroupIndexActivity.class, extra(GroupIndexActivity.class, "id", "" + group));
        RecyclerView list = page.findViewById(R.id.rv_lists);
        // Row 0 is the group header, and the admin label is not on it. Row 2 is the first topic.
        assertFalse(AppHarness.texts(shown(list, 0, "夜拍小组" + admin)).contains("管理员："));
        shown(list, 2, "城市夜景");

        page.oIVCreateTopic.performClick();
        TopicCreateActivity create = (TopicCreateActivity) AppHarness.follow(page);
        EditText groupField = create.findViewById(R.id.et_group);
        // The create screen fills its group field with this group's name, so the group is passed
        // along to it.
        AppHarness.waitFor(() -> ("夜拍小组" + admin).equals(groupField.getText().toString()));

        row(list, 2).findViewById(R.id.iv_del).performClick();
        confirm();
        AppHarness.waitFor(() -> page.arrTopic.isEmpty());
        // Confirming the delete empties the page's topics and removes the server row.
        assertNull(state().find("topics", "id", topic));

        ((TextView) row(list, 0).findViewById(R.id.tv_description)).performClick();
        // Tapping the description opens GroupInfoActivity, whose list holds other groups of plate
        // 3.
        GroupInfoActivity info = (GroupInfoActivity) AppHarness.follow(page);
        AppHarness.waitFor(() -> info.arrGroup.size() > 1);
        for (Group other : info.arrGroup) {
            assertEquals("3", other.getPlateId());
        }
        RecyclerView infoList = info.findViewById(R.id.rv_lists);
        int notJoined = 0;
        // This finds the first group with member state 0, not joined. If every group were joined,
        // get would throw IndexOutOfBoundsException.
        while (info.arrGroup.get(notJoined).getMemberState() != 0) {
            notJoined++;
        }
        // The info list has two rows before its groups, so group n is row n + 2, e.g. group 0 is
        // row 2.
        row(infoList, notJoined + 2).findViewById(R.id.iv_join_group).performClick();
        assertNotNull(popup().findViewById(R.id.iv_join));
    }

    // ------------------------------------------------------------ join, leave, disband, report, share

    @Test
    public void joiningNeedsAReasonOfEightCharactersAndWaitsForTheAdmin() throws Exception {
        long user = signInFresh();
        // User 1 is the admin, so the fresh user is an outsider.
        long group = newGroup(1, 1, "速写小组" + user);
        GroupIndexActivity page = AppHarness.start(GroupIndexActivity.class, extra(GroupIndexActivity.class, "id", "" + group));
        RecyclerView list = page.findViewById(R.id.rv_lists);
        shown(list, 0, "速写小组" + user).findViewById(R.id.iv_join_group).performClick();
        ((EditText) popup().findViewById(R.id.et_context)).setText("想加入");
        popup().findViewById(R.id.iv_join).performClick();
        // A reason under eight characters is refused on the screen, so no request row exists.
        assertEquals("申请说明不能少于8个字符", toast());
        assertFalse(has("group_requests", "group_id", group, "user_id", user));

        ((EditText) popup().findViewById(R.id.et_context)).setText("喜欢速写，想一起练习");
        popup().findViewById(R.id.iv_join).performClick();
        // A valid reason stores a pending request, sets member state 1 and hides the join button.
        AppHarness.waitFor(() -> page.oGroup.getMemberState() == 1);
        assertTrue(has("group_requests", "group_id", group, "user_id", user));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_join_group).getVisibility());
    }

    @Test
    public void aMemberLeavesAndTheAdminDisbands() throws Exception {
        long user = signInFresh();
        long joined = newGroup(1, 1, "色彩小组" + user);
        // Identity 5 makes the user an ordinary member, so the menu offers leaving. In the user's
        // own group it offers disbanding.
        insert("group_members", "group_id", joined, "user_id", user, "identity", 5);
        GroupIndexActivity page = AppHarness.start(GroupIndexActivity.class, extra(GroupIndexActivity.class, "id", "" + joined));
        AppHarness.waitFor(() -> page.oGroup != null);
        page.findViewById(R.id.nav_btn_more).performClick();
        assertEquals("退出小组", ((TextView) popup().findViewById(R.id.tv_del)).getText().toString());
        popup().findViewById(R.id.ll_del).performClick();
        confirm();
        // Leaving finishes the page and removes only this membership row.
        AppHarness.waitFor(page::isFinishing);
        assertFalse(has("group_members", "group_id", joined, "user_id", user));

        long own = newGroup(user, 1, "我的小组" + user);
        GroupIndexActivity mine = AppHarness.start(GroupIndexActivity.class, extra(GroupIndexActivity.class, "id", "" + own));
        AppHarness.waitFor(() -> mine.oGroup != null);
        mine.findViewById(R.id.nav_btn_more).performClick();
        assertEquals("解散小组", ((TextView) popup().findViewById(R.id.tv_del)).getText().toString());
        popup().findViewById(R.id.ll_del).performClick();
        confirm();
        AppHarness.waitFor(mine::isFinishing);
        // Disbanding removes the group row itself.
        assertNull(state().find("groups", "id", own));
    }

    @Test
    public void aGroupIsReportedWithAReasonAndSharedByCopyingItsName() throws Exception {
        long user = signInFresh();
        long group = newGroup(2, 2, "草书小组" + user);
        GroupIndexActivity page = AppHarness.start(GroupIndexActivity.class, extra(GroupIndexActivity.class, "id", "" + group));
        AppHarness.waitFor(() -> page.oGroup != null);
        page.findViewById(R.id.nav_btn_more).performClick();
        // The topic entry is hidden for this user, who is not a member, since user 2 is the admin.
        assertEquals(View.GONE, popup().findViewById(R.id.ll_topic).getVisibility());
        popup().findViewById(R.id.ll_report).performClick();
        ((EditText) popup().findViewById(R.id.et_context)).setText("广告");
        popup().findViewById(R.id.iv_report).performClick();
        // A report reason is held to the same eight-character minimum as a join reason.
        assertEquals("举报说明不能少于8个字符", toast());
        ((EditText) popup().findViewById(R.id.et_context)).setText("小组里有大量广告信息");
        popup().findViewById(R.id.iv_report).performClick();
        AppHarness.waitForToast("举报信息提交成功");
        // The report row refers to the group through xid.
        assertNotNull(state().find("reports", "xid", group));

        page.findViewById(R.id.nav_btn_more).performClick();
        popup().findViewById(R.id.ll_share).performClick();
        popup().findViewById(R.id.ll_share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying from the share menu puts the group name on the clipboard.
        assertEquals("草书小组" + user, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theMenuWaitsForTheGroupAndAnUnknownGroupOrSignedOutUserIsRefused() throws Exception {
        AppHarness.server();
        // No group has id 999999. The sleep and idle give the failed load time to come back, and
        // after that the menu tap must open nothing, since oGroup stays null.
        GroupIndexActivity missing = AppHarness.start(GroupIndexActivity.class, extra(GroupIndexActivity.class, "id", "999999"));
        Thread.sleep(500);
        AppHarness.idle();
        missing.findViewById(R.id.nav_btn_more).performClick();
        assertNull(missing.oGroup);
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        GroupIndexActivity page = AppHarness.start(GroupIndexActivity.class, extra(GroupIndexActivity.class, "id", "1"));
        RecyclerView list = page.findViewById(R.id.rv_lists);
        // Group 1 is already in the server with this name.
        shown(list, 0, "水彩写生小组").findViewById(R.id.iv_join_group).performClick();
        ((EditText) popup().findViewById(R.id.et_context)).setText("没有登录也想加入");
        popup().findViewById(R.id.iv_join).performClick();
        // The reason passes the length check, so the sign-in refusal comes once the request is
        // handled.
        AppHarness.waitForToast("请先登录");
    }

    // ------------------------------------------------------------ create or edit a group

    /** Taps the avatar cell and hands the picker stand-in a picture as the user's pick. */
    static void pickAvatar(GroupCreateActivity create) throws Exception {
        // The picker the click opened is answered with a PNG. sHeadFaceUrl is set only when the
        // upload returns a URL.
        row(create.oRvPhotos, 0).findViewById(R.id.rl_add).performClick();
        AppHarness.pick(create, "avatar.png", AppHarness.png());
        AppHarness.waitFor(() -> create.sHeadFaceUrl != null);
    }

    @Test
    public void aGroupIsCreatedWithAnUploadedAvatarAndEditedByItsAdmin() throws Exception {
        long user = signInFresh();
        GroupCreateActivity create = AppHarness.start(GroupCreateActivity.class, new Intent());
        create.findViewById(R.id.nav_btn_send).performClick();
        // With nothing filled in, the first check that fails is the plate choice.
        assertEquals("请选择一个分类", toast());
        AppHarness.waitFor(() -> create.arrPlate.size() == 3);
        create.oEtPlate.requestFocus();
        // Focusing the plate field opens a chooser inside rl_body. Its confirm button takes the
        // current plate, the first one.
        find(create.findViewById(R.id.rl_body), text("确定")).performClick();
        assertEquals("绘画", create.oEtPlate.getText().toString());
        create.oEtGroupName.setText("周末写生团" + user);
        create.oEtDescription.setText("每周末去公园写生，欢迎加入");
        create.oEtMobile.setText("13912345678");
        create.findViewById(R.id.nav_btn_send).performClick();
        // With every field filled, the avatar is the one check left.
        assertEquals("请上传头像", toast());

        pickAvatar(create);
        String avatar = create.sHeadFaceUrl;
        assertTrue(avatar.endsWith(".png"));
        create.findViewById(R.id.nav_btn_send).performClick();
        AppHarness.waitFor(create::isFinishing);
        JsonObject group = state().find("groups", "name", "周末写生团" + user);
        assertEquals(avatar, group.get("avatar").getAsString());
        // Plate id 1 is the first plate, the one chosen above.
        assertEquals(1, group.get("plate_id").getAsInt());
        assertTrue(has("group_members", "group_id", group.get("id").getAsLong(), "user_id", user));

        // The id extra turns the screen into editing. sAvatar holds the stored URL, while
        // sHeadFaceUrl holds only a new upload.
        GroupCreateActivity edit = AppHarness.start(GroupCreateActivity.class,
                extra(GroupCreateActivity.class, "id", group.get("id").getAsString()));
        assertEquals("编辑小组", ((TextView) edit.findViewById(R.id.nav_text_title)).getText().toString());
        AppHarness.waitFor(() -> avatar.equals(edit.sAvatar));
        AppHarness.waitForPicture(row(edit.oRvPhotos, 0).findViewById(R.id.iv_photo), null);
        assertEquals("每周末去公园写生，欢迎加入", edit.oEtDescription.getText().toString());
        // Removing the avatar leaves none to send.
        row(edit.oRvPhotos, 0).findViewById(R.id.iv_close).performClick();
        edit.findViewById(R.id.nav_btn_send).performClick();
        // Once the avatar is removed, sending is refused just as on create.
        assertEquals("请上传头像", toast());
        pickAvatar(edit);
        edit.oEtGroupName.setText("周末写生社" + user);
        edit.findViewById(R.id.nav_btn_send).performClick();
        AppHarness.waitFor(edit::isFinishing);
        // group was found before the edit, so these asserts rely on find returning the server's
        // live row, which the edit updates in place.
        assertEquals("周末写生社" + user, group.get("name").getAsString());
        assertEquals(edit.sHeadFaceUrl, group.get("avatar").getAsString());
    }

    // ------------------------------------------------------------ members and requests

    @Test
    public void theAdminAcceptsAndRefusesRequestsAndRemovesAMember() throws Exception {
        long admin = signInFresh();
        long group = newGroup(admin, 2, "行书小组" + admin);
        // Two pending requests, from users 1 and 2, in that order.
        insert("group_requests", "group_id", group, "user_id", 1, "context", "想学行书，请通过");
        insert("group_requests", "group_id", group, "user_id", 2, "context", "我也想加入学习");
        GroupIndexActivity page = AppHarness.start(GroupIndexActivity.class, extra(GroupIndexActivity.class, "id", "" + group));
        // Row 1 of the group page shows the admin label with the admin's name, and tapping it
        // opens the member screens.
        shown(page.findViewById(R.id.rv_lists), 1, "管理员：" + state().user(admin).get("name").getAsString()).performClick();
        GroupMemberMainActivity main = (GroupMemberMainActivity) AppHarness.follow(page);
        ViewPager pager = main.findViewById(R.id.info_viewpager);
        // Tab 0 holds the members and tab 1 the requests. Both are reached through getItem, as on
        // the browse screen.
        GroupMemberFragment members = (GroupMemberFragment) ((GroupMemberMainActivity.TabPagerAdapter) pager.getAdapter()).getItem(0);
        GroupJoinFragment requests = (GroupJoinFragment) ((GroupMemberMainActivity.TabPagerAdapter) pager.getAdapter()).getItem(1);
        AppHarness.waitFor(() -> members.arrData.size() == 1 && requests.arrData.size() == 2);
        // The count of 1 is the admin's own membership.
        assertEquals("1", members.oTvNum.getText().toString());
        RecyclerView requestList = requests.getView().findViewById(R.id.rv_lists);
        assertTrue(AppHarness.texts(row(requestList, 0)).contains("想学行书，请通过"));

        // Accepting user 1 adds a membership, while refusing user 2 drops the request without one.
        row(requestList, 0).findViewById(R.id.iv_accpet).performClick();
        confirm();
        AppHarness.waitFor(() -> requests.arrData.size() == 1);
        row(requestList, 0).findViewById(R.id.iv_refuse).performClick();
        confirm();
        AppHarness.waitFor(() -> requests.arrData.isEmpty());
        assertTrue(has("group_members", "group_id", group, "user_id", 1));
        assertFalse(has("group_members", "group_id", group, "user_id", 2));
        assertFalse(has("group_requests", "group_id", group, "user_id", 2));

        RecyclerView memberList = members.getView().findViewById(R.id.rv_lists);
        // The accepted member shows up only after a pull-down reload.
        AppHarness.pull(members.oRefreshView, true);
        AppHarness.waitFor(() -> members.arrData.size() == 2);
        // Row 0 has no remove button. Removing row 1 deletes user 1's membership, so row 1 is the
        // accepted member.
        assertEquals(View.GONE, row(memberList, 0).findViewById(R.id.iv_del).getVisibility());
        row(memberList, 1).findViewById(R.id.iv_del).performClick();
        confirm();
        AppHarness.waitFor(() -> members.arrData.size() == 1);
        assertFalse(has("group_members", "group_id", group, "user_id", 1));
    }
}
