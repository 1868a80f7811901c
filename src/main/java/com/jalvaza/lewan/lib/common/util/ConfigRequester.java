/*
 * Single shared instance that sends one push statistics report per call by starting a new
 * GetRawStateTask with the message id and the action code.
 */
package com.jalvaza.lewan.lib.common.util;

import com.jalvaza.lewan.lib.common.http.request.GetRawStateTask;

/**
 * 推送消息的统计上报：action 1 到达、2 展示、3 点击。
 */
public final class ConfigRequester {

    private static final ConfigRequester INSTANCE = new ConfigRequester();

    private ConfigRequester() {
    }

    public static ConfigRequester getInstance() {
        return INSTANCE;
    }

    public void sendRequest(String messageId, int action) {
        new GetRawStateTask().execute(messageId, action);
    }
}
