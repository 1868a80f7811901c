package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.UserNewsResponse;

public class GetUserNewsByPageTask extends BaseRequest<UserNewsResponse> {

    @Override
    protected void doExecute(Object... params) throws Exception {
        // type must be a non-null Integer. page and lastId are stringified, and null gives
        // "null".
        final int type = (int) params[0];
        final String page = String.valueOf(params[1]);
        final String lastId = String.valueOf(params[2]);
        ApiClient.getInstance().loadMessageList(type, page, lastId, this);
    }
}
