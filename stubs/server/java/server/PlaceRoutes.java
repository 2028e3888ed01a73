// Stands in for the app's back end and the other remote services it calls (the weather service,
// the OSS object store, the VOD upload service, the SMS gateway). It is not a test.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import server.FishingServer.Call;
import server.FishingServer.Fail;
import server.FishingServer.Route;

import static server.Store.d;
import static server.Store.i;
import static server.Store.id;
import static server.Store.s;
import static server.UserRoutes.copy;
import static server.UserRoutes.newest;

/**
 * The paths of lake, lake_tie, ticket, area, shop, order, comment, rongyun, vedio, knowledge and
 * fish, the VOD upload stand-in's upload, and the weather service.
 */
class PlaceRoutes {

    /** Minutes an unpaid order waits for its payment. */
    private static final long PAY_MINUTES = 15;
    private static final int POINTS_PER_YUAN = 200;
    private static final int BOOKABLE_DAYS = 7;

    static void add(Map<String, Route> r, Store st) {
        r.put("lake/list.htm", c -> places(st, c, "ponds", "lakeName"));
        r.put("lake/detail.htm", c -> {
            JsonObject v = detail(st, c, "ponds", c.need("lakeId"));
            v.addProperty("isFavorite", Store.yn(st.match("favorites", "userId", id(c.user()), "type", "lake", "typeId", id(v)) != null));
            return v;
        });
        r.put("lake/save.htm", save(st, "ponds", "lakeName", "price", "fishingType", "fishDetail", "lakeDetail"));
        r.put("lake/my_lake.htm", c -> mine(st, c, "ponds"));
        r.put("lake_tie/list.htm", c -> Store.page(newest(st.all("lakeTies", "lakeId", c.need("lakeId")).stream()
                .map(t -> lakeTieView(st, t))), c.page()));
        r.put("lake_tie/detail.htm", c -> {
            JsonObject tie = st.get("lakeTies", c.need("id"), "信息不存在");
            tie.addProperty("view", i(tie, "view") + 1);
            return lakeTieView(st, tie);
        });
        r.put("ticket/list.htm", c -> {
            JsonObject pond = st.get("ponds", c.need("lakeId"), "钓场不存在");
            String date = c.need("date");
            JsonArray list = new JsonArray();
            if (bookable(date) && pond.has("tickets")) {
                for (JsonElement kind : pond.getAsJsonArray("tickets")) {
                    list.add(ticket(st, kind.getAsJsonObject(), date));
                }
            }
            return list;
        });
        // the districts of a city, by the city's name (or id)
        r.put("area/area_list.htm", c -> {
            String name = c.need("cityName");
            List<JsonObject> cities = st.t("areas").stream()
                    .filter(a -> Store.sameCity(name, s(a, "name")) || name.equals(id(a)))
                    .sorted(Comparator.comparing(a -> "0".equals(s(a, "parentId")))).collect(Collectors.toList());
            return cities.isEmpty() ? new JsonArray() : st.all("areas", "parentId", id(cities.get(0)));
        });
        r.put("shop/list.htm", c -> places(st, c, "shops", "shopName"));
        r.put("shop/detail.htm", c -> detail(st, c, "shops", c.need("shopId")));
        r.put("shop/save.htm", save(st, "shops", "shopName", "shopDetail"));
        r.put("shop/my_shop.htm", c -> mine(st, c, "shops"));

        r.put("order/do_order.htm", c -> order(st, c, c.me()));
        r.put("order/pay.htm", c -> {
            JsonObject order = own(st, c);
            if (!"unpaid".equals(s(order, "orderState"))) {
                throw new Fail("订单不是待付款状态");
            }
            String payType = c.need("payType");
            String stamp = String.valueOf(System.currentTimeMillis() / 1000);
            if ("alipay".equals(payType)) {
                JsonObject biz = new JsonObject();
                biz.addProperty("out_trade_no", s(order, "orderNo"));
                biz.addProperty("total_amount", s(order, "payPrice"));
                biz.addProperty("subject", s(orderView(st, order), "lakeName") + " " + s(order, "type"));
                String info = "app_id=fishing&method=alipay.trade.app.pay&charset=utf-8&timestamp=" + stamp
                        + "&biz_content=" + biz;
                // The sign here is a SHA-256 digest of the string, and app_id is a fixed word. A
                // real Alipay app-pay order string carries the merchant's registered app id and a
                // sign_type, and is signed with the merchant's RSA private key.
                return info + "&sign=" + Store.digest("SHA-256", info.getBytes(StandardCharsets.UTF_8));
            }
            if (!"wechat".equals(payType)) {
                throw new Fail("不支持的支付方式");
            }
            JsonObject charge = new JsonObject();
            // appid and partnerid are fixed values, and prepayid is a random id. A real back end
            // gets the prepay id from WeChat Pay's unified order call and uses the merchant's
            // registered ids.
            charge.addProperty("appid", "wxfishing");
            charge.addProperty("partnerid", "1900000001");
            charge.addProperty("prepayid", "wx" + Store.uuid());
            charge.addProperty("packageStr", "Sign=WXPay");
            charge.addProperty("noncestr", Store.uuid());
            charge.addProperty("timestamp", stamp);
            // WeChat Pay's real sign covers the sorted key=value parameters plus the merchant's
            // API key, using MD5 or HMAC-SHA256. Here it is only a SHA-256 digest of this object's
            // JSON text.
            charge.addProperty("sign", Store.digest("SHA-256", charge.toString().getBytes(StandardCharsets.UTF_8)));
            return charge;
        });
        // "hasuse" also lists the reviewed (finish) orders
        r.put("order/list.htm", c -> {
            expire(st);
            String state = c.s("orderState");
            return Store.page(newest(st.all("orders", "userId", id(c.me())).stream()
                    .filter(o -> state == null || state.isEmpty() || state.equals(s(o, "orderState"))
                            || "hasuse".equals(state) && "finish".equals(s(o, "orderState")))
                    .map(o -> orderView(st, o))), c.page());
        });
        r.put("order/detail.htm", c -> orderView(st, own(st, c)));
        r.put("order/cancel.htm", c -> {
            JsonObject order = own(st, c);
            if (!"unpaid".equals(s(order, "orderState"))) {
                throw new Fail("只能取消待付款的订单");
            }
            cancel(st, order);
            return null;
        });
        r.put("order/delete.htm", c -> {
            JsonObject order = own(st, c);
            String state = s(order, "orderState");
            if ("haspaid".equals(state) || "waitingrefund".equals(state)) {
                throw new Fail("订单进行中，不能删除");
            }
            if ("unpaid".equals(state)) {
                cancel(st, order);
            }
            st.t("orders").remove(order);
            return null;
        });
        r.put("order/apply_refund.htm", c -> {
            JsonObject order = own(st, c);
            if (!"haspaid".equals(s(order, "orderState"))) {
                throw new Fail("只有待使用的订单可以退款");
            }
            order.addProperty("orderState", "waitingrefund");
            return null;
        });

        // a review of a used order; the order is then finished
        r.put("comment/save.htm", c -> {
            JsonObject order = own(st, c);
            if (!"hasuse".equals(s(order, "orderState"))) {
                throw new Fail("订单使用后才能评价");
            }
            int score = c.i("score", 0);
            if (score < 1 || score > 5) {
                throw new Fail("请评分");
            }
            JsonObject review = new JsonObject();
            review.addProperty("userId", s(order, "userId"));
            review.addProperty("lakeId", s(order, "lakeId"));
            review.addProperty("orderId", id(order));
            review.addProperty("content", c.need("content"));
            review.addProperty("score", score);
            JsonArray pictures = new JsonArray();
            for (String picture : String.valueOf(c.s("picture")).split(";")) {
                if (!picture.isEmpty() && !"null".equals(picture)) {
                    pictures.add(picture);
                }
            }
            review.add("picList", pictures);
            st.add("reviews", review);
            order.addProperty("orderState", "finish");
            return null;
        });
        r.put("comment/list.htm", c -> Store.page(newest(st.all("reviews", "lakeId", c.need("lakeId")).stream()
                .map(o -> reviewView(st, o))), c.page()));
        r.put("comment/detail.htm", c -> {
            JsonObject review = c.s("id") != null ? st.find("reviews", c.s("id")) : st.match("reviews", "orderId", c.need("orderId"));
            if (review == null) {
                throw new Fail("评价不存在");
            }
            return reviewView(st, review);
        });

        r.put("rongyun/create_rongyun_group.htm", c -> {
            JsonObject me = c.me();
            JsonObject group = new JsonObject();
            group.add("members", new JsonArray());
            join(st, group, id(me) + "," + c.need("userIds"));
            List<String> names = new ArrayList<>();
            for (JsonElement member : group.getAsJsonArray("members")) {
                if (names.size() < 3) {
                    names.add(s(st.find("users", member.getAsString()), "nickName"));
                }
            }
            group.addProperty("name", c.s("groupName") != null ? c.s("groupName") : String.join("、", names));
            group.addProperty("logo", c.s("logo") != null ? c.s("logo") : s(me, "avatarUrl"));
            group.addProperty("ownerId", id(me));
            return groupView(st, st.add("groups", group));
        });
        r.put("rongyun/join_rongyun_group.htm", c -> {
            join(st, myGroup(st, c), c.need("userIds"));
            return null;
        });
        r.put("rongyun/my_group.htm", c -> {
            String me = id(c.me());
            return newest(st.t("groups").stream().filter(g -> g.getAsJsonArray("members").contains(new JsonPrimitive(me))))
                    .stream().map(g -> groupView(st, g)).collect(Collectors.toList());
        });
        r.put("rongyun/detail.htm", c -> groupView(st, st.get("groups", c.need("groupId"), "群不存在")));
        r.put("rongyun/update_group.htm", c -> {
            JsonObject group = myGroup(st, c);
            for (String key : new String[]{"name", "logo"}) {
                if (c.s(key) != null && !c.s(key).isEmpty()) {
                    group.addProperty(key, c.s(key));
                }
            }
            return null;
        });

        r.put("vedio/list.htm", c -> Store.page(newest(st.t("videos").stream()), c.page()));
        r.put("vedio/detail.htm", c -> st.get("videos", c.need("vedioId"), "视频不存在"));
        r.put("knowledge/list.htm", c -> Store.page(newest(st.t("knowledge").stream()
                .filter(o -> c.s("type") == null || c.s("type").isEmpty() || c.s("type").equals(s(o, "type")))), c.page()));
        r.put("knowledge/detail.htm", c -> st.get("knowledge", c.need("id"), "内容不存在"));
        r.put("fish/list.htm", c -> Store.page(newest(st.t("fish").stream()), c.page()));
        r.put("fish/detail.htm", c -> st.get("fish", c.need("id"), "内容不存在"));

        // the VOD upload stand-in's upload: the raw body becomes an OSS object
        r.put("vod/upload.htm", c -> {
            String videoId = Store.uuid();
            String key = "vod/" + videoId + "/" + String.valueOf(c.s("name")).replaceAll("[/\\\\]", "_");
            st.objects.put(key, c.body);
            JsonObject answer = new JsonObject();
            answer.addProperty("videoId", videoId);
            answer.addProperty("url", c.base + "oss/" + Store.BUCKET + "/" + key);
            return answer;
        });
    }

