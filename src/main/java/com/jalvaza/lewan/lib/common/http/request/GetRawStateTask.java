package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;

public class GetRawStateTask extends BaseRequest {
    @Override
    protected void doExecute(Object... params) throws Exception {
        // Two params are stringified, so an Integer page number 2 is sent as "2".
        final String op = String.valueOf(params[0]);
        final String pageNum = String.valueOf(params[1]);
        ApiClient.getInstance().reportPushStat(op, pageNum, this);
    }
}
