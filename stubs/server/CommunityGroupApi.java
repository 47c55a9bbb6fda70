// Part of the server stand-in (see StubServer): the community's groups and user pages. The
// community module (com.taltevan.art) POSTs forms to Global.HOST + path with the signed-in user's
// id as form field user_id (HttpApi), and reads {"code": 1, "msg", "data"} (see Community); any
// other code hands msg to the screen's onError. Groups (GroupMainActivity, GroupHotFragment, GroupFragment,
// GroupIndexActivity, GroupInfoActivity, the home page's ranking, TopicCreateActivity's picker),
// joining and leaving (GroupJoinDialog, GroupMoreDialog), creating and editing (GroupCreateActivity),
// members and join requests (GroupMemberFragment, GroupJoinFragment), reports (ReportDialog, for
// groups and topics), and the user pages (UserIndexActivity, UserInfoActivity, TopicActivity,
// UserGroupActivity, UserFavActivity, FollowActivity, AppreciateActivity, CommitActivity).
// Seed keys: "groups" (id, user_id = the admin, plate_id, name, description, avatar, mobile,
// created_at), "group_members" (id, group_id, user_id, identity: 5 member, 8 admin, created_at),
// "group_requests" (id, group_id, user_id, context, created_at: join requests waiting for the
// admin). Kept at run time: "group_uploads" (uploaded avatars), "reports". The user pages read
// the other community group's collections (CommunityApi): topics, comments, likes, favorites,
// follows.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import static server.Community.caller;
import static server.Community.notSignedIn;
import static server.Community.now;
import static server.Community.number;
import static server.Community.ok;
import static server.Community.refuse;

public class CommunityGroupApi {

    /** Rows per page when the request names no limit. */
    static final int PAGE_SIZE = 10;
    static final int IDENTITY_MEMBER = 5;
    static final int IDENTITY_ADMIN = 8;

    private State state;

    public void register(StubServer server) {
        state = server.state();
        server.post("/Api/group.index/index", this::groups);
        server.post("/Api/group.index/info", this::groupInfo);
        server.post("/Api/group.index/users", this::groupUsers);
        server.post("/Api/group.user/join", this::join);
        server.post("/Api/group.user/unjoin", this::unjoin);
        server.post("/Api/group.user/group", this::userGroups);
        server.post("/Api/group.admin/add", this::addGroup);
        server.post("/Api/group.admin/edit", this::editGroup);
        server.post("/Api/group.admin/del", this::deleteGroup);
        server.post("/Api/group.admin/upload", this::upload);
        server.post("/Api/group.admin/accept", this::accept);
        server.post("/Api/group.admin/removeuser", this::removeUser);
        server.post("/Api/report.index/add", this::report);
        server.post("/Api/user.index/index", this::myPage);
        server.post("/Api/user.index/info", this::userPage);
        server.post("/Api/user.index/follow", this::follows);
        server.post("/Api/user.tweet/index", this::myTopics);
        server.post("/Api/tweet.user/tweet", this::userTopics);
        server.post("/Api/user.favorites/index", this::myFavourites);
        server.post("/Api/user.tweet/appreciate", this::myLikes);
        server.post("/Api/user.commit/index", this::myComments);
    }

    static long viewerId(JsonObject viewer) {
        return viewer == null ? -1 : viewer.get("id").getAsLong();
    }

    /** The rows of page (0-based) of the list. */
    static <T> List<T> page(List<T> rows, Request request) {
        int size = (int) number(request.param("limit"), PAGE_SIZE);
        int from = (int) number(request.param("page"), 0) * size;
        return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
    }

    static long id(JsonObject row, String field) {
        return row.get(field).getAsLong();
    }

    // ---------------------------------------------------------------- groups

    /** The membership row of the user in the group, or null. */
    static JsonObject membership(State state, long groupId, long userId) {
        for (JsonObject member : state.rows("group_members")) {
            if (id(member, "group_id") == groupId && id(member, "user_id") == userId) {
                return member;
            }
        }
        return null;
    }

