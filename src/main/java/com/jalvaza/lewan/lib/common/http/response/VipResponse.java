package com.jalvaza.lewan.lib.common.http.response;

/**
 * VIP 横幅配置（VipRequest）；该请求以原始字符串交给调用方，不按本类解析。
 */
public class VipResponse extends BaseResponse {
}
