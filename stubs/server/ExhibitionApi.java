// Part of the server stand-in (see StubServer): the gallery host's exhibitions (activities) and
// restaurants. The exhibitions tab, an exhibition's detail and its ticket orders (preview,
// purchase, pay, my tickets, the ticket's check-in code and a merchant's check-in), publishing,
// editing and deleting one's own exhibitions with the picture upload, and paying a restaurant
// bill (the shops near a location, the bill's preview, its submission and the bill orders).
//
// Seed keys: "activity_types" (id = the type_id the app sends, the index in the publish form's
// options; name, color), "activities" (id, user_id = its publisher, who checks its tickets,
// type_id, title, cover, pictures, body, times "start~end", address, description, extra,
// contacts, likes, deleted), "activity_goods" (id, activity_id, goods_name, goods_price, removed),
// "activity_banners" (picture, link), "ticket_orders", "restaurants" (id, name, logo, address,
// phone, latitude, longitude), "restaurant_orders" and "uploads". Coupons are the user's rows of
// "user_coupons" (see AccountApi); an order that takes one marks it used.
//
// Payment goes through WeChat, which is not here: a non-free order is created unpaid (status 10)
// and answered with the parameters of a WeChat pay request (a prepay id kept on the order); no
// payment ever arrives, so it stays unpaid. A free order is paid at once (status 20).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Answers the exhibition and restaurant routes bound in register, each handler reading and
 * changing the shared State rows in place, so register must run before any request. Ticket and
 * restaurant orders take one path: a price times number, or the bill, is lowered by a held
 * coupon's discount, capped at that amount. place then stores the row, builds order_sn from a
 * prefix, the time and the new row id, and marks the coupon used. payOrSettle either marks the
 * order paid with an eight-digit check code or attaches a pay request. Money is cut, not rounded,
 * to two decimals, and deletions only set deleted or removed flags.
 */
public class ExhibitionApi {

    static final String HOST = "https://www.art-gallery.example";
    /** The WeChat merchant account the pay requests are made out for. */
    static final String WECHAT_APP_ID = "wx6f1a3c9e2b7d4058";
    static final String WECHAT_PARTNER_ID = "1601234567";

    static final int UNPAID = 10;
    static final int PAID = 20;
    static final int CHECKED_IN = 50;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter SN = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    /** Rows per page when the request names no per_page. */
    private static final int PER_PAGE = 15;

    private final SecureRandom random = new SecureRandom();
    private State state;

    public void register(StubServer server) {
        state = server.state();
        server.get("/api/activities", this::activities);
        server.get("/union_app/client/app/activity_home", this::banners);
        server.get("/api/activities/{id}", this::activityDetail);
        server.post("/api/activities/{id}", this::ticketOrder);
        server.get("/api/activity/prepare", this::orderOptions);
        server.get("/api/activity/orders", this::ticketOrders);
        server.get("/api/activity/orders/{id}", this::ticketOrderDetail);
        server.post("/api/activity/orders/{id}", this::payTicketOrder);
        server.post("/api/activity/checkIn", this::checkIn);
        server.get("/qrcode.png", this::qrCode);
        server.get("/api/activity/post", this::publishPrepare);
        server.post("/api/activity/post", this::publish);
        server.post("/api/image/upload", this::upload);
        server.get("/api/my/activities", this::myActivities);
        server.post("/api/my/activities", this::deleteActivity);
        server.get("/api/activities/{id}/edit", this::editPrepare);
        server.post("/api/activities/{id}/edit", this::edit);
        server.get("/api/restaurant/pay", this::restaurants);
        server.post("/api/restaurant/pay", this::restaurantPay);
        server.get("/api/restaurant/orders", this::restaurantOrders);
    }

    // ----- exhibitions -----

    /** query type_id (0 = all, k = the type with id k - 1), page (from 0), per_page; ActivitySpaceBean. */
    private Reply activities(Request request) {
        int type = request.intParam("type_id", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject activity : state.rows("activities")) {
            if (!isTrue(activity, "deleted") && (type == 0 || activity.get("type_id").getAsInt() == type - 1)) {
                rows.add(listRow(activity, true));
            }
        }
        return Reply.data(Reply.array(request.page(rows, PER_PAGE)));
    }