    /**
     * Approved ponds or shops matching the filters the list screens send, sorted and paged; a
     * shopId (a shop's detail asks for its neighbours) leaves that shop out.
     */
    private static JsonArray places(Store st, Call c, String table, String nameKey) {
        double lat = c.d("latitude"), lon = c.d("longitude");
        String province = st.areaName(c.s("provinceName")), city = st.areaName(c.s("cityName"));
        String area = st.areaName(c.s("areaName")), name = c.s(nameKey), type = c.s("type"), shopId = c.s("shopId");
        int within = c.i("distance", 0);
        List<JsonObject> list = st.t(table).stream()
                .filter(o -> "agree".equals(s(o, "auditState")) && (province == null || province.equals(s(o, "province")))
                        && (city == null || Store.sameCity(city, s(o, "city"))) && (area == null || area.equals(s(o, "area")))
                        && (name == null || String.valueOf(s(o, nameKey)).contains(name))
                        && (type == null || type.equals(s(o, "fishingType"))) && (shopId == null || !shopId.equals(id(o))))
                .map(o -> view(st, table, o, lat, lon))
                .filter(v -> within <= 0 || i(v, "distance") <= within)
                .collect(Collectors.toList());
        String sort = String.valueOf(c.s("sort"));
        list.sort("nearly".equals(sort) ? Comparator.comparingInt(v -> i(v, "distance"))
                : "score".equals(sort) ? Comparator.comparingInt(v -> -i(v, "score"))
                : "view".equals(sort) ? Comparator.comparingInt(v -> -i(v, "view"))
                : Comparator.comparingDouble(v -> i(v, "distance") / 1000.0 - 20 * i(v, "score") - i(v, "view") / 10.0));
        return Store.page(list, c.page());
    }

