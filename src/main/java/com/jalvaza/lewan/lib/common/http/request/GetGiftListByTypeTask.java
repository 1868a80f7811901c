package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.GiftListResponse;

public class GetGiftListByTypeTask extends BaseRequest<GiftListResponse> {
    @Override
    protected void doExecute(Object... params) throws Exception {
        // pageNum must be a non-null Integer. The second param is stringified into page.
        int pageNum = (int) params[0];
        String page = String.valueOf(params[1]);
        ApiClient.getInstance().loadGiftList(pageNum, page, this);
    }
}