    static JsonObject request(State state, long groupId, long userId) {
        for (JsonObject request : state.rows("group_requests")) {
            if (id(request, "group_id") == groupId && id(request, "user_id") == userId) {
                return request;
            }
        }
        return null;
    }

    static int memberCount(State state, long groupId) {
        int count = 0;
        for (JsonObject member : state.rows("group_members")) {
            if (id(member, "group_id") == groupId) {
                count++;
            }
        }
        return count;
    }

    /**
     * What the user is to the group, as Group.getMemberState() reads it: 0 not joined, 1 asked to
     * join, else the member's identity (5 member, 8 admin).
     */
    static int memberState(State state, long groupId, long userId) {
        JsonObject member = membership(state, groupId, userId);
        if (member != null) {
            return member.get("identity").getAsInt();
        }
        return request(state, groupId, userId) != null ? 1 : 0;
    }

    /**
     * A group as model.Group reads it, seen by the viewer (-1 for nobody): its fields, member_num,
     * member_state and admin_user. The topic rows of the other community group (a Tweet's
     * "group") use it too.
     */
    static JsonObject groupJson(State state, JsonObject group, long viewerId) {
        JsonObject json = new JsonObject();
        for (String field : new String[]{"id", "user_id", "plate_id", "name", "description", "avatar", "mobile", "created_at"}) {
            json.add(field, group.get(field));
        }
        json.addProperty("member_num", memberCount(state, id(group, "id")));
        json.addProperty("member_state", memberState(state, id(group, "id"), viewerId));
        JsonObject admin = state.user(id(group, "user_id"));
        if (admin != null) {
            json.add("admin_user", CommunityApi.userJson(state, admin));
        }
        return json;
    }

    JsonObject group(Request request, String field) {
        return state.find("groups", "id", number(request.param(field), -1));
    }

    /**
     * sort "member_num desc" or "id desc"; identity "0" for every group, or a list of identities
     * ("5,7,8") for the viewer's groups; optional plate_id; page, limit. data: [Group].
     */
    private Reply groups(Request request) {
        long viewerId = viewerId(caller(state, request));
        String identity = request.param("identity") == null ? "0" : request.param("identity");
        long plateId = number(request.param("plate_id"), 0);
        List<JsonObject> groups = new ArrayList<>();
        for (JsonObject group : state.rows("groups")) {
            if (plateId != 0 && id(group, "plate_id") != plateId) {
                continue;
            }
            if (!identity.equals("0")
                    && !("," + identity + ",").contains("," + memberState(state, id(group, "id"), viewerId) + ",")) {
                continue;
            }
            groups.add(group);
        }
        String sort = request.param("sort") == null ? "id desc" : request.param("sort");
        Comparator<JsonObject> order = sort.startsWith("member_num")
                ? Comparator.comparingInt(g -> memberCount(state, id(g, "id")))
                : Comparator.comparingLong(g -> id(g, "id"));
        groups.sort(sort.endsWith("asc") ? order : order.reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject group : page(groups, request)) {
            out.add(groupJson(state, group, viewerId));
        }
        return ok("", Reply.array(out));
    }

    /** id; data: Group. */
    private Reply groupInfo(Request request) {
        JsonObject group = group(request, "id");
        if (group == null) {
            return refuse("小组不存在");
        }
        return ok("", groupJson(state, group, viewerId(caller(state, request))));
    }

