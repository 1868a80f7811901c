/*
 * Lazily fetches one shared Gson from GsonUtils and uses it both to parse JSON into objects and to
 * serialize objects to JSON.
 */
package com.jalvaza.lewan.lib.common.http.api2;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtils {
    private static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gson = GsonUtils.getGson();
        }
        return gson;
    }

    public static <T> T fromJson2(String jsonData, Class<T> t) {
        T result = null;
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                result = getGson().fromJson(jsonData, t);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // Null or empty input, and any parse failure, all return null instead of throwing, so
        // callers must null-check the result.
        return result;
    }

    public static String toJson2(Object object) {
        return getGson().toJson(object);
    }
}
