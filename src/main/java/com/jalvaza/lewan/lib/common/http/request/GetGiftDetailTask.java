/*
 * Stringifies the first param, so 5 becomes "5" and null becomes "null", and passes it as id to
 * loadGiftDetail.
 */
package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.GiftDetailResponse;

public class GetGiftDetailTask extends BaseRequest<GiftDetailResponse> {
    @Override
    protected void doExecute(Object... params) throws Exception {
        String id = String.valueOf(params[0]);
        ApiClient.getInstance().loadGiftDetail(id, this);
    }
}
