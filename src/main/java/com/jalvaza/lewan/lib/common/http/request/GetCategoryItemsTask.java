package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;

public class GetCategoryItemsTask extends BaseRequest<CategoryItemResponse> {
    @Override
    protected void doExecute(Object... params) throws Exception {
        // Four params are stringified in order op, platform, locationID, locationType. The call
        // takes the task first.
        final String op = String.valueOf(params[0]);
        final String platform = String.valueOf(params[1]);
        final String locationID = String.valueOf(params[2]);
        final String locationType = String.valueOf(params[3]);
        ApiClient.getInstance().loadNewServerAll(this, op, platform, locationID, locationType);
    }
}
