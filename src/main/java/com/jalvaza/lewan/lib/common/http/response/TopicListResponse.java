/*
 * Reply of one page of topics, with the carousel topics kept apart from the page's own list.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.resource.dao.TopicInfo;

import java.util.List;

/**
 * 专题列表：header 为顶部轮播的专题，data 为本页专题，isContinue（BaseResponse）为 1 表示还有下一页。
 */
public class TopicListResponse extends BaseResponse {
    /**
     * The topics for the top carousel. Read-only, with no setter.
     */
    private List<TopicInfo> header;
    private List<TopicInfo> data;

    public List<TopicInfo> getHeader() {
        return header;
    }

    public List<TopicInfo> getData() {
        return data;
    }
}
