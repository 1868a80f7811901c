package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

public class GetBaseByIdTask extends BaseRequest<BaseResponse> {
    @Override
    protected void doExecute(Object... params) throws Exception {
        // locationID must be a non-null Integer. locationType is stringified, and both are passed
        // in that order.
        final int locationID = (int) params[0];
        final String locationType = String.valueOf(params[1]);
        ApiClient.getInstance().changeFavoriteArticle(locationID, locationType, this);
    }
}