    /** A new pond or shop from the app (or the caller's own, by id), under review again. */
    private static Route save(Store st, String table, String... keys) {
        return c -> {
            JsonObject me = c.me();
            JsonObject place = c.s("id") == null ? new JsonObject() : st.get(table, c.s("id"), "不存在");
            if (place.has("userId") && !id(me).equals(s(place, "userId"))) {
                throw new Fail("只能修改自己提交的信息");
            }
            c.need(keys[0]);
            for (String key : keys) {
                place.addProperty(key, c.s(key));
            }
            for (String key : new String[]{"address", "userRole", "userName", "mobileNo", "businessLicense", "logo", "pic"}) {
                place.addProperty(key, c.s(key));
            }
            for (String key : new String[]{"province", "city", "area"}) {
                place.addProperty(key, st.areaName(c.s(key + "Name")));
            }
            place.addProperty("longitude", Double.parseDouble(c.need("longitude")));
            place.addProperty("latitude", Double.parseDouble(c.need("latitude")));
            place.addProperty("auditState", "waiting");
            place.addProperty("userId", id(me));
            if (!place.has("id")) {
                st.add(table, place);
            }
            return null;
        };
    }

    private static JsonArray mine(Store st, Call c, String table) {
        return Store.page(newest(st.all(table, "userId", id(c.me())).stream()
                .map(o -> view(st, table, o, Double.NaN, Double.NaN))), c.page());
    }

