package com.jalvaza.lewan.lib.resource.dao;

/**
 * 推荐专题（TopicRecommendListResponse 的 data 条目）；调用方未读取其字段。
 */
public class TopicRecommendInfo {
}