    /**
     * id (the group), identity 5 for the members (members and admin, admin first) or 1 for the
     * join requests, page; data: {lists: [GroupUser: id, user_id, group_id, context, identity,
     * created_at, name, avatar], total}.
     */
    private Reply groupUsers(Request request) {
        JsonObject group = group(request, "id");
        if (group == null) {
            return refuse("小组不存在");
        }
        boolean requests = "1".equals(request.param("identity"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : state.rows(requests ? "group_requests" : "group_members")) {
            if (id(row, "group_id") == id(group, "id")) {
                found.add(row);
            }
        }
        if (!requests) {
            found.sort(Comparator.comparingInt((JsonObject m) -> m.get("identity").getAsInt()).reversed());
        }
        JsonArray lists = new JsonArray();
        for (JsonObject row : page(found, request)) {
            JsonObject user = state.user(id(row, "user_id"));
            JsonObject json = new JsonObject();
            json.add("id", row.get("id"));
            json.add("user_id", row.get("user_id"));
            json.add("group_id", row.get("group_id"));
            json.add("context", row.has("context") ? row.get("context") : null);
            json.addProperty("identity", requests ? 1 : row.get("identity").getAsInt());
            json.add("created_at", row.get("created_at"));
            json.add("name", user.get("name"));
            json.add("avatar", user.get("avatar"));
            lists.add(json);
        }
        JsonObject data = new JsonObject();
        data.add("lists", lists);
        data.addProperty("total", found.size());
        return ok("", data);
    }

    /** group_id, context (the reason); the request waits for the admin. */
    private Reply join(Request request) {
        JsonObject viewer = caller(state, request);
        if (viewer == null) {
            return notSignedIn();
        }
        JsonObject group = group(request, "group_id");
        if (group == null) {
            return refuse("小组不存在");
        }
        int memberState = memberState(state, id(group, "id"), viewerId(viewer));
        if (memberState == 1) {
            return refuse("已提交申请，请等待组长审核");
        }
        if (memberState != 0) {
            return refuse("你已是小组成员");
        }
        String context = request.param("context");
        if (context == null || context.length() < 8) {
            return refuse("申请说明不能少于8个字符");
        }
        JsonObject row = new JsonObject();
        row.add("group_id", group.get("id"));
        row.add("user_id", viewer.get("id"));
        row.addProperty("context", context);
        row.addProperty("created_at", now());
        state.insert("group_requests", row);
        return ok("申请已提交，请等待组长审核", null);
    }

    /** group_id; a member leaves (the admin disbands instead). */
    private Reply unjoin(Request request) {
        JsonObject viewer = caller(state, request);
        if (viewer == null) {
            return notSignedIn();
        }
        JsonObject group = group(request, "group_id");
        JsonObject member = group == null ? null : membership(state, id(group, "id"), viewerId(viewer));
        if (member == null) {
            return refuse("你不是小组成员");
        }
        if (id(group, "user_id") == viewerId(viewer)) {
            return refuse("组长不能退出小组");
        }
        state.collection("group_members").remove(member);
        return ok("已退出小组", null);
    }

    /** page, lock_user_id; data: [Group] the user is a member of, newest membership first. */
    private Reply userGroups(Request request) {
        long userId = number(request.param("lock_user_id"), -1);
        if (state.user(userId) == null) {
            return refuse("用户不存在");
        }
        long viewerId = viewerId(caller(state, request));
        List<JsonObject> memberships = new ArrayList<>();
        for (JsonObject member : state.rows("group_members")) {
            if (id(member, "user_id") == userId) {
                memberships.add(0, member);
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject member : page(memberships, request)) {
            out.add(groupJson(state, state.find("groups", "id", id(member, "group_id")), viewerId));
        }
        return ok("", Reply.array(out));
    }

    /** The fields GroupCreateActivity sends, set on the row; null when one is missing. */
    private String fill(JsonObject group, Request request) {
        for (String field : new String[]{"plate_id", "name", "description", "avatar", "mobile"}) {
            String value = request.param(field);
            if (value == null || value.isEmpty() || value.equals("null")) {
                return field;
            }
            if (field.equals("plate_id")) {
                group.addProperty(field, number(value, 0));
            } else {
                group.addProperty(field, value);
            }
        }
        return null;
    }

    /** plate_id, name, description, avatar, mobile; the creator becomes the admin. */
    private Reply addGroup(Request request) {
        JsonObject viewer = caller(state, request);
        if (viewer == null) {
            return notSignedIn();
        }
        JsonObject group = new JsonObject();
        group.add("user_id", viewer.get("id"));
        String missing = fill(group, request);
        if (missing != null) {
            return refuse("缺少 " + missing);
        }
        group.addProperty("created_at", now());
        state.insert("groups", group);
        JsonObject admin = new JsonObject();
        admin.add("group_id", group.get("id"));
        admin.add("user_id", viewer.get("id"));
        admin.addProperty("identity", IDENTITY_ADMIN);
        admin.addProperty("created_at", group.get("created_at").getAsString());
        state.insert("group_members", admin);
        return ok("创建成功", groupJson(state, group, viewerId(viewer)));
    }

    /** The group named by field, when the viewer is its admin; else the refusal to send. */
    private Object adminGroup(Request request, String field) {
        JsonObject viewer = caller(state, request);
        if (viewer == null) {
            return notSignedIn();
        }
        JsonObject group = group(request, field);
        if (group == null) {
            return refuse("小组不存在");
        }
        if (id(group, "user_id") != viewerId(viewer)) {
            return refuse("只有组长可以操作");
        }
        return group;
    }

    /** id and the fields of add. */
    private Reply editGroup(Request request) {
        Object group = adminGroup(request, "id");
        if (group instanceof Reply) {
            return (Reply) group;
        }
        JsonObject edited = ((JsonObject) group).deepCopy();
        String missing = fill(edited, request);
        if (missing != null) {
            return refuse("缺少 " + missing);
        }
        for (String field : edited.keySet()) {
            ((JsonObject) group).add(field, edited.get(field));
        }
        return ok("编辑成功", null);
    }

    /** id; the admin disbands the group with its members and requests. */
    private Reply deleteGroup(Request request) {
        Object group = adminGroup(request, "id");
        if (group instanceof Reply) {
            return (Reply) group;
        }
        long groupId = id((JsonObject) group, "id");
        state.collection("groups").remove((JsonObject) group);
        for (String collection : new String[]{"group_members", "group_requests"}) {
            for (JsonObject row : state.rows(collection)) {
                if (id(row, "group_id") == groupId) {
                    state.collection(collection).remove(row);
                }
            }
        }
        return ok("小组已解散", null);
    }

    /** file: the picture in base64; data.path: where it is kept. */
    private Reply upload(Request request) {
        if (caller(state, request) == null) {
            return notSignedIn();
        }
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(request.param("file") == null ? "" : request.param("file"));
        } catch (IllegalArgumentException e) {
            return refuse("图片格式错误");
        }
        if (bytes.length == 0) {
            return refuse("请选择图片");
        }
        JsonObject upload = new JsonObject();
        upload.addProperty("size", bytes.length);
        upload.addProperty("data", request.param("file"));
        state.insert("group_uploads", upload);
        String path = request.url(state.keepFile("/uploads/group/" + upload.get("id").getAsLong() + extension(bytes), bytes));
        upload.addProperty("path", path);
        JsonObject data = new JsonObject();
        data.addProperty("path", path);
        return ok("上传成功", data);
    }

    /** The file name extension the picture's first bytes tell. */
    static String extension(byte[] bytes) {
        if (bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
            return ".png";
        }
        if (bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8) {
            return ".jpg";
        }
        return ".img";
    }

    /** join_id (a request's id), group_id; the asker becomes a member. */
    private Reply accept(Request request) {
        Object group = adminGroup(request, "group_id");
        if (group instanceof Reply) {
            return (Reply) group;
        }
        JsonObject join = state.find("group_requests", "id", number(request.param("join_id"), -1));
        if (join == null || id(join, "group_id") != id((JsonObject) group, "id")) {
            return refuse("申请不存在");
        }
        state.collection("group_requests").remove(join);
        JsonObject member = new JsonObject();
        member.add("group_id", join.get("group_id"));
        member.add("user_id", join.get("user_id"));
        member.addProperty("identity", IDENTITY_MEMBER);
        member.addProperty("created_at", now());
        state.insert("group_members", member);
        return ok("已通过申请", null);
    }

    /** del_user_id, group_id; removes the member, or refuses the user's join request. */
    private Reply removeUser(Request request) {
        Object group = adminGroup(request, "group_id");
        if (group instanceof Reply) {
            return (Reply) group;
        }
        long groupId = id((JsonObject) group, "id");
        long userId = number(request.param("del_user_id"), -1);
        if (userId == id((JsonObject) group, "user_id")) {
            return refuse("不能移除组长");
        }
        JsonObject join = request(state, groupId, userId);
        if (join != null) {
            state.collection("group_requests").remove(join);
            return ok("已拒绝申请", null);
        }
        JsonObject member = membership(state, groupId, userId);
        if (member == null) {
            return refuse("该用户不是小组成员");
        }
        state.collection("group_members").remove(member);
        return ok("已移除成员", null);
    }

    /** from ("group" or "tweet"), xid, context; kept for the staff to read. */
    private Reply report(Request request) {
        JsonObject viewer = caller(state, request);
        if (viewer == null) {
            return notSignedIn();
        }
        String from = request.param("from");
        String context = request.param("context");
        if (!"group".equals(from) && !"tweet".equals(from)) {
            return refuse("举报对象错误");
        }
        if (context == null || context.length() < 8) {
            return refuse("举报说明不能少于8个字符");
        }
        JsonObject report = new JsonObject();
        report.add("user_id", viewer.get("id"));
        report.addProperty("from", from);
        report.addProperty("xid", number(request.param("xid"), -1));
        report.addProperty("context", context);
        report.addProperty("created_at", now());
        state.insert("reports", report);
        return ok("举报已提交", null);
    }

    // ---------------------------------------------------------------- user pages

    /** Rows of a collection whose field is the value, newest first. */
    List<JsonObject> rowsOf(String collection, String field, long value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : state.rows(collection)) {
            if (id(row, field) == value) {
                found.add(0, row);
            }
        }
        return found;
    }

