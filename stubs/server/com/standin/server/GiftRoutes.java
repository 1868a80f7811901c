/*
 * Serves the gift actions from the store's "gifts" and "receipts" rows, and returns null for an
 * unknown action. Each gift goes out through view: a deep copy without its code pool, with
 * card_num (codes left), the share of codes left against "total" (taken as at least 1, capped at
 * 100), the game's icons, formatted dates and card_status. card_status is chosen in order: a
 * "receive" receipt gives 1, else a type-3 gift gives 4 when booked and 3 when not, else 0 while
 * codes remain and 2 after. The receive method holds the store's lock for all three taking
 * actions, so the duplicate check, taking the first code and writing the receipt happen together;
 * "tao" copies a code any user already received, picked by newId modulo their count, and
 * "reservation" stores an empty code. Cancel and delete remove only the caller's receipt with that
 * id, and a gift's opens_in counts from STARTED, set when the class loads.
 */
package com.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.standin.server.Routes.Ctx;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.standin.server.Routes.array;
import static com.standin.server.Routes.fail;
import static com.standin.server.Routes.needLogin;
import static com.standin.server.Routes.ok;
import static com.standin.server.Routes.paged;
import static com.standin.server.Routes.s;

/**
 * Gifts (/v1/card/...). Each gift in data/gifts.json has a pool of codes: receiving hands out the next code and lowers
 * the count; a second receive by the same user, or a receive when the pool is empty, is refused with code 1 and a
 * message. card_status as the app reads it: 0 can receive, 1 received, 2 none left (shake an old code: "tao"),
 * 3 can book (opens later), 4 booked.
 */
final class GiftRoutes {

    private static final long STARTED = System.currentTimeMillis() / 1000;

    private GiftRoutes() {
    }

