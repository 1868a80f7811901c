package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.InformationListResponse;

public class GetInformationListTask extends BaseRequest<InformationListResponse> {
    @Override
    protected void doExecute(Object... params) throws Exception {
        int type = (int) params[0];
        // page and resourceId stay empty when omitted. Unlike GetUserNewsTask, the type is passed
        // as an int.
        String page = "";
        String resourceId = "";
        if (params.length >= 2) {
            page = String.valueOf(params[1]);
        }
        if (params.length >= 3) {
            resourceId = String.valueOf(params[2]);
        }
        ApiClient.getInstance().loadArticleList(type, page, resourceId, this);
    }
}