    /** A pond or shop, seen once more, with its distance from the caller's last place. */
    private static JsonObject detail(Store st, Call c, String table, String id) {
        JsonObject place = st.get(table, id, "ponds".equals(table) ? "钓场不存在" : "店铺不存在");
        place.addProperty("view", i(place, "view") + 1);
        return view(st, table, place, d(c.user(), "latitude"), d(c.user(), "longitude"));
    }

    private static JsonObject view(Store st, String table, JsonObject place, double lat, double lon) {
        return "ponds".equals(table) ? pondView(st, place, lat, lon) : shopView(st, place, lat, lon);
    }

    static JsonObject pondView(Store st, JsonObject pond, double lat, double lon) {
        JsonObject v = place(st, pond, lat, lon);
        v.remove("tickets");
        List<String> kinds = new ArrayList<>();
        JsonArray names = st.seed.getAsJsonArray("fishKinds");
        for (String kind : String.valueOf(s(pond, "fishDetail")).split(";")) {
            if (kind.matches("\\d+") && Integer.parseInt(kind) >= 1 && Integer.parseInt(kind) <= names.size()) {
                kinds.add(names.get(Integer.parseInt(kind) - 1).getAsString());
            }
        }
        v.addProperty("fishKindStr", String.join("、", kinds));
        List<JsonObject> ties = newest(st.all("lakeTies", "lakeId", id(pond)).stream());
        v.addProperty("lakeTieId", ties.isEmpty() ? null : id(ties.get(0)));
        return v;
    }

