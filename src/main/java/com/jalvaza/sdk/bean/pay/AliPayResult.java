/*
 * Pulls only the resultStatus entry out of a payment result map and ignores every other key.
 */
package com.jalvaza.sdk.bean.pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 返回的结果。resultStatus 为 "9000" 表示成功，"8000" 表示处理中，其他为失败。
 */
public class AliPayResult {

    private String resultStatus;

    public AliPayResult(Map<String, String> rawResult) {
        // A null map leaves resultStatus null, which matches neither listed status.
        if (rawResult == null) {
            return;
        }
        // The loop amounts to a single lookup of "resultStatus"; if that key is absent, the field
        // stays null.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
