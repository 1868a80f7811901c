package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.StrategySearchResponse;

public class SearchStrategyTask extends BaseRequest<StrategySearchResponse> {
    @Override
    protected void doExecute(Object... params) throws Exception {
        // Two params are stringified in order keyword, page and passed in that same order.
        final String keyword = String.valueOf(params[0]);
        final String page = String.valueOf(params[1]);
        ApiClient.getInstance().searchStrategies(keyword, page, this);
    }
}
