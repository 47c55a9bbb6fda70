// Part of the server stand-in (see StubServer): what the community host's two endpoint groups,
// CommunityApi and CommunityGroupApi, share. The community's HttpApi POSTs forms with the
// signed-in user's id as "user_id" ("-1" when nobody is signed in) and reads {"code", "msg",
// "data"}: code 1 is success, any other code hands msg to the screen.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

final class Community {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private Community() {
    }

    /** {"code": 1, "msg", "data"}; no data when it is null. */
    static Reply ok(String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 1);
        reply.addProperty("msg", msg);
        if (data != null) {
            reply.add("data", data);
        }
        return Reply.ok(reply);
    }

    /** {"code": 0, "msg"}: the screen shows msg. */
    static Reply refuse(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", msg);
        return Reply.ok(reply);
    }

    static Reply notSignedIn() {
        return refuse("请先登录");
    }

    /** The user named by the form's user_id, or null for "-1", nothing or an unknown id. */
    static JsonObject caller(State state, Request request) {
        long id = number(request.param("user_id"));
        return id > 0 ? state.user(id) : null;
    }

    /** text as a number; 0 when it is missing or not a number. */
    static long number(String text) {
        return number(text, 0);
    }

    /** text as a number; otherwise when it is missing or not a number. */
    static long number(String text, long otherwise) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
