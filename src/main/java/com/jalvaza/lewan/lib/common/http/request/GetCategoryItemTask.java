/*
 * Casts the first param to a String, so it must be a String or null, and calls loadBinwanList with
 * this task first and that value second.
 */
package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;

/**
 * App分类
 */
public class GetCategoryItemTask extends BaseRequest<CategoryItemResponse> {

    @Override
    protected void doExecute(Object... params) throws Exception {
        String isCommunity = (String) params[0];

        ApiClient.getInstance().loadBinwanList(this, isCommunity);
    }

}
