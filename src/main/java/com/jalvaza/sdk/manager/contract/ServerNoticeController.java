/*
 * Fetching delivers the page text through DataCallback; release frees the controller.
 */
package com.jalvaza.sdk.manager.contract;

import com.jalvaza.sdk.manager.callback.DataCallback;

/**
 * VIP 说明页内容
 */
public interface ServerNoticeController {
    void fetchNotice(DataCallback callback);

    void release();
}
