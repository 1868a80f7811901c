/*
 * Ignores all params and calls loadRecommendTopics with only this task, so it can run with no
 * arguments.
 */
package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.TopicRecommendListResponse;

public class GetTopicRecommendListTask extends BaseRequest<TopicRecommendListResponse> {
    @Override
    protected void doExecute(Object... params) throws Exception {
        ApiClient.getInstance().loadRecommendTopics(this);

    }
}
