// Part of the server stand-in (see StubServer): messages, points and coupons. The message channels
// with their unread counts, clearing them and a channel's messages (MessageActivity,
// MessageDetailAcitivity); the points total with the week's sign-in strip, the points history and
// the daily sign-in (Integral); the coupons on offer for points, exchanging and the exchange
// history (ConvertIntegral, IntegralRecord); the coupons a user holds (CouponList) and those that
// fit an order or bill (SelectCouponActivity).
//
// Seed keys: "message_channels" (id, cover, title), "messages" (id, channel_id, user_id, title,
// content, created_at, read), "points" (id, user_id, rule_name, integral: signed, created_at),
// "checkins" (id, user_id, date, integral), "point_coupons" (id, coupon_id, integral: the points a
// coupon of "coupons" costs), "point_exchanges" (id, user_id, coupon_id, integral,
// collection_time), "coupon_scopes" (id, coupon_id, item: goods, activity or restaurant; a coupon
// without a row fits every item).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class PointsApi {

    /** The points one daily sign-in gives. */
    static final int CHECKIN_POINTS = 10;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter WEEK_DAY = DateTimeFormatter.ofPattern("M.d");

    private State state;

    public void register(StubServer server) {
        state = server.state();
        server.get("/union_app/client/app/message/channels", this::channels);
        server.post("/union_app/client/app/message/channels", this::clearMessages);
        server.get("/union_app/client/app/message/channels/{id}", this::channelMessages);
        server.get("/union_app/client/app/point/total", this::pointTotal);
        server.get("/union_app/client/app/point/history", this::pointHistory);
        server.get("/union_app/client/app/point/checkin", this::checkIn);
        server.get("/union_app/ucenter/client/point/exchange/coupons/available", this::exchangeCoupons);
        server.get("/union_app/ucenter/client/point/exchange/coupons/exchange", this::exchange);
        server.get("/union_app/ucenter/client/point/exchange/coupons/history", this::exchangeHistory);
        server.get("/union_app/client/app/coupon/list", this::couponList);
    }

    // ---- messages

    /** MessageTypeBean: {channels: [{id, cover, title, content, time (of the latest message), badge (unread)}]}. */
    private Reply channels(Request request) {
        if (request.user() == null) {
            return Reply.unauthorized();
        }
        return Reply.ok(channelsOf(request.userId()));
    }

    /** Clears the unread counts: every message of the user is marked read; answers the channels. */
    private Reply clearMessages(Request request) {
        if (request.user() == null) {
            return Reply.unauthorized();
        }
        for (JsonObject message : messagesOf(request.userId(), null)) {
            message.addProperty("read", true);
        }
        return Reply.ok(channelsOf(request.userId()));
    }

    /** MessageDetailBean: {messages: [{created_at, title, content}]}, newest first; they become read. */
    private Reply channelMessages(Request request) {
        if (request.user() == null) {
            return Reply.unauthorized();
        }
        if (state.find("message_channels", "id", request.pathVar("id")) == null) {
            return Reply.error(500, "消息分类不存在");
        }
        JsonArray messages = new JsonArray();
        for (JsonObject message : messagesOf(request.userId(), Long.parseLong(request.pathVar("id")))) {
            message.addProperty("read", true);
            JsonObject row = new JsonObject();
            row.add("created_at", message.get("created_at"));
            row.add("title", message.get("title"));
            row.add("content", message.get("content"));
            messages.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("messages", messages);
        return Reply.ok(reply);
    }

    private JsonObject channelsOf(long userId) {
        JsonArray channels = new JsonArray();
        for (JsonElement element : state.collection("message_channels")) {
            JsonObject channel = element.getAsJsonObject();
            List<JsonObject> messages = messagesOf(userId, channel.get("id").getAsLong());
            int unread = 0;
            for (JsonObject message : messages) {
                if (!message.get("read").getAsBoolean()) {
                    unread++;
                }
            }
            JsonObject row = new JsonObject();
            row.add("id", channel.get("id"));
            row.add("cover", channel.get("cover"));
            row.add("title", channel.get("title"));
            row.addProperty("content", messages.isEmpty() ? "" : messages.get(0).get("content").getAsString());
            row.addProperty("time", messages.isEmpty() ? "" : messages.get(0).get("created_at").getAsString());
            row.addProperty("badge", unread);
            channels.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("channels", channels);
        return reply;
    }

    /** The user's messages of one channel (all channels when channelId is null), newest first. */
    private List<JsonObject> messagesOf(long userId, Long channelId) {
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement element : state.collection("messages")) {
            JsonObject message = element.getAsJsonObject();
            if (message.get("user_id").getAsLong() == userId
                    && (channelId == null || message.get("channel_id").getAsLong() == channelId)) {
                messages.add(message);
            }
        }
        messages.sort((a, b) -> b.get("created_at").getAsString().compareTo(a.get("created_at").getAsString()));
        return messages;
    }

    // ---- points

    /**
     * AggregateScore: {data: {integral_total, contact_sign_in_total (days signed in),
     * contact_sign_in (days in a row up to today, or up to yesterday while today is still open),
     * today, week: [{integral, date, signed: 1 signed, 2 missed, 3 not yet}] from Monday to Sunday}}.
     */
    private Reply pointTotal(Request request) {
        if (request.user() == null) {
            return Reply.unauthorized();
        }
        long userId = request.userId();
        LocalDate today = LocalDate.now();
        int inRow = 0;
        for (LocalDate day = signedOn(userId, today) == null ? today.minusDays(1) : today;
             signedOn(userId, day) != null; day = day.minusDays(1)) {
            inRow++;
        }
        JsonArray week = new JsonArray();
        for (LocalDate day = today.with(DayOfWeek.MONDAY); !day.isAfter(today.with(DayOfWeek.SUNDAY)); day = day.plusDays(1)) {
            JsonObject checkin = signedOn(userId, day);
            JsonObject row = new JsonObject();
            row.addProperty("integral", checkin == null ? CHECKIN_POINTS : checkin.get("integral").getAsInt());
            row.addProperty("date", day.format(WEEK_DAY));
            row.addProperty("signed", checkin != null ? 1 : day.isBefore(today) ? 2 : 3);
            week.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("integral_total", pointsOf(userId));
        data.addProperty("contact_sign_in_total", state.rowsOf("checkins", userId).size());
        data.addProperty("contact_sign_in", inRow);
        data.addProperty("today", signedOn(userId, today) != null);
        data.add("week", week);
        return Reply.data(data);
    }

    /** query page (from 0), per_page; IntegralList: {data: [{rule_name, create, statusCodeText ("+"/"-"), status}]}, newest first. */
    private Reply pointHistory(Request request) {
        if (request.user() == null) {
            return Reply.unauthorized();
        }
        JsonArray data = new JsonArray();
        for (JsonObject point : page(state.rowsOf("points", request.userId()), "created_at", request)) {
            int integral = point.get("integral").getAsInt();
            JsonObject row = new JsonObject();
            row.add("rule_name", point.get("rule_name"));
            row.add("create", point.get("created_at"));
            row.addProperty("statusCodeText", integral < 0 ? "-" : "+");
            row.addProperty("status", String.valueOf(Math.abs(integral)));
            data.add(row);
        }
        return Reply.data(data);
    }

    /** The daily sign-in: SignIn {message}; once a day, a second try is refused with a message. */
    private Reply checkIn(Request request) {
        if (request.user() == null) {
            return Reply.unauthorized();
        }
        long userId = request.userId();
        if (signedOn(userId, LocalDate.now()) != null) {
            return Reply.error(500, "今天已经签到过了，明天再来");
        }
        JsonObject checkin = new JsonObject();
        checkin.addProperty("user_id", userId);
        checkin.addProperty("date", LocalDate.now().toString());
        checkin.addProperty("integral", CHECKIN_POINTS);
        state.insert("checkins", checkin);
        addPoints(userId, "每日签到", CHECKIN_POINTS);
        return Reply.message("签到成功，获得" + CHECKIN_POINTS + "积分");
    }

    /** ConvertIntegralBean: {data: [{coupon_id, type, discount, full_price, integral}]}. */
    private Reply exchangeCoupons(Request request) {
        if (request.user() == null) {
            return Reply.unauthorized();
        }
        JsonArray data = new JsonArray();
        for (JsonElement element : state.collection("point_coupons")) {
            JsonObject offer = element.getAsJsonObject();
            JsonObject coupon = state.find("coupons", "id", offer.get("coupon_id").getAsLong());
            JsonObject row = new JsonObject();
            row.add("coupon_id", coupon.get("id"));
            row.add("type", coupon.get("type"));
            row.add("discount", coupon.get("discount"));
            row.add("full_price", coupon.get("full_price"));
            row.addProperty("integral", offer.get("integral").getAsString());
            data.add(row);
        }
        return Reply.data(data);
    }

    /** query coupon_id: the user pays its points and holds one more such coupon; Message {message}. */
    private Reply exchange(Request request) {
        if (request.user() == null) {
            return Reply.unauthorized();
        }
        long userId = request.userId();
        JsonObject offer = state.find("point_coupons", "coupon_id", request.param("coupon_id"));
        if (offer == null) {
            return Reply.error(500, "该优惠券不可兑换");
        }
        int cost = offer.get("integral").getAsInt();
        if (pointsOf(userId) < cost) {
            return Reply.error(500, "积分不足");
        }
        JsonObject coupon = state.find("coupons", "id", offer.get("coupon_id").getAsLong());
        AccountApi.giveCoupon(state, userId, coupon);
        addPoints(userId, "兑换优惠券", -cost);
        JsonObject record = new JsonObject();
        record.addProperty("user_id", userId);
        record.add("coupon_id", coupon.get("id"));
        record.addProperty("integral", cost);
        record.addProperty("collection_time", LocalDateTime.now().format(TIME));
        state.insert("point_exchanges", record);
        return Reply.message("兑换成功");
    }

    /** query page (from 0), per_page; ConvertRecordList: {data: [{name, collection_time, integral}]}, newest first. */
    private Reply exchangeHistory(Request request) {
        if (request.user() == null) {
            return Reply.unauthorized();
        }
        JsonArray data = new JsonArray();
        for (JsonObject record : page(state.rowsOf("point_exchanges", request.userId()), "collection_time", request)) {
            JsonObject row = new JsonObject();
            row.add("name", state.find("coupons", "id", record.get("coupon_id").getAsLong()).get("name"));
            row.add("collection_time", record.get("collection_time"));
            row.addProperty("integral", record.get("integral").getAsString());
            data.add(row);
        }
        return Reply.data(data);
    }

    private void addPoints(long userId, String rule, int integral) {
        JsonObject point = new JsonObject();
        point.addProperty("user_id", userId);
        point.addProperty("rule_name", rule);
        point.addProperty("integral", integral);
        point.addProperty("created_at", LocalDateTime.now().format(TIME));
        state.insert("points", point);
    }

    private int pointsOf(long userId) {
        int total = 0;
        for (JsonObject point : state.rowsOf("points", userId)) {
            total += point.get("integral").getAsInt();
        }
        return total;
    }

    private JsonObject signedOn(long userId, LocalDate day) {
        for (JsonObject checkin : state.rowsOf("checkins", userId)) {
            if (checkin.get("date").getAsString().equals(day.toString())) {
                return checkin;
            }
        }
        return null;
    }

    // ---- coupons

    /**
     * Without item: the user's coupons that are neither used nor expired, CouponsBean {data: [...]}
     * (CouponList). With item (goods, activity or restaurant), item_id and item_num: the same
     * coupons as a bare list of SelectCouponBean, each available when it fits the item and the
     * order's amount reaches its full_price (SelectCouponActivity). The id is that of the held
     * coupon, the coupon_id that the orders send back.
     */
    private Reply couponList(Request request) {
        if (request.user() == null) {
            return Reply.unauthorized();
        }
        String item = request.param("item");
        BigDecimal amount = item == null ? null : orderAmount(request.user(), item, request.param("item_id"), request.param("item_num"));
        JsonArray rows = new JsonArray();
        for (JsonObject held : state.rowsOf("user_coupons", request.userId())) {
            if (!usable(held)) {
                continue;
            }
            JsonObject row = AccountApi.heldCoupon(state, held);
            if (item != null) {
                String reason = unfit(state, held, item, amount);
                row.addProperty("available", reason == null);
                if (reason != null) {
                    row.addProperty("unavailable_reason", reason);
                }
            }
            rows.add(row);
        }
        if (item != null) {
            return Reply.ok(rows);
        }
        return Reply.data(rows);
    }

    /** Whether the held coupon (a user_coupons row) is neither used nor expired. */
    static boolean usable(JsonObject held) {
        return !held.get("used").getAsBoolean()
                && !LocalDate.parse(held.get("coupon_end_time").getAsString()).isBefore(LocalDate.now());
    }

    /**
     * The one rule of whether a coupon fits an order, for the picker here and the orders of
     * ShopApi and ExhibitionApi: why the held coupon does not fit an order of item (goods,
     * activity or restaurant) coming to amount, or null when it fits. It must be usable; a coupon
     * with scope rows fits the items they name; the order must reach its full_price.
     */
    static String unfit(State state, JsonObject held, String item, BigDecimal amount) {
        if (!usable(held)) {
            return "已使用或已过期";
        }
        long couponId = held.get("coupon_id").getAsLong();
        boolean scoped = false;
        boolean fits = false;
        for (JsonElement element : state.collection("coupon_scopes")) {
            JsonObject scope = element.getAsJsonObject();
            if (scope.get("coupon_id").getAsLong() == couponId) {
                scoped = true;
                fits |= scope.get("item").getAsString().equals(item);
            }
        }
        if (scoped && !fits) {
            return "不适用于当前订单";
        }
        BigDecimal fullPrice = new BigDecimal(state.find("coupons", "id", couponId).get("full_price").getAsString());
        if (amount.compareTo(fullPrice) < 0) {
            return "未满" + fullPrice.stripTrailingZeros().toPlainString() + "元";
        }
        return null;
    }

    /**
     * The amount of the order a coupon is picked for: for restaurant, item_num is the bill's
     * amount; for goods, item_id and item_num are comma lists of sku ids and quantities; for
     * activity, item_id is the ticket package and item_num the number of tickets. The unit prices
     * are what the user pays for ShopApi's "goods_skus" (a member's price where there is one) and
     * the "price" of ExhibitionApi's "activity_goods", as the orders count them.
     */
    private BigDecimal orderAmount(JsonObject user, String item, String itemIds, String itemNums) {
        if (item.equals("restaurant")) {
            return new BigDecimal(itemNums);
        }
        String[] ids = itemIds.split(",");
        String[] nums = itemNums.split(",");
        BigDecimal amount = BigDecimal.ZERO;
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].isEmpty()) {
                continue;
            }
            amount = amount.add(unitPrice(user, item, ids[i]).multiply(new BigDecimal(nums[i])));
        }
        return amount;
    }

    private BigDecimal unitPrice(JsonObject user, String item, String id) {
        JsonObject row = item.equals("goods") ? state.find("goods_skus", "id", id) : state.find("activity_goods", "id", id);
        if (row == null) {
            return BigDecimal.ZERO;
        }
        return item.equals("goods") ? ShopApi.unitPrice(user, row) : new BigDecimal(row.get("price").getAsString());
    }

    // ---- shared

    /** One page (query page from 0, per_page) of the rows, newest first by the time field. */
    private static List<JsonObject> page(List<JsonObject> rows, String timeField, Request request) {
        rows.sort((a, b) -> {
            int byTime = b.get(timeField).getAsString().compareTo(a.get(timeField).getAsString());
            return byTime != 0 ? byTime : Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong());
        });
        int perPage = Integer.parseInt(request.param("per_page"));
        int from = Math.min(rows.size(), Integer.parseInt(request.param("page")) * perPage);
        return rows.subList(from, Math.min(rows.size(), from + perPage));
    }
}
