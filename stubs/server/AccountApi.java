// Part of the server stand-in (see StubServer): the start and signing in. SMS code and sign-in
// (LoginActivity), the signed-in user (WelcomeActivity, Personage, LoginActivity, PublishActivity,
// BastFragment, Utils), the shop's token check (UserSetFragment; HomeFragment and HomePage make the
// same call, but nothing creates them), the push
// id registration (LoginActivity), the coupons handed out on the home page (NewHomePage), and
// the account: the profile edit (PersonalDetails; its avatar upload is ExhibitionApi's
// /api/image/upload) and deleting the account (LogoutActivity).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

public class AccountApi {

    static final String DEFAULT_AVATAR = "https://www.art-gallery.example/static/avatar/default.png";

    private State state;

    public void register(StubServer server) {
        state = server.state();
        server.post("/union_app/ucenter/client/account/sendSMSCode", this::sendSmsCode);
        server.post("/union_app/ucenter/client/account/signIn", this::signIn);
        server.get("/api/user/info", this::userInfo);
        server.get("/api/user/info/edit", this::rawUserInfo);
        server.post("/do/account/login/token", this::tokenCheck);
        server.post("/api/push/regJIPushID", this::registerPushId);
        server.get("/union_app/client/app/coupon/pick", this::pickCoupons);
        server.post("/api/user/info/edit", this::editUserInfo);
        server.post("/api/user/destroy", this::destroyUser);
    }

    /** form mobile; 200 CodeBean200, 420 CodeBean420 when no number is given. */
    private Reply sendSmsCode(Request request) {
        String mobile = request.param("mobile");
        if (mobile == null || mobile.isEmpty()) {
            return Reply.error(420, "请输入手机号");
        }
        state.sendSmsCode(mobile);
        return Reply.message("验证码已发送");
    }

    /**
     * form mobile, sms_code; LoginBean: access_token (the gallery's, sent back as header
     * access-token) and other_tokens.qytb (the shop's, sent back as form field access_token).
     * A number signing in for the first time becomes a new user.
     */
    private Reply signIn(Request request) {
        String mobile = request.param("mobile");
        if (mobile == null || !state.useSmsCode(mobile, request.param("sms_code"))) {
            return Reply.error(500, "验证码错误");
        }
        JsonObject user = state.userByMobile(mobile);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("mobile", mobile);
            user.addProperty("name", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
            user.addProperty("avatar", DEFAULT_AVATAR);
            user.addProperty("gender", 0);
            state.insert("users", user);
        }
        JsonObject otherTokens = new JsonObject();
        otherTokens.addProperty("qytb", state.issueToken(user));
        otherTokens.addProperty("niai", state.issueToken(user));
        JsonObject reply = new JsonObject();
        reply.addProperty("message", "登录成功");
        reply.addProperty("access_token", state.issueToken(user));
        reply.add("other_tokens", otherTokens);
        return Reply.ok(reply);
    }

    /** AccessToken: {user: {id, mobile, name, avatar, gender, member}}; 401 when not signed in. */
    private Reply userInfo(Request request) {
        if (request.user() == null) {
            return Reply.unauthorized();
        }
        JsonObject reply = new JsonObject();
        reply.add("user", userJson(request.user()));
        return Reply.ok(reply);
    }

    /** query action=getRawUserInfo; UserData: {name, avatar, gender, mobile}. */
    private Reply rawUserInfo(Request request) {
        if (request.user() == null) {
            return Reply.unauthorized();
        }
        if (!"getRawUserInfo".equals(request.param("action"))) {
            return Reply.error(500, "未知操作: " + request.param("action"));
        }
        JsonObject user = request.user();
        JsonObject reply = new JsonObject();
        reply.add("name", user.get("name"));
        reply.add("avatar", user.get("avatar"));
        reply.add("gender", user.get("gender"));
        reply.add("mobile", user.get("mobile"));
        return Reply.ok(reply);
    }

    /** form access_token (the shop's token); TokenBean: {data: {user, member: {is_member, name}}}. */
    private Reply tokenCheck(Request request) {
        if (request.user() == null) {
            return Reply.unauthorized();
        }
        JsonObject user = userJson(request.user());
        JsonObject member = new JsonObject();
        member.addProperty("is_member", user.has("member"));
        if (user.has("member")) {
            member.add("name", user.getAsJsonObject("member").get("name"));
        }
        JsonObject data = new JsonObject();
        data.add("user", user);
        data.add("member", member);
        return Reply.data(data);
    }

