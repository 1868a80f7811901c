/*
 * Generic over item type T: success delivers a List<T>, failure a code and message.
 */
package com.jalvaza.sdk.manager.callback;

import java.util.List;

/**
 * 取一个列表（如客服常见问题）的回调
 */
public interface QaListCallback<T> {

    void onSuccess(List<T> list);

    void onFail(int code, String msg);
}
