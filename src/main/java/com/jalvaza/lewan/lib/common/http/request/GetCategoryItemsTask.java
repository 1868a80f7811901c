package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;

public class GetCategoryItemsTask extends BaseRequest<CategoryItemResponse> {
    @Override
    protected void doExecute(Object... params) throws Exception {
        // Four params are stringified in order classId, typeId, lastGameId, page. The call
        // takes the task first.
        final String classId = String.valueOf(params[0]);
        final String typeId = String.valueOf(params[1]);
        final String lastGameId = String.valueOf(params[2]);
        final String page = String.valueOf(params[3]);
        ApiClient.getInstance().loadNewServerAll(this, classId, typeId, lastGameId, page);
    }
}
