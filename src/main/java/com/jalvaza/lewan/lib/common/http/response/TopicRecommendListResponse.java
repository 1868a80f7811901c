/*
 * Holds a List of TopicRecommendInfo under data; loadRecommendTopics in ApiService declares its
 * request with this type.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.resource.dao.TopicRecommendInfo;

import java.util.List;

public class TopicRecommendListResponse extends BaseResponse {

    private List<TopicRecommendInfo> data;

    public List<TopicRecommendInfo> getData() {
        return data;
    }

    public void setData(List<TopicRecommendInfo> data) {
        this.data = data;
    }
}