    /** ActivityBannerBean: {banners: [{picture, link}]}. */
    private Reply banners(Request request) {
        JsonArray banners = new JsonArray();
        for (JsonObject banner : state.rows("activity_banners")) {
            JsonObject row = new JsonObject();
            row.add("picture", banner.get("picture"));
            row.add("link", banner.get("link"));
            banners.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("banners", banners);
        return Reply.ok(reply);
    }

    /** ActivitiesBean: {activity: {activity: {...}, activity_goods: [...]}, user: {name, mobile, avatar}}. */
    private Reply activityDetail(Request request) {
        JsonObject activity = liveActivity(request.pathVar("id"));
        if (activity == null) {
            return Reply.error(500, "活动不存在");
        }
        JsonObject detail = new JsonObject();
        detail.add("id", activity.get("id"));
        detail.add("title", activity.get("title"));
        detail.add("body", activity.get("body"));
        detail.add("pictures", activity.get("pictures"));
        detail.add("likes", activity.get("likes"));
        detail.addProperty("sales", sales(activity));
        detail.add("times", activity.get("times"));
        detail.add("address", activity.get("address"));
        detail.add("description", activity.get("description"));
        detail.addProperty("price", lowestPrice(activity));
        detail.add("contacts", activity.get("contacts"));
        JsonArray goods = new JsonArray();
        for (JsonObject item : goodsOf(activity)) {
            JsonObject row = new JsonObject();
            row.add("id", item.get("id"));
            row.add("goods_name", item.get("goods_name"));
            row.add("goods_price", item.get("price"));
            row.addProperty("is_selected", goods.size() == 0);
            goods.add(row);
        }
        JsonObject activityX = new JsonObject();
        activityX.add("activity", detail);
        activityX.add("activity_goods", goods);
        JsonObject publisher = state.user(activity.get("user_id").getAsLong());
        JsonObject user = new JsonObject();
        user.add("name", publisher.get("name"));
        user.add("mobile", publisher.get("mobile"));
        user.add("avatar", publisher.get("avatar"));
        JsonObject reply = new JsonObject();
        reply.add("activity", activityX);
        reply.add("user", user);
        return Reply.ok(reply);
    }

    /**
     * form action orderPreview (ExhibitionBean) or purchase (Pay), activity_goods_id, number,
     * coupon_id (a held coupon, may be empty).
     */
    private Reply ticketOrder(Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return Reply.unauthorized();
        }
        JsonObject activity = liveActivity(request.pathVar("id"));
        JsonObject goods = state.find("activity_goods", "id", request.param("activity_goods_id"));
        if (activity == null || goods == null || isTrue(goods, "removed")
                || goods.get("activity_id").getAsLong() != activity.get("id").getAsLong()) {
            return Reply.error(500, "该票种不存在");
        }
        int number = request.intParam("number", 0);
        if (number < 1) {
            return Reply.error(500, "购票数量有误");
        }
        BigDecimal amount = money(goods.get("price").getAsString()).multiply(BigDecimal.valueOf(number));
        JsonObject coupon = heldCoupon(user, request.param("coupon_id"), amount, "activity");
        if (request.param("coupon_id") != null && !request.param("coupon_id").isEmpty() && coupon == null) {
            return Reply.error(500, "优惠券不可用");
        }
        BigDecimal promotion = discount(coupon, amount);
        String action = request.param("action");
        if ("orderPreview".equals(action)) {
            return Reply.ok(orderReply(ticketGoods(activity, goods), orderJson(amount, promotion),
                    activity.get("contacts").getAsString()));
        }
        if (!"purchase".equals(action)) {
            return Reply.error(500, "未知操作: " + action);
        }
        JsonObject order = new JsonObject();
        order.add("user_id", user.get("id"));
        order.add("activity_id", activity.get("id"));
        order.add("activity_goods_id", goods.get("id"));
        order.addProperty("goods_num", number);
        return Reply.ok(place("ticket_orders", "A", order, amount, promotion, coupon, "购票成功"));
    }

