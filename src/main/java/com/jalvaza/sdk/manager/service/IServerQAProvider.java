/*
 * Fetches the Q&A list through a typed QaListCallback; release frees the provider.
 */
package com.jalvaza.sdk.manager.service;

import com.jalvaza.sdk.bean.ServerQABean;
import com.jalvaza.sdk.manager.callback.QaListCallback;

/**
 * 客服常见问题
 */
public interface IServerQAProvider {
    void fetchServerQA(QaListCallback<ServerQABean> callback);

    void release();
}
