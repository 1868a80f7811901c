package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.UserNewsResponse;

public class GetUserNewsByPageTask extends BaseRequest<UserNewsResponse> {

    @Override
    protected void doExecute(Object... params) throws Exception {
        // pageIndex must be a non-null Integer. type and subType are stringified, and null gives
        // "null".
        final int pageIndex = (int) params[0];
        final String type = String.valueOf(params[1]);
        final String subType = String.valueOf(params[2]);
        ApiClient.getInstance().loadMessageList(pageIndex, type, subType, this);
    }
}