    private static JsonObject shopView(Store st, JsonObject shop, double lat, double lon) {
        JsonObject v = place(st, shop, lat, lon);
        JsonArray banners = new JsonArray();
        for (String picture : String.valueOf(s(shop, "pic")).split(";")) {
            if (picture.startsWith("http")) {
                banners.add(picture);
            }
        }
        v.add("bannerList", banners);
        v.addProperty("shareUrl", st.base + "share/about_us.htm");
        return v;
    }

    /** A pond or shop with its distance and its score (the reviews' mean once it has reviews). */
    private static JsonObject place(Store st, JsonObject place, double lat, double lon) {
        JsonObject v = place.deepCopy();
        v.addProperty("distance", Store.distance(lat, lon, d(place, "latitude"), d(place, "longitude")));
        List<JsonObject> reviews = st.all("reviews", "lakeId", id(place));
        if (!reviews.isEmpty()) {
            v.addProperty("score", Math.round(reviews.stream().mapToInt(o -> i(o, "score")).average().getAsDouble()));
        }
        return v;
    }

    /** A pond's news as PostEntity: the pond is its author. */
    private static JsonObject lakeTieView(Store st, JsonObject tie) {
        JsonObject v = tie.deepCopy();
        JsonObject pond = st.find("ponds", s(tie, "lakeId"));
        v.addProperty("nickName", pond == null ? null : s(pond, "lakeName"));
        v.addProperty("avatarUrl", pond == null ? null : s(pond, "logo"));
        v.addProperty("tieType", "tie");
        return v;
    }

    private static boolean bookable(String date) {
        for (int k = 0; k < BOOKABLE_DAYS; k++) {
            if (Store.day(System.currentTimeMillis() + k * Store.DAY).equals(date)) {
                return true;
            }
        }
        return false;
    }

    /** A ticket kind of a pond on a date; its id is the kind's id, "_" and the date. */
    private static JsonObject ticket(Store st, JsonObject kind, String date) {
        JsonObject v = copy(kind, "beginTime", "endTime", "price", "realPrice", "type");
        String id = id(kind) + "_" + date;
        int sold = st.all("orders", "ticketId", id).stream()
                .filter(o -> !"cancel".equals(s(o, "orderState")) && !"refundsuccess".equals(s(o, "orderState")))
                .mapToInt(o -> i(o, "num")).sum();
        v.addProperty("id", id);
        v.addProperty("ticketDate", date);
        v.addProperty("stockNum", i(kind, "stockNum") - sold);
        return v;
    }

