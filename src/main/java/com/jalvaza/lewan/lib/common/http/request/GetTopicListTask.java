/*
 * Reads the first param as an int, so it must be a non-null Integer, and passes it as pageNum to
 * loadTopicList.
 */
package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.TopicListResponse;

public class GetTopicListTask extends BaseRequest<TopicListResponse>{
    @Override
    protected void doExecute(Object... params) throws Exception {
        int pageNum = (int)params[0];
        ApiClient.getInstance().loadTopicList(pageNum,this);
    }
}
