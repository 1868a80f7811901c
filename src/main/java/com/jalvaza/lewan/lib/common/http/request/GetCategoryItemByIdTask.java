/*
 * Casts the first param to a String, so it must be a String or null, and passes it as page to
 * loadYouLike along with this task.
 */
package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;

public class GetCategoryItemByIdTask extends BaseRequest<CategoryItemResponse> {

    @Override
    protected void doExecute(Object... params) throws Exception {
        String page = (String) params[0];
        ApiClient.getInstance().loadYouLike(page, this);
    }
}
