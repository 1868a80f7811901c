package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.ReceiveGiftResponse;

public class ReceiveGiftTask extends BaseRequest<ReceiveGiftResponse> {

    @Override
    protected void doExecute(Object... params) throws Exception {
        // Four params are stringified in order resourceId, channelId, type, page and passed
        // in that same order.
        final String resourceId = String.valueOf(params[0]);
        final String channelId = String.valueOf(params[1]);
        final String type = String.valueOf(params[2]);
        final String page = String.valueOf(params[3]);
        ApiClient.getInstance().loadGuideList(resourceId, channelId, type, page, this);
    }
}
