package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.NoticeResponse;

public class GetNoticeTask extends BaseRequest<NoticeResponse> {
    @Override
    protected void doExecute(Object... params) throws Exception {
        // Two params are stringified. The call takes the task first, then url and isCommunity.
        final String url = String.valueOf(params[0]);
        final String isCommunity = String.valueOf(params[1]);
        ApiClient.getInstance().loadNotice(this, url, isCommunity);
    }
}
