package com.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.standin.server.Routes.Ctx;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.standin.server.Routes.array;
import static com.standin.server.Routes.fail;
import static com.standin.server.Routes.item;
import static com.standin.server.Routes.items;
import static com.standin.server.Routes.ok;
import static com.standin.server.Routes.paged;
import static com.standin.server.Routes.s;

/**
 * The store's endpoints (api.gamehub.example, api.gamecenter.example, apitest.gamecenter.example): game lists,
 * categories, topics, details, search, articles, gifts, favourites, new servers, the update check.
 *
 * Some list URLs of the app glue their values on without names: the game-list calls end
 * "cid=116" + page + tab + "10" + last id, and the tag list's tag_id and the favourite list's page carry the last
 * item's id after the value. {@link #glued} reads these back.
 */
final class StoreRoutes {

    private StoreRoutes() {
    }

    /** The newest version that the update check answers: its code (compared with the app's versionCode). */
    static volatile int latestCode = 302;
    static volatile String latestName = "3.3";
    static volatile int latestForce = 0;

    static JsonObject handle(Ctx c) {
        String p = c.path;
        switch (p) {
            case "/v1/category/index":
                return ok(array(c.store.where("categories", o -> true)));
            case "/v1/category/config": {
                // categories, plus the ad switches that the start reads (ads off in the stand-in)
                JsonObject o = ok(array(c.store.where("categories", x -> true)));
                JsonObject ad = new JsonObject();
                ad.addProperty("is_open_ad", 0);
                ad.addProperty("interval_ms", 3000);
                ad.addProperty("is_open_interstitial_ad", 0);
                ad.addProperty("interstitial_interval_ms", 60000);
                o.add("ad_config", ad);
                return o;
            }
            case "/v1/category/search-tag": {
                // SearchHotTagResponse: groups, each with its tags in "list"
                JsonArray groups = new JsonArray();
                for (JsonObject cat : c.store.where("categories", o -> true)) {
                    JsonObject g = new JsonObject();
                    g.addProperty("name", s(cat, "name"));
                    g.add("list", cat.get("tags"));
                    groups.add(g);
                }
                return ok(groups);
            }
            case "/v1/resource/tag-list":
                return tagList(c);
            case "/v1/resource/category-list":
                return categoryList(c);
            case "/client/v2/latest": {
                // ListFragment's page, tab digit, page size 10 and last item id come glued after cid=116: tab 0 is
                // the newest games (the new tab), tabs 1-3 the rankings (the hot tab's free, authorised and total)
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("116(\\d+?)(\\d)10(.*)").matcher(c.p("cid"));
                if (m.matches() && !"0".equals(m.group(2))) {
                    List<JsonObject> hot = Routes.games(c.store, "hot");
                    hot.sort(Comparator.comparing((JsonObject g) -> -Routes.n(g, "down_num")));
                    return paged(items(c, hot), Integer.parseInt(m.group(1)), 10, false);
                }
                if (m.matches()) {
                    List<JsonObject> newest = Routes.games(c.store, "new");
                    newest.sort(Comparator.comparing((JsonObject g) -> s(g, "update_time")).reversed());
                    return paged(items(c, newest), Integer.parseInt(m.group(1)), 10, false);
                }
                return gameList(c, "new", Comparator.comparing((JsonObject g) -> s(g, "update_time")).reversed());
            }
            case "/client/v2/new":
            case "/v1/game/recommend-new-game":
                return gameList(c, "new", Comparator.comparing((JsonObject g) -> s(g, "update_time")).reversed());
            case "/client/v2/bestList":
            case "/client/v2/hot":
            case "/v1/game/hot-game":
                return gameList(c, "hot", Comparator.comparing((JsonObject g) -> -Routes.n(g, "down_num")));
            case "/v1/game/trailer-list": {
                // the trailer list groups its rows by release day (trailer_release_data) with that day's count
                JsonObject o = gameList(c, "trailer", Comparator.comparing((JsonObject g) -> s(g, "trailer_release_time")));
                List<JsonObject> all = Routes.games(c.store, "trailer");
                for (com.google.gson.JsonElement e : o.getAsJsonArray("data")) {
                    String day = s(e.getAsJsonObject(), "trailer_release_time");
                    e.getAsJsonObject().addProperty("trailer_release_data", day);
                    e.getAsJsonObject().addProperty("trailer_num", all.stream().filter(g -> day.equals(s(g, "trailer_release_time"))).count());
                }
                return o;
            }
            case "/v1/netgame/list":
                return gameList(c, "net", null);
            case "/v1/binwan":
            case "/v1/member/you-like":
                return gameList(c, "boutique", null);
            case "/v1/resource/google-services":
                return ok(array(items(c, Routes.games(c.store, "google"))));
            case "/v1/resource/list":
                return paged(items(c, Routes.games(c.store, null)), page(c), 10, false);
            case "/client/v2/gameCategoryRecommend": {
                // a game's related games: those of its category (class_id), without the game itself (filter_id)
                String cat = c.p("class_id");
                String self = c.p("filter_id");
                return ok(array(items(c, c.store.where("games", g -> (cat.isEmpty() || cat.equals(s(g, "cat_id")))
                        && !self.equals(s(g, "id"))))));
            }
            case "/client/v2/SearchAdKey": {
                JsonArray a = new JsonArray();
                for (JsonObject g : Routes.games(c.store, "hot")) {
                    JsonObject k = new JsonObject();
                    k.addProperty("name", s(g, "name"));
                    k.addProperty("type", 1);
                    a.add(k);
                }
                return ok(a);
            }
            case "/client/v2/mygame":
                return myGames(c);
            case "/v1/game/index":
                return recommend(c);
            case "/v1/topic/list":
                return topicList(c);
            case "/client/v2/topiclist":
                return ok(array(c.store.where("topics", t -> Routes.n(t, "recommend") == 1)));
            case "/v1/topic/detail": {
                JsonObject t = c.store.byField("topics", "id", c.p("id"));
                if (t == null) {
                    return fail(1, "专题不存在");
                }
                JsonObject d = new JsonObject();
                d.addProperty("id", s(t, "id"));
                d.addProperty("name", s(t, "name"));
                d.addProperty("description", s(t, "description"));
                d.addProperty("pic_url", s(t, "pic_url"));
                List<JsonObject> list = new ArrayList<>();
                for (com.google.gson.JsonElement id : t.getAsJsonArray("games")) {
                    JsonObject g = Routes.game(c.store, id.getAsString());
                    if (g != null) {
                        list.add(item(c, g));
                    }
                }
                d.add("list", array(list));
                return ok(d);
            }
            case "/v1/resource/detail":
                return detail(c);
            case "/v1/resource/vip-detail": {
                JsonObject g = Routes.game(c.store, c.p("id"));
                JsonObject d = new JsonObject();
                d.addProperty("content", g == null ? "" : s(g, "vip_detail"));
                return ok(d);
            }
            case "/v1/resource/search-list":
                return search(c);
            case "/v1/article/search": {
                String key = c.p("key");
                List<JsonObject> rows = items(c, c.store.where("games", g -> Routes.matches(g, key, "name", "short_name")));
                // each row's strategy count: the game's articles, which its strategy tab lists; games with none go
                rows.forEach(g -> g.addProperty("num_guide",
                        c.store.where("articles", a -> s(g, "id").equals(s(a, "resource_id"))).size()));
                rows.removeIf(g -> g.get("num_guide").getAsInt() == 0);
                return paged(rows, page(c), 10, false);
            }
            case "/dh3g/default/index":
                return dh3g(c);
            case "/v1/guestbook/feedback": {
                JsonObject f = new JsonObject();
                f.addProperty("content", c.p("content"));
                f.addProperty("contact", c.p("contcat"));
                f.addProperty("uid", c.uid());
                c.store.add("feedback", f);
                return ok("感谢您的反馈", new JsonObject());
            }
            case "/v1/newserver/list":
            case "/v1/newserver/new-server":
            case "/v1/newserver/new-server-all":
                return newServers(c);
            case "/v1/game/info": {
                // pelnefen's GetGameInfoInteract reads {"code":200,"msg":..,"data":GameModel}
                JsonObject g = Routes.game(c.store, c.p("game_id"));
                if (g == null) {
                    return fail(404, "游戏不存在");
                }
                JsonObject d = new JsonObject();
                d.addProperty("game_id", s(g, "id"));
                d.addProperty("name", s(g, "name"));
                d.addProperty("icon", s(g, "iconurl"));
                d.addProperty("url", s(g, "h5_url").isEmpty() ? Routes.downUrl(g) : s(g, "h5_url"));
                JsonObject o = ok(d);
                o.addProperty("code", 200);
                o.addProperty("msg", "ok");
                return o;
            }
            case "/v1/cloud/list":
                return paged(items(c, Routes.games(c.store, "cloud")), page(c), 10, false);
            default:
                break;
        }
        if (p.startsWith("/v1/card/")) {
            return GiftRoutes.handle(c, p.substring(9));
        }
        if (p.startsWith("/v1/article/") || p.startsWith("/v1/member/favorite/")) {
            return ArticleRoutes.handle(c);
        }
        return null;
    }

