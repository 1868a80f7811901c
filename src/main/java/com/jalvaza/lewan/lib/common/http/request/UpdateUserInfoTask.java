package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

public class UpdateUserInfoTask extends BaseRequest<BaseResponse> {
    @Override
    protected void doExecute(Object... params) throws Exception {
        // Three params are stringified in order resourceId, diskId, type and passed in that
        // same order.
        final String resourceId = String.valueOf(params[0]);
        final String diskId = String.valueOf(params[1]);
        final String type = String.valueOf(params[2]);
        ApiClient.getInstance().reportMovieStat(resourceId, diskId, type, this);
    }

}
