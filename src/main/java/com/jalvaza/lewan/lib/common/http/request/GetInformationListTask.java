package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.InformationListResponse;

public class GetInformationListTask extends BaseRequest<InformationListResponse> {
    @Override
    protected void doExecute(Object... params) throws Exception {
        int pageIndex = (int) params[0];
        // userId and app stay empty when omitted. Unlike GetUserNewsTask, the page index is passed
        // as an int.
        String userId = "";
        String app = "";
        if (params.length >= 2) {
            userId = String.valueOf(params[1]);
        }
        if (params.length >= 3) {
            app = String.valueOf(params[2]);
        }
        ApiClient.getInstance().loadArticleList(pageIndex, userId, app, this);
    }
}
