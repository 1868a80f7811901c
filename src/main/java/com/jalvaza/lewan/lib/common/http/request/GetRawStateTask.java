package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;

public class GetRawStateTask extends BaseRequest {
    @Override
    protected void doExecute(Object... params) throws Exception {
        // Two params are stringified, so an Integer action 2 is sent as "2".
        final String messageId = String.valueOf(params[0]);
        final String action = String.valueOf(params[1]);
        ApiClient.getInstance().reportPushStat(messageId, action, this);
    }
}
