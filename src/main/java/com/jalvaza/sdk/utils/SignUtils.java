/*
 * For a TreeMap {amount=6, uid=7}, the result is amount=6&uid=7 followed directly by the
 * uniquekey, with no separator.
 */
package com.jalvaza.sdk.utils;

import java.util.Map;

/**
 * 请求签名串：按传入 Map 的迭代顺序（调用方用 TreeMap 保证按键排序）拼成 key=value&key=value，
 * 再拼上 SDK 初始化配置里的 uniquekey；调用方对结果取 MD5 作为 signature
 */
public class SignUtils {

    public static String buildSignString(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append("&");
                }
                // A null value is written with an empty right side, e.g. note=.
                builder.append(entry.getKey()).append("=").append(entry.getValue() == null ? "" : entry.getValue());
            }
        }
        com.jalvaza.sdk.bean.LewanConfigBean config = com.jalvaza.sdk.manager.SdkInitializer.getInstance().getLewanConfig();
        // Without a loaded config or uniquekey, nothing is appended; null params leave the key
        // alone as the whole string.
        if (config != null && config.getUniquekey() != null) {
            builder.append(config.getUniquekey());
        }
        return builder.toString();
    }
}
