package com.jalvaza.lewan.lib.common.http.request;

/**
 * 专题列表请求，即 {@link GetTopicListTask}：execute(页码)。
 */
public class TopicListRequest extends GetTopicListTask {
}