    /**
     * An unpaid order: the ticket's real price times the count, less the coupon when its limit is
     * met, less the points when asked (POINTS_PER_YUAN a yuan, up to the whole amount); never
     * below 0.01. The coupon and the points are taken now and given back if it is cancelled.
     */
    private static JsonObject order(Store st, Call c, JsonObject me) {
        String mobile = c.need("mobileNo");
        String ticketId = c.need("ticketId");
        String kindId = ticketId.replaceAll("_[^_]*$", ""), date = ticketId.replaceAll("^.*_", "");
        JsonObject pond = null, kind = null;
        for (JsonObject p : st.t("ponds")) {
            for (JsonElement k : p.has("tickets") ? p.getAsJsonArray("tickets") : new JsonArray()) {
                if (kindId.equals(id(k.getAsJsonObject()))) {
                    pond = p;
                    kind = k.getAsJsonObject();
                }
            }
        }
        if (kind == null || !bookable(date)) {
            throw new Fail("门票不存在");
        }
        JsonObject ticket = ticket(st, kind, date);
        int num = c.i("num", 1);
        if (num < 1 || num > i(ticket, "stockNum")) {
            throw new Fail("余票不足");
        }
        BigDecimal total = ticket.get("realPrice").getAsBigDecimal().multiply(BigDecimal.valueOf(num));
        BigDecimal pay = total;
        String couponId = c.s("couponsId");
        if (couponId != null && !couponId.isEmpty()) {
            JsonObject coupon = st.get("coupons", couponId, "优惠券不存在");
            if (!id(me).equals(s(coupon, "userId")) || !"effective".equals(s(coupon, "couponsState"))
                    || Store.day(System.currentTimeMillis()).compareTo(String.valueOf(s(coupon, "endDate"))) > 0) {
                throw new Fail("优惠券不可用");
            }
            if (coupon.get("limitAmount").getAsBigDecimal().compareTo(total) > 0) {
                throw new Fail("未满足优惠券的使用条件");
            }
            String city = s(coupon, "city");
            if (city != null && !city.isEmpty() && !Store.sameCity(city, s(pond, "city"))) {
                throw new Fail("该优惠券仅限" + city + "使用");
            }
            pay = pay.subtract(coupon.get("amount").getAsBigDecimal()).max(BigDecimal.ZERO);
            coupon.addProperty("couponsState", "used");
        }
        int points = 0;
        if ("y".equals(c.s("isPoint"))) {
            points = Math.min(i(me, "point"), pay.multiply(BigDecimal.valueOf(POINTS_PER_YUAN)).setScale(0, RoundingMode.UP).intValue());
            pay = pay.subtract(BigDecimal.valueOf(points).divide(BigDecimal.valueOf(POINTS_PER_YUAN), 2, RoundingMode.UP)).max(BigDecimal.ZERO);
            me.addProperty("point", i(me, "point") - points);
        }
        JsonObject order = copy(ticket, "ticketDate", "beginTime", "endTime", "type");
        order.addProperty("userId", id(me));
        order.addProperty("orderState", "unpaid");
        order.addProperty("lakeId", id(pond));
        order.addProperty("ticketId", ticketId);
        order.addProperty("num", num);
        order.addProperty("price", ticket.get("realPrice").getAsBigDecimal());
        order.addProperty("payPrice", pay.signum() > 0 ? pay : new BigDecimal("0.01"));
        order.addProperty("couponsId", couponId);
        order.addProperty("point", points);
        order.addProperty("userMobile", mobile);
        st.add("orders", order);
        order.addProperty("orderNo", Store.day(System.currentTimeMillis()).replace("-", "") + String.format("%06d", Long.parseLong(id(order))));
        return orderView(st, order);
    }

    private static JsonObject orderView(Store st, JsonObject order) {
        JsonObject v = order.deepCopy();
        JsonObject pond = st.find("ponds", s(order, "lakeId"));
        if (pond != null) {
            v.addProperty("lakeName", s(pond, "lakeName"));
            v.addProperty("lakePic", s(pond, "logo"));
            v.addProperty("lakeAddress", s(pond, "address"));
            v.addProperty("lakeMobile", s(pond, "mobileNo"));
        }
        // an unpaid order waits for its payment; a paid one may be refunded until its ticket begins
        v.addProperty("deadline", "unpaid".equals(s(order, "orderState")) ? Store.l(order, "createTime") + PAY_MINUTES * 60 * 1000
                : Store.time(s(order, "ticketDate") + " " + s(order, "beginTime")));
        return v;
    }

    /** The caller's order orderId, after unpaid orders past their deadline are cancelled. */
    private static JsonObject own(Store st, Call c) {
        expire(st);
        JsonObject order = st.find("orders", c.need("orderId"));
        if (order == null || !id(c.me()).equals(s(order, "userId"))) {
            throw new Fail("订单不存在");
        }
        return order;
    }

    private static void expire(Store st) {
        for (JsonObject order : st.all("orders", "orderState", "unpaid")) {
            if (System.currentTimeMillis() > Store.l(orderView(st, order), "deadline")) {
                cancel(st, order);
            }
        }
    }

    private static void cancel(Store st, JsonObject order) {
        order.addProperty("orderState", "cancel");
        JsonObject coupon = st.find("coupons", s(order, "couponsId"));
        if (coupon != null) {
            coupon.addProperty("couponsState", "effective");
        }
        JsonObject user = st.find("users", s(order, "userId"));
        user.addProperty("point", i(user, "point") + i(order, "point"));
    }

