/*
 * Reports a share by calling reportShare with a resourceId taken from the first param, passing
 * this task alongside; no response fields are read here.
 */
package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

public class GetUserInfoTask extends BaseRequest<BaseResponse> {
    @Override
    protected void doExecute(Object... params) throws Exception {
        // A single param, stringified into resourceId; null becomes "null".
        String resourceId = String.valueOf(params[0]);
        ApiClient.getInstance().reportShare(resourceId, this);
    }
}
