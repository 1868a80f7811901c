/*
 * Single hook through which request parameters pass before they are sent.
 */
package com.jalvaza.sdk.manager.api;

import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;

/**
 * 请求参数在发出前的处理（记录日志），返回要发送的参数，不为 null
 */
public interface IStorage {
    HttpParams logRequestParams(HttpParams params);
}
