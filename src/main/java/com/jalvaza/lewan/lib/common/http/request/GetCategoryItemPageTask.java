/*
 * Unpacks page, tab, lastItemId and category from four params, and takes an optional fifth as
 * pageSize, which defaults to 10. It calls loadPagedItems in the order page, lastItemId, category,
 * tab, pageSize.
 */
package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;

public class GetCategoryItemPageTask extends BaseRequest<CategoryItemResponse> {

    @Override
    protected void doExecute(Object... params) throws Exception {
        if(params != null) {
            int paramSize =  params.length;
            // Integer params are unboxed, so a null entry throws NullPointerException.
            int page = (Integer) params[0];
            int tab = (Integer) params[1];
            String lastItemId = (String) params[2];
            int category = (Integer) params[3];
            int pageSize = 10;
            // Only an exact count of five reads pageSize; with six or more it stays 10.
            if(paramSize == 5) {
                pageSize = (Integer) params[4];
            }
            ApiClient.getInstance().loadPagedItems(page, lastItemId, category, tab, pageSize, this);
        }
    }
}