    static JsonObject handle(Ctx c, String action) {
        JsonObject me = c.user();
        String uid = me == null ? "" : s(me, "short_uid");
        int page = StoreRoutes.page(c);
        switch (action) {
            case "index": {
                List<JsonObject> all = views(c, c.store.where("gifts", g -> true), uid);
                JsonObject o = paged(all, page, 10, false);
                o.add("hot_list", array(all.subList(0, Math.min(3, all.size()))));
                o.add("other_data", new JsonArray());
                return o;
            }
            case "list": {
                String rid = c.p("resource_id");
                return paged(views(c, c.store.where("gifts", g -> rid.isEmpty() || rid.equals(s(g, "resource_id"))), uid),
                        page, 10, true);
            }
            case "related-list": {
                String rid = c.p("resource_id");
                String card = c.p("card_id");
                return paged(views(c, c.store.where("gifts", g -> rid.equals(s(g, "resource_id"))
                        && !card.equals(s(g, "id"))), uid), page, 10, false);
            }
            case "search": {
                String key = c.p("key");
                return paged(views(c, c.store.where("gifts", g -> Routes.matches(g, key, "name")
                        || Routes.matches(gameOf(c, g), key, "name")), uid), page, 10, false);
            }
            case "center":
                return paged(center(c), page, 10, false);
            case "detail": {
                JsonObject g = c.store.byField("gifts", "id", c.p("id"));
                return g == null ? fail(1, "礼包不存在") : ok(view(c, g, uid));
            }
            case "my-card": {
                if (me == null) {
                    return needLogin();
                }
                String kind = "1".equals(c.p("type")) ? "tao" : "2".equals(c.p("type")) ? "reservation" : "receive";
                String rid = c.p("resource_id");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject r : c.store.where("receipts", r -> uid.equals(s(r, "uid")) && kind.equals(s(r, "kind")))) {
                    JsonObject g = c.store.byField("gifts", "id", s(r, "card_id"));
                    if (g != null && (rid.isEmpty() || rid.equals(s(g, "resource_id")))) {
                        rows.add(view(c, g, uid));
                    }
                }
                return paged(rows, page, 10, true);
            }
            case "receive":
            case "tao":
            case "reservation":
                return receive(c, me, action);
            case "cancel-my-reservation": {
                if (me == null) {
                    return needLogin();
                }
                String rid = c.p("reservation_id");
                JsonObject r = c.store.byField("receipts", "record_id", rid);
                c.store.remove("receipts", x -> rid.equals(s(x, "record_id")) && uid.equals(s(x, "uid")));
                JsonObject g = r == null ? null : c.store.byField("gifts", "id", s(r, "card_id"));
                return ok(g == null ? new JsonObject() : view(c, g, uid));
            }
            case "del-my-card": {
                if (me == null) {
                    return needLogin();
                }
                String rid = c.p("record_id");
                c.store.remove("receipts", x -> rid.equals(s(x, "record_id")) && uid.equals(s(x, "uid")));
                return ok();
            }
            default:
                return null;
        }
    }

    private static JsonObject gameOf(Ctx c, JsonObject gift) {
        JsonObject g = Routes.game(c.store, s(gift, "resource_id"));
        return g == null ? new JsonObject() : g;
    }

    private static JsonObject receipt(Ctx c, String uid, String cardId, String kind) {
        List<JsonObject> r = c.store.where("receipts", x -> uid.equals(s(x, "uid")) && cardId.equals(s(x, "card_id"))
                && kind.equals(s(x, "kind")));
        return r.isEmpty() ? null : r.get(0);
    }

    static JsonObject view(Ctx c, JsonObject g, String uid) {
        JsonObject o = g.deepCopy();
        o.remove("codes");
        JsonObject game = gameOf(c, g);
        int left = g.getAsJsonArray("codes").size();
        int total = Math.max(1, Routes.n(g, "total"));
        o.addProperty("card_num", left);
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT);
        // a gift with "opens_in" opens that many seconds after the stand-in started (a gift that opens soon)
        long start = g.has("opens_in") ? STARTED + g.get("opens_in").getAsLong() : g.get("start_timestamp").getAsLong();
        o.addProperty("start_timestamp", start);
        o.remove("opens_in");
        o.addProperty("start_time", day.format(new java.util.Date(start * 1000)));
        o.addProperty("end_time", day.format(new java.util.Date(g.get("end_timestamp").getAsLong() * 1000)));
        o.addProperty("value", s(g, "description"));
        o.addProperty("receive_code_percentage", Math.min(100, left * 100 / total));
        o.addProperty("icon_url", s(game, "iconurl"));
        o.addProperty("iconurl", s(game, "iconurl"));
        o.addProperty("pic_url", s(game, "pic_url"));
        if (game.has("id")) {
            o.add("resource", Routes.item(c, game));
        }
        JsonObject got = uid.isEmpty() ? null : receipt(c, uid, s(g, "id"), "receive");
        JsonObject booked = uid.isEmpty() ? null : receipt(c, uid, s(g, "id"), "reservation");
        JsonObject shaken = uid.isEmpty() ? null : receipt(c, uid, s(g, "id"), "tao");
        int status;
        // a user without a code gets "" as the server sends it
        o.addProperty("user_code", "");
        if (got != null) {
            status = 1;
            o.addProperty("user_code", s(got, "code"));
            o.addProperty("record_id", s(got, "record_id"));
        } else if (Routes.n(g, "type") == 3) {
            status = booked != null ? 4 : 3;
            if (booked != null) {
                o.addProperty("reservation_id", s(booked, "record_id"));
                o.addProperty("record_id", s(booked, "record_id"));
            }
        } else {
            status = left > 0 ? 0 : 2;
            if (shaken != null) {
                o.addProperty("user_code", s(shaken, "code"));
                o.addProperty("record_id", s(shaken, "record_id"));
            }
        }
        o.addProperty("card_status", status);
        return o;
    }

    private static List<JsonObject> views(Ctx c, List<JsonObject> gifts, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : gifts) {
            out.add(view(c, g, uid));
        }
        return out;
    }

    /** The gift centre: games that have gifts, with their gift count. */
    private static List<JsonObject> center(Ctx c) {
        Map<String, Integer> count = new LinkedHashMap<>();
        for (JsonObject g : c.store.where("gifts", x -> true)) {
            count.merge(s(g, "resource_id"), 1, Integer::sum);
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : count.entrySet()) {
            JsonObject game = Routes.game(c.store, e.getKey());
            if (game == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", e.getKey());
            o.addProperty("resource_id", e.getKey());
            o.addProperty("name", s(game, "name"));
            o.addProperty("iconurl", s(game, "iconurl"));
            o.addProperty("icon_url", s(game, "iconurl"));
            o.addProperty("card_num", e.getValue());
            o.add("resource", Routes.item(c, game));
            out.add(o);
        }
        return out;
    }

    private static JsonObject receive(Ctx c, JsonObject me, String action) {
        if (me == null) {
            return needLogin();
        }
        String uid = s(me, "short_uid");
        JsonObject g = c.store.byField("gifts", "id", c.p("card_id"));
        if (g == null) {
            return fail(1, "礼包不存在");
        }
        String kind = action;
        synchronized (c.store) {
            if (receipt(c, uid, s(g, "id"), kind) != null) {
                return fail(1, "reservation".equals(kind) ? "您已预约过该礼包" : "您已经领取过该礼包");
            }
            String code = "";
            JsonArray codes = g.getAsJsonArray("codes");
            if ("receive".equals(kind)) {
                if (Routes.n(g, "type") == 3) {
                    return fail(1, "礼包尚未开放领取");
                }
                if (codes.size() == 0) {
                    return fail(1, "礼包已领完");
                }
                JsonElement next = codes.remove(0);
                code = next.getAsString();
            } else if ("tao".equals(kind)) {
                List<JsonObject> given = c.store.where("receipts", x -> s(g, "id").equals(s(x, "card_id"))
                        && "receive".equals(s(x, "kind")));
                if (given.isEmpty()) {
                    return fail(1, "暂无可淘的号");
                }
                code = s(given.get(c.store.newId() % given.size()), "code");
                g.addProperty("tao_num", Routes.n(g, "tao_num") + 1);
            }
            JsonObject r = new JsonObject();
            r.addProperty("record_id", String.valueOf(c.store.newId()));
            r.addProperty("uid", uid);
            r.addProperty("card_id", s(g, "id"));
            r.addProperty("kind", kind);
            r.addProperty("code", code);
            c.store.add("receipts", r);
        }
        return ok("领取成功", view(c, g, uid));
    }
}
