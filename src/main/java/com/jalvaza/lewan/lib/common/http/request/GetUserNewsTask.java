package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.UserNewsResponse;

public class GetUserNewsTask extends BaseRequest<UserNewsResponse> {
    @Override
    protected void doExecute(Object... params) throws Exception {
        int type = (int) params[0];
        // page and lastId stay empty when omitted.
        String page = "";
        String lastId = "";
        if (params.length >= 2) {
            page = String.valueOf(params[1]);
        }
        if (params.length >= 3) {
            lastId = String.valueOf(params[2]);
        }
        // The type is sent as decimal text, so 3 becomes "3".
        ApiClient.getInstance().loadMessageList(type + "", page, lastId, this);
    }
}
