package com.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The stand-in's data: each data/NAME.json (an array of objects) is a collection, loaded at start and changed in
 * memory by what clients post.
 */
final class Store {

    private final Map<String, JsonArray> collections = new HashMap<>();
    private int nextId = 100000;

    Store(Path dir) throws IOException {
        if (Files.isDirectory(dir)) {
            try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.json")) {
                for (Path f : files) {
                    String name = f.getFileName().toString();
                    collections.put(name.substring(0, name.length() - 5), StandInServer.readArray(f));
                }
            }
        }
    }

    synchronized JsonArray all(String name) {
        return collections.computeIfAbsent(name, k -> new JsonArray());
    }

    synchronized List<JsonObject> where(String name, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : all(name)) {
            if (test.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    synchronized JsonObject byField(String name, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : all(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && value.equals(o.get(field).getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** Adds at the front, so the newest comes first in later reads. */
    synchronized JsonObject add(String name, JsonObject o) {
        JsonArray old = all(name);
        JsonArray now = new JsonArray();
        now.add(o);
        now.addAll(old);
        collections.put(name, now);
        return o;
    }

    synchronized boolean remove(String name, Predicate<JsonObject> test) {
        JsonArray now = new JsonArray();
        boolean removed = false;
        for (JsonElement e : all(name)) {
            if (test.test(e.getAsJsonObject())) {
                removed = true;
            } else {
                now.add(e);
            }
        }
        collections.put(name, now);
        return removed;
    }

    synchronized int newId() {
        return nextId++;
    }

    /** Page {@code page} (counted from {@code first}) of {@code size} items. */
    static JsonArray page(List<JsonObject> items, int page, int first, int size) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (page - first) * size);
        for (int i = from; i < Math.min(items.size(), from + size); i++) {
            out.add(items.get(i));
        }
        return out;
    }

    static boolean hasMore(List<JsonObject> items, int page, int first, int size) {
        return (page - first + 1) * size < items.size();
    }
}
