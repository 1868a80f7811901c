package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.ActivitiesListResponse;

public class GetActivitiesListTask extends BaseRequest<ActivitiesListResponse> {

    @Override
    protected void doExecute(Object... params) throws Exception {
        // params[0] must be a non-null Integer; it is read as page and passed as an int.
        int page = (int)params[0];
        ApiClient.getInstance().loadActivityList(page, this);
    }
}