    /** The topics (rows of "topics") as Tweet reads them, for the viewer, one page. */
    JsonArray tweets(List<JsonObject> topics, Request request, long viewerId) {
        JsonArray out = new JsonArray();
        for (JsonObject topic : page(topics, request)) {
            out.add(CommunityApi.tweetJson(state, topic, viewerId));
        }
        return out;
    }

    /** The topics behind rows (likes, favourites) that name them by field. */
    List<JsonObject> topicsOf(List<JsonObject> rows, String field) {
        List<JsonObject> topics = new ArrayList<>();
        for (JsonObject row : rows) {
            JsonObject topic = state.find("topics", "id", id(row, field));
            if (topic != null) {
                topics.add(topic);
            }
        }
        return topics;
    }

    /** avatar, name, topic_count, group_count, follow_count of a user. */
    JsonObject profile(JsonObject user) {
        long userId = id(user, "id");
        JsonObject data = new JsonObject();
        data.add("avatar", user.get("avatar"));
        data.add("name", user.get("name"));
        data.addProperty("topic_count", rowsOf("topics", "user_id", userId).size());
        data.addProperty("group_count", rowsOf("group_members", "user_id", userId).size());
        data.addProperty("follow_count", rowsOf("follows", "user_id", userId).size());
        return data;
    }

