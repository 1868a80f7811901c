package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.ReceiveGiftResponse;

/**
 * 领取礼包
 */
public class ReceiveGiftByIdTask extends BaseRequest<ReceiveGiftResponse> {

    @Override
    protected void doExecute(Object... params) throws Exception {
        final String userId = String.valueOf(params[0]);
        // promoCodeId must be a non-null Integer. userId is stringified, so null becomes "null".
        final int promoCodeId = (Integer) params[1];
        ApiClient.getInstance().receiveGift(userId, promoCodeId, this);
    }
}
