/*
 * Logs a request's URL parameters as one JSON object at debug level, with the password value
 * masked, and returns the same parameters for sending. Null input becomes a new empty HttpParams,
 * so callers always receive a non-null object.
 */
package com.jalvaza.sdk.manager;

import com.jalvaza.sdk.manager.api.IStorage;
import com.alibaba.fastjson.JSONObject;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import com.jalvaza.sdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ParamsLogger implements IStorage {

    private ParamsLogger() {
    }

    private static class InstanceHolder {
        private static IStorage instance = new ParamsLogger();
    }

    public static IStorage getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public HttpParams logRequestParams(HttpParams params) {
        if (null == params) {
            params = new HttpParams();
        }
        try {
            Iterator<Map.Entry<String, List<String>>> it = params.urlParamsMap.entrySet().iterator();
            StringBuffer buffer = new StringBuffer();
            while (it.hasNext()) {
                for (String k : (ArrayList<String>) it.next().getValue()) {
                    buffer.append(k);
                }
            }
            Iterator<Map.Entry<String, List<String>>> mapIterator = params.urlParamsMap.entrySet().iterator();
            JSONObject jsonObject = new JSONObject();
            while (mapIterator.hasNext()) {
                Map.Entry<String, List<String>> entry = mapIterator.next();
                List<String> list = (ArrayList<String>) entry.getValue();
                StringBuffer sb = new StringBuffer();
                // A parameter with several values is joined with no separator, e.g. values a and b
                // log as "ab".
                for (String v : list) {
                    sb.append(v);
                }
                String strVal = sb.toString();
                // keep secrets out of the log
                if ("password".equals(entry.getKey())) {
                    strVal = "******";
                }
                jsonObject.put(entry.getKey(), strVal);
            }
            LogUtils.debug("LEWANTAG", " 请求参数 = " + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

}
