/*
 * Reply of the topic detail request, carrying one topic with its description, image and game list
 * in data.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.resource.dao.TopicDetailInfo;

/**
 * 专题详情：data 为专题（描述、图片、游戏列表）。
 */
public class TopicDetailResponse extends BaseResponse {
    private TopicDetailInfo data;

    public TopicDetailInfo getData() {
        return data;
    }

    public void setData(TopicDetailInfo data) {
        this.data = data;
    }
}
