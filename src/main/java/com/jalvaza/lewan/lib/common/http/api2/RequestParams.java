package com.jalvaza.lewan.lib.common.http.api2;

import android.content.Context;

import java.util.HashMap;

/**
 * Must be non-null for MultipartRequest, which reads url and bodyParams.
 */
public class RequestParams {

    /**
     * 请求地址
     */
    public String url;

    /**
     * 文本参数，作为文本部分写入 multipart 请求体
     */
    public HashMap<String, String> bodyParams;

    public byte[] body;

    public int retryCount = 0;

    public Context context;
}
