// Stand-in for the in-game SDK's bundled OkGo (jeasonlzy's okhttp-OkGo 2.x, repackaged as com.jalvaza.sdk.thirdcore.okgo;
// no registry serves it): the request parameters, each key with its list of values, in insertion order.
package com.jalvaza.sdk.thirdcore.okgo.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpParams {

    public LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();

    public HttpParams() {
    }

    public void put(HttpParams params) {
        if (params != null) {
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    add(entry.getKey(), value, false);
                }
            }
        }
    }

    public void put(String key, String value, boolean... isReplace) {
        add(key, value, isReplace.length == 0 || isReplace[0]);
    }

    public void put(String key, int value, boolean... isReplace) {
        add(key, String.valueOf(value), isReplace.length == 0 || isReplace[0]);
    }

    public void put(String key, long value, boolean... isReplace) {
        add(key, String.valueOf(value), isReplace.length == 0 || isReplace[0]);
    }

    public void put(String key, float value, boolean... isReplace) {
        add(key, String.valueOf(value), isReplace.length == 0 || isReplace[0]);
    }

    public void put(String key, double value, boolean... isReplace) {
        add(key, String.valueOf(value), isReplace.length == 0 || isReplace[0]);
    }

    public void put(String key, boolean value, boolean... isReplace) {
        add(key, String.valueOf(value), isReplace.length == 0 || isReplace[0]);
    }

    /** Adds value under key; with replace (the default of put) it takes the place of the values already there. */
    private void add(String key, String value, boolean replace) {
        if (key == null || value == null) {
            return;
        }
        List<String> values = urlParamsMap.get(key);
        if (values == null || replace) {
            values = new ArrayList<>();
            urlParamsMap.put(key, values);
        }
        values.add(value);
    }
}
