package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.GiftListResponse;

public class GetGiftListByUserTask extends BaseRequest<GiftListResponse> {
    @Override
    protected void doExecute(Object... params) throws Exception {
        // Two params are stringified in order keyword, page. Fewer than two throws
        // ArrayIndexOutOfBoundsException.
        String keyword = String.valueOf(params[0]);
        String page = String.valueOf(params[1]);
        ApiClient.getInstance().searchGifts(keyword, page, this);
    }
}
