package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.ReceiveGiftResponse;

/**
 * 领取礼包
 */
public class ReceiveGiftByIdTask extends BaseRequest<ReceiveGiftResponse> {

    @Override
    protected void doExecute(Object... params) throws Exception {
        final String giftId = String.valueOf(params[0]);
        // receiveType must be a non-null Integer. giftId is stringified, so null becomes "null".
        final int receiveType = (Integer) params[1];
        ApiClient.getInstance().receiveGift(giftId, receiveType, this);
    }
}
