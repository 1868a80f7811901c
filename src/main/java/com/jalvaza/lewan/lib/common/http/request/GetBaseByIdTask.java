package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

public class GetBaseByIdTask extends BaseRequest<BaseResponse> {
    @Override
    protected void doExecute(Object... params) throws Exception {
        // action must be a non-null Integer. articleId is stringified, and both are passed
        // in that order.
        final int action = (int) params[0];
        final String articleId = String.valueOf(params[1]);
        ApiClient.getInstance().changeFavoriteArticle(action, articleId, this);
    }
}
