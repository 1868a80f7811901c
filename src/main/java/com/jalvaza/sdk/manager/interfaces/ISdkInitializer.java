/*
 * Contract for SDK start-up: init takes the Activity, a LewanConfigBean and an InitCallback.
 * Afterwards the getters expose the config and the InitialInfo, and isInitialized reports the
 * status.
 */
package com.jalvaza.sdk.manager.interfaces;

import android.app.Activity;

import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.LewanConfigBean;
import com.jalvaza.sdk.publics.callback.InitCallback;

/**
 * SDK 初始化：读取配置、初始化网络并拉取服务端初始化信息
 */
public interface ISdkInitializer {

    InitialInfo getInitialInfo();

    LewanConfigBean getLewanConfig();

    void init(Activity activity, LewanConfigBean config, InitCallback callback);

    boolean isInitialized();

    void setAlternateConfig(boolean alternateConfig);

    void release();
}
