package com.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.standin.server.StandInServer.Reply;
import com.standin.server.StandInServer.Request;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The stand-in's endpoints. Requests are matched by path (the host only picks the file/image/page answers and the
 * dh3g statistics host), so the same path on the app's several hosts (user.softvendor.example and the SDK's
 * user.vendor.example, api.gamehub.example and api.gamecenter.example) gets the same answer.
 *
 * Every JSON answer carries both envelopes that the app's layers read: "code" (Volley/OkHttp BaseResponse and the
 * SDK's CodeBean; 0 = success) and "errcode" (Retrofit's com.BaseModel; 0 = success), with "message"; paged lists add
 * "isContinue" and "is_continue" (1 = another page follows). Pages are counted from 1.
 */
final class Routes {

    private Routes() {
    }

    static Reply route(StandInServer server, Request req) {
        String path = req.path.replaceAll("/{2,}", "/");
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")
                || lower.endsWith(".webp") || req.host.startsWith("img.")) {
            return Reply.bytes("image/png", png());
        }
        if (lower.contains("/missing/")) {
            return Reply.status(404, "{\"code\":404,\"message\":\"no such file\"}");
        }
        if (lower.endsWith(".apk")) {
            // the apk of the package that the file is named after (an app update's "-" and version left off)
            String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
            return Reply.bytes("application/vnd.android.package-archive", apk(name.split("-")[0]));
        }
        if (lower.endsWith(".apk") || lower.endsWith(".zip") || req.host.startsWith("down.")) {
            return Reply.bytes("application/zip", zip());
        }
        if (lower.endsWith(".html") || lower.contains("/page/")) {
            JsonObject article = lower.contains("article-detail") ? server.store.byField("articles", "id", req.get("id")) : null;
            if (article != null) {
                return Reply.html("<html><head><meta charset=\"utf-8\"><title>" + s(article, "title")
                        + "</title></head><body><h2>" + s(article, "title") + "</h2>" + s(article, "content")
                        + "</body></html>");
            }
            return Reply.html("<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><h3>"
                    + path + "</h3><p>stand-in page</p></body></html>");
        }
        if (lower.endsWith("/resource/vipdetail")) {
            // the SDK's VipDialog (ServerNoticeLoader) shows this answer as a page: the game's VIP levels
            JsonObject g = game(server.store, req.get("resource_id"));
            return Reply.html("<html><head><meta charset=\"utf-8\"></head><body>" + (g == null ? "" : s(g, "vip_detail"))
                    + "</body></html>");
        }
        if (path.endsWith("/") && path.length() > 1) {
            path = path.substring(0, path.length() - 1);
        }
        if (path.startsWith("/v1/v1/")) {
            path = path.substring(3);
        }
        Ctx c = new Ctx(server.store, req, path);
        JsonObject out = AccountRoutes.handle(c);
        if (out == null) {
            out = StoreRoutes.handle(c);
        }
        if (out == null) {
            out = SocialRoutes.handle(c);
        }
        if (out == null) {
            out = DownloadRoutes.handle(c);
        }
        if (out == null) {
            // statistics and reports that the app fires and forgets
            System.err.println("stand-in: no route for " + req.method + " " + req.host + path + " " + req.params);
            out = ok();
        }
        return Reply.json(out);
    }

    /** What a route needs: the data, the request, its path and the signed-in user (from token). */
    static final class Ctx {
        final Store store;
        final Request req;
        final String path;

        Ctx(Store store, Request req, String path) {
            this.store = store;
            this.req = req;
            this.path = path;
        }

        String p(String name) {
            return req.get(name, "");
        }

        int i(String name, int def) {
            return req.getInt(name, def);
        }

        /** The user whose token the request carries (query or form field "token"); null when none matches. */
        JsonObject user() {
            String token = req.get("token");
            if (token == null || token.isEmpty() || "null".equals(token)) {
                return null;
            }
            return store.byField("users", "token", token);
        }

        String uid() {
            JsonObject u = user();
            return u == null ? "" : s(u, "short_uid");
        }
    }

    // ---- envelopes ----

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("errcode", 0);
        o.addProperty("message", "ok");
        return o;
    }

    static JsonObject ok(JsonElement data) {
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    static JsonObject ok(String message, JsonElement data) {
        JsonObject o = ok(data);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("errcode", code);
        o.addProperty("message", message);
        return o;
    }

    /** The answer for a call that needs a signed-in user and has none: code 10 (token invalid). */
    static JsonObject needLogin() {
        return fail(10, "请先登录");
    }

    /** One page of items into "data" (and "list" when asked), with the has-more flags and total. */
    static JsonObject paged(List<JsonObject> items, int page, int size, boolean alsoList) {
        if (page < 1) {
            page = 1;
        }
        if (size < 1) {
            size = 10;
        }
        JsonArray slice = Store.page(items, page, 1, size);
        JsonObject o = ok(slice);
        if (alsoList) {
            o.add("list", slice);
        }
        int more = Store.hasMore(items, page, 1, size) ? 1 : 0;
        o.addProperty("isContinue", more);
        o.addProperty("is_continue", more);
        o.addProperty("total", items.size());
        return o;
    }

    // ---- views of the data ----

    static String s(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }

    static int n(JsonObject o, String field) {
        try {
            return o.get(field).getAsInt();
        } catch (Exception e) {
            return 0;
        }
    }

    static boolean inArray(JsonObject o, String field, String value) {
        JsonElement e = o.get(field);
        if (e == null || !e.isJsonArray()) {
            return false;
        }
        for (JsonElement x : e.getAsJsonArray()) {
            if (x.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    static JsonObject game(Store store, String id) {
        return store.byField("games", "id", id);
    }

    /** Lists that a test has emptied (StandInServer.setListEmpty). */
    static final java.util.Set<String> emptied = java.util.concurrent.ConcurrentHashMap.newKeySet();

    static List<JsonObject> games(Store store, String list) {
        if (list != null && emptied.contains(list)) {
            return new java.util.ArrayList<>();
        }
        return store.where("games", g -> list == null || inArray(g, "lists", list));
    }

    /** A game's download: its own in the data (a slow or a missing file), else its apk. */
    static String downUrl(JsonObject g) {
        return g.has("down_url") ? s(g, "down_url") : "http://down.gamehub.example/apk/" + s(g, "package_name") + ".apk";
    }

    static boolean favorite(Store store, JsonObject user, String resourceId) {
        if (user == null) {
            return false;
        }
        String uid = s(user, "short_uid");
        return !store.where("favorites", f -> "game".equals(s(f, "kind")) && uid.equals(s(f, "uid"))
                && resourceId.equals(s(f, "item_id"))).isEmpty();
    }

    /** A game as the list beans read it (GameListItemInfo, CommunityGameItemBean, CloudGameItemBean). */
    static JsonObject item(Ctx c, JsonObject g) {
        JsonObject o = g.deepCopy();
        o.remove("lists");
        o.remove("tag_ids");
        o.remove("screenshot");
        o.addProperty("down_url", downUrl(g));
        int size = zip().length;
        o.addProperty("file_size", size);
        o.addProperty("filesize", String.valueOf(size));
        o.addProperty("link", downUrl(g));
        o.addProperty("is_favorite", favorite(c.store, c.user(), s(g, "id")) ? 1 : 0);
        return o;
    }

    static List<JsonObject> items(Ctx c, List<JsonObject> games) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : games) {
            out.add(item(c, g));
        }
        return out;
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }

    static boolean matches(JsonObject o, String keyword, String... fields) {
        if (keyword == null || keyword.isEmpty()) {
            return true;
        }
        String k = keyword.toLowerCase(Locale.ROOT);
        for (String f : fields) {
            if (s(o, f).toLowerCase(Locale.ROOT).contains(k)) {
                return true;
            }
        }
        return false;
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new java.util.Date());
    }

    static JsonObject parse(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    // ---- files ----

    private static byte[] pngCache;

    /** A small valid PNG: 16x16, one colour. */
    static synchronized byte[] png() {
        if (pngCache != null) {
            return pngCache;
        }
        try {
            int w = 16;
            int h = 16;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(0x4C);
                    raw.write(0xAF);
                    raw.write(0x50);
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw.toByteArray());
            d.finish();
            byte[] buf = new byte[4096];
            int len = d.deflate(buf);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            byte[] ihdr = new byte[13];
            ihdr[3] = (byte) w;
            ihdr[7] = (byte) h;
            ihdr[8] = 8;
            ihdr[9] = 2;
            chunk(out, "IHDR", ihdr, 13);
            chunk(out, "IDAT", buf, len);
            chunk(out, "IEND", new byte[0], 0);
            pngCache = out.toByteArray();
            return pngCache;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data, int len) throws java.io.IOException {
        out.write(new byte[]{(byte) (len >>> 24), (byte) (len >>> 16), (byte) (len >>> 8), (byte) len});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data, 0, len);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data, 0, len);
        long v = crc.getValue();
        out.write(new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v});
    }

    /** A tiny installable apk (data/game.apk, made with aapt from a manifest only). */
    private static byte[] apkCache;

    /** The package name in data/game.apk, long enough for any game's. */
    private static final String APK_PACKAGE = "com.example.standin.game.named.after.the.downloaded.file.each.time";

    static synchronized byte[] apk() {
        if (apkCache == null) {
            try {
                apkCache = java.nio.file.Files.readAllBytes(StandInServer.dataDir().resolve("game.apk"));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return apkCache;
    }

    /** The apk of that package: its manifest's package string (UTF-16, length first) rewritten in place. */
    static byte[] apk(String packageName) {
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(apk()))) {
            in.getNextEntry();
            byte[] manifest = in.readAllBytes();
            String text = new String(manifest, StandardCharsets.UTF_16LE);
            java.nio.ByteBuffer.wrap(manifest, text.indexOf(APK_PACKAGE) * 2 - 2, packageName.length() * 2 + 4)
                    .order(java.nio.ByteOrder.LITTLE_ENDIAN).putShort((short) packageName.length())
                    .put((packageName + "\0").getBytes(StandardCharsets.UTF_16LE));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                out.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                out.write(manifest);
            }
            return bytes.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small valid zip (about 2 KB, the same for every path): serves as an apk or a data pack. */
    private static byte[] zipCache;

    static synchronized byte[] zip() {
        if (zipCache != null) {
            return zipCache;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(bytes)) {
                z.setLevel(Deflater.NO_COMPRESSION);
                z.putNextEntry(new ZipEntry("readme.txt"));
                StringBuilder text = new StringBuilder("stand-in download\n");
                for (int i = 0; i < 60; i++) {
                    text.append("line ").append(i).append(" of the stand-in file\n");
                }
                z.write(text.toString().getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
                z.putNextEntry(new ZipEntry("data/icon.png"));
                z.write(png());
                z.closeEntry();
            }
            zipCache = bytes.toByteArray();
            return zipCache;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