    private static JsonObject reviewView(Store st, JsonObject review) {
        JsonObject v = copy(review, "id", "userId", "createTime", "score", "content", "picList");
        JsonObject user = st.find("users", s(review, "userId"));
        v.addProperty("userAvatarUrl", user == null ? null : s(user, "avatarUrl"));
        v.addProperty("userName", user == null ? null : s(user, "nickName"));
        return v;
    }

    /** The group groupId, of which the caller is a member. */
    private static JsonObject myGroup(Store st, Call c) {
        JsonObject group = st.get("groups", c.need("groupId"), "群不存在");
        if (!group.getAsJsonArray("members").contains(new JsonPrimitive(id(c.me())))) {
            throw new Fail("你不是该群成员");
        }
        return group;
    }

    /** Adds the users of the comma list who are not members yet. */
    private static void join(Store st, JsonObject group, String userIds) {
        JsonArray members = group.getAsJsonArray("members");
        for (String userId : userIds.split(",")) {
            if (st.find("users", userId.trim()) != null && !members.contains(new JsonPrimitive(userId.trim()))) {
                members.add(userId.trim());
            }
        }
    }

    private static JsonObject groupView(Store st, JsonObject group) {
        JsonObject v = copy(group, "id", "name", "logo");
        JsonArray list = new JsonArray();
        List<String> names = new ArrayList<>();
        for (JsonElement member : group.getAsJsonArray("members")) {
            JsonObject user = st.find("users", member.getAsString());
            list.add(UserRoutes.member(user));
            names.add(s(user, "nickName"));
        }
        v.addProperty("memberNames", String.join("、", names));
        v.add("memberList", list);
        return v;
    }

    /** The weather service: now, suggestion or daily of the seed city named in location (or nearest to "lat:lon"). */
    static JsonObject weather(Store st, String path, Call c) {
        JsonObject cities = st.seed.getAsJsonObject("weather");
        String location = String.valueOf(c.s("location"));
        String found = null;
        int nearest = Integer.MAX_VALUE;
        for (Map.Entry<String, JsonElement> city : cities.entrySet()) {
            JsonObject weather = city.getValue().getAsJsonObject();
            if (location.matches("-?[\\d.]+:-?[\\d.]+")) {
                String[] at = location.split(":");
                int distance = Store.distance(Double.parseDouble(at[0]), Double.parseDouble(at[1]), d(weather, "latitude"), d(weather, "longitude"));
                if (distance < nearest) {
                    nearest = distance;
                    found = city.getKey();
                }
            } else if (location.contains(city.getKey().replaceAll("市$", ""))) {
                found = city.getKey();
            }
        }
        JsonObject answer = new JsonObject();
        if (found == null) {
            answer.addProperty("status", "The location can not be found.");
            answer.addProperty("status_code", "AP010010");
            return answer;
        }
        JsonObject weather = cities.getAsJsonObject(found);
        JsonObject result = new JsonObject();
        JsonObject place = new JsonObject();
        place.addProperty("name", found.replaceAll("市$", ""));
        place.addProperty("timezone", "Asia/Shanghai");
        result.add("location", place);
        if ("/weather/now.json".equals(path)) {
            result.add("now", weather.get("now"));
        } else if ("/life/suggestion.json".equals(path)) {
            result.add("suggestion", weather.get("suggestion"));
        } else if ("/weather/daily.json".equals(path)) {
            JsonArray days = weather.getAsJsonArray("daily");
            JsonArray daily = new JsonArray();
            for (int k = c.i("start", 0); k < c.i("start", 0) + Math.min(15, c.i("days", 3)); k++) {
                JsonObject day = days.get(Math.floorMod(k, days.size())).getAsJsonObject().deepCopy();
                day.addProperty("date", Store.day(System.currentTimeMillis() + k * Store.DAY));
                daily.add(day);
            }
            result.add("daily", daily);
        } else {
            answer.addProperty("status", "The API you requested does not exist.");
            answer.addProperty("status_code", "AP010006");
            return answer;
        }
        result.addProperty("last_update", java.time.OffsetDateTime.now().toString());
        JsonArray results = new JsonArray();
        results.add(result);
        answer.add("results", results);
        return answer;
    }
}