    /** header access-token, form registration_id: kept on the user, for pushes to reach the device. */
    private Reply registerPushId(Request request) {
        if (request.user() == null) {
            return Reply.unauthorized();
        }
        request.user().addProperty("registration_id", request.param("registration_id"));
        return Reply.message("绑定成功");
    }

    /**
     * Hands the signed-in user every coupon marked "pickable" that the user does not hold yet,
     * valid for its duration_days from today, and answers CouponsBean {data: [...]} with the
     * coupons just handed out (empty when there were none left to take).
     */
    private Reply pickCoupons(Request request) {
        if (request.user() == null) {
            return Reply.unauthorized();
        }
        long userId = request.userId();
        JsonArray picked = new JsonArray();
        for (JsonElement element : state.collection("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (!coupon.has("pickable") || !coupon.get("pickable").getAsBoolean() || holds(userId, coupon)) {
                continue;
            }
            picked.add(heldCoupon(state, giveCoupon(state, userId, coupon)));
        }
        return Reply.data(picked);
    }

    /** header access-token, form name, gender, avatar: the fields given replace the user's. */
    private Reply editUserInfo(Request request) {
        if (request.user() == null) {
            return Reply.unauthorized();
        }
        JsonObject user = request.user();
        if (request.param("name") != null) {
            user.addProperty("name", request.param("name"));
        }
        if (request.param("gender") != null) {
            user.addProperty("gender", Integer.valueOf(request.param("gender")));
        }
        if (request.param("avatar") != null) {
            user.addProperty("avatar", request.param("avatar"));
        }
        return Reply.message("修改成功");
    }

    /** header access-token: removes the user, so every token of the account stops working. */
    private Reply destroyUser(Request request) {
        if (request.user() == null) {
            return Reply.unauthorized();
        }
        state.collection("users").remove(request.user());
        return Reply.message("注销成功");
    }

    private boolean holds(long userId, JsonObject coupon) {
        for (JsonObject held : state.rowsOf("user_coupons", userId)) {
            if (held.get("coupon_id").getAsLong() == coupon.get("id").getAsLong()) {
                return true;
            }
        }
        return false;
    }

    /** Gives the user a coupon (a row of "coupons"), valid for its duration_days from today; returns the held row. */
    static JsonObject giveCoupon(State state, long userId, JsonObject coupon) {
        JsonObject held = new JsonObject();
        held.addProperty("user_id", userId);
        held.add("coupon_id", coupon.get("id"));
        held.addProperty("coupon_end_time", LocalDate.now().plusDays(coupon.get("duration_days").getAsLong()).toString());
        held.addProperty("used", false);
        return state.insert("user_coupons", held);
    }

    /**
     * A coupon a user holds (a row of "user_coupons") as CouponsBean.DataBean: id (of the held
     * row), coupon_id, type, name, full_price, discount, coupon_end_time, coupon_duration,
     * scope_use_text.
     */
    static JsonObject heldCoupon(State state, JsonObject held) {
        JsonObject coupon = state.find("coupons", "id", held.get("coupon_id").getAsLong());
        JsonObject row = new JsonObject();
        row.add("id", held.get("id"));
        row.add("coupon_id", coupon.get("id"));
        row.add("type", coupon.get("type"));
        row.add("name", coupon.get("name"));
        row.add("full_price", coupon.get("full_price"));
        row.add("discount", coupon.get("discount"));
        row.add("coupon_end_time", held.get("coupon_end_time"));
        row.addProperty("coupon_duration", coupon.get("duration_days").getAsLong() + "天内有效");
        row.add("scope_use_text", coupon.get("scope_use_text"));
        return row;
    }

    /** The user as the app reads AccessToken.user and TokenBean.data.user. */
    static JsonObject userJson(JsonObject user) {
        JsonObject json = new JsonObject();
        json.add("id", user.get("id"));
        json.add("mobile", user.get("mobile"));
        json.add("name", user.get("name"));
        json.add("avatar", user.get("avatar"));
        json.add("gender", user.get("gender"));
        if (user.has("member") && user.get("member").isJsonObject()) {
            json.add("member", user.get("member"));
        }
        return json;
    }
}
