/*
 * Loads the category index through ApiClient. It needs no args, and any that are passed to execute
 * are ignored.
 */
package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.CategoryResponse;

/**
 * 列表请求
 */
public class CategoryListRequest extends BaseRequest<CategoryResponse> {

    /**
     * @param args 无
     */
    @Override
    protected void doExecute(Object... args) throws Exception {
        ApiClient.getInstance().loadCategoryIndex(this);
    }
}
