/*
 * Answers the article, search, notice and favourite paths from the shared store, and returns null
 * for any other path. Each article goes out through view, a deep copy that takes is_favorite from
 * the caller's "favorites" rows, so a signed-out caller always sees 0. Favourites are rows of uid,
 * kind ("game" or "article") and item_id. favorite removes any matching row first and adds one
 * only when asked, so a repeated add leaves one row and deleting an absent one still succeeds.
 * Favourite changes and favourite lists need a signed-in user and otherwise answer needLogin.
 * Lists hold ten items per page, with the page taken from StoreRoutes.page, except the index,
 * whose single page holds all articles.
 */
package com.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.standin.server.Routes.Ctx;

import java.util.ArrayList;
import java.util.List;

import static com.standin.server.Routes.array;
import static com.standin.server.Routes.fail;
import static com.standin.server.Routes.needLogin;
import static com.standin.server.Routes.ok;
import static com.standin.server.Routes.paged;
import static com.standin.server.Routes.s;

/**
 * Articles (/v1/article/...) and favourites of games and articles (/v1/member/favorite/...), kept per user.
 * An article list's "type" picks the articles of that type (1000, 10 or none: all); resource_id picks a game's.
 */
final class ArticleRoutes {

    private ArticleRoutes() {
    }

    static JsonObject handle(Ctx c) {
        JsonObject me = c.user();
        String uid = me == null ? "" : s(me, "short_uid");
        int page = StoreRoutes.page(c);
        switch (c.path) {
            case "/v1/article/list": {
                String type = c.p("type");
                // a game's strategy tab asks type 0 (all its articles); the strategy page sends resource_id=null
                String rid = "null".equals(c.p("resource_id")) ? "" : c.p("resource_id");
                List<JsonObject> rows = c.store.where("articles", a -> (type.isEmpty() || "1000".equals(type) || "0".equals(type)
                        || type.equals(s(a, "type"))) && (rid.isEmpty() || rid.equals(s(a, "resource_id")))
                        && (!"1".equals(c.p("is_h5")) || Routes.n(a, "is_h5") == 1));
                return paged(views(c, rows, uid), page, 10, true);
            }
            case "/v1/article/index": {
                // the information page's news tab asks for it without a page: all of it in one answer
                List<JsonObject> all = views(c, c.store.where("articles", a -> true), uid);
                JsonObject o = paged(all, 1, Math.max(1, all.size()), false);
                o.add("head", array(views(c, c.store.where("articles", a -> Routes.n(a, "is_head") == 1), uid)));
                return o;
            }
            case "/v1/article/activity-list": {
                List<JsonObject> acts = views(c, c.store.where("articles", a -> Routes.n(a, "type") == 6), uid);
                JsonObject o = paged(acts, page, 10, false);
                o.add("slideshow", array(acts));
                return o;
            }
            case "/v1/article/detail": {
                JsonObject a = c.store.byField("articles", "id", c.p("id"));
                return a == null ? fail(1, "文章不存在") : ok(view(c, a, uid));
            }
            case "/v1/article/read":
                return ok();
            case "/v1/article/search/hot-keyword": {
                JsonArray a = new JsonArray();
                for (String k : new String[]{"攻略", "新游", "三国", "活动"}) {
                    JsonObject o = new JsonObject();
                    o.addProperty("keyword", k);
                    a.add(o);
                }
                return ok(a);
            }
            case "/v1/article/search/index": {
                String key = c.p("keyword");
                return paged(views(c, c.store.where("articles", a -> Routes.matches(a, key, "title", "description")), uid),
                        page, 10, false);
            }
            case "/v1/article/board":
            case "/v1/article/sdk-board": {
                JsonObject n = new JsonObject();
                n.addProperty("id", "901");
                n.addProperty("uuid", "901");
                n.addProperty("title", "游戏公告");
                n.addProperty("content", "<p>欢迎来到乐玩，祝您游戏愉快！</p>");
                return ok(n);
            }
            case "/v1/member/favorite/add-resource":
                // the community's Retrofit layer (it sends is_community) follows and unfollows through this one call
                // and flips its own is_favorite on success: a toggle there; the store's layer only adds here
                if (c.req.params.containsKey("is_community") && me != null
                        && Routes.favorite(c.store, me, c.p("resource_id"))) {
                    return favorite(c, me, "game", c.p("resource_id"), false);
                }
                return favorite(c, me, "game", c.p("resource_id"), true);
            case "/v1/member/favorite/delete-resource":
                return favorite(c, me, "game", c.p("resource_id"), false);
            case "/v1/member/favorite/add-article":
                return favorite(c, me, "article", c.p("article_id"), true);
            case "/v1/member/favorite/delete-article":
                return favorite(c, me, "article", c.p("article_id"), false);
            case "/v1/member/favorite/resource-list": {
                if (me == null) {
                    return needLogin();
                }
                boolean h5 = "1".equals(c.p("is_h5"));
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject f : favorites(c, uid, "game")) {
                    JsonObject g = Routes.game(c.store, s(f, "item_id"));
                    if (g != null && (!h5 || Routes.n(g, "is_h5") == 1)) {
                        rows.add(Routes.item(c, g));
                    }
                }
                return paged(rows, page, 10, false);
            }
            case "/v1/member/favorite/article-list": {
                if (me == null) {
                    return needLogin();
                }
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject f : favorites(c, uid, "article")) {
                    JsonObject a = c.store.byField("articles", "id", s(f, "item_id"));
                    if (a != null) {
                        rows.add(view(c, a, uid));
                    }
                }
                return paged(rows, page, 10, false);
            }
            default:
                return null;
        }
    }

    static List<JsonObject> favorites(Ctx c, String uid, String kind) {
        return c.store.where("favorites", f -> uid.equals(s(f, "uid")) && kind.equals(s(f, "kind")));
    }

    /** Adds or removes one favourite; adding twice keeps one. */
    static JsonObject favorite(Ctx c, JsonObject me, String kind, String itemId, boolean add) {
        if (me == null) {
            return needLogin();
        }
        String uid = s(me, "short_uid");
        c.store.remove("favorites", f -> uid.equals(s(f, "uid")) && kind.equals(s(f, "kind")) && itemId.equals(s(f, "item_id")));
        if (add) {
            JsonObject f = new JsonObject();
            f.addProperty("uid", uid);
            f.addProperty("kind", kind);
            f.addProperty("item_id", itemId);
            c.store.add("favorites", f);
        }
        return ok(add ? "收藏成功" : "已取消收藏", new JsonObject());
    }

    /** An article as InformationInfo and GuideInfo read it, with the caller's favourite flag. */
    static JsonObject view(Ctx c, JsonObject a, String uid) {
        JsonObject o = a.deepCopy();
        boolean fav = !uid.isEmpty() && !c.store.where("favorites", f -> uid.equals(s(f, "uid"))
                && "article".equals(s(f, "kind")) && s(a, "id").equals(s(f, "item_id"))).isEmpty();
        o.addProperty("is_favorite", fav ? 1 : 0);
        return o;
    }

    private static List<JsonObject> views(Ctx c, List<JsonObject> rows, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : rows) {
            out.add(view(c, a, uid));
        }
        return out;
    }
}
