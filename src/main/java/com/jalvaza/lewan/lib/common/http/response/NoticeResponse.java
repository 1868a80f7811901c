package com.jalvaza.lewan.lib.common.http.response;

/**
 * 公告接口的返回（GetNoticeTask）；调用方只用到 BaseResponse 的部分。
 */
public class NoticeResponse extends BaseResponse {
}
