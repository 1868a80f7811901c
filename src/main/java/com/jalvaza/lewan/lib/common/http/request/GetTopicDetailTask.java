/*
 * Casts the first param to a String, so any other type throws ClassCastException, and passes it as
 * id to loadTopicDetail.
 */
package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.TopicDetailResponse;

public class GetTopicDetailTask extends BaseRequest<TopicDetailResponse> {
    @Override
    protected void doExecute(Object... params) throws Exception {
        String id = (String) params[0];
        ApiClient.getInstance().loadTopicDetail(id, this);

    }
}
