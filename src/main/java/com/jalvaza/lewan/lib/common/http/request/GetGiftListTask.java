package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.GiftListResponse;

public class GetGiftListTask extends BaseRequest<GiftListResponse> {
    @Override
    protected void doExecute(Object... params) throws Exception {
        int listType = (int) params[0];
        String page = String.valueOf(params[1]);
        // resourceId and cardId stay empty when only two or three params are given. listType must be a
        // non-null Integer.
        String resourceId = "";
        String cardId = "";
        if (params.length >= 3) {
            resourceId = String.valueOf(params[2]);
        }
        if (params.length >= 4) {
            cardId = String.valueOf(params[3]);
        }
        ApiClient.getInstance().loadGiftListByType(listType, page, resourceId, cardId, this);
    }
}
