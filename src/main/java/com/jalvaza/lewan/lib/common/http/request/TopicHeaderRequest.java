package com.jalvaza.lewan.lib.common.http.request;

/**
 * 专题页头部（推荐专题）请求，即 {@link GetTopicRecommendListTask}：execute() 无参数。
 */
public class TopicHeaderRequest extends GetTopicRecommendListTask {
}
