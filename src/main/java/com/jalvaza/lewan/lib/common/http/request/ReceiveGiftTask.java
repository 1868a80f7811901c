package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.ReceiveGiftResponse;

public class ReceiveGiftTask extends BaseRequest<ReceiveGiftResponse> {

    @Override
    protected void doExecute(Object... params) throws Exception {
        // Four params are stringified in order op, platform, locationID, locationType and passed
        // in that same order.
        final String op = String.valueOf(params[0]);
        final String platform = String.valueOf(params[1]);
        final String locationID = String.valueOf(params[2]);
        final String locationType = String.valueOf(params[3]);
        ApiClient.getInstance().loadGuideList(op, platform, locationID, locationType, this);
    }
}