    // ---- paging of the glued URLs ----

    /** The page asked for: "p" (OkHttp), "page", or read back from the glued "cid" value. */
    static int page(Ctx c) {
        if (!c.p("p").isEmpty()) {
            return c.i("p", 1);
        }
        if (!c.p("page").isEmpty()) {
            String v = glued(c, c.p("page"));
            try {
                return Math.max(1, Integer.parseInt(v));
            } catch (NumberFormatException e) {
                return 1;
            }
        }
        String cid = c.p("cid");
        if (cid.startsWith("116") && cid.length() > 3) {
            // page + tab (one digit) + page size "10" [+ the last item's id, from page 2 on]
            String rest = cid.substring(3);
            int withId = gluedPage(glued(c, rest));
            if (!glued(c, rest).equals(rest) && withId >= 2) {
                return withId;
            }
            return Math.max(1, gluedPage(rest));
        }
        return 1;
    }

    /** The page in "page + tab digit + 10", or 0. */
    private static int gluedPage(String v) {
        if (!v.endsWith("10") || v.length() < 4) {
            return 0;
        }
        try {
            return Integer.parseInt(v.substring(0, v.length() - 3));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Strips a known game/server id glued after a value (the app appends the last item's id). */
    static String glued(Ctx c, String value) {
        List<JsonObject> known = c.store.where("games", g -> true);
        known.addAll(c.store.where("servers", g -> true));
        for (JsonObject g : known) {
            String id = s(g, "id");
            if (value.length() > id.length() && value.endsWith(id)) {
                return value.substring(0, value.length() - id.length());
            }
        }
        return value;
    }

    /** The lists whose caller (NewGameActivity) sends no size and ends its paging at a page of fewer than 20 rows. */
    private static final java.util.Set<String> PAGES_OF_20 = java.util.Set.of("/v1/game/recommend-new-game", "/v1/game/hot-game");

    private static JsonObject gameList(Ctx c, String list, Comparator<JsonObject> order) {
        List<JsonObject> games = Routes.games(c.store, list);
        if (order != null) {
            games.sort(order);
        }
        int size = c.i("n", c.i("page_size", PAGES_OF_20.contains(c.path) ? 20 : 10));
        return paged(items(c, games), page(c), size, false);
    }

    private static JsonArray tags(Ctx c) {
        JsonArray a = new JsonArray();
        for (JsonObject cat : c.store.where("categories", o -> true)) {
            a.addAll(cat.getAsJsonArray("tags"));
        }
        return a;
    }

    /** The tag id that a value starts with (the app glues the last item's id after it). */
    private static String knownTag(Ctx c, String value) {
        String best = null;
        for (com.google.gson.JsonElement e : tags(c)) {
            String id = s(e.getAsJsonObject(), "id");
            if (value.startsWith(id) && (best == null || id.length() > best.length())) {
                best = id;
            }
        }
        return best;
    }

    /**
     * A category's games: those of that category or tag; an entry's category (专区: 破解, 独家, VIP, ...) holds the games
     * of the list that it names ("*": every game); an unknown category holds none.
     */
    private static List<JsonObject> byTag(Ctx c, String tag) {
        for (com.google.gson.JsonElement e : tags(c)) {
            if (e.getAsJsonObject().has("list") && s(e.getAsJsonObject(), "id").equals(tag)) {
                String list = s(e.getAsJsonObject(), "list");
                return Routes.games(c.store, "*".equals(list) ? null : list);
            }
        }
        return c.store.where("games", g -> tag != null && (tag.equals(s(g, "cat_id")) || Routes.inArray(g, "tag_ids", tag)));
    }

    private static JsonObject tagList(Ctx c) {
        return paged(items(c, byTag(c, knownTag(c, c.p("tag_id")))), page(c), 10, false);
    }

    /** category-list: its values come glued after cid=116: page, tab, category id, last id. */
    private static JsonObject categoryList(Ctx c) {
        String cid = c.p("cid");
        String rest = cid.startsWith("116") ? cid.substring(3) : cid;
        int page = 1;
        String tag = null;
        int best = Integer.MAX_VALUE;
        // the earliest known category id that follows "page" and the tab digit (3 from every caller)
        for (com.google.gson.JsonElement e : tags(c)) {
            String id = s(e.getAsJsonObject(), "id");
            for (int at = rest.indexOf(id, 2); at >= 2; at = rest.indexOf(id, at + 1)) {
                if (at < best && rest.charAt(at - 1) == '3') {
                    best = at;
                    tag = id;
                }
            }
        }
        if (tag != null) {
            try {
                page = Math.max(1, Integer.parseInt(rest.substring(0, best - 1)));
            } catch (NumberFormatException ex) {
                page = 1;
            }
        }
        return paged(items(c, byTag(c, tag)), page, 10, false);
    }

    private static JsonObject search(Ctx c) {
        String key = c.p("keyword").isEmpty() ? c.p("k") : c.p("keyword");
        List<JsonObject> found = c.store.where("games", g -> Routes.matches(g, key, "name", "short_name", "category"));
        int size = c.i("page_size", 10);
        return paged(items(c, found), page(c), size, false);
    }

    private static JsonObject recommend(Ctx c) {
        JsonObject o = ok();
        List<JsonObject> boutique = items(c, Routes.games(c.store, "boutique"));
        JsonArray banners = new JsonArray();
        int[] types = {1, 3, 4, 2};
        for (int i = 0; i < 4 && i < boutique.size(); i++) {
            JsonObject b = boutique.get(i).deepCopy();
            b.addProperty("banner_type", types[i]);
            b.addProperty("banner_title", s(b, "name"));
            if (types[i] == 3) {
                b.addProperty("link", "201");
            } else if (types[i] == 4) {
                b.addProperty("link", "11");
            } else if (types[i] == 2) {
                b.addProperty("link", "301");
            }
            banners.add(b);
        }
        o.add("banner", banners);
        o.add("down_change", array(items(c, Routes.games(c.store, "hot"))));
        o.add("best_recommend_slideshow", array(boutique));
        JsonArray blocks = new JsonArray();
        blocks.add(block("精品推荐", 1, boutique, 0));
        blocks.add(block("今日推荐", 0, items(c, Routes.games(c.store, "new")), 1));
        blocks.add(block("精品游戏", 1, items(c, Routes.games(c.store, "hot")), 1));
        blocks.add(block("本周新游", 0, items(c, Routes.games(c.store, "net")), 0));
        blocks.add(block("热门网游", 1, items(c, Routes.games(c.store, "net")), 1));
        JsonObject art = block("游戏攻略", 2, new ArrayList<>(), 0);
        JsonArray guides = new JsonArray();
        for (JsonObject a : c.store.where("articles", a -> Routes.n(a, "type") == 1)) {
            guides.add(a);
        }
        art.add("article_list", guides);
        blocks.add(art);
        JsonObject cats = block("分类", 3, new ArrayList<>(), 0);
        JsonArray first = c.store.where("categories", x -> true).get(0).getAsJsonArray("tags");
        cats.add("category_list", first);
        blocks.add(cats);
        o.add("list", blocks);
        o.add("must_play_list", block("必玩榜", 1, items(c, Routes.games(c.store, "crack")), 0));
        JsonObject cloud = new JsonObject();
        cloud.addProperty("title", "云游戏");
        cloud.addProperty("icon", "http://img.gamehub.example/icon/cloud.png");
        cloud.addProperty("type", 0);
        o.add("cloud_game_config", cloud);
        return o;
    }

    private static JsonObject block(String name, int type, List<JsonObject> games, int showMore) {
        JsonObject b = new JsonObject();
        b.addProperty("name", name);
        b.addProperty("type", type);
        b.addProperty("show_more", showMore);
        b.addProperty("schema", "");
        b.add("list", array(games));
        b.add("article_list", new JsonArray());
        b.add("category_list", new JsonArray());
        return b;
    }

    private static JsonObject topicList(Ctx c) {
        JsonObject o = paged(c.store.where("topics", t -> true), page(c), 10, false);
        o.add("header", array(c.store.where("topics", t -> Routes.n(t, "recommend") == 1)));
        return o;
    }

    /** Both detail readers (GameListItemInfo and GameDetailMainInfo) share this path: one answer holds both. */
    private static JsonObject detail(Ctx c) {
        JsonObject g = Routes.game(c.store, c.p("id"));
        if (g == null) {
            return fail(1, "游戏不存在");
        }
        JsonObject d = item(c, g);
        d.add("screenshot", g.get("screenshot"));
        d.addProperty("play_num", String.valueOf(Routes.n(g, "play_num")));
        d.addProperty("class_id", s(g, "cat_id"));
        JsonObject official = new JsonObject();
        official.addProperty("name", s(g, "name") + "官方");
        official.addProperty("phone", "400-000-0000");
        official.addProperty("que", s(g, "service_number"));
        official.addProperty("show_official", 1);
        d.add("official", official);
        JsonArray blocks = new JsonArray();
        String[] titles = {"简介", "评论", "攻略"};
        for (int i = 0; i < titles.length; i++) {
            JsonObject b = new JsonObject();
            b.addProperty("id", String.valueOf(i + 1));
            b.addProperty("type", i + 1);
            b.addProperty("title", titles[i]);
            b.addProperty("class_name", "");
            blocks.add(b);
        }
        d.add("list", blocks);
        d.add("disk", new JsonArray());
        d.addProperty("is_network", 1);
        return ok(d);
    }

    private static JsonObject myGames(Ctx c) {
        JsonArray out = new JsonArray();
        String pk = c.p("package_name");
        for (JsonObject g : c.store.where("games", x -> pk.contains("\"" + s(x, "package_name") + "\""))) {
            JsonObject m = new JsonObject();
            m.addProperty("appid", s(g, "id"));
            m.addProperty("package_name", s(g, "package_name"));
            m.addProperty("gongnue", "http://api.gamehub.example/v1/page/article-detail?resource_id=" + s(g, "id"));
            m.addProperty("pic_w", 480);
            m.addProperty("pic_h", 270);
            m.addProperty("players", Routes.n(g, "play_num"));
            out.add(m);
        }
        return ok(out);
    }

    /** apitest.*: name=update is the update check (CheckUpdateResponse, its code = the newest versionCode). */
    private static JsonObject dh3g(Ctx c) {
        if ("appupdatelist".equals(c.p("name"))) {
            // the download screen's update page: the store's games among the installed packages it sends
            List<String> installed = java.util.Arrays.asList(c.p("packages").split(","));
            return ok(array(items(c, c.store.where("games", g -> installed.contains(s(g, "package_name"))))));
        }
        if (!"update".equals(c.p("name"))) {
            return ok();
        }
        JsonObject o = ok();
        o.addProperty("code", latestCode);
        o.addProperty("isForce", latestForce);
        o.addProperty("version", latestName);
        o.addProperty("currentVersion", latestName);
        o.addProperty("downloadUrl", "http://down.gamehub.example/apk/com.meldario.lwyx-" + latestCode + ".apk");
        o.addProperty("description", "1. 修复已知问题\n2. 优化体验");
        o.addProperty("dateTime", "2026-12-01");
        o.addProperty("tokenInvalidVersion", 0);
        return o;
    }

    /** New servers as game items: type/class 1 today (day 0), 2 upcoming, 3 opened; resource_id picks a game's own. */
    private static JsonObject newServers(Ctx c) {
        String rid = c.p("resource_id");
        String type = c.p("class").isEmpty() ? c.p("type") : c.p("class");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject sv : c.store.where("servers", x -> rid.isEmpty() || rid.equals(s(x, "resource_id")))) {
            int day = Routes.n(sv, "day");
            if (rid.isEmpty() && ("1".equals(type) && day != 0 || "2".equals(type) && day <= 0 || "3".equals(type) && day >= 0)) {
                continue;
            }
            JsonObject g = Routes.game(c.store, s(sv, "resource_id"));
            if (g == null) {
                continue;
            }
            JsonObject o = item(c, g);
            o.addProperty("server_id", s(sv, "id"));
            o.addProperty("server_name", s(sv, "server_name"));
            // the lists read the opening time as yyyy-MM-dd HH:mm:ss
            String at = s(sv, "star_time").length() == 16 ? s(sv, "star_time") + ":00" : s(sv, "star_time");
            o.addProperty("star_time", at);
            o.addProperty("start_time", at);
            o.addProperty("star_timestamp", sv.get("star_timestamp").getAsLong());
            rows.add(o);
        }
        return paged(rows, page(c), 10, true);
    }
}