    /**
     * The signed-in user's page: the profile, favorites_count and history, newest first: the
     * groups joined ("join_group") and created ("create_group") as Group with the time of joining,
     * and the topics posted ("topic") as Tweet.
     */
    private Reply myPage(Request request) {
        JsonObject viewer = caller(state, request);
        if (viewer == null) {
            return notSignedIn();
        }
        long viewerId = viewerId(viewer);
        JsonObject data = profile(viewer);
        data.addProperty("favorites_count", rowsOf("favorites", "user_id", viewerId).size());
        List<JsonObject> history = new ArrayList<>();
        for (JsonObject member : rowsOf("group_members", "user_id", viewerId)) {
            JsonObject group = state.find("groups", "id", id(member, "group_id"));
            JsonObject entry = groupJson(state, group, viewerId);
            entry.addProperty("type", id(group, "user_id") == viewerId ? "create_group" : "join_group");
            entry.add("created_at", member.get("created_at"));
            history.add(entry);
        }
        for (JsonObject topic : rowsOf("topics", "user_id", viewerId)) {
            JsonObject entry = CommunityApi.tweetJson(state, topic, viewerId);
            entry.addProperty("type", "topic");
            history.add(entry);
        }
        history.sort(Comparator.comparing((JsonObject entry) -> entry.get("created_at").getAsString()).reversed());
        data.add("history", Reply.array(history));
        return ok("", data);
    }

