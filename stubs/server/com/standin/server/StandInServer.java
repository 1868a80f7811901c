package com.standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The backend stand-in: the servers that the app names (api.gamehub.example, user.*.example, ...) don't exist here.
 * This small server, on the JDK's com.sun.net.httpserver and bound to loopback only, answers the endpoints that the
 * app's jobs call. A request arrives as http://127.0.0.1:PORT/HOST/PATH (the app's ServerUrl keeps the original host
 * as the first path segment). Answers are computed from the data files in stubs/server/data and from the request;
 * what is posted is kept in memory and shows up in later reads.
 */
public final class StandInServer {

    private final HttpServer http;
    final Store store;

    private StandInServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    /** Starts on loopback; port 0 picks a free one. */
    public static StandInServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StandInServer server = new StandInServer(http, new Store(dataDir()));
        server.setLatestVersion(302, "3.3", false);
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * For tests only: the version that the update check answers (its versionCode, name, and whether forced). Each
     * start resets it to the app's own version (302, "3.3": no update).
     */
    public void setLatestVersion(int versionCode, String versionName, boolean force) {
        StoreRoutes.latestCode = versionCode;
        StoreRoutes.latestName = versionName;
        StoreRoutes.latestForce = force ? 1 : 0;
    }

    /** For tests only: the billing stand-in never charges; this marks the stored LeCoin recharges paid. */
    public static void markRechargesPaid(StandInServer server) {
        AccountRoutes.markRechargesPaid(server.store);
    }

    /** For tests only: whether the SDK's init answer asks for the under-age notice after login (default no). */
    public void setUnderAgeNoticeOnLogin(boolean show) {
        AccountRoutes.underAgeOnLogin = show ? 1 : 0;
    }

    /** For tests only: whether one of the games' lists (e.g. "vip", "net") answers empty (default no). */
    public void setListEmpty(String list, boolean empty) {
        if (empty) {
            Routes.emptied.add(list);
        } else {
            Routes.emptied.remove(list);
        }
    }

    /** For tests only: what is stored in one collection (e.g. "roles", "users"), each object as JSON text. */
    public java.util.List<String> stored(String collection) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (JsonObject o : store.where(collection, x -> true)) {
            out.add(o.toString());
        }
        return out;
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** The data folder: stubs/server/data, found from the working directory (the project root under Maven). */
    static Path dataDir() {
        String given = System.getProperty("standin.data");
        if (given != null) {
            return Paths.get(given);
        }
        return Paths.get("stubs", "server", "data");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getRawPath();
            String[] parts = raw.substring(1).split("/", 2);
            String host = parts[0];
            String path = "/" + (parts.length > 1 ? parts[1] : "");
            Map<String, String> params = new LinkedHashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String text = new String(body, StandardCharsets.UTF_8);
            if (text.trim().startsWith("{") && (type == null || !type.contains("multipart"))) {
                // JSON bodies; the app's OkHttp form builder also sends JSON text as x-www-form-urlencoded
                JsonObject o = JsonParser.parseString(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            } else if (type != null && type.contains("multipart")) {
                Multipart.parse(body, type, params);
            } else if (body.length > 0) {
                parseQuery(text, params);
            }
            Request req = new Request(host, path, params, ex.getRequestMethod());
            Reply reply = Routes.route(this, req);
            String range = ex.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=") && !reply.contentType.contains("json")) {
                reply = reply.from(range.substring(6), ex);
                JsonObject asked = new JsonObject();
                asked.addProperty("path", host + path);
                asked.addProperty("range", range);
                store.add("download_ranges", asked);
            }
            if (path.contains("/slow/") && (range == null || range.startsWith("bytes=0-"))) {
                sendSlowly(ex, reply);
                return;
            }
            send(ex, reply);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, Reply.status(500, "{\"code\":500,\"message\":\"" + e + "\"}"));
        }
    }

    private static void send(HttpExchange ex, Reply reply) throws IOException {
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        if ("HEAD".equals(ex.getRequestMethod())) {
            // a size check before a download: the headers only
            ex.getResponseHeaders().set("Content-Length", String.valueOf(reply.body.length));
            ex.sendResponseHeaders(reply.status, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /**
     * A first request for a path under /slow/: half the file at once, then a byte each 250 ms, so the download is
     * still running whenever it is paused; a request that resumes from an offset is answered at once.
     */
    private static void sendSlowly(HttpExchange ex, Reply reply) throws IOException {
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            int half = reply.body.length / 2;
            out.write(reply.body, 0, half);
            out.flush();
            for (int i = half; i < reply.body.length; i++) {
                Thread.sleep(250);
                out.write(reply.body, i, 1);
                out.flush();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // the client paused: it closed the connection
        }
    }

    static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** One request, as the routes see it. */
    static final class Request {
        final String host;
        final String path;
        final Map<String, String> params;
        final String method;

        Request(String host, String path, Map<String, String> params, String method) {
            this.host = host;
            this.path = path;
            this.params = params;
            this.method = method;
        }

        String get(String name) {
            return params.get(name);
        }

        String get(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        int getInt(String name, int def) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (Exception e) {
                return def;
            }
        }
    }

    /** One answer. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        private Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(JsonElement e) {
            return new Reply(200, "application/json; charset=utf-8", new Gson().toJson(e).getBytes(StandardCharsets.UTF_8));
        }

        static Reply status(int status, String text) {
            return new Reply(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply bytes(String type, byte[] data) {
            return new Reply(200, type, data);
        }

        /** The part of a file answer that a "Range: bytes=FROM-[TO]" header asks for (206), for resumed downloads. */
        Reply from(String spec, HttpExchange ex) {
            try {
                String[] ft = spec.split("-", -1);
                int from = Integer.parseInt(ft[0].trim());
                int to = ft.length > 1 && !ft[1].trim().isEmpty() ? Math.min(Integer.parseInt(ft[1].trim()), body.length - 1) : body.length - 1;
                if (from >= body.length || from > to) {
                    return this;
                }
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                ex.getResponseHeaders().set("Accept-Ranges", "bytes");
                return new Reply(206, contentType, java.util.Arrays.copyOfRange(body, from, to + 1));
            } catch (NumberFormatException e) {
                return this;
            }
        }

        static Reply html(String html) {
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    static JsonArray readArray(Path file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonArray();
    }
}
