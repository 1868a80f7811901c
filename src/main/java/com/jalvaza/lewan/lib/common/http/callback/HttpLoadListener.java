package com.jalvaza.lewan.lib.common.http.callback;

/**
 * 请求监听：与 {@link LoadCallback} 是同一个回调，专题页等以此名实现。
 */
public interface HttpLoadListener extends LoadCallback {
}
