// Part of the server stand-in (see StubServer): the community host (com.taltevan.art.utils.Global
// .HOST) for the home tab, search, notices, plates, labels, topics, comments, likes, favourites,
// follows and uploads (MainFragment, SearchActivity, notice/*, topic/*, post/*, row/*,
// dialog/TopicMoreDialog), and the storage host that HttpOss uploads videos to.
//
// The community's HttpApi POSTs a form with the signed-in user's id as "user_id" (the shop's user
// id, a row of "users"; "-1" when nobody is signed in) and reads {"code", "msg", "data"} (see
// Community). Collections (seed keys):
//   plates {id, plate_name, parent_id, model_id}; labels {id, label};
//   topics {id, user_id, plate_id, group_id (0: none), label_ids [..], context {title, tweet,
//     description, images [urls], video, video_thumb}, read_num, created_at};
//   comments {id, tweet_id, user_id, context, created_at};
//   likes {id, user_id, action ("tweet"/"commit"), xid}; favorites {id, user_id, tweet_id,
//     created_at}; follows {id, user_id, follow_user_id, created_at};
//   notices {id, user_id, from, xid, title, context, state (1 unread, 2 read), created_at};
//   community_banners {id, position, title, imgurl, link_url}; search_keywords {id, keyword, num};
//   media {id, user_id, path, size};
//   video_uploads {id, user_id, key, policy, signature, url, size}.
// A topic's group and its members are read from "groups" and "group_members" (CommunityGroupApi).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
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

public class CommunityApi {

    static final int PAGE_SIZE = 10;
    static final int RECOMMEND_SIZE = 5;

    private State state;
    private final SecureRandom random = new SecureRandom();

    public void register(StubServer server) {
        state = server.state();
        server.post("/Api/tweet.adv/lists", this::banners);
        server.post("/Api/tweet.recommend/index", this::recommend);
        server.post("/Api/tweet.search/hot", this::hotSearch);
        server.post("/Api/tweet.search/index", this::search);
        server.post("/Api/notice.index/index", this::unread);
        server.post("/Api/notice.index/lists", this::notices);
        server.post("/Api/notice.index/allread", this::allRead);
        server.post("/Api/notice.index/info", this::notice);
        server.post("/Api/tweet.plate/index", this::plates);
        server.post("/Api/tweet.label/index", this::labels);
        server.post("/Api/tweet.index/index", this::topics);
        server.post("/Api/tweet.index/lists", this::plateTopics);
        server.post("/Api/tweet.index/info", this::topic);
        server.post("/Api/tweet.index/add", this::addTopic);
        server.post("/Api/tweet.index/edit", this::editTopic);
        server.post("/Api/user.tweet/del", this::deleteTopic);
        server.post("/Api/tweet.commit/lists", this::comments);
        server.post("/Api/tweet.commit/add", this::addComment);
        server.post("/Api/tweet.commit/remove", this::removeComment);
        server.post("/Api/tweet.appreciate/add", request -> like(request, true));
        server.post("/Api/tweet.appreciate/remove", request -> like(request, false));
        server.post("/Api/user.favorites/add", request -> favourite(request, true));
        server.post("/Api/user.favorites/remove", request -> favourite(request, false));
        server.post("/Api/tweet.follow/add", request -> follow(request, true));
        server.post("/Api/tweet.follow/remove", request -> follow(request, false));
        server.post("/Api/tweet.media/uploadphoto", this::uploadPhoto);
        server.post("/Api/tweet.media/initVideoUpload", this::initVideoUpload);
        server.post("/oss", this::ossUpload);
    }

    // ---- rows ----

    static long id(JsonObject row, String field) {
        JsonElement cell = row.get(field);
        return cell == null || cell.isJsonNull() ? 0 : number(cell.getAsString());
    }

