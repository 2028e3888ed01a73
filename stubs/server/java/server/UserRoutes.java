// Stands in for the app's back end and the other remote services it calls (the weather service,
// the OSS object store, the VOD upload service, the SMS gateway). It is not a test.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import server.FishingServer.Call;
import server.FishingServer.Fail;
import server.FishingServer.Route;

import static server.Store.id;
import static server.Store.s;
import static server.Store.yn;

/**
 * The paths of common, account, user, fans, sign, message, user_favorite, user_coupons, share,
 * feedback, banner, tie, tie_comment and praise.
 */
class UserRoutes {

    private static final Random RANDOM = new Random();

    static void add(Map<String, Route> r, Store st) {
        // the SMS gateway's plain stand-in: the code goes to the console
        r.put("common/send_code.htm", c -> {
            String mobile = c.need("mobileNo");
            if (!mobile.matches("1\\d{10}")) {
                throw new Fail("请输入正确的手机号");
            }
            boolean known = st.match("users", "mobileNo", mobile) != null;
            if ("login".equals(c.s("type")) && !known) {
                throw new Fail("该手机号未注册");
            }
            if ("register".equals(c.s("type")) && known) {
                throw new Fail("该手机号已注册");
            }
            String code = String.format("%04d", RANDOM.nextInt(10000));
            st.codes.put(mobile, code);
            System.out.println("[SMS] " + mobile + " 验证码 " + code);
            return null;
        });
        r.put("common/check_code.htm", c -> {
            String mobile = c.need("mobileNo");
            if (!c.need("checkCode").equals(st.codes.get(mobile))) {
                throw new Fail("验证码错误");
            }
            st.verified.add(mobile);
            return null;
        });
        r.put("common/alioss/distribute_token.htm", c -> {
            JsonObject token = new JsonObject();
            // The key id, secret and security token are fresh random strings that only copy the
            // "STS." prefix of a temporary key, and the endpoint is this server's own oss path; a
            // real STS grant carries credentials issued by the cloud service for its OSS endpoint.
            token.addProperty("accessKeyId", "STS." + Store.uuid());
            token.addProperty("accessKeySecret", Store.uuid());
            token.addProperty("securityToken", Store.uuid());
            token.addProperty("endpoint", c.base + "oss");
            token.addProperty("bucket", Store.BUCKET);
            token.addProperty("expiration", java.time.Instant.now().plusSeconds(3600).toString());
            return token;
        });
        r.put("common/alioss/token.htm", c -> {
            JsonObject token = new JsonObject();
            // As with distribute_token, these three values are random strings, not credentials
            // issued by STS.
            token.addProperty("accesskeyid", "STS." + Store.uuid());
            token.addProperty("accesskeysecret", Store.uuid());
            token.addProperty("token", Store.uuid());
            return token;
        });

        r.put("account/register.htm", c -> {
            String mobile = verified(st, c);
            if (st.match("users", "mobileNo", mobile) != null) {
                throw new Fail("该手机号已注册");
            }
            JsonObject user = new JsonObject();
            user.addProperty("mobileNo", mobile);
            user.addProperty("nickName", "钓友" + mobile.substring(7));
            user.addProperty("growth", 0);
            user.addProperty("point", 0);
            st.add("users", user);
            JsonObject coupon = st.dated(st.seed.getAsJsonObject("registerCoupon").deepCopy());
            coupon.addProperty("userId", id(user));
            st.add("coupons", coupon);
            return login(st, user, c);
        });
        r.put("account/login.htm", c -> {
            JsonObject user = st.match("users", "mobileNo", verified(st, c));
            if (user == null) {
                throw new Fail("该手机号未注册");
            }
            return login(st, user, c);
        });
        r.put("account/out_login.htm", c -> {
            c.me();
            st.tokens.remove(c.s("accessToken"));
            return null;
        });

        r.put("user/detail.htm", c -> userView(st, c.me(), c.s("accessToken")));
        r.put("user/update.htm", c -> {
            JsonObject me = c.me();
            for (String key : new String[]{"nickName", "avatarUrl", "sex", "birthday", "introduction"}) {
                if (c.s(key) != null) {
                    me.addProperty(key, c.s(key));
                }
            }
            for (String key : new String[]{"province", "city", "area"}) {
                if (c.s(key + "Name") != null) {
                    me.addProperty(key, st.areaName(c.s(key + "Name")));
                }
            }
            return null;
        });
        r.put("user/update_last_login_time.htm", c -> {
            JsonObject me = c.me();
            me.addProperty("longitude", Double.parseDouble(c.need("longitude")));
            me.addProperty("latitude", Double.parseDouble(c.need("latitude")));
            me.addProperty("lastLoginTime", System.currentTimeMillis());
            return null;
        });
        // anglers with a known place, nearest first
        r.put("user/user_list.htm", c -> {
            JsonObject me = c.user();
            String name = c.s("nickName");
            return Store.page(st.t("users").stream()
                    .filter(u -> u != me && u.has("latitude") && (name == null || String.valueOf(s(u, "nickName")).contains(name)))
                    .map(u -> friendView(st, u, me, c.d("latitude"), c.d("longitude")))
                    .sorted(Comparator.comparingInt(f -> Store.i(f, "distance")))
                    .collect(Collectors.toList()), c.page());
        });
        r.put("user/user_detail.htm", c -> {
            JsonObject me = c.user();
            return friendView(st, st.get("users", c.need("userId"), "用户不存在"), me, Store.d(me, "latitude"), Store.d(me, "longitude"));
        });

        r.put("fans/add.htm", c -> {
            String me = id(c.me());
            String other = id(st.get("users", c.need("fansId"), "用户不存在"));
            if (other.equals(me)) {
                throw new Fail("不能关注自己");
            }
            return yn(st.toggle("follows", "userId", me, "fansId", other));
        });
        // whom I follow (fansId is the followed one) and my fans (userId is the fan)
        r.put("fans/fans_list.htm", c -> fans(st, c, "userId", "fansId"));
        r.put("fans/my_fans_list.htm", c -> fans(st, c, "fansId", "userId"));

        r.put("sign/sign.htm", c -> {
            JsonObject me = c.me();
            if (signDays(st, me).contains(Store.day(System.currentTimeMillis()))) {
                throw new Fail("今天已经签到");
            }
            JsonObject sign = new JsonObject();
            sign.addProperty("userId", id(me));
            st.add("signs", sign);
            earn(me, 10);
            return null;
        });
        r.put("sign/list.htm", c -> {
            String month = String.format("%d-%02d-", c.i("year", 0), c.i("month", 0));
            JsonArray list = new JsonArray();
            for (JsonObject sign : st.all("signs", "userId", id(c.me()))) {
                if (Store.day(Store.l(sign, "createTime")).startsWith(month)) {
                    JsonObject entity = new JsonObject();
                    entity.addProperty("createTime", Store.l(sign, "createTime"));
                    list.add(entity);
                }
            }
            return list;
        });

        // messages without a userId go to everyone
        r.put("message/list.htm", c -> {
            String me = id(c.me());
            return Store.page(newest(st.t("messages").stream()
                    .filter(m -> s(m, "userId") == null || me.equals(s(m, "userId")))), c.page());
        });
        r.put("message/detail.htm", c -> {
            c.me();
            return st.get("messages", c.need("id"), "消息不存在");
        });

        r.put("user_favorite/save.htm", c -> {
            String me = id(c.me());
            String type = c.need("type");
            String typeId = c.need("typeId");
            if (target(st, type, typeId) == null) {
                throw new Fail("内容不存在");
            }
            return yn(st.toggle("favorites", "userId", me, "type", type, "typeId", typeId));
        });
        r.put("user_favorite/list.htm", c -> {
            JsonObject me = c.me();
            String type = c.need("type");
            return Store.page(newest(st.all("favorites", "userId", id(me), "type", type).stream())
                    .stream().map(f -> target(st, type, s(f, "typeId"))).filter(o -> o != null)
                    .map(o -> "lake".equals(type) ? PlaceRoutes.pondView(st, o, Store.d(me, "latitude"), Store.d(me, "longitude")) : postView(st, o, me))
                    .collect(Collectors.toList()), c.page());
        });

        r.put("user_coupons/list.htm", c -> {
            String state = c.need("state");
            String today = Store.day(System.currentTimeMillis());
            List<JsonObject> coupons = st.all("coupons", "userId", id(c.me()));
            for (JsonObject coupon : coupons) {
                if ("effective".equals(s(coupon, "couponsState")) && today.compareTo(String.valueOf(s(coupon, "endDate"))) > 0) {
                    coupon.addProperty("couponsState", "overtime");
                }
            }
            return newest(coupons.stream().filter(o -> state.equals(s(o, "couponsState"))));
        });

        r.put("share/add_point.htm", c -> {
            earn(c.me(), 5);
            return null;
        });
        r.put("feedback/save.htm", c -> {
            JsonObject feedback = new JsonObject();
            feedback.addProperty("userId", id(c.me()));
            feedback.addProperty("content", c.need("content"));
            feedback.addProperty("picture", c.s("picture"));
            st.add("feedback", feedback);
            return null;
        });

        r.put("banner/list.htm", c -> st.t("banners"));

        // type: none for the newest, "hot", "vedio" (with a video), "focus" (whom I follow), or a
        // seed post's category; city only for the nearby tab; conditions a keyword
        r.put("tie/list.htm", c -> {
            JsonObject me = c.user();
            String type = c.s("type");
            String city = c.s("city");
            String keyword = c.s("conditions");
            Stream<JsonObject> posts = st.t("posts").stream();
            if ("focus".equals(type)) {
                String uid = id(c.me());
                posts = posts.filter(p -> st.match("follows", "userId", uid, "fansId", s(p, "userId")) != null);
            } else if ("vedio".equals(type)) {
                posts = posts.filter(p -> hasPart(p, 3));
            } else if (type != null && !"hot".equals(type)) {
                posts = posts.filter(p -> type.equals(s(p, "category")));
            }
            if (city != null) {
                posts = posts.filter(p -> Store.sameCity(city, s(p, "city")));
            }
            if (keyword != null) {
                posts = posts.filter(p -> (s(p, "title") + s(p, "content")).contains(keyword));
            }
            List<JsonObject> list = newest(posts.map(p -> postView(st, p, me)));
            if ("hot".equals(type)) {
                list.sort(Comparator.comparingInt(p -> -(2 * Store.i(p, "praiseCount") + 3 * Store.i(p, "commentCount") + Store.i(p, "view"))));
            }
            return Store.page(list, c.page());
        });
        r.put("tie/detail.htm", c -> {
            JsonObject post = st.get("posts", c.need("tieId"), "帖子不存在");
            post.addProperty("view", Store.i(post, "view") + 1);
            return postView(st, post, c.user());
        });
        r.put("tie/save.htm", c -> {
            JsonObject me = c.me();
            JsonObject post = new JsonObject();
            c.need("title");
            try {
                JsonParser.parseString(c.need("content")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new Fail("帖子内容有误");
            }
            if (c.s("lakeId") != null) {
                st.get("ponds", c.s("lakeId"), "钓场不存在");
            }
            for (String key : new String[]{"lakeId", "title", "content", "province", "city", "area"}) {
                post.addProperty(key, c.s(key));
            }
            post.addProperty("userId", id(me));
            post.addProperty("tieType", "guide".equals(c.s("tieType")) ? "guide" : "tie");
            post.addProperty("view", 0);
            return postView(st, st.add("posts", post), me);
        });
        r.put("tie/delete.htm", c -> {
            JsonObject post = st.get("posts", c.need("id"), "帖子不存在");
            if (!id(c.me()).equals(s(post, "userId"))) {
                throw new Fail("只能删除自己的帖子");
            }
            st.t("posts").remove(post);
            for (JsonObject comment : st.all("tie_comments", "type", "comment", "typeId", id(post))) {
                deleteComment(st, comment);
            }
            st.t("praises").removeAll(st.all("praises", "tieId", id(post)));
            st.t("favorites").removeAll(st.all("favorites", "type", "tie", "typeId", id(post)));
            return null;
        });
        r.put("tie/my_list.htm", c -> posts(st, c, c.me(), "userId", id(c.me())));
        r.put("tie/user_list.htm", c -> posts(st, c, c.user(), "userId", c.need("userId")));
        r.put("tie/guide_list.htm", c -> posts(st, c, c.user(), "lakeId", c.need("lakeId"), "tieType", "guide"));

        // type "comment": a post's comments (typeId the post); "reply": a comment's replies
        r.put("tie_comment/list.htm", c -> Store.page(newest(st.all("tie_comments", "type", c.need("type"), "typeId", c.need("typeId"))
                .stream().map(o -> commentView(st, o))), c.page()));
        r.put("tie_comment/save.htm", c -> {
            JsonObject me = c.me();
            String type = c.need("type");
            st.get("reply".equals(type) ? "tie_comments" : "posts", c.need("typeId"), "评论的内容不存在");
            JsonObject comment = new JsonObject();
            comment.addProperty("userId", id(me));
            comment.addProperty("type", "reply".equals(type) ? "reply" : "comment");
            comment.addProperty("typeId", c.s("typeId"));
            comment.addProperty("content", c.need("content"));
            return commentView(st, st.add("tie_comments", comment));
        });
        r.put("tie_comment/delete.htm", c -> {
            JsonObject comment = st.get("tie_comments", c.need("id"), "评论不存在");
            if (!id(c.me()).equals(s(comment, "userId"))) {
                throw new Fail("只能删除自己的评论");
            }
            deleteComment(st, comment);
            return null;
        });
        r.put("praise/add.htm", c -> {
            String me = id(c.me());
            return yn(st.toggle("praises", "userId", me, "tieId", id(st.get("posts", c.need("tieId"), "帖子不存在"))));
        });
    }

    /** The mobile whose code was checked just before; the check counts once. */
    private static String verified(Store st, Call c) {
        String mobile = c.need("mobileNo");
        if (!st.verified.remove(mobile)) {
            throw new Fail("请先验证手机号");
        }
        return mobile;
    }

    private static JsonObject login(Store st, JsonObject user, Call c) {
        String token = Store.uuid();
        st.tokens.put(token, id(user));
        user.addProperty("rongyunId", "rong" + Store.uuid());
        user.addProperty("deviceId", c.s("deviceId"));
        return userView(st, user, token);
    }

    /** Points and as much growth; a level per 100 growth. */
    private static void earn(JsonObject user, int points) {
        user.addProperty("point", Store.i(user, "point") + points);
        user.addProperty("growth", Store.i(user, "growth") + points);
    }

    static JsonObject userView(Store st, JsonObject user, String accessToken) {
        JsonObject v = copy(user, "id", "rongyunId", "avatarUrl", "nickName", "mobileNo", "sex", "growth", "point",
                "province", "city", "area", "introduction");
        v.addProperty("accessToken", accessToken);
        v.addProperty("level", 1 + Store.i(user, "growth") / 100);
        Set<String> days = signDays(st, user);
        long day = System.currentTimeMillis();
        v.addProperty("isSign", yn(days.contains(Store.day(day))));
        if (!days.contains(Store.day(day))) {
            day -= Store.DAY;
        }
        int count = 0;
        for (; days.contains(Store.day(day)); day -= Store.DAY) {
            count++;
        }
        v.addProperty("signCount", count);
        v.addProperty("fansCount", st.all("follows", "fansId", id(user)).size());
        v.addProperty("focusCount", st.all("follows", "userId", id(user)).size());
        return v;
    }

    private static Set<String> signDays(Store st, JsonObject user) {
        Set<String> days = new HashSet<>();
        for (JsonObject sign : st.all("signs", "userId", id(user))) {
            days.add(Store.day(Store.l(sign, "createTime")));
        }
        return days;
    }

    /** Another user as FriendEntity, distance from the given place, isFocus for me. */
    static JsonObject friendView(Store st, JsonObject user, JsonObject me, double lat, double lon) {
        JsonObject v = copy(user, "id", "avatarUrl", "nickName", "lastLoginTime", "province", "city", "area", "introduction");
        v.addProperty("distance", Store.distance(lat, lon, Store.d(user, "latitude"), Store.d(user, "longitude")));
        v.addProperty("isFocus", yn(st.match("follows", "userId", id(me), "fansId", id(user)) != null));
        v.addProperty("level", 1 + Store.i(user, "growth") / 100);
        v.addProperty("fansCount", st.all("follows", "fansId", id(user)).size());
        return v;
    }

    /** My follows where mine is my side of the record, shown as the user on the other side. */
    private static JsonArray fans(Store st, Call c, String mine, String other) {
        JsonObject me = c.me();
        return Store.page(newest(st.all("follows", mine, id(me)).stream().map(f -> {
            JsonObject user = st.find("users", s(f, other));
            JsonObject v = member(user);
            v.addProperty(mine, id(me));
            v.addProperty("distance", Store.distance(c.d("latitude"), c.d("longitude"), Store.d(user, "latitude"), Store.d(user, "longitude")));
            v.addProperty("lastLoginTime", Store.l(user, "lastLoginTime"));
            v.addProperty("isEach", yn(st.match("follows", mine, id(user), other, id(me)) != null));
            v.addProperty("createTime", Store.l(f, "createTime"));
            return v;
        })), c.page());
    }

    /** A user as FanAndFollwEntity (userId, avatarUrl, nickName; fansId the same id). */
    static JsonObject member(JsonObject user) {
        JsonObject v = copy(user, "avatarUrl", "nickName");
        v.addProperty("userId", id(user));
        v.addProperty("fansId", id(user));
        return v;
    }

    private static JsonObject target(Store st, String type, String typeId) {
        return st.find("lake".equals(type) ? "ponds" : "posts", typeId);
    }

    private static JsonArray posts(Store st, Call c, JsonObject me, String... pairs) {
        return Store.page(newest(st.all("posts", pairs).stream().map(p -> postView(st, p, me))), c.page());
    }

    static JsonObject postView(Store st, JsonObject post, JsonObject me) {
        JsonObject v = post.deepCopy();
        JsonObject author = st.find("users", s(post, "userId"));
        if (author != null) {
            v.addProperty("avatarUrl", s(author, "avatarUrl"));
            v.addProperty("nickName", s(author, "nickName"));
        }
        v.addProperty("appTie", author != null);
        v.addProperty("praiseCount", st.all("praises", "tieId", id(post)).size());
        v.addProperty("commentCount", st.all("tie_comments", "type", "comment", "typeId", id(post)).size());
        v.addProperty("isPraise", yn(st.match("praises", "userId", id(me), "tieId", id(post)) != null));
        v.addProperty("isFocus", yn(st.match("follows", "userId", id(me), "fansId", id(author)) != null));
        v.addProperty("isFavorite", yn(st.match("favorites", "userId", id(me), "type", "tie", "typeId", id(post)) != null));
        return v;
    }

    private static boolean hasPart(JsonObject post, int type) {
        for (JsonElement part : JsonParser.parseString(s(post, "content")).getAsJsonArray()) {
            if (Store.i(part.getAsJsonObject(), "type") == type) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject commentView(Store st, JsonObject comment) {
        JsonObject v = copy(comment, "id", "userId", "createTime", "content");
        JsonObject author = st.find("users", s(comment, "userId"));
        v.addProperty("avatarUrl", author == null ? null : s(author, "avatarUrl"));
        v.addProperty("nickName", author == null ? null : s(author, "nickName"));
        v.addProperty("replyCount", st.all("tie_comments", "type", "reply", "typeId", id(comment)).size());
        return v;
    }

    private static void deleteComment(Store st, JsonObject comment) {
        st.t("tie_comments").remove(comment);
        st.t("tie_comments").removeAll(st.all("tie_comments", "type", "reply", "typeId", id(comment)));
    }

    static JsonObject copy(JsonObject o, String... keys) {
        JsonObject v = new JsonObject();
        for (String key : keys) {
            if (o.has(key)) {
                v.add(key, o.get(key));
            }
        }
        return v;
    }

    /** The records, newest createTime first. */
    static List<JsonObject> newest(Stream<JsonObject> records) {
        return records.sorted(Comparator.comparingLong(o -> -Store.l(o, "createTime"))).collect(Collectors.toList());
    }
}