    /** ActivitiesType: the order list's nav and status options. */
    private Reply orderOptions(Request request) {
        if (!"prepareOrderOptions".equals(request.param("action"))) {
            return Reply.error(500, "未知操作: " + request.param("action"));
        }
        JsonArray nav = new JsonArray();
        nav.add("我的购票");
        JsonArray status = new JsonArray();
        status.add("全部");
        status.add("待付款");
        status.add("已付款");
        JsonObject reply = new JsonObject();
        reply.add("nav_options", nav);
        reply.add("status_options", status);
        return Reply.ok(reply);
    }

    /** query status_options_id (0 all, 1 unpaid, 2 paid), page, per_page; ActivitiesBody {data: [...]}. */
    private Reply ticketOrders(Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return Reply.unauthorized();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : ordersOf("ticket_orders", user, request)) {
            JsonObject activity = state.find("activities", "id", order.get("activity_id").getAsLong());
            JsonObject goods = state.find("activity_goods", "id", order.get("activity_goods_id").getAsLong());
            JsonObject row = new JsonObject();
            row.add("id", order.get("id"));
            row.add("order_status", order.get("order_status"));
            row.addProperty("order_status_text", statusText(order.get("order_status").getAsInt()));
            row.add("order_sn", order.get("order_sn"));
            row.add("goods_num", order.get("goods_num"));
            row.add("promotion_fee", order.get("promotion_fee"));
            row.add("order_amount", order.get("order_amount"));
            row.add("cover", activity.get("cover"));
            row.add("goods_name", activity.get("title"));
            row.add("goods_price", goods.get("price"));
            row.add("goods_desc", goods.get("goods_name"));
            rows.add(row);
        }
        return Reply.data(Reply.array(request.page(rows, PER_PAGE)));
    }

    /** Indent: the order, its goods, the activity's notice, and the check-in code once paid. */
    private Reply ticketOrderDetail(Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return Reply.unauthorized();
        }
        JsonObject order = ownOrder("ticket_orders", request.pathVar("id"), user);
        if (order == null) {
            return Reply.error(500, "订单不存在");
        }
        JsonObject activity = state.find("activities", "id", order.get("activity_id").getAsLong());
        JsonObject goods = state.find("activity_goods", "id", order.get("activity_goods_id").getAsLong());
        JsonObject orderGoods = ticketGoods(activity, goods);
        orderGoods.add("goods_num", order.get("goods_num"));
        JsonObject orderJson = new JsonObject();
        for (String field : new String[]{"goods_amount", "order_amount", "promotion_fee", "order_sn", "created_at"}) {
            orderJson.add(field, order.get(field));
        }
        JsonObject reply = orderReply(orderGoods, orderJson, activity.get("contacts").getAsString());
        int status = order.get("order_status").getAsInt();
        if (status >= PAID) {
            String content = HOST + "/api/activity/checkIn?activity_id=" + activity.get("id").getAsLong()
                    + "&code=" + order.get("check_code").getAsString();
            JsonObject checkIn = new JsonObject();
            checkIn.addProperty("note", "入场时请出示此码，由工作人员扫码验票");
            checkIn.add("code", order.get("check_code"));
            checkIn.addProperty("name", status == CHECKED_IN ? "已验票" : "未验票");
            checkIn.addProperty("qrcode", request.url("/qrcode.png?text=" + encode(content)));
            reply.add("check_in", checkIn);
        }
        return Reply.ok(reply);
    }

    /** query text: a PNG picture of the QR code of the text (the ticket's check-in content). */
    private Reply qrCode(Request request) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(String.valueOf(request.param("text")), BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return Reply.file("image/png", png.toByteArray());
        } catch (WriterException | IOException e) {
            return Reply.error(500, String.valueOf(e.getMessage()));
        }
    }

    /** form action=pay for an unpaid order of the user; Pay. */
    private Reply payTicketOrder(Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return Reply.unauthorized();
        }
        JsonObject order = ownOrder("ticket_orders", request.pathVar("id"), user);
        if (order == null || !"pay".equals(request.param("action"))) {
            return Reply.error(500, "订单不存在");
        }
        if (order.get("order_status").getAsInt() != UNPAID) {
            return Reply.error(500, "订单已支付");
        }
        return Reply.ok(payRequest(order));
    }

    /**
     * form activity_id, code: the activity's publisher checks in a paid ticket of it; Message.
     * Anyone else is refused (403), as is a code that is unknown or already used (500).
     */
    private Reply checkIn(Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return Reply.unauthorized();
        }
        JsonObject activity = liveActivity(request.param("activity_id"));
        if (activity == null || activity.get("user_id").getAsLong() != user.get("id").getAsLong()) {
            return Reply.error(403, "您不是该活动的商家");
        }
        for (JsonObject order : state.rows("ticket_orders")) {
            if (order.get("activity_id").getAsLong() == activity.get("id").getAsLong()
                    && order.has("check_code") && order.get("check_code").getAsString().equals(request.param("code"))) {
                if (order.get("order_status").getAsInt() == CHECKED_IN) {
                    return Reply.error(500, "该票已验过");
                }
                order.addProperty("order_status", CHECKED_IN);
                order.addProperty("checked_in_at", LocalDateTime.now().format(TIME));
                return Reply.message("验票成功，共" + order.get("goods_num").getAsInt() + "张");
            }
        }
        return Reply.error(500, "无效的票");
    }

    // ----- publishing -----

    /**
     * action=prepare: PublishTypeBean {type_options}; action=check: whether the user may publish,
     * {can_publish, message} (members only).
     */
    private Reply publishPrepare(Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return Reply.unauthorized();
        }
        if ("prepare".equals(request.param("action"))) {
            return typeOptions();
        }
        if (!"check".equals(request.param("action"))) {
            return Reply.error(500, "未知操作: " + request.param("action"));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("can_publish", user.has("member"));
        reply.addProperty("message", user.has("member") ? "可以发布" : "只有会员才能发布");
        return Reply.ok(reply);
    }

    /** action=prepare (query, the edit form posts it): the type options; else publishes the form. */
    private Reply publish(Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return Reply.unauthorized();
        }
        if ("prepare".equals(request.param("action"))) {
            return typeOptions();
        }
        if (!user.has("member")) {
            return Reply.error(403, "只有会员才能发布");
        }
        JsonObject activity = new JsonObject();
        activity.add("user_id", user.get("id"));
        activity.addProperty("likes", 0);
        state.insert("activities", activity);
        return save(activity, request, "发布成功");
    }

    /** multipart images[]: keeps each file, {urls: [...]} in the order sent. */
    private Reply upload(Request request) {
        List<Request.Upload> images = request.uploads("images[]");
        if (images.isEmpty()) {
            return Reply.error(500, "没有图片");
        }
        JsonArray urls = new JsonArray();
        for (Request.Upload image : images) {
            JsonObject row = new JsonObject();
            row.addProperty("filename", image.filename);
            row.addProperty("content_type", image.contentType);
            row.addProperty("size", image.bytes.length);
            state.insert("uploads", row);
            row.addProperty("url", request.url(state.keepFile("/uploads/" + row.get("id").getAsLong() + "/" + encode(image.filename), image.bytes)));
            urls.add(row.get("url"));
        }
        JsonObject reply = new JsonObject();
        reply.add("urls", urls);
        return Reply.ok(reply);
    }

    /** ActivityBean {data: [...]}: the user's own exhibitions, newest first. */
    private Reply myActivities(Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return Reply.unauthorized();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject activity : state.rows("activities")) {
            if (!isTrue(activity, "deleted") && activity.get("user_id").getAsLong() == user.get("id").getAsLong()) {
                rows.add(0, listRow(activity, false));
            }
        }
        return Reply.data(Reply.array(rows));
    }

    /** form action=delete, activity_id of one's own exhibition; Message. */
    private Reply deleteActivity(Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return Reply.unauthorized();
        }
        JsonObject activity = ownActivity(request.param("activity_id"), user);
        if (!"delete".equals(request.param("action")) || activity == null) {
            return Reply.error(500, "活动不存在");
        }
        activity.addProperty("deleted", true);
        return Reply.message("删除成功");
    }

    /** query action=prepare: AlterPullBean {raw: {activity: {...}, activity_goods: [...]}}. */
    private Reply editPrepare(Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return Reply.unauthorized();
        }
        JsonObject activity = ownActivity(request.pathVar("id"), user);
        if (activity == null || !"prepare".equals(request.param("action"))) {
            return Reply.error(500, "活动不存在");
        }
        JsonObject raw = new JsonObject();
        for (String field : new String[]{"title", "type_id", "times", "address", "description", "extra", "contacts", "pictures"}) {
            raw.add(field, activity.get(field));
        }
        JsonArray goods = new JsonArray();
        for (JsonObject item : goodsOf(activity)) {
            JsonObject row = new JsonObject();
            row.add("goods_name", item.get("goods_name"));
            row.add("goods_price", item.get("price"));
            goods.add(row);
        }
        JsonObject rawBean = new JsonObject();
        rawBean.add("activity", raw);
        rawBean.add("activity_goods", goods);
        JsonObject reply = new JsonObject();
        reply.add("raw", rawBean);
        return Reply.ok(reply);
    }

    /** The publish form's fields for one's own exhibition; Message. */
    private Reply edit(Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return Reply.unauthorized();
        }
        JsonObject activity = ownActivity(request.pathVar("id"), user);
        if (activity == null) {
            return Reply.error(500, "活动不存在");
        }
        return save(activity, request, "修改成功");
    }

    private Reply typeOptions() {
        JsonArray options = new JsonArray();
        for (JsonObject type : state.rows("activity_types")) {
            options.add(type.get("name"));
        }
        JsonObject reply = new JsonObject();
        reply.add("type_options", options);
        return Reply.ok(reply);
    }

    /**
     * Writes the publish form into the activity: type_id, title, description, times, contacts,
     * extra, address, pictures (comma-separated URLs) and goods_items (JSON [{goods_name,
     * goods_price}], replacing the ticket types it had).
     */
    private Reply save(JsonObject activity, Request request, String done) {
        JsonArray pictures = new JsonArray();
        for (String picture : String.valueOf(request.param("pictures")).split(",")) {
            if (picture.startsWith("http")) {
                pictures.add(picture);
            }
        }
        activity.addProperty("type_id", request.intParam("type_id", 0));
        activity.addProperty("title", request.param("title"));
        activity.addProperty("description", request.param("description"));
        activity.addProperty("body", "<p>" + String.valueOf(request.param("description")).replace("&", "&amp;").replace("<", "&lt;") + "</p>");
        activity.addProperty("times", request.param("times"));
        activity.addProperty("contacts", request.param("contacts"));
        activity.addProperty("extra", request.param("extra"));
        activity.addProperty("address", request.param("address"));
        activity.add("pictures", pictures);
        activity.add("cover", pictures.size() > 0 ? pictures.get(0) : null);
        for (JsonObject item : goodsOf(activity)) {
            item.addProperty("removed", true);
        }
        for (JsonElement element : JsonParser.parseString(String.valueOf(request.param("goods_items"))).getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            JsonObject goods = new JsonObject();
            goods.add("activity_id", activity.get("id"));
            goods.add("goods_name", item.get("goods_name"));
            goods.addProperty("price", text(item.has("goods_price") ? money(item.get("goods_price").getAsString()) : BigDecimal.ZERO));
            state.insert("activity_goods", goods);
        }
        return Reply.message(done);
    }

    // ----- restaurants -----

    /** query action=getRestaurants, longitude, latitude: SelectShopBean, nearest first and selected. */
    private Reply restaurants(Request request) {
        if (!"getRestaurants".equals(request.param("action"))) {
            return Reply.error(500, "未知操作: " + request.param("action"));
        }
        final double longitude = Double.parseDouble(request.param("longitude"));
        final double latitude = Double.parseDouble(request.param("latitude"));
        List<JsonObject> near = state.rows("restaurants");
        near.sort(Comparator.comparingDouble(r -> Math.pow(r.get("longitude").getAsDouble() - longitude, 2)
                + Math.pow(r.get("latitude").getAsDouble() - latitude, 2)));
        JsonArray options = new JsonArray();
        for (JsonObject restaurant : near) {
            JsonObject row = new JsonObject();
            row.add("id", restaurant.get("id"));
            row.add("logo", restaurant.get("logo"));
            row.add("name", restaurant.get("name"));
            row.add("address", restaurant.get("address"));
            options.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("options", options);
        reply.add("seleted", options.size() > 0 ? options.get(0) : null);
        return Reply.ok(reply);
    }

    /**
     * form action orderPreview (YuLanBean / RepastPreviewBean) or orderSubmit (Pay),
     * restaurant_id, pay_amount, platform, coupon_id (a held coupon, may be absent or empty).
     */
    private Reply restaurantPay(Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return Reply.unauthorized();
        }
        JsonObject restaurant = state.find("restaurants", "id", request.param("restaurant_id"));
        if (restaurant == null) {
            return Reply.error(500, "请选择门店");
        }
        BigDecimal amount;
        try {
            amount = money(request.param("pay_amount"));
        } catch (RuntimeException e) {
            return Reply.error(500, "请输入正确的金额");
        }
        if (amount.signum() <= 0) {
            return Reply.error(500, "请输入正确的金额");
        }
        String couponId = request.param("coupon_id");
        JsonObject coupon = heldCoupon(user, couponId, amount, "restaurant");
        if (couponId != null && !couponId.isEmpty() && coupon == null) {
            return Reply.error(500, "优惠券不可用");
        }
        BigDecimal promotion = discount(coupon, amount);
        String action = request.param("action");
        if ("orderPreview".equals(action)) {
            JsonObject goods = new JsonObject();
            goods.add("goods_cover", restaurant.get("logo"));
            goods.add("goods_name", restaurant.get("name"));
            goods.addProperty("goods_price", text(amount));
            goods.add("goods_desc", restaurant.get("address"));
            return Reply.ok(orderReply(goods, orderJson(amount, promotion), restaurant.get("phone").getAsString()));
        }
        if (!"orderSubmit".equals(action)) {
            return Reply.error(500, "未知操作: " + action);
        }
        JsonObject order = new JsonObject();
        order.add("user_id", user.get("id"));
        order.add("restaurant_id", restaurant.get("id"));
        return Reply.ok(place("restaurant_orders", "R", order, amount, promotion, coupon, "买单成功"));
    }

    /** query status_options_id (0 all, 1 unpaid, 2 paid), page, per_page: [TheCheckBean], newest first. */
    private Reply restaurantOrders(Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return Reply.unauthorized();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : ordersOf("restaurant_orders", user, request)) {
            JsonObject restaurant = state.find("restaurants", "id", order.get("restaurant_id").getAsLong());
            JsonObject row = new JsonObject();
            row.add("id", order.get("id"));
            row.add("cover", restaurant.get("logo"));
            row.add("goods_name", restaurant.get("name"));
            row.add("created_at", order.get("created_at"));
            row.add("order_amount", order.get("order_amount"));
            rows.add(row);
        }
        return Reply.ok(Reply.array(request.page(rows, PER_PAGE)));
    }

    // ----- shared pieces -----

    /** An exhibition as a list row: id, cover, title, time, price, and its type's label. */
    private JsonObject listRow(JsonObject activity, boolean withLabel) {
        JsonObject row = new JsonObject();
        row.add("id", activity.get("id"));
        row.add("cover", activity.get("cover"));
        row.add("title", activity.get("title"));
        row.add("time", activity.get("times"));
        row.addProperty("price", lowestPrice(activity));
        if (withLabel) {
            JsonObject type = state.find("activity_types", "id", activity.get("type_id").getAsInt());
            JsonObject label = new JsonObject();
            label.add("label", type.get("name"));
            label.add("color", type.get("color"));
            row.add("label", label);
        }
        return row;
    }

    private JsonObject ticketGoods(JsonObject activity, JsonObject goods) {
        JsonObject row = new JsonObject();
        row.add("goods_cover", activity.get("cover"));
        row.add("goods_name", activity.get("title"));
        row.add("goods_price", goods.get("price"));
        row.add("goods_desc", goods.get("goods_name"));
        return row;
    }

    private JsonObject orderJson(BigDecimal amount, BigDecimal promotion) {
        JsonObject order = new JsonObject();
        addAmounts(order, amount, promotion);
        return order;
    }

    /** goods_amount, promotion_fee and what is left to pay, order_amount. */
    private static void addAmounts(JsonObject order, BigDecimal amount, BigDecimal promotion) {
        order.addProperty("goods_amount", text(amount));
        order.addProperty("promotion_fee", text(promotion));
        order.addProperty("order_amount", text(amount.subtract(promotion)));
    }

    /**
     * Keeps a new order in the collection with its amounts and an order_sn starting with prefix,
     * marks the coupon (if any) used by it and settles it (see payOrSettle).
     */
    private JsonObject place(String collection, String prefix, JsonObject order, BigDecimal amount,
                             BigDecimal promotion, JsonObject coupon, String paidMessage) {
        addAmounts(order, amount, promotion);
        order.addProperty("created_at", LocalDateTime.now().format(TIME));
        state.insert(collection, order);
        order.addProperty("order_sn", prefix + LocalDateTime.now().format(SN) + order.get("id").getAsLong());
        useCoupon(coupon, order);
        return payOrSettle(order, paidMessage);
    }

    /** An order as the app shows it: order_goods, order (the amounts) and extra, the notice with the contact. */
    private static JsonObject orderReply(JsonObject goods, JsonObject order, String contact) {
        JsonObject activity = new JsonObject();
        activity.addProperty("message", "订单支付后不可退款，请在有效期内使用");
        activity.addProperty("contact", contact);
        JsonObject extra = new JsonObject();
        extra.add("activity", activity);
        JsonObject reply = new JsonObject();
        reply.add("order_goods", goods);
        reply.add("order", order);
        reply.add("extra", extra);
        return reply;
    }

    /** Settles a new order: paid at once when it costs nothing, else unpaid with a pay request. */
    private JsonObject payOrSettle(JsonObject order, String paidMessage) {
        if (money(order.get("order_amount").getAsString()).signum() == 0) {
            markPaid(order);
            JsonObject reply = new JsonObject();
            reply.addProperty("is_free", true);
            reply.addProperty("message", paidMessage);
            return reply;
        }
        order.addProperty("order_status", UNPAID);
        return payRequest(order);
    }

    private void markPaid(JsonObject order) {
        order.addProperty("order_status", PAID);
        order.addProperty("check_code", String.format("%08d", random.nextInt(100000000)));
    }

    /** Pay {is_free: false, params}: a WeChat pay request for the order, whose prepay id it keeps. */
    private JsonObject payRequest(JsonObject order) {
        // The prepay id is made up here from the current time and ten random digits, whereas
        // WeChat Pay issues real prepay ids from its own order service.
        String prepayId = "wx" + LocalDateTime.now().format(SN) + String.format("%010d", random.nextInt(1000000000));
        order.addProperty("prepay_id", prepayId);
        JsonObject params = new JsonObject();
        params.addProperty("appid", WECHAT_APP_ID);
        params.addProperty("partnerid", WECHAT_PARTNER_ID);
        params.addProperty("prepayid", prepayId);
        params.addProperty("package", "Sign=WXPay");
        params.addProperty("noncestr", Long.toHexString(random.nextLong()));
        params.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.addProperty("sign", sign(params));
        JsonObject reply = new JsonObject();
        reply.addProperty("is_free", false);
        reply.addProperty("message", "请完成支付");
        reply.add("params", params);
        return reply;
    }

    /** MD5 of the parameters in name order, as WeChat's pay requests are signed. */
    private static String sign(JsonObject params) {
        List<String> names = new ArrayList<>(params.keySet());
        names.sort(null);
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            text.append(name).append('=').append(params.get(name).getAsString()).append('&');
        }
        text.append("key=").append(WECHAT_PARTNER_ID);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The user's coupon with this held id (a row of user_coupons) and its coupon when it fits the
     * item (activity or restaurant) and the amount (PointsApi.unfit); else null.
     */
    private JsonObject heldCoupon(JsonObject user, String heldId, BigDecimal amount, String item) {
        if (heldId == null || heldId.isEmpty()) {
            return null;
        }
        JsonObject held = state.find("user_coupons", "id", heldId);
        if (held == null || held.get("user_id").getAsLong() != user.get("id").getAsLong()
                || PointsApi.unfit(state, held, item, amount) != null) {
            return null;
        }
        JsonObject coupon = state.find("coupons", "id", held.get("coupon_id").getAsLong());
        JsonObject both = new JsonObject();
        both.add("held", held);
        both.add("coupon", coupon);
        return both;
    }

    private static BigDecimal discount(JsonObject coupon, BigDecimal amount) {
        if (coupon == null) {
            return BigDecimal.ZERO.setScale(2);
        }
        return money(coupon.getAsJsonObject("coupon").get("discount").getAsString()).min(amount);
    }

    private static void useCoupon(JsonObject coupon, JsonObject order) {
        if (coupon != null) {
            coupon.getAsJsonObject("held").addProperty("used", true);
            order.add("user_coupon_id", coupon.getAsJsonObject("held").get("id"));
        }
    }

    private JsonObject liveActivity(String id) {
        JsonObject activity = state.find("activities", "id", id);
        return activity == null || isTrue(activity, "deleted") ? null : activity;
    }

    private JsonObject ownActivity(String id, JsonObject user) {
        JsonObject activity = liveActivity(id);
        return activity != null && activity.get("user_id").getAsLong() == user.get("id").getAsLong() ? activity : null;
    }

    /**
     * The user's orders of a collection with the status the query's status_options_id asks for
     * (0 all, 1 unpaid, 2 paid), newest first.
     */
    private List<JsonObject> ordersOf(String collection, JsonObject user, Request request) {
        int status = request.intParam("status_options_id", 0);
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject order : state.rowsOf(collection, user.get("id").getAsLong())) {
            int orderStatus = order.get("order_status").getAsInt();
            if (status == 0 || (status == 1 && orderStatus == UNPAID) || (status == 2 && orderStatus >= PAID)) {
                orders.add(0, order);
            }
        }
        return orders;
    }

    private JsonObject ownOrder(String collection, String id, JsonObject user) {
        JsonObject order = state.find(collection, "id", id);
        return order != null && order.get("user_id").getAsLong() == user.get("id").getAsLong() ? order : null;
    }

    private List<JsonObject> goodsOf(JsonObject activity) {
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject item : state.rows("activity_goods")) {
            if (item.get("activity_id").getAsLong() == activity.get("id").getAsLong() && !isTrue(item, "removed")) {
                goods.add(item);
            }
        }
        return goods;
    }

    private String lowestPrice(JsonObject activity) {
        BigDecimal lowest = null;
        for (JsonObject item : goodsOf(activity)) {
            BigDecimal price = money(item.get("price").getAsString());
            lowest = lowest == null ? price : lowest.min(price);
        }
        return lowest == null ? "" : text(lowest);
    }

    /** Tickets sold: the numbers of the activity's paid orders. */
    private int sales(JsonObject activity) {
        int sold = 0;
        for (JsonObject order : state.rows("ticket_orders")) {
            if (order.get("activity_id").getAsLong() == activity.get("id").getAsLong() && order.get("order_status").getAsInt() >= PAID) {
                sold += order.get("goods_num").getAsInt();
            }
        }
        return sold;
    }

    private static String statusText(int status) {
        return status == UNPAID ? "待付款" : status == PAID ? "待使用" : "已验票";
    }

    private static boolean isTrue(JsonObject row, String field) {
        return row.has(field) && row.get(field).getAsBoolean();
    }

    private static BigDecimal money(String text) {
        return new BigDecimal(text).setScale(2, RoundingMode.DOWN);
    }

    private static String text(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.DOWN).toPlainString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