    /** Rows page (from 0) of a list, PAGE_SIZE a page. */
    static JsonArray page(List<JsonObject> rows, String page) {
        JsonArray out = new JsonArray();
        int from = (int) Math.max(0, number(page)) * PAGE_SIZE;
        for (int i = from; i < rows.size() && i < from + PAGE_SIZE; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    private static Comparator<JsonObject> newestFirst() {
        return (a, b) -> Long.compare(id(b, "id"), id(a, "id"));
    }

    // ---- JSON the app reads ----

    /** User: id, name, avatar, follow_num (how many users follow this one). */
    static JsonObject userJson(State state, JsonObject user) {
        JsonObject json = new JsonObject();
        json.add("id", user.get("id"));
        json.add("name", user.get("name"));
        json.add("avatar", user.get("avatar"));
        int followers = 0;
        for (JsonElement follow : state.collection("follows")) {
            if (id(follow.getAsJsonObject(), "follow_user_id") == id(user, "id")) {
                followers++;
            }
        }
        json.addProperty("follow_num", followers);
        return json;
    }

    private static boolean has(State state, String collection, long userId, String field, long value, String action) {
        for (JsonElement element : state.collection(collection)) {
            JsonObject row = element.getAsJsonObject();
            if (id(row, "user_id") == userId && id(row, field) == value
                    && (action == null || action.equals(row.get("action").getAsString()))) {
                return true;
            }
        }
        return false;
    }

    private static int count(State state, String collection, String field, long value, String action) {
        int n = 0;
        for (JsonElement element : state.collection(collection)) {
            JsonObject row = element.getAsJsonObject();
            if (id(row, field) == value && (action == null || action.equals(row.get("action").getAsString()))) {
                n++;
            }
        }
        return n;
    }

    /**
     * A topic as Tweet reads it, for the viewer (a user id, 0 for nobody): the row with its author
     * (user), its group if any, the comment, like and favourite counts and the viewer's is_follow,
     * is_appreciates and is_favorites (0/1).
     */
    public static JsonObject tweetJson(State state, JsonObject topic, long viewerId) {
        long topicId = id(topic, "id");
        JsonObject json = new JsonObject();
        json.add("id", topic.get("id"));
        json.add("plate_id", topic.get("plate_id"));
        json.add("user_id", topic.get("user_id"));
        json.addProperty("model_id", topic.has("model_id") ? topic.get("model_id").getAsString() : "0");
        json.add("context", topic.get("context"));
        json.add("read_num", topic.get("read_num"));
        json.add("created_at", topic.get("created_at"));
        JsonObject author = state.user(id(topic, "user_id"));
        if (author != null) {
            json.add("user", userJson(state, author));
        }
        JsonObject group = state.find("groups", "id", id(topic, "group_id"));
        if (id(topic, "group_id") > 0 && group != null) {
            json.add("group", CommunityGroupApi.groupJson(state, group, viewerId));
        }
        json.addProperty("comment_num", count(state, "comments", "tweet_id", topicId, null));
        json.addProperty("appreciate_num", count(state, "likes", "xid", topicId, "tweet"));
        json.addProperty("favorites_num", count(state, "favorites", "tweet_id", topicId, null));
        json.addProperty("is_follow", has(state, "follows", viewerId, "follow_user_id", id(topic, "user_id"), null) ? 1 : 0);
        json.addProperty("is_appreciates", has(state, "likes", viewerId, "xid", topicId, "tweet") ? 1 : 0);
        json.addProperty("is_favorites", has(state, "favorites", viewerId, "tweet_id", topicId, null) ? 1 : 0);
        return json;
    }

    /** A comment as TweetCommit reads it, with its author and the viewer's is_appreciates. */
    public static JsonObject commentJson(State state, JsonObject comment, long viewerId) {
        long commentId = id(comment, "id");
        JsonObject json = comment.deepCopy();
        JsonObject author = state.user(id(comment, "user_id"));
        if (author != null) {
            json.add("user", userJson(state, author));
        }
        json.addProperty("appreciate_num", count(state, "likes", "xid", commentId, "commit"));
        json.addProperty("is_appreciates", has(state, "likes", viewerId, "xid", commentId, "commit") ? 1 : 0);
        return json;
    }

    private JsonArray tweets(List<JsonObject> topics, String page, JsonObject viewer) {
        topics.sort(newestFirst());
        JsonArray out = new JsonArray();
        for (JsonElement topic : page(topics, page)) {
            out.add(tweetJson(state, topic.getAsJsonObject(), viewer == null ? 0 : id(viewer, "id")));
        }
        return out;
    }

    // ---- home ----

    /** form postion: the banners of that position. */
    private Reply banners(Request request) {
        JsonArray out = new JsonArray();
        for (JsonObject banner : state.rows("community_banners")) {
            if (banner.get("position").getAsString().equals(request.param("postion"))) {
                JsonObject adv = new JsonObject();
                adv.add("title", banner.get("title"));
                adv.add("imgurl", banner.get("imgurl"));
                adv.add("link_url", banner.get("link_url"));
                out.add(adv);
            }
        }
        return ok("", out);
    }

    /** The RECOMMEND_SIZE hottest topics: most comments and likes, newer first on a tie. */
    private Reply recommend(Request request) {
        JsonObject viewer = caller(state, request);
        long viewerId = viewer == null ? 0 : id(viewer, "id");
        List<JsonObject> topics = new ArrayList<>();
        for (JsonObject topic : state.rows("topics")) {
            topics.add(tweetJson(state, topic, viewerId));
        }
        topics.sort(Comparator.<JsonObject>comparingInt(t -> -(t.get("comment_num").getAsInt() + t.get("appreciate_num").getAsInt()))
                .thenComparing(newestFirst()));
        JsonArray out = new JsonArray();
        for (int i = 0; i < topics.size() && i < RECOMMEND_SIZE; i++) {
            out.add(topics.get(i));
        }
        return ok("", out);
    }

    /** Keywords searched most often first: {id, keyword, num}. */
    private Reply hotSearch(Request request) {
        List<JsonObject> keywords = state.rows("search_keywords");
        keywords.sort((a, b) -> Long.compare(id(b, "num"), id(a, "num")));
        JsonArray out = new JsonArray();
        for (int i = 0; i < keywords.size() && i < PAGE_SIZE; i++) {
            out.add(keywords.get(i));
        }
        return ok("", out);
    }

    /** form keyword, page: topics whose title or text holds the keyword; page 0 counts the search. */
    private Reply search(Request request) {
        JsonObject viewer = caller(state, request);
        if (viewer == null) {
            return notSignedIn();
        }
        String keyword = request.param("keyword") == null ? "" : request.param("keyword").trim();
        if (keyword.isEmpty()) {
            return refuse("请输入搜索内容");
        }
        if (number(request.param("page")) == 0) {
            JsonObject row = state.find("search_keywords", "keyword", keyword);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("keyword", keyword);
                row.addProperty("num", 0);
                state.insert("search_keywords", row);
            }
            row.addProperty("num", id(row, "num") + 1);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject topic : state.rows("topics")) {
            JsonObject context = topic.getAsJsonObject("context");
            String text = (context.has("title") ? context.get("title").getAsString() : "") + "\n"
                    + (context.has("tweet") ? context.get("tweet").getAsString() : "");
            if (text.toLowerCase().contains(keyword.toLowerCase())) {
                found.add(topic);
            }
        }
        return ok("", tweets(found, request.param("page"), viewer));
    }

    // ---- notices ----

    private List<JsonObject> noticesOf(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject notice : state.rows("notices")) {
            if (id(notice, "user_id") == id(user, "id")) {
                out.add(notice);
            }
        }
        out.sort(newestFirst());
        return out;
    }

