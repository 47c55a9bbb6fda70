// Part of the server stand-in (see StubServer): the shop host (HttpUrl.QYTB, paths under /do/).
// Categories and their goods, search with its hot keywords, goods detail (it records the signed-in
// user's browsing history) and collecting, the cart, delivery addresses, order preview, submit and
// pay, the order list, one order, cancelling and logistics, the daily seckill, browsing history,
// collections, curated goods groups and the member package order.
//
// Paying hands back the parameters of a WeChat prepay order; WeChat's payment service is not here,
// so an order that costs something stays unpaid (status 10); one that costs nothing is paid at once.
// Order statuses: 10 待付款, 20 待发货, 30 待收货, 50 已完成, 0 已取消. Pages count from 0.
//
// Seed keys: "stores" (id, name, logo), "categories" (id, parent_id: 0 for a top one, name,
// picture), "goods" (id, category_id, store_id, name, type: 1 has member prices, price,
// price_dead, price_gold, price_diamond, freight, sales, body, specs, recommend: goods ids,
// spec_1 and spec_2: the names of its specs), "goods_skus" (id, goods_id, spec_1, spec_2, price,
// price_dead, price_gold: a member's price, stock), "goods_groups" (id, goods_ids), "seckills"
// (id, goods_id, price, begin and end: daily times, sales), "member_packages" (id, name: the
// package the page asks for, title, sku_name, price, pic), "addresses" (id, user_id, name, mobile,
// province, city, county, address, default), "carts" (id, user_id, sku_id, num), "orders" (id,
// user_id, order_sn, created_at, coupon_id: a user_coupons row or 0, delivery_address,
// member_name for a member order, prepay_id once paying began), "child_orders" (one per store of
// an order: id, order_id, store_id, status, goods, goods_amount, promotion_fee, shipping_fee,
// order_amount, logistic_track: newest first), "collections" and "histories" (id, user_id,
// goods_id; the newest has the highest id). Coupons are AccountApi's "user_coupons" rows.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ShopApi {

    /** The app id the shop's WeChat pay orders are made for (the app's Constants.APP_ID). */
    static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    static final String WECHAT_PARTNER_ID = "1900000109";

    private static final String PICTURES = "https://app.shop-service.example/static/goods/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter SN_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final int PER_PAGE = 10;

    private State state;

    public void register(StubServer server) {
        state = server.state();
        server.post("/do/categories", this::categories);
        server.post("/do/categories/goods", this::categoryGoods);
        server.post("/do/app/search/hotKeywords", this::hotKeywords);
        server.post("/do/goods/search", this::search);
        server.post("/do/goods/collect", this::collect);
        server.post("/do/goods/seckill", this::seckill);
        server.post("/do/goods/histories", this::histories);
        server.post("/do/goods/collections", this::collections);
        server.post("/do/goods/group", this::goodsGroup);
        server.post("/do/goods/{id}", this::goodsDetail);
        server.post("/do/cart/goods", this::cart);
        server.post("/do/cart/add", this::addCart);
        server.post("/do/cart/change", this::changeCart);
        server.post("/do/cart/remove", this::removeCart);
        server.post("/do/account/addresses", this::addresses);
        server.post("/do/account/address/default", this::defaultAddress);
        server.post("/do/account/address/delete", this::deleteAddress);
        server.post("/do/order/previewDirect", this::previewDirect);
        server.post("/do/order/preview", this::previewCart);
        server.post("/do/order/submitDirect", this::submitDirect);
        server.post("/do/order/submit", this::submitCart);
        server.post("/do/order/previewMember", this::previewMember);
        server.post("/do/order/submitMember", this::submitMember);
        server.post("/do/order/pay", this::pay);
        server.post("/do/order/cancel", this::cancel);
        server.post("/do/orders", this::orders);
        server.post("/do/order", this::order);
        server.post("/do/order/logistic", this::logistic);
    }

    // ---- categories, goods lists, search

    /** No params: ClassifyBean1 {data: [{category_id, category_name}]}; category_parent_id: its children, ClassifyBean2. */
    private Reply categories(Request request) {
        String parent = request.param("category_parent_id");
        long parentId = parent == null || parent.isEmpty() ? 0 : Long.parseLong(parent);
        JsonArray data = new JsonArray();
        for (JsonObject category : state.rows("categories")) {
            if (category.get("parent_id").getAsLong() != parentId) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.add("category_id", category.get("id"));
            row.add("category_name", category.get("name"));
            if (parentId != 0) {
                row.add("category_picture", category.get("picture"));
            }
            data.add(row);
        }
        return Reply.data(data);
    }

    /** category_id (a top category lists its children's goods), sort, page, per_page: ClassifyBean3. */
    private Reply categoryGoods(Request request) {
        long categoryId = Long.parseLong(request.param("category_id"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject goods : state.rows("goods")) {
            JsonObject category = state.find("categories", "id", goods.get("category_id").getAsLong());
            if (category.get("id").getAsLong() == categoryId || category.get("parent_id").getAsLong() == categoryId) {
                found.add(goods);
            }
        }
        return goodsPage(found, request);
    }

    /** query (part of a goods name), sort, page, per_page: ClassifyBean3. */
    private Reply search(Request request) {
        String query = request.param("query") == null ? "" : request.param("query").trim().toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject goods : state.rows("goods")) {
            if (goods.get("name").getAsString().toLowerCase().contains(query)) {
                found.add(goods);
            }
        }
        return goodsPage(found, request);
    }

    /**
     * Sorted (0 as listed, 1 / -1 best / least sold first, 2 / -2 cheapest / dearest first) and
     * one page of it as ClassifyBean3 {data: [{goods_id, goods_pic, goods_name, goods_price}]}.
     */
    private Reply goodsPage(List<JsonObject> goods, Request request) {
        int sort = request.param("sort") == null ? 0 : Integer.parseInt(request.param("sort"));
        Comparator<JsonObject> bySales = Comparator.comparingLong(g -> g.get("sales").getAsLong());
        Comparator<JsonObject> byPrice = Comparator.comparing(g -> money(g.get("price")));
        if (sort == 1) {
            goods.sort(bySales.reversed());
        } else if (sort == -1) {
            goods.sort(bySales);
        } else if (sort == 2) {
            goods.sort(byPrice);
        } else if (sort == -2) {
            goods.sort(byPrice.reversed());
        }
        JsonArray data = new JsonArray();
        for (JsonObject row : request.page(goods, PER_PAGE)) {
            data.add(goodsRow(row));
        }
        return Reply.data(data);
    }

    /** HotWords {hot_keywords: {goods name: price}}: the best sold goods first. */
    private Reply hotKeywords(Request request) {
        List<JsonObject> goods = state.rows("goods");
        goods.sort(Comparator.comparingLong((JsonObject g) -> g.get("sales").getAsLong()).reversed());
        JsonObject words = new JsonObject();
        for (JsonObject row : goods.subList(0, Math.min(8, goods.size()))) {
            words.add(row.get("name").getAsString(), row.get("price"));
        }
        JsonObject reply = new JsonObject();
        reply.add("hot_keywords", words);
        return Reply.ok(reply);
    }

    // ---- goods detail, collecting, seckill, histories, collections, groups

    /** ParticularsBean {data: {...}}; with a token, is_collect is the user's and the view is kept in the history. */
    private Reply goodsDetail(Request request) {
        JsonObject goods = state.find("goods", "id", request.pathVar("id"));
        if (goods == null) {
            return Reply.error(500, "商品不存在或已下架");
        }
        JsonObject user = request.user();
        long goodsId = goods.get("id").getAsLong();
        if (user != null) {
            JsonObject seen = userRow("histories", user, "goods_id", goodsId);
            if (seen != null) {
                state.collection("histories").remove(seen);
            }
            JsonObject history = new JsonObject();
            history.add("user_id", user.get("id"));
            history.addProperty("goods_id", goodsId);
            state.insert("histories", history);
        }
        JsonObject data = new JsonObject();
        data.add("goods_name", goods.get("name"));
        data.add("goods_type", goods.get("type"));
        data.add("goods_price", goods.get("price"));
        data.add("goods_price_dead", goods.get("price_dead"));
        data.add("goods_price_gold", goods.has("price_gold") ? goods.get("price_gold") : goods.get("price"));
        data.add("goods_price_diamond", goods.has("price_diamond") ? goods.get("price_diamond") : goods.get("price"));
        data.add("goods_freight", goods.get("freight"));
        data.add("goods_body", goods.get("body"));
        JsonArray pictures = new JsonArray();
        pictures.add(PICTURES + goodsId + ".jpg");
        pictures.add(PICTURES + goodsId + "-2.jpg");
        data.add("goods_pictures", pictures);
        data.addProperty("is_collect", user != null && userRow("collections", user, "goods_id", goodsId) != null);
        data.add("sku", sku(goods));
        data.add("specs", goods.get("specs"));
        JsonArray recommend = new JsonArray();
        for (JsonElement id : goods.getAsJsonArray("recommend")) {
            recommend.add(goodsRow(state.find("goods", "id", id.getAsLong())));
        }
        data.add("recommend_goods", recommend);
        for (JsonObject seckill : state.rows("seckills")) {
            if (seckill.get("goods_id").getAsLong() == goodsId && seckillStatus(seckill) == 2) {
                JsonObject running = new JsonObject();
                running.addProperty("end_at", LocalDate.now() + " " + seckill.get("end").getAsString());
                data.add("seckill", running);
            }
        }
        return Reply.data(data);
    }

    /** SkuBean: spec_1 and spec_2 {type, data: [{id, sku_spec_value}]} and skus. */
    private JsonObject sku(JsonObject goods) {
        JsonObject sku = new JsonObject();
        JsonArray skus = new JsonArray();
        Map<String, Map<String, Integer>> values = new LinkedHashMap<>();
        values.put("spec_1", new LinkedHashMap<>());
        values.put("spec_2", new LinkedHashMap<>());
        for (JsonObject row : skusOf(goods)) {
            JsonObject out = new JsonObject();
            out.add("id", row.get("id"));
            out.add("sku_spec_value_1", row.get("spec_1"));
            out.add("sku_spec_value_2", row.get("spec_2"));
            out.add("sku_price", row.get("price"));
            out.add("sku_price_dead", row.get("price_dead"));
            out.add("sku_stock", row.get("stock"));
            skus.add(out);
            for (Map.Entry<String, Map<String, Integer>> spec : values.entrySet()) {
                if (row.has(spec.getKey()) && !spec.getValue().containsKey(row.get(spec.getKey()).getAsString())) {
                    spec.getValue().put(row.get(spec.getKey()).getAsString(), spec.getValue().size() + 1);
                }
            }
        }
        for (Map.Entry<String, Map<String, Integer>> spec : values.entrySet()) {
            if (!goods.has(spec.getKey())) {
                continue;
            }
            JsonObject out = new JsonObject();
            out.add("type", goods.get(spec.getKey()));
            JsonArray data = new JsonArray();
            for (Map.Entry<String, Integer> value : spec.getValue().entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("id", value.getValue());
                item.addProperty("sku_spec_value", value.getKey());
                data.add(item);
            }
            out.add("data", data);
            sku.add(spec.getKey(), out);
        }
        sku.add("skus", skus);
        return sku;
    }

    /** goods_id: collects the goods, or un-collects one already collected; {message, is_collect}. */
    private Reply collect(Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return Reply.unauthorized();
        }
        JsonObject goods = state.find("goods", "id", request.param("goods_id"));
        if (goods == null) {
            return Reply.error(500, "商品不存在或已下架");
        }
        JsonObject held = userRow("collections", user, "goods_id", goods.get("id").getAsLong());
        JsonObject reply = new JsonObject();
        if (held != null) {
            state.collection("collections").remove(held);
            reply.addProperty("message", "已取消收藏");
        } else {
            JsonObject row = new JsonObject();
            row.add("user_id", user.get("id"));
            row.add("goods_id", goods.get("id"));
            state.insert("collections", row);
            reply.addProperty("message", "收藏成功");
        }
        reply.addProperty("is_collect", held == null);
        return Reply.ok(reply);
    }

    /** [SeckillBean]: today's seckills, id being the goods id, with their times and status (1 not yet, 2 on, 3 over). */
    private Reply seckill(Request request) {
        JsonArray rows = new JsonArray();
        LocalDateTime now = LocalDateTime.now();
        for (JsonObject seckill : state.rows("seckills")) {
            JsonObject goods = state.find("goods", "id", seckill.get("goods_id").getAsLong());
            LocalDateTime begin = LocalDate.now().atTime(LocalTime.parse(seckill.get("begin").getAsString()));
            LocalDateTime end = LocalDate.now().atTime(LocalTime.parse(seckill.get("end").getAsString()));
            JsonObject row = new JsonObject();
            row.add("id", goods.get("id"));
            row.addProperty("goods_pic", PICTURES + goods.get("id").getAsLong() + ".jpg");
            row.add("goods_name", goods.get("name"));
            row.add("goods_price", seckill.get("price"));
            row.add("sales", seckill.get("sales"));
            row.addProperty("begin_at", begin.format(TIME));
            row.addProperty("end_at", end.format(TIME));
            row.addProperty("end_seconds", Math.max(0, java.time.Duration.between(now, end).getSeconds()));
            row.addProperty("begin_seconds", Math.max(0, java.time.Duration.between(now, begin).getSeconds()));
            row.addProperty("seckill_status", seckillStatus(seckill));
            rows.add(row);
        }
        return Reply.ok(rows);
    }

    private int seckillStatus(JsonObject seckill) {
        LocalTime now = LocalTime.now();
        if (now.isBefore(LocalTime.parse(seckill.get("begin").getAsString()))) {
            return 1;
        }
        return now.isAfter(LocalTime.parse(seckill.get("end").getAsString())) ? 3 : 2;
    }

    /** HistoryBean {data: [...]}: the goods the user has viewed, the latest first. */
    private Reply histories(Request request) {
        return goodsOfUser("histories", request);
    }

    /** HistoryBean {data: [...]}: the goods the user has collected, the latest first. */
    private Reply collections(Request request) {
        return goodsOfUser("collections", request);
    }

    private Reply goodsOfUser(String collection, Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return Reply.unauthorized();
        }
        List<JsonObject> held = userRows(collection, user);
        held.sort(Comparator.comparingLong((JsonObject row) -> row.get("id").getAsLong()).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject row : held) {
            data.add(goodsRow(state.find("goods", "id", row.get("goods_id").getAsLong())));
        }
        return Reply.data(data);
    }

    /** id (a goods group), page, per_page: LifeBean {list: [...]}. */
    private Reply goodsGroup(Request request) {
        JsonObject group = state.find("goods_groups", "id", request.param("id"));
        List<JsonObject> goods = new ArrayList<>();
        if (group != null) {
            for (JsonElement id : group.getAsJsonArray("goods_ids")) {
                goods.add(state.find("goods", "id", id.getAsLong()));
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : request.page(goods, PER_PAGE)) {
            list.add(goodsRow(row));
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return Reply.ok(reply);
    }

    // ---- cart

    /** Header version 3: [ShoppingCars {store: {store_name, store_logo, select}, cart_goods: [...]}], one per store. */
    private Reply cart(Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return Reply.unauthorized();
        }
        Map<Long, JsonObject> stores = new LinkedHashMap<>();
        for (JsonObject cart : userRows("carts", user)) {
            JsonObject sku = state.find("goods_skus", "id", cart.get("sku_id").getAsLong());
            JsonObject goods = state.find("goods", "id", sku.get("goods_id").getAsLong());
            long storeId = goods.get("store_id").getAsLong();
            if (!stores.containsKey(storeId)) {
                JsonObject store = state.find("stores", "id", storeId);
                JsonObject storeRow = new JsonObject();
                storeRow.add("store_name", store.get("name"));
                storeRow.add("store_logo", store.get("logo"));
                storeRow.addProperty("select", false);
                JsonObject group = new JsonObject();
                group.add("store", storeRow);
                group.add("cart_goods", new JsonArray());
                stores.put(storeId, group);
            }
            JsonObject row = new JsonObject();
            row.add("cart_id", cart.get("id"));
            row.add("goods_id", goods.get("id"));
            row.add("goods_name", goods.get("name"));
            row.addProperty("goods_spec", specText(sku));
            row.addProperty("goods_pic", PICTURES + goods.get("id").getAsLong() + ".jpg");
            row.addProperty("goods_price", unitPrice(user, sku).toPlainString());
            row.add("goods_num", cart.get("num"));
            row.addProperty("select", false);
            stores.get(storeId).getAsJsonArray("cart_goods").add(row);
        }
        JsonArray reply = new JsonArray();
        for (JsonObject group : stores.values()) {
            reply.add(group);
        }
        return Reply.ok(reply);
    }

    /** sku_id, buy_num: adds to the user's cart (to the row of the same sku if there is one). */
    private Reply addCart(Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return Reply.unauthorized();
        }
        JsonObject sku = state.find("goods_skus", "id", request.param("sku_id"));
        if (sku == null) {
            return Reply.error(500, "商品规格不存在");
        }
        int num = Integer.parseInt(request.param("buy_num"));
        JsonObject cart = userRow("carts", user, "sku_id", sku.get("id").getAsLong());
        int total = num + (cart == null ? 0 : cart.get("num").getAsInt());
        if (num < 1 || total > sku.get("stock").getAsInt()) {
            return Reply.error(500, "库存不足");
        }
        if (cart == null) {
            cart = new JsonObject();
            cart.add("user_id", user.get("id"));
            cart.add("sku_id", sku.get("id"));
            state.insert("carts", cart);
        }
        cart.addProperty("num", total);
        return Reply.message("加入购物车成功");
    }

    /** goods[] = "cart_id->number", once or more: sets each row's quantity. */
    private Reply changeCart(Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return Reply.unauthorized();
        }
        for (String change : request.params("goods[]")) {
            String[] parts = change.split("->");
            JsonObject cart = userRow("carts", user, "id", Long.parseLong(parts[0]));
            if (cart == null) {
                return Reply.error(500, "购物车中没有该商品");
            }
            int num = Integer.parseInt(parts[1]);
            if (num < 1) {
                return Reply.error(500, "数量不能少于1件");
            }
            if (num > state.find("goods_skus", "id", cart.get("sku_id").getAsLong()).get("stock").getAsInt()) {
                return Reply.error(500, "库存不足");
            }
            cart.addProperty("num", num);
        }
        return Reply.message("修改成功");
    }

    /** cart_ids[]: removes those rows of the user's cart. */
    private Reply removeCart(Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return Reply.unauthorized();
        }
        for (String id : request.params("cart_ids[]")) {
            JsonObject cart = userRow("carts", user, "id", Long.parseLong(id));
            if (cart != null) {
                state.collection("carts").remove(cart);
            }
        }
        return Reply.message("删除成功");
    }

    // ---- addresses

    /** AddressBean {data: [{delivery_address_id, name, mobile, province, city, county, address, default}]}. */
    private Reply addresses(Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return Reply.unauthorized();
        }
        JsonArray data = new JsonArray();
        for (JsonObject address : userRows("addresses", user)) {
            JsonObject row = new JsonObject();
            row.add("delivery_address_id", address.get("id"));
            for (String field : new String[]{"name", "mobile", "province", "city", "county", "address", "default"}) {
                row.add(field, address.get(field));
            }
            data.add(row);
        }
        return Reply.data(data);
    }

    /** delivery_address_id: makes it the user's one default address. */
    private Reply defaultAddress(Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return Reply.unauthorized();
        }
        JsonObject chosen = address(user, request.param("delivery_address_id"));
        if (chosen == null) {
            return Reply.error(500, "地址不存在");
        }
        for (JsonObject address : userRows("addresses", user)) {
            address.addProperty("default", address == chosen);
        }
        return Reply.message("设置成功");
    }

    /** delivery_address_id: deletes the user's address. */
    private Reply deleteAddress(Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return Reply.unauthorized();
        }
        JsonObject address = address(user, request.param("delivery_address_id"));
        if (address == null) {
            return Reply.error(500, "地址不存在");
        }
        state.collection("addresses").remove(address);
        return Reply.message("删除成功");
    }

    private JsonObject address(JsonObject user, String id) {
        return id == null || id.isEmpty() ? null : userRow("addresses", user, "id", Long.parseLong(id));
    }

    // ---- orders: preview, submit, pay

    /** sku_id, buy_num, coupon_id: [LineItemBean], one per store. */
    private Reply previewDirect(Request request) {
        return preview(request, false);
    }

    /** cart_ids[], coupon_id: [LineItemBean], one per store. */
    private Reply previewCart(Request request) {
        return preview(request, true);
    }

    private Reply preview(Request request, boolean fromCart) {
        JsonObject user = request.user();
        if (user == null) {
            return Reply.unauthorized();
        }
        List<JsonObject> lines = new ArrayList<>();
        String refused = lines(request, user, fromCart, lines);
        if (refused != null) {
            return Reply.error(500, refused);
        }
        JsonObject held = coupon(user, request.param("coupon_id"), lines);
        if (held == null && !empty(request.param("coupon_id"))) {
            return Reply.error(500, "优惠券不可用");
        }
        JsonArray reply = new JsonArray();
        for (JsonObject store : stores(user, lines, held)) {
            reply.add(store);
        }
        return Reply.ok(reply);
    }

    /** As previewDirect, with delivery_address_id: makes an unpaid order; SNBean {data: {order_sn}}. */
    private Reply submitDirect(Request request) {
        return submit(request, false);
    }

    /** As previewCart, with delivery_address_id: makes an unpaid order of those cart rows, which leave the cart. */
    private Reply submitCart(Request request) {
        return submit(request, true);
    }

    private Reply submit(Request request, boolean fromCart) {
        JsonObject user = request.user();
        if (user == null) {
            return Reply.unauthorized();
        }
        JsonObject address = address(user, request.param("delivery_address_id"));
        if (address == null) {
            return Reply.error(500, "请选择收货地址");
        }
        List<JsonObject> lines = new ArrayList<>();
        String refused = lines(request, user, fromCart, lines);
        if (refused != null) {
            return Reply.error(500, refused);
        }
        JsonObject held = coupon(user, request.param("coupon_id"), lines);
        if (held == null && !empty(request.param("coupon_id"))) {
            return Reply.error(500, "优惠券不可用");
        }
        List<JsonObject> stores = stores(user, lines, held);
        JsonObject order = newOrder(user, address);
        order.add("coupon_id", held == null ? new JsonPrimitive(0) : held.get("id"));
        for (JsonObject store : stores) {
            JsonArray goods = new JsonArray();
            for (JsonElement element : store.getAsJsonArray("order_goods")) {
                JsonObject line = element.getAsJsonObject();
                JsonObject sku = state.find("goods_skus", "id", line.get("goods_sku_id").getAsLong());
                JsonObject row = new JsonObject();
                row.add("goods_id", line.get("goods_id"));
                row.add("sku_id", sku.get("id"));
                row.add("goods_name", line.get("goods_name"));
                row.add("goods_pic", line.get("goods_pic"));
                row.add("goods_price", line.get("goods_price"));
                row.add("goods_num", line.get("cart_num"));
                row.add("sku_spec_value_1", sku.get("spec_1"));
                row.add("sku_spec_value_2", sku.get("spec_2"));
                goods.add(row);
            }
            BigDecimal promotion = money(store.get("store_promotion_fee")).add(money(store.get("store_coupon_fee")));
            newChild(order, store.get("store_id").getAsLong(), goods, money(store.get("store_goods_amount_dead")),
                    promotion, money(store.get("store_shipping_fee")), money(store.get("store_order_amount")));
        }
        for (JsonObject line : lines) {
            JsonObject sku = line.getAsJsonObject("sku");
            sku.addProperty("stock", sku.get("stock").getAsInt() - line.get("num").getAsInt());
            if (line.has("cart")) {
                state.collection("carts").remove(line.get("cart"));
            }
        }
        if (held != null) {
            held.addProperty("used", true);
        }
        return orderSn(order);
    }

    /**
     * The lines an order request names, each {sku, num, cart (for a cart line)}; returns why the
     * request is refused, or null.
     */
    private String lines(Request request, JsonObject user, boolean fromCart, List<JsonObject> lines) {
        if (fromCart) {
            for (String id : request.params("cart_ids[]")) {
                JsonObject cart = userRow("carts", user, "id", Long.parseLong(id));
                if (cart == null) {
                    return "购物车中没有该商品";
                }
                JsonObject line = new JsonObject();
                line.add("sku", state.find("goods_skus", "id", cart.get("sku_id").getAsLong()));
                line.add("num", cart.get("num"));
                line.add("cart", cart);
                lines.add(line);
            }
        } else {
            JsonObject sku = state.find("goods_skus", "id", request.param("sku_id"));
            if (sku == null) {
                return "商品规格不存在";
            }
            JsonObject line = new JsonObject();
            line.add("sku", sku);
            line.addProperty("num", Integer.parseInt(request.param("buy_num")));
            lines.add(line);
        }
        if (lines.isEmpty()) {
            return "请选择要购买商品";
        }
        for (JsonObject line : lines) {
            int num = line.get("num").getAsInt();
            if (num < 1 || num > line.getAsJsonObject("sku").get("stock").getAsInt()) {
                return "库存不足";
            }
        }
        return null;
    }

    /**
     * The lines grouped by store as LineItemBean: the goods at list price (goods_amount_dead),
     * the store's discount to the price paid (promotion_fee), the coupon's part (coupon_fee, all
     * of it on the first store it fits), the dearest freight of its goods (shipping_fee) and what
     * is paid (order_amount).
     */
    private List<JsonObject> stores(JsonObject user, List<JsonObject> lines, JsonObject held) {
        Map<Long, JsonObject> stores = new LinkedHashMap<>();
        for (JsonObject line : lines) {
            JsonObject sku = line.getAsJsonObject("sku");
            JsonObject goods = state.find("goods", "id", sku.get("goods_id").getAsLong());
            long storeId = goods.get("store_id").getAsLong();
            JsonObject store = stores.get(storeId);
            if (store == null) {
                store = new JsonObject();
                store.addProperty("store_id", storeId);
                store.add("store_name", state.find("stores", "id", storeId).get("name"));
                store.addProperty("store_goods_num", 0);
                store.addProperty("store_goods_amount", "0.00");
                store.addProperty("store_goods_amount_dead", "0.00");
                store.addProperty("store_shipping_fee", "0.00");
                store.add("order_goods", new JsonArray());
                stores.put(storeId, store);
            }
            int num = line.get("num").getAsInt();
            BigDecimal price = unitPrice(user, sku);
            BigDecimal count = new BigDecimal(num);
            JsonObject row = new JsonObject();
            row.add("cart_id", line.has("cart") ? line.getAsJsonObject("cart").get("id") : new JsonPrimitive(0));
            row.add("goods_id", goods.get("id"));
            row.add("goods_sku_id", sku.get("id"));
            row.add("goods_name", goods.get("name"));
            row.addProperty("sku_name", specText(sku));
            row.addProperty("goods_pic", PICTURES + goods.get("id").getAsLong() + ".jpg");
            row.addProperty("cart_num", num);
            row.add("goods_price_dead", sku.get("price_dead"));
            row.addProperty("goods_price", price.toPlainString());
            store.getAsJsonArray("order_goods").add(row);
            store.addProperty("store_goods_num", store.get("store_goods_num").getAsInt() + num);
            store.addProperty("store_goods_amount", money(store.get("store_goods_amount")).add(price.multiply(count)).toPlainString());
            store.addProperty("store_goods_amount_dead",
                    money(store.get("store_goods_amount_dead")).add(money(sku.get("price_dead")).multiply(count)).toPlainString());
            store.addProperty("store_shipping_fee", money(store.get("store_shipping_fee")).max(money(goods.get("freight"))).toPlainString());
        }
        BigDecimal discount = held == null ? BigDecimal.ZERO
                : money(state.find("coupons", "id", held.get("coupon_id").getAsLong()).get("discount"));
        List<JsonObject> result = new ArrayList<>(stores.values());
        for (JsonObject store : result) {
            BigDecimal amount = money(store.get("store_goods_amount"));
            BigDecimal coupon = discount.min(amount);
            discount = discount.subtract(coupon);
            BigDecimal paid = amount.subtract(coupon).add(money(store.get("store_shipping_fee")));
            store.addProperty("store_promotion_fee", money(store.get("store_goods_amount_dead")).subtract(amount).toPlainString());
            store.addProperty("store_coupon_fee", coupon.toPlainString());
            store.addProperty("store_tax_fee", "0.00");
            store.addProperty("store_order_amount", paid.toPlainString());
            store.addProperty("store_order_amount_dead", paid.toPlainString());
            store.addProperty("store_order_note", "");
        }
        return result;
    }

    /**
     * The user's coupon (a user_coupons row) of that id, if it fits the goods at the price the
     * user pays (PointsApi.unfit); null otherwise or when none is named.
     */
    private JsonObject coupon(JsonObject user, String id, List<JsonObject> lines) {
        if (empty(id)) {
            return null;
        }
        JsonObject held;
        try {
            held = userRow("user_coupons", user, "id", Long.parseLong(id));
        } catch (NumberFormatException e) {
            return null;
        }
        if (held == null) {
            return null;
        }
        BigDecimal amount = BigDecimal.ZERO;
        for (JsonObject line : lines) {
            amount = amount.add(unitPrice(user, line.getAsJsonObject("sku")).multiply(new BigDecimal(line.get("num").getAsInt())));
        }
        return PointsApi.unfit(state, held, "goods", amount) == null ? held : null;
    }

    /** member_name: [ShopMemberBean {store_goods_amount_dead, order_goods: [the package]}]. */
    private Reply previewMember(Request request) {
        if (request.user() == null) {
            return Reply.unauthorized();
        }
        JsonObject pack = state.find("member_packages", "name", request.param("member_name"));
        if (pack == null) {
            return Reply.error(500, "会员套餐不存在");
        }
        JsonObject goods = new JsonObject();
        goods.addProperty("cart_id", 0);
        goods.add("goods_pic", pack.get("pic"));
        goods.add("goods_name", pack.get("title"));
        goods.add("goods_price", pack.get("price"));
        goods.add("sku_name", pack.get("sku_name"));
        goods.addProperty("cart_num", 1);
        JsonArray orderGoods = new JsonArray();
        orderGoods.add(goods);
        JsonObject row = new JsonObject();
        row.add("store_goods_amount_dead", pack.get("price"));
        row.add("order_goods", orderGoods);
        JsonArray reply = new JsonArray();
        reply.add(row);
        return Reply.ok(reply);
    }

    /** member_name, delivery_address_id: an unpaid member order; SNBean. */
    private Reply submitMember(Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return Reply.unauthorized();
        }
        JsonObject pack = state.find("member_packages", "name", request.param("member_name"));
        if (pack == null) {
            return Reply.error(500, "会员套餐不存在");
        }
        JsonObject address = address(user, request.param("delivery_address_id"));
        if (address == null) {
            return Reply.error(500, "请选择收货地址");
        }
        JsonObject order = newOrder(user, address);
        order.addProperty("coupon_id", 0);
        order.add("member_name", pack.get("name"));
        JsonObject goods = new JsonObject();
        goods.addProperty("goods_id", 0);
        goods.add("goods_name", pack.get("title"));
        goods.add("goods_pic", pack.get("pic"));
        goods.add("goods_price", pack.get("price"));
        goods.addProperty("goods_num", 1);
        goods.add("sku_spec_value_1", pack.get("sku_name"));
        JsonArray list = new JsonArray();
        list.add(goods);
        BigDecimal price = money(pack.get("price"));
        newChild(order, 0, list, price, BigDecimal.ZERO.setScale(2), BigDecimal.ZERO.setScale(2), price);
        return orderSn(order);
    }

    /**
     * order_sn, package: an order that costs nothing is paid at once ({is_free, message}); for
     * one that costs something, a WeChat prepay order is made and its parameters are answered
     * (PayBean); the order stays unpaid until WeChat reports a payment, which it cannot do here.
     */
    private Reply pay(Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return Reply.unauthorized();
        }
        JsonObject order = userRow("orders", user, "order_sn", request.param("order_sn"));
        if (order == null) {
            return Reply.error(500, "订单不存在");
        }
        BigDecimal amount = BigDecimal.ZERO;
        for (JsonObject child : children(order)) {
            if (child.get("status").getAsInt() != 10) {
                return Reply.error(500, "订单已支付或已取消");
            }
            amount = amount.add(money(child.get("order_amount")));
        }
        JsonObject reply = new JsonObject();
        if (amount.signum() == 0) {
            for (JsonObject child : children(order)) {
                setStatus(child, 20, "订单已支付，商家备货中");
            }
            reply.addProperty("is_free", true);
            reply.addProperty("message", "支付成功");
            return Reply.ok(reply);
        }
        // This prepay id is built here from the current time and a random UUID, while with WeChat
        // Pay a prepay id is issued by WeChat's unified order call, so WeChat has no record of one
        // made here.
        String prepayId = "wx" + LocalDateTime.now().format(SN_TIME) + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        order.addProperty("prepay_id", prepayId);
        order.addProperty("pay_package", request.param("package"));
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        reply.addProperty("is_free", false);
        reply.addProperty("appid", WECHAT_APP_ID);
        reply.addProperty("partnerid", WECHAT_PARTNER_ID);
        reply.addProperty("prepayid", prepayId);
        reply.addProperty("package", "Sign=WXPay");
        reply.addProperty("noncestr", nonce);
        reply.addProperty("timeStamp", timeStamp);
        reply.addProperty("sign", sign("appid=" + WECHAT_APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                + WECHAT_PARTNER_ID + "&prepayid=" + prepayId + "&timestamp=" + timeStamp));
        return Reply.ok(reply);
    }

    // ---- orders: list, one, cancel, logistics

    /** order_status (0 every one), page, per_page: OrdersBean {data: [child orders]}, the latest first. */
    private Reply orders(Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return Reply.unauthorized();
        }
        int status = Integer.parseInt(request.param("order_status"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : userRows("orders", user)) {
            for (JsonObject child : children(order)) {
                if (status == 0 || child.get("status").getAsInt() == status) {
                    found.add(child);
                }
            }
        }
        found.sort(Comparator.comparingLong((JsonObject child) -> child.get("id").getAsLong()).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject child : request.page(found, PER_PAGE)) {
            JsonObject order = state.find("orders", "id", child.get("order_id").getAsLong());
            JsonObject row = new JsonObject();
            row.add("order_id", order.get("id"));
            row.add("order_sn", order.get("order_sn"));
            row.add("child_order_id", child.get("id"));
            row.addProperty("store_name", storeName(child));
            row.add("child_order_status", child.get("status"));
            row.addProperty("child_order_status_text", statusText(child));
            row.addProperty("child_order_status_level", statusLevel(child));
            row.add("child_promotion_fee", child.get("promotion_fee"));
            row.add("child_order_amount", child.get("order_amount"));
            row.add("child_order_goods", child.get("goods"));
            data.add(row);
        }
        return Reply.data(data);
    }

    /** child_order_id: OrderBean {data: {delivery_address, store_items: {goods}, summary, detail}}. */
    private Reply order(Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return Reply.unauthorized();
        }
        JsonObject child = child(user, request.param("child_order_id"));
        if (child == null) {
            return Reply.error(500, "订单不存在");
        }
        JsonObject order = state.find("orders", "id", child.get("order_id").getAsLong());
        JsonObject storeItems = new JsonObject();
        storeItems.add("goods", child.get("goods"));
        JsonObject summary = new JsonObject();
        summary.add("shipping_fee", child.get("shipping_fee"));
        summary.add("promotion_fee", child.get("promotion_fee"));
        summary.add("goods_amount", child.get("goods_amount"));
        summary.add("order_amount", child.get("order_amount"));
        JsonObject detail = new JsonObject();
        detail.add("order_sn", order.get("order_sn"));
        detail.add("created_at", order.get("created_at"));
        detail.addProperty("child_order_status_text", statusText(child));
        detail.addProperty("child_order_status_level", statusLevel(child));
        JsonObject data = new JsonObject();
        data.add("delivery_address", order.get("delivery_address"));
        data.add("store_items", storeItems);
        data.add("summary", summary);
        data.add("detail", detail);
        return Reply.data(data);
    }

    /** order_id: cancels an unpaid order (every store's part of it). */
    private Reply cancel(Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return Reply.unauthorized();
        }
        JsonObject order = userRow("orders", user, "id", Long.parseLong(request.param("order_id")));
        if (order == null) {
            return Reply.error(500, "订单不存在");
        }
        for (JsonObject child : children(order)) {
            if (child.get("status").getAsInt() != 10) {
                return Reply.error(500, child.get("status").getAsInt() == 0 ? "订单已取消，不能再次取消" : "订单已支付，不能取消");
            }
        }
        for (JsonObject child : children(order)) {
            setStatus(child, 0, "订单已取消");
        }
        return Reply.message("订单已取消");
    }

    /** child_order_id: LogisticsBean {data: {logistic_track: [{acceptStation, acceptTime}]}}, newest first. */
    private Reply logistic(Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return Reply.unauthorized();
        }
        JsonObject child = child(user, request.param("child_order_id"));
        if (child == null) {
            return Reply.error(500, "订单不存在");
        }
        JsonObject data = new JsonObject();
        data.add("logistic_track", child.get("logistic_track"));
        return Reply.data(data);
    }

    private JsonObject child(JsonObject user, String id) {
        if (empty(id)) {
            return null;
        }
        JsonObject child = state.find("child_orders", "id", id);
        if (child == null) {
            return null;
        }
        JsonObject order = state.find("orders", "id", child.get("order_id").getAsLong());
        return order.get("user_id").getAsLong() == user.get("id").getAsLong() ? child : null;
    }

    private List<JsonObject> children(JsonObject order) {
        List<JsonObject> children = new ArrayList<>();
        for (JsonObject child : state.rows("child_orders")) {
            if (child.get("order_id").getAsLong() == order.get("id").getAsLong()) {
                children.add(child);
            }
        }
        return children;
    }

    private JsonObject newOrder(JsonObject user, JsonObject address) {
        JsonObject delivery = new JsonObject();
        for (String field : new String[]{"name", "mobile", "province", "city", "county", "address"}) {
            delivery.add(field, address.get(field));
        }
        LocalDateTime now = LocalDateTime.now();
        JsonObject order = new JsonObject();
        order.add("user_id", user.get("id"));
        order.addProperty("created_at", now.format(TIME));
        order.add("delivery_address", delivery);
        state.insert("orders", order);
        order.addProperty("order_sn", now.format(SN_TIME) + String.format("%06d", order.get("id").getAsLong()));
        return order;
    }

    private void newChild(JsonObject order, long storeId, JsonArray goods, BigDecimal goodsAmount, BigDecimal promotion,
                          BigDecimal shipping, BigDecimal amount) {
        JsonObject track = new JsonObject();
        track.addProperty("acceptStation", "订单已提交，等待付款");
        track.add("acceptTime", order.get("created_at"));
        JsonArray tracks = new JsonArray();
        tracks.add(track);
        JsonObject child = new JsonObject();
        child.add("order_id", order.get("id"));
        child.addProperty("store_id", storeId);
        child.addProperty("status", 10);
        child.addProperty("goods_amount", goodsAmount.toPlainString());
        child.addProperty("promotion_fee", promotion.toPlainString());
        child.addProperty("shipping_fee", shipping.toPlainString());
        child.addProperty("order_amount", amount.toPlainString());
        child.add("goods", goods);
        child.add("logistic_track", tracks);
        state.insert("child_orders", child);
    }

    private static void setStatus(JsonObject child, int status, String station) {
        child.addProperty("status", status);
        JsonObject track = new JsonObject();
        track.addProperty("acceptStation", station);
        track.addProperty("acceptTime", LocalDateTime.now().format(TIME));
        JsonArray tracks = new JsonArray();
        tracks.add(track);
        tracks.addAll(child.getAsJsonArray("logistic_track"));
        child.add("logistic_track", tracks);
    }

    private String storeName(JsonObject child) {
        JsonObject store = state.find("stores", "id", child.get("store_id").getAsLong());
        return store == null ? "会员中心" : store.get("name").getAsString();
    }

    private static String statusText(JsonObject child) {
        switch (child.get("status").getAsInt()) {
            case 10:
                return "待付款";
            case 20:
                return "待发货";
            case 30:
                return "待收货";
            case 50:
                return "已完成";
            default:
                return "已取消";
        }
    }

    private static String statusLevel(JsonObject child) {
        switch (child.get("status").getAsInt()) {
            case 10:
                return "请尽快付款，超时订单将自动取消";
            case 20:
                return "商家正在备货";
            case 30:
                return "商品已发出，请注意查收";
            case 50:
                return "交易完成，感谢您的购买";
            default:
                return "订单已取消";
        }
    }

    private static Reply orderSn(JsonObject order) {
        JsonObject data = new JsonObject();
        data.add("order_sn", order.get("order_sn"));
        return Reply.data(data);
    }

    /** The WeChat signature of the pay parameters: their MD5 with the merchant's key, upper case. */
    private static String sign(String text) {
        try {
            // The key appended here is WECHAT_PARTNER_ID, the same value sent as partnerid, while
            // WeChat Pay appends the merchant's API key, a secret kept apart from the partner id.
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((text + "&key=" + WECHAT_PARTNER_ID).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- shared

    /** The price the user pays for a sku: a member's price (price_gold) where the sku has one. */
    static BigDecimal unitPrice(JsonObject user, JsonObject sku) {
        boolean member = user.has("member") && user.get("member").isJsonObject();
        return money(member && sku.has("price_gold") ? sku.get("price_gold") : sku.get("price"));
    }

    private List<JsonObject> skusOf(JsonObject goods) {
        List<JsonObject> skus = new ArrayList<>();
        for (JsonObject sku : state.rows("goods_skus")) {
            if (sku.get("goods_id").getAsLong() == goods.get("id").getAsLong()) {
                skus.add(sku);
            }
        }
        return skus;
    }

    private static String specText(JsonObject sku) {
        return sku.get("spec_1").getAsString() + (sku.has("spec_2") ? " " + sku.get("spec_2").getAsString() : "");
    }

    /** A goods as the lists read it: goods_id, goods_pic, goods_name, goods_price. */
    private static JsonObject goodsRow(JsonObject goods) {
        JsonObject row = new JsonObject();
        row.add("goods_id", goods.get("id"));
        row.addProperty("goods_pic", PICTURES + goods.get("id").getAsLong() + ".jpg");
        row.add("goods_name", goods.get("name"));
        row.add("goods_price", goods.get("price"));
        return row;
    }

    private List<JsonObject> userRows(String collection, JsonObject user) {
        return state.rowsOf(collection, user.get("id").getAsLong());
    }

    /** The user's row of a collection whose field equals value (compared as text), or null. */
    private JsonObject userRow(String collection, JsonObject user, String field, Object value) {
        for (JsonObject row : userRows(collection, user)) {
            if (row.has(field) && row.get(field).getAsString().equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    private static BigDecimal money(JsonElement value) {
        return new BigDecimal(value.getAsString()).setScale(2);
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
