package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.GiftListResponse;

public class GetGiftListTask extends BaseRequest<GiftListResponse> {
    @Override
    protected void doExecute(Object... params) throws Exception {
        int pageNum = (int) params[0];
        String platform = String.valueOf(params[1]);
        // userId and sign stay empty when only two or three params are given. pageNum must be a
        // non-null Integer.
        String userId = "";
        String sign = "";
        if (params.length >= 3) {
            userId = String.valueOf(params[2]);
        }
        if (params.length >= 4) {
            sign = String.valueOf(params[3]);
        }
        ApiClient.getInstance().loadGiftListByType(pageNum, platform, userId, sign, this);
    }
}