    /** id: another user's profile. */
    private Reply userPage(Request request) {
        JsonObject user = state.user(number(request.param("id"), -1));
        if (user == null) {
            return refuse("用户不存在");
        }
        return ok("", profile(user));
    }

    /** page, lock_user_id (else the signed-in user): the users followed, newest first: [User]. */
    private Reply follows(Request request) {
        JsonObject user = request.param("lock_user_id") == null ? caller(state, request)
                : state.user(number(request.param("lock_user_id"), -1));
        if (user == null) {
            return request.param("lock_user_id") == null ? notSignedIn() : refuse("用户不存在");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject follow : page(rowsOf("follows", "user_id", id(user, "id")), request)) {
            JsonObject followed = state.user(id(follow, "follow_user_id"));
            if (followed != null) {
                out.add(CommunityApi.userJson(state, followed));
            }
        }
        return ok("", Reply.array(out));
    }

    /** page: the signed-in user's topics. */
    private Reply myTopics(Request request) {
        JsonObject viewer = caller(state, request);
        if (viewer == null) {
            return notSignedIn();
        }
        return ok("", tweets(rowsOf("topics", "user_id", viewerId(viewer)), request, viewerId(viewer)));
    }

    /** page, id: a user's topics. */
    private Reply userTopics(Request request) {
        JsonObject user = state.user(number(request.param("id"), -1));
        if (user == null) {
            return refuse("用户不存在");
        }
        return ok("", tweets(rowsOf("topics", "user_id", id(user, "id")), request, viewerId(caller(state, request))));
    }

    /** page: the topics the signed-in user keeps as favourites, last kept first. */
    private Reply myFavourites(Request request) {
        JsonObject viewer = caller(state, request);
        if (viewer == null) {
            return notSignedIn();
        }
        List<JsonObject> topics = topicsOf(rowsOf("favorites", "user_id", viewerId(viewer)), "tweet_id");
        return ok("", tweets(topics, request, viewerId(viewer)));
    }

    /** page: the topics the signed-in user liked, last liked first. */
    private Reply myLikes(Request request) {
        JsonObject viewer = caller(state, request);
        if (viewer == null) {
            return notSignedIn();
        }
        List<JsonObject> likes = new ArrayList<>();
        for (JsonObject like : rowsOf("likes", "user_id", viewerId(viewer))) {
            if ("tweet".equals(like.get("action").getAsString())) {
                likes.add(like);
            }
        }
        return ok("", tweets(topicsOf(likes, "xid"), request, viewerId(viewer)));
    }

    /** page: the signed-in user's comments, newest first: [TweetCommit]. */
    private Reply myComments(Request request) {
        JsonObject viewer = caller(state, request);
        if (viewer == null) {
            return notSignedIn();
        }
        JsonArray out = new JsonArray();
        for (JsonObject comment : page(rowsOf("comments", "user_id", viewerId(viewer)), request)) {
            out.add(CommunityApi.commentJson(state, comment, viewerId(viewer)));
        }
        return ok("", out);
    }
}
