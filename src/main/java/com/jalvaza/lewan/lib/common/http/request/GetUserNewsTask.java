package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.UserNewsResponse;

public class GetUserNewsTask extends BaseRequest<UserNewsResponse> {
    @Override
    protected void doExecute(Object... params) throws Exception {
        int pageIndex = (int) params[0];
        // userId and app stay empty when omitted.
        String userId = "";
        String app = "";
        if (params.length >= 2) {
            userId = String.valueOf(params[1]);
        }
        if (params.length >= 3) {
            app = String.valueOf(params[2]);
        }
        // The page index is sent as decimal text, so 3 becomes "3".
        ApiClient.getInstance().loadMessageList(pageIndex + "", userId, app, this);
    }
}
