package com.jalvaza.lewan.lib.common.http.request;

/**
 * 专题详情请求，即 {@link GetTopicDetailTask}：execute(专题id)。
 */
public class TopicDetailRequest extends GetTopicDetailTask {
}