    /** data.no_read: the caller's unread notices. */
    private Reply unread(Request request) {
        JsonObject user = caller(state, request);
        if (user == null) {
            return notSignedIn();
        }
        int unread = 0;
        for (JsonObject notice : noticesOf(user)) {
            if (id(notice, "state") == 1) {
                unread++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("no_read", unread);
        return ok("", data);
    }

    /** form page: data {total, lists}, newest first. */
    private Reply notices(Request request) {
        JsonObject user = caller(state, request);
        if (user == null) {
            return notSignedIn();
        }
        List<JsonObject> notices = noticesOf(user);
        JsonObject data = new JsonObject();
        data.addProperty("total", notices.size());
        data.add("lists", page(notices, request.param("page")));
        return ok("", data);
    }

    private Reply allRead(Request request) {
        JsonObject user = caller(state, request);
        if (user == null) {
            return notSignedIn();
        }
        for (JsonObject notice : noticesOf(user)) {
            notice.addProperty("state", 2);
        }
        return ok("已全部标记为已读", null);
    }

    /** form id: one of the caller's notices, which is then read. */
    private Reply notice(Request request) {
        JsonObject user = caller(state, request);
        if (user == null) {
            return notSignedIn();
        }
        JsonObject notice = state.find("notices", "id", number(request.param("id")));
        if (notice == null || id(notice, "user_id") != id(user, "id")) {
            return refuse("消息不存在");
        }
        notice.addProperty("state", 2);
        return ok("", notice);
    }

    // ---- plates, labels, topics ----

    private Reply plates(Request request) {
        return ok("", state.collection("plates"));
    }

    private Reply labels(Request request) {
        return ok("", state.collection("labels"));
    }

    /** form page, or group_id: the newest topics, or a group's. */
    private Reply topics(Request request) {
        long groupId = number(request.param("group_id"));
        List<JsonObject> topics = new ArrayList<>();
        for (JsonObject topic : state.rows("topics")) {
            if (request.param("group_id") == null || id(topic, "group_id") == groupId) {
                topics.add(topic);
            }
        }
        return ok("", tweets(topics, request.param("page"), caller(state, request)));
    }

    /** form plate_id, page: a plate's topics, newest first. */
    private Reply plateTopics(Request request) {
        long plateId = number(request.param("plate_id"));
        List<JsonObject> topics = new ArrayList<>();
        for (JsonObject topic : state.rows("topics")) {
            if (id(topic, "plate_id") == plateId) {
                topics.add(topic);
            }
        }
        return ok("", tweets(topics, request.param("page"), caller(state, request)));
    }

    /** form id: one topic; each look counts as a read. */
    private Reply topic(Request request) {
        JsonObject topic = state.find("topics", "id", number(request.param("id")));
        if (topic == null) {
            return refuse("主题不存在");
        }
        topic.addProperty("read_num", id(topic, "read_num") + 1);
        JsonObject viewer = caller(state, request);
        return ok("", tweetJson(state, topic, viewer == null ? 0 : id(viewer, "id")));
    }

    /**
     * Checks and copies the form into the topic row: plate_id (a plate), context (JSON with a
     * tweet), group_id (a group the user is a member of, or 0) and label_ids ("1;3"). Returns the
     * refusal's message, or null.
     */
    private String fill(JsonObject topic, Request request, JsonObject user) {
        if (state.find("plates", "id", number(request.param("plate_id"))) == null) {
            return "请选择一个板块";
        }
        JsonObject context;
        try {
            context = JsonParser.parseString(String.valueOf(request.param("context"))).getAsJsonObject();
        } catch (RuntimeException e) {
            return "内容格式错误";
        }
        if (!context.has("tweet") || context.get("tweet").getAsString().trim().isEmpty()) {
            return "内容不能为空";
        }
        long groupId = number(request.param("group_id"));
        if (groupId > 0 && CommunityGroupApi.memberState(state, groupId, id(user, "id")) < CommunityGroupApi.IDENTITY_MEMBER) {
            return "只有小组成员才能在小组发帖";
        }
        JsonArray labels = new JsonArray();
        if (request.param("label_ids") != null) {
            for (String label : request.param("label_ids").split(";")) {
                if (state.find("labels", "id", number(label)) != null) {
                    labels.add(number(label));
                }
            }
        }
        topic.addProperty("plate_id", number(request.param("plate_id")));
        topic.addProperty("group_id", groupId);
        topic.add("label_ids", labels);
        topic.add("context", context);
        return null;
    }

    private Reply addTopic(Request request) {
        JsonObject user = caller(state, request);
        if (user == null) {
            return notSignedIn();
        }
        JsonObject topic = new JsonObject();
        topic.add("user_id", user.get("id"));
        String refusal = fill(topic, request, user);
        if (refusal != null) {
            return refuse(refusal);
        }
        topic.addProperty("read_num", 0);
        topic.addProperty("created_at", now());
        state.insert("topics", topic);
        return ok("发布成功", tweetJson(state, topic, id(user, "id")));
    }

    private Reply editTopic(Request request) {
        JsonObject user = caller(state, request);
        if (user == null) {
            return notSignedIn();
        }
        JsonObject topic = state.find("topics", "id", number(request.param("id")));
        if (topic == null || id(topic, "user_id") != id(user, "id")) {
            return refuse("只能编辑自己的主题");
        }
        JsonObject edited = topic.deepCopy();
        String refusal = fill(edited, request, user);
        if (refusal != null) {
            return refuse(refusal);
        }
        for (String field : edited.keySet()) {
            topic.add(field, edited.get(field));
        }
        return ok("编辑成功", tweetJson(state, topic, id(user, "id")));
    }

    /** form id: by its author, or by an admin (7, 8) of its group; its comments go with it. */
    private Reply deleteTopic(Request request) {
        JsonObject user = caller(state, request);
        if (user == null) {
            return notSignedIn();
        }
        JsonObject topic = state.find("topics", "id", number(request.param("id")));
        if (topic == null) {
            return refuse("主题不存在");
        }
        int identity = CommunityGroupApi.memberState(state, id(topic, "group_id"), id(user, "id"));
        if (id(topic, "user_id") != id(user, "id") && identity != 7 && identity != 8) {
            return refuse("无权删除该主题");
        }
        state.collection("topics").remove(topic);
        for (JsonObject comment : state.rows("comments")) {
            if (id(comment, "tweet_id") == id(topic, "id")) {
                state.collection("comments").remove(comment);
            }
        }
        return ok("删除成功", null);
    }

    // ---- comments ----

    /** form tweet_id, page: the topic's comments, newest first. */
    private Reply comments(Request request) {
        long tweetId = number(request.param("tweet_id"));
        JsonObject viewer = caller(state, request);
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject comment : state.rows("comments")) {
            if (id(comment, "tweet_id") == tweetId) {
                comments.add(comment);
            }
        }
        comments.sort(newestFirst());
        JsonArray out = new JsonArray();
        for (JsonElement comment : page(comments, request.param("page"))) {
            out.add(commentJson(state, comment.getAsJsonObject(), viewer == null ? 0 : id(viewer, "id")));
        }
        return ok("", out);
    }

    private Reply addComment(Request request) {
        JsonObject user = caller(state, request);
        if (user == null) {
            return notSignedIn();
        }
        JsonObject topic = state.find("topics", "id", number(request.param("tweet_id")));
        if (topic == null) {
            return refuse("主题不存在");
        }
        String text = request.param("context") == null ? "" : request.param("context");
        if (text.trim().isEmpty()) {
            return refuse("评论内容不能为空");
        }
        JsonObject comment = new JsonObject();
        comment.add("tweet_id", topic.get("id"));
        comment.add("user_id", user.get("id"));
        comment.addProperty("context", text);
        comment.addProperty("created_at", now());
        state.insert("comments", comment);
        return ok("评论成功", null);
    }

    /** form id: by the comment's author or the topic's author. */
    private Reply removeComment(Request request) {
        JsonObject user = caller(state, request);
        if (user == null) {
            return notSignedIn();
        }
        JsonObject comment = state.find("comments", "id", number(request.param("id")));
        if (comment == null) {
            return refuse("评论不存在");
        }
        JsonObject topic = state.find("topics", "id", id(comment, "tweet_id"));
        if (id(comment, "user_id") != id(user, "id") && (topic == null || id(topic, "user_id") != id(user, "id"))) {
            return refuse("无权删除该评论");
        }
        state.collection("comments").remove(comment);
        return ok("删除成功", null);
    }

    // ---- likes, favourites, follows ----

    private JsonObject find(String collection, long userId, String field, long value, String action) {
        for (JsonObject row : state.rows(collection)) {
            if (id(row, "user_id") == userId && id(row, field) == value
                    && (action == null || action.equals(row.get("action").getAsString()))) {
                return row;
            }
        }
        return null;
    }

    /** form action "tweet" with tweet_id, or "commit" with commit_id. */
    private Reply like(Request request, boolean add) {
        JsonObject user = caller(state, request);
        if (user == null) {
            return notSignedIn();
        }
        String action = request.param("action");
        long xid;
        if ("tweet".equals(action)) {
            xid = number(request.param("tweet_id"));
            if (state.find("topics", "id", xid) == null) {
                return refuse("主题不存在");
            }
        } else if ("commit".equals(action)) {
            xid = number(request.param("commit_id"));
            if (state.find("comments", "id", xid) == null) {
                return refuse("评论不存在");
            }
        } else {
            return refuse("未知的点赞对象");
        }
        JsonObject like = new JsonObject();
        like.add("user_id", user.get("id"));
        like.addProperty("action", action);
        like.addProperty("xid", xid);
        return toggle("likes", add, find("likes", id(user, "id"), "xid", xid, action), like,
                "已经点过赞了", "点赞成功", "还没有点赞", "已取消点赞");
    }

    /** form tweet_id, action "tweet". */
    private Reply favourite(Request request, boolean add) {
        JsonObject user = caller(state, request);
        if (user == null) {
            return notSignedIn();
        }
        long tweetId = number(request.param("tweet_id"));
        if (state.find("topics", "id", tweetId) == null) {
            return refuse("主题不存在");
        }
        JsonObject favourite = new JsonObject();
        favourite.add("user_id", user.get("id"));
        favourite.addProperty("tweet_id", tweetId);
        favourite.addProperty("created_at", now());
        return toggle("favorites", add, find("favorites", id(user, "id"), "tweet_id", tweetId, null), favourite,
                "已经收藏过了", "收藏成功", "还没有收藏", "已取消收藏");
    }

    /** form follow_user_id: another user. */
    private Reply follow(Request request, boolean add) {
        JsonObject user = caller(state, request);
        if (user == null) {
            return notSignedIn();
        }
        long other = number(request.param("follow_user_id"));
        if (state.user(other) == null) {
            return refuse("用户不存在");
        }
        if (other == id(user, "id")) {
            return refuse("不能关注自己");
        }
        JsonObject follow = new JsonObject();
        follow.add("user_id", user.get("id"));
        follow.addProperty("follow_user_id", other);
        follow.addProperty("created_at", now());
        return toggle("follows", add, find("follows", id(user, "id"), "follow_user_id", other, null), follow,
                "已经关注过了", "关注成功", "还没有关注", "已取消关注");
    }

    /**
     * add: inserts row into the collection unless the user's held row is there; else removes
     * held. The messages answer, in order: already held, added, nothing to remove, removed.
     */
    private Reply toggle(String collection, boolean add, JsonObject held, JsonObject row, String... messages) {
        if (add) {
            if (held != null) {
                return refuse(messages[0]);
            }
            state.insert(collection, row);
            return ok(messages[1], null);
        }
        if (held == null) {
            return refuse(messages[2]);
        }
        state.collection(collection).remove(held);
        return ok(messages[3], null);
    }

    // ---- uploads ----

    /** form file: an image in base64; data.path is where it is kept. */
    private Reply uploadPhoto(Request request) {
        JsonObject user = caller(state, request);
        if (user == null) {
            return notSignedIn();
        }
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(String.valueOf(request.param("file")));
        } catch (IllegalArgumentException e) {
            return refuse("图片数据错误");
        }
        if (bytes.length == 0) {
            return refuse("图片数据错误");
        }
        String extension = bytes.length > 3 && (bytes[0] & 0xFF) == 0x89 && bytes[1] == 'P' ? "png"
                : bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' ? "gif" : "jpg";
        JsonObject media = new JsonObject();
        media.add("user_id", user.get("id"));
        media.addProperty("size", bytes.length);
        state.insert("media", media);
        media.addProperty("path", request.url(state.keepFile("/uploads/tweet/" + media.get("id").getAsLong() + "." + extension, bytes)));
        JsonObject data = new JsonObject();
        data.add("path", media.get("path"));
        return ok("上传成功", data);
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /**
     * The fields of a signed form upload to the storage host (key, policy, accessid, signature,
     * Filename, host) and url, where the file will be once uploaded.
     */
    private Reply initVideoUpload(Request request) {
        JsonObject user = caller(state, request);
        if (user == null) {
            return notSignedIn();
        }
        String key = "video/" + user.get("id").getAsString() + "/" + token() + ".mp4";
        String policy = Base64.getEncoder().encodeToString(("{\"expiration\":\"" + LocalDateTime.now().plusHours(1)
                + "\",\"conditions\":[[\"eq\",\"$key\",\"" + key + "\"]]}").getBytes(StandardCharsets.UTF_8));
        JsonObject upload = new JsonObject();
        upload.add("user_id", user.get("id"));
        upload.addProperty("key", key);
        upload.addProperty("policy", policy);
        upload.addProperty("signature", token());
        upload.addProperty("url", request.url("/" + key));
        upload.addProperty("size", 0);
        state.insert("video_uploads", upload);
        JsonObject data = new JsonObject();
        data.add("key", upload.get("key"));
        data.add("policy", upload.get("policy"));
        data.addProperty("accessid", "gallery-app-media");
        data.add("signature", upload.get("signature"));
        data.addProperty("Filename", key.substring(key.lastIndexOf('/') + 1));
        data.addProperty("host", request.url("/oss"));
        data.add("url", upload.get("url"));
        return ok("", data);
    }

    /**
     * The storage host: multipart key, policy, OSSAccessKeyId, signature, success_action_status
     * and file, as handed out by initVideoUpload; 200 with an empty body once the file is kept,
     * 403 for fields it did not hand out.
     */
    private Reply ossUpload(Request request) {
        // OSS checks the signature as an HMAC of the policy under the account's secret key and
        // refuses once the policy's expiration has passed; here the signature is the random token
        // initVideoUpload stored, matched as plain text, and the expiration is never read.
        JsonObject upload = state.find("video_uploads", "key", String.valueOf(request.param("key")));
        if (upload == null || !upload.get("policy").getAsString().equals(request.param("policy"))
                || !upload.get("signature").getAsString().equals(request.param("signature"))
                || !"gallery-app-media".equals(request.param("OSSAccessKeyId"))) {
            return Reply.error(403, "SignatureDoesNotMatch");
        }
        if (request.uploads("file").isEmpty()) {
            return Reply.error(400, "no file");
        }
        upload.addProperty("size", request.uploads("file").get(0).bytes.length);
        state.keepFile("/" + upload.get("key").getAsString(), request.uploads("file").get(0).bytes);
        // Always 200 here, whatever success_action_status asks for; OSS answers 204 when it is not
        // given and 201 with an XML body when 201 is asked for.
        return Reply.json(200, new JsonObject());
    }
}
