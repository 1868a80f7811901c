package com.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.standin.server.Routes.Ctx;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.standin.server.Routes.array;
import static com.standin.server.Routes.fail;
import static com.standin.server.Routes.item;
import static com.standin.server.Routes.needLogin;
import static com.standin.server.Routes.ok;
import static com.standin.server.Routes.paged;
import static com.standin.server.Routes.s;

/**
 * Comments and community posts (one collection: a post is a top-level comment on a game, a reply has parent_id),
 * praise, the community pages, the user's messages with their read/deleted state, and the cloud-game lists.
 */
final class SocialRoutes {

    private SocialRoutes() {
    }

    static JsonObject handle(Ctx c) {
        JsonObject me = c.user();
        String uid = me == null ? "" : s(me, "short_uid");
        int page = StoreRoutes.page(c);
        switch (c.path) {
            case "/v1/resource/comment-post":
                return post(c, me);
            case "/v1/resource/comment-praise":
            case "/v1/resource/praise":
                return praise(c, me);
            case "/v1/resource/comment-list":
                return gameComments(c, uid, page);
            case "/v1/resource/comment-reply-list": {
                List<JsonObject> replies = replies(c, c.p("comment_id"));
                return paged(views(c, replies, uid, false), page, 10, false);
            }
            case "/v1/community/carousel": {
                JsonArray a = new JsonArray();
                for (JsonObject g : Routes.games(c.store, "boutique").subList(0, 3)) {
                    JsonObject b = new JsonObject();
                    b.addProperty("id", s(g, "id"));
                    b.addProperty("pic_url", s(g, "pic_url"));
                    a.add(b);
                }
                return ok(a);
            }
            case "/v1/community/game-detail": {
                JsonObject g = Routes.game(c.store, c.p("resource_id"));
                if (g == null) {
                    return fail(1, "游戏不存在");
                }
                JsonObject d = new JsonObject();
                d.addProperty("id", s(g, "id"));
                d.addProperty("name", s(g, "name"));
                d.addProperty("icon_url", s(g, "iconurl"));
                d.addProperty("down_num", String.valueOf(c.store.where("favorites", f -> "game".equals(s(f, "kind"))
                        && s(g, "id").equals(s(f, "item_id"))).size()));
                d.addProperty("is_favorite", Routes.favorite(c.store, me, s(g, "id")) ? 1 : 0);
                d.add("screenshot", g.getAsJsonArray("screenshot").get(0));
                return ok(d);
            }
            case "/v1/community/my-favorite": {
                if (me == null) {
                    return needLogin();
                }
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject f : ArticleRoutes.favorites(c, uid, "game")) {
                    JsonObject g = Routes.game(c.store, s(f, "item_id"));
                    if (g != null) {
                        rows.add(item(c, g));
                    }
                }
                return ok(array(rows));
            }
            case "/v1/community/forum-list": {
                List<JsonObject> hot = Routes.games(c.store, null);
                hot.sort(Comparator.comparing((JsonObject g) -> -Routes.n(g, "down_num")));
                List<JsonObject> latest = Routes.games(c.store, "new");
                JsonObject d = new JsonObject();
                d.add("hot", array(Routes.items(c, hot.subList(0, Math.min(6, hot.size())))));
                d.add("latest", array(Routes.items(c, latest)));
                return ok(d);
            }
            case "/v1/community/comment-list":
                return posts(c, uid, page);
            case "/v1/community/comment-detail": {
                JsonObject post = c.store.byField("comments", "id", c.p("comment_id"));
                if (post == null) {
                    return fail(1, "帖子不存在");
                }
                JsonObject d = view(c, post, uid, false);
                // the detail's username is the name shown for the poster: their nickname
                d.addProperty("username", s(post, "nickname"));
                JsonObject reply = new JsonObject();
                reply.add("list", array(views(c, replies(c, s(post, "id")), uid, false)));
                reply.addProperty("more_count", 0);
                d.add("reply", reply);
                return ok(d);
            }
            case "/v1/member/message/list":
            case "/v1/member/message/system": {
                // the system messages are everyone's: the boutique page asks for them signed out too (no token)
                if (me == null && !"/v1/member/message/system".equals(c.path)) {
                    return needLogin();
                }
                // the callers' type (3) asks for all of the user's messages; "system" for the system kind only
                int kind = "/v1/member/message/system".equals(c.path) ? 1 : 0;
                List<JsonObject> rows = messagesOf(c, uid, kind);
                JsonObject o = paged(rows, page, 10, false);
                o.addProperty("message_num", (int) rows.stream().filter(m -> Routes.n(m, "is_read") == 0).count());
                return o;
            }
            case "/v1/member/message/change-status": {
                if (me == null) {
                    return needLogin();
                }
                AccountRoutes.setMessageState(c, uid, c.p("message_id"), c.i("status", 1));
                return ok();
            }
            case "/v1/member/message/status":
                return me == null ? needLogin() : ok(status(c, uid));
            case "/v1/member/reply-message":
                return me == null ? needLogin() : paged(replyNews(c, uid), page, 10, true);
            case "/v1/member/message/praise":
                return me == null ? needLogin() : paged(praiseNews(c, uid), page, 10, true);
            case "/v1/member/del-reply-message": {
                if (me == null) {
                    return needLogin();
                }
                JsonObject d = new JsonObject();
                d.addProperty("uid", uid);
                d.addProperty("id", c.p("id"));
                c.store.add("deleted_replies", d);
                return ok();
            }
            case "/v1/cloud/carousel": {
                JsonArray a = new JsonArray();
                List<JsonObject> cloud = Routes.games(c.store, "cloud");
                int count = "2".equals(c.p("type")) ? 2 : cloud.size();
                for (int i = 0; i < count && i < cloud.size(); i++) {
                    JsonObject g = cloud.get(i);
                    JsonObject b = new JsonObject();
                    b.addProperty("id", s(g, "id"));
                    b.addProperty("banner_type", 1);
                    b.addProperty("banner_title", s(g, "name"));
                    b.addProperty("link", s(g, "h5_url"));
                    b.addProperty("pic_url", s(g, "pic_url"));
                    a.add(b);
                }
                return ok(a);
            }
            case "/v1/cloud/play": {
                if (me == null) {
                    return needLogin();
                }
                String rid = c.p("resource_id");
                c.store.remove("plays", x -> uid.equals(s(x, "uid")) && rid.equals(s(x, "resource_id")));
                JsonObject pl = new JsonObject();
                pl.addProperty("uid", uid);
                pl.addProperty("resource_id", rid);
                c.store.add("plays", pl);
                return ok();
            }
            case "/v1/cloud/recent-play": {
                if (me == null) {
                    return needLogin();
                }
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject pl : c.store.where("plays", x -> uid.equals(s(x, "uid")))) {
                    JsonObject g = Routes.game(c.store, s(pl, "resource_id"));
                    if (g != null) {
                        rows.add(item(c, g));
                    }
                }
                return paged(rows, page, 10, false);
            }
            default:
                return null;
        }
    }

    // ---- comments and posts ----

    static List<JsonObject> replies(Ctx c, String postId) {
        List<JsonObject> r = c.store.where("comments", o -> postId.equals(s(o, "parent_id")));
        java.util.Collections.reverse(r);
        return r;
    }

    static JsonObject view(Ctx c, JsonObject o, String uid, boolean withReplies) {
        JsonObject v = o.deepCopy();
        v.remove("praisers");
        JsonArray praisers = o.getAsJsonArray("praisers");
        boolean praised = false;
        if (praisers != null) {
            for (JsonElement e : praisers) {
                praised |= e.getAsString().equals(uid);
            }
        }
        v.addProperty("is_praised", praised ? 1 : 0);
        List<JsonObject> replies = replies(c, s(o, "id"));
        v.addProperty("comment_num", replies.size());
        JsonObject g = Routes.game(c.store, s(o, "resource_id"));
        if (g != null) {
            v.addProperty("resource_name", s(g, "name"));
            v.addProperty("icon_url", s(g, "iconurl"));
            v.addProperty("is_favorite", Routes.favorite(c.store, c.user(), s(g, "id")) ? 1 : 0);
        }
        if (withReplies) {
            JsonObject reply = new JsonObject();
            reply.add("list", array(views(c, replies.subList(0, Math.min(3, replies.size())), uid, false)));
            reply.addProperty("more_count", Math.max(0, replies.size() - 3));
            v.add("reply", reply);
        }
        return v;
    }

    static List<JsonObject> views(Ctx c, List<JsonObject> rows, String uid, boolean withReplies) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            out.add(view(c, o, uid, withReplies));
        }
        return out;
    }

    private static boolean top(JsonObject o) {
        String p = s(o, "parent_id");
        return p.isEmpty() || "0".equals(p);
    }

    private static JsonObject gameComments(Ctx c, String uid, int page) {
        String rid = c.p("resource_id");
        List<JsonObject> rows = c.store.where("comments", o -> top(o) && rid.equals(s(o, "resource_id")));
        JsonObject out = paged(views(c, rows, uid, true), page, 10, false);
        out.add("hot_list", page <= 1 ? array(views(c, c.store.where("comments", o -> top(o)
                && rid.equals(s(o, "resource_id")) && Routes.n(o, "is_top") == 1), uid, true)) : new JsonArray());
        out.addProperty("more_count", 0);
        int[] levels = new int[6];
        int sum = 0;
        for (JsonObject o : rows) {
            int star = Math.max(1, Math.min(5, (Routes.n(o, "star") + 5) / 10));
            levels[star]++;
            sum += star;
        }
        JsonObject stat = new JsonObject();
        stat.addProperty("average", rows.isEmpty() ? "0" : String.format(java.util.Locale.ROOT, "%.1f", sum * 2.0 / rows.size()));
        stat.addProperty("user_total", rows.size());
        stat.addProperty("star_total", sum);
        stat.addProperty("user_star", 0);
        JsonArray lv = new JsonArray();
        for (int i = 5; i >= 1; i--) {
            JsonObject l = new JsonObject();
            l.addProperty("level", i);
            l.addProperty("user_count", String.valueOf(levels[i]));
            l.addProperty("percentage", rows.isEmpty() ? 0f : levels[i] * 100f / rows.size());
            lv.add(l);
        }
        stat.add("star_level", lv);
        out.add("star_stat", stat);
        return out;
    }

    /** Community post lists: type 4 a game's block, 5 a user's posts (long_uid), 2 hottest, 1/3 newest. */
    private static JsonObject posts(Ctx c, String uid, int page) {
        String type = c.p("type");
        String rid = c.p("resource_id");
        String longUid = c.p("long_uid");
        List<JsonObject> rows;
        if ("4".equals(type)) {
            rows = c.store.where("comments", o -> top(o) && rid.equals(s(o, "resource_id")));
        } else if ("5".equals(type)) {
            rows = c.store.where("comments", o -> top(o) && longUid.equals(s(o, "uid")));
        } else {
            rows = c.store.where("comments", SocialRoutes::top);
            if ("2".equals(type)) {
                rows.sort(Comparator.comparing((JsonObject o) -> -Routes.n(o, "praise_num")));
            }
        }
        return paged(views(c, rows, uid, false), page, 10, false);
    }

    private static JsonObject post(Ctx c, JsonObject me) {
        if (me == null) {
            return needLogin();
        }
        String content = c.p("content").trim();
        if (content.isEmpty()) {
            return fail(1, "内容不能为空");
        }
        JsonObject o = new JsonObject();
        String id = String.valueOf(c.store.newId());
        o.addProperty("id", id);
        o.addProperty("uid", s(me, "uid"));
        o.addProperty("short_uid", s(me, "short_uid"));
        o.addProperty("username", s(me, "username"));
        o.addProperty("nickname", s(me, "nickname"));
        o.addProperty("avatar_url", s(me, "avatar_url"));
        o.addProperty("content", content);
        o.addProperty("phone_model", c.p("phone_model"));
        o.addProperty("reply_time", Routes.now());
        o.addProperty("praise_num", 0);
        o.addProperty("is_top", 0);
        o.addProperty("star", c.i("star", 0));
        o.add("praisers", new JsonArray());
        String pic = "";
        for (String k : c.req.params.keySet()) {
            if (k.startsWith("comment_pic") && !c.p(k).isEmpty()) {
                pic = "http://img.gamehub.example/upload/" + id + ".jpg";
            }
        }
        o.addProperty("comment_pic", pic);
        String parentId = c.p("comment_id");
        if (!parentId.isEmpty()) {
            JsonObject parent = c.store.byField("comments", "id", parentId);
            if (parent == null) {
                return fail(1, "评论不存在");
            }
            o.addProperty("parent_nickname", s(parent, "nickname"));
            o.addProperty("reply_to_uid", s(parent, "short_uid"));
            // a reply to a reply joins the top post's replies
            o.addProperty("parent_id", top(parent) ? parentId : s(parent, "parent_id"));
            o.addProperty("resource_id", s(parent, "resource_id"));
        } else {
            o.addProperty("parent_id", "0");
            o.addProperty("parent_nickname", "");
            o.addProperty("resource_id", c.p("resource_id"));
        }
        c.store.add("comments", o);
        return ok(parentId.isEmpty() ? "发表成功" : "回复成功", view(c, o, s(me, "short_uid"), true));
    }

    /** Toggles the caller's praise on a comment, post or reply. */
    private static JsonObject praise(Ctx c, JsonObject me) {
        if (me == null) {
            return needLogin();
        }
        String uid = s(me, "short_uid");
        JsonObject o = c.store.byField("comments", "id", c.p("comment_id"));
        if (o == null) {
            return fail(1, "评论不存在");
        }
        synchronized (c.store) {
            JsonArray praisers = o.getAsJsonArray("praisers");
            JsonArray now = new JsonArray();
            boolean had = false;
            for (JsonElement e : praisers) {
                if (e.getAsString().equals(uid)) {
                    had = true;
                } else {
                    now.add(e);
                }
            }
            if (!had) {
                now.add(uid);
                JsonObject p = new JsonObject();
                p.addProperty("id", String.valueOf(c.store.newId()));
                p.addProperty("comment_id", s(o, "id"));
                p.addProperty("praiser", uid);
                p.addProperty("praise_nickname", s(me, "nickname"));
                p.addProperty("avatar_url", s(me, "avatar_url"));
                p.addProperty("time_h", Routes.now());
                c.store.add("praises", p);
            } else {
                c.store.remove("praises", p -> uid.equals(s(p, "praiser")) && s(o, "id").equals(s(p, "comment_id")));
            }
            o.add("praisers", now);
            o.addProperty("praise_num", Math.max(0, Routes.n(o, "praise_num") + (had ? -1 : 1)));
            return ok(had ? "已取消点赞" : "点赞成功", view(c, o, uid, false));
        }
    }

    // ---- messages ----

    private static int state(Ctx c, String uid, String messageId) {
        List<JsonObject> st = c.store.where("message_states", o -> uid.equals(s(o, "uid")) && messageId.equals(s(o, "message_id")));
        return st.isEmpty() ? 0 : Routes.n(st.get(0), "status");
    }

    /** The user's messages of one kind (0: all kinds), deleted ones left out, each with is_read. */
    static List<JsonObject> messagesOf(Ctx c, String uid, int kind) {
        List<JsonObject> out = new ArrayList<>();
        boolean anyOfKind = !c.store.where("messages", m -> Routes.n(m, "kind") == kind).isEmpty();
        for (JsonObject m : c.store.where("messages", m -> "*".equals(s(m, "uid")) || uid.equals(s(m, "uid")))) {
            if (kind != 0 && anyOfKind && Routes.n(m, "kind") != kind) {
                continue;
            }
            int st = state(c, uid, s(m, "message_id"));
            if (st == 2) {
                continue;
            }
            JsonObject v = m.deepCopy();
            v.addProperty("is_read", st == 1 ? 1 : 0);
            v.addProperty("status", st == 1 ? 1 : 0);
            v.addProperty("name", s(m, "title"));
            v.addProperty("content", s(m, "description"));
            v.addProperty("url", s(m, "link"));
            out.add(v);
        }
        return out;
    }

    private static List<JsonObject> replyNews(Ctx c, String uid) {
        Set<String> deleted = new LinkedHashSet<>();
        for (JsonObject d : c.store.where("deleted_replies", d -> uid.equals(s(d, "uid")))) {
            deleted.add(s(d, "id"));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : c.store.where("comments", o -> uid.equals(s(o, "reply_to_uid")) && !uid.equals(s(o, "short_uid")))) {
            if (deleted.contains(s(r, "id"))) {
                continue;
            }
            JsonObject n = new JsonObject();
            n.addProperty("id", s(r, "id"));
            n.addProperty("comment_id", s(r, "parent_id"));
            n.addProperty("resource_id", s(r, "resource_id"));
            n.addProperty("avatar_url", s(r, "avatar_url"));
            n.addProperty("reply_nickname", s(r, "nickname"));
            n.addProperty("content", s(r, "content"));
            JsonObject parent = c.store.byField("comments", "id", s(r, "parent_id"));
            n.addProperty("reply_content", parent == null ? "" : s(parent, "content"));
            n.addProperty("time_h", s(r, "reply_time"));
            out.add(n);
        }
        return out;
    }

    private static List<JsonObject> praiseNews(Ctx c, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : c.store.where("praises", p -> !uid.equals(s(p, "praiser")))) {
            JsonObject o = c.store.byField("comments", "id", s(p, "comment_id"));
            if (o == null || !uid.equals(s(o, "short_uid"))) {
                continue;
            }
            JsonObject n = p.deepCopy();
            n.addProperty("resource_id", s(o, "resource_id"));
            n.addProperty("nickname", s(o, "nickname"));
            n.addProperty("content", s(o, "content"));
            out.add(n);
        }
        return out;
    }

    private static JsonObject status(Ctx c, String uid) {
        JsonObject d = new JsonObject();
        int[] unread = new int[4];
        for (JsonObject m : messagesOf(c, uid, 0)) {
            int k = Math.max(0, Math.min(3, Routes.n(m, "kind")));
            if (Routes.n(m, "is_read") == 0) {
                unread[k]++;
            }
        }
        d.addProperty("system_unread_num", unread[1]);
        d.addProperty("card_unread_num", unread[2]);
        d.addProperty("activity_unread_num", unread[3]);
        d.addProperty("comment_unread_num", replyNews(c, uid).size());
        d.addProperty("praise_unread_num", praiseNews(c, uid).size());
        return d;
    }
}
