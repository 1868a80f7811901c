/*
 * Validates the SDK configuration, sets up the network, image and device-info modules, and fetches
 * the server's initial info that other managers read through getInitialInfo. The config comes from
 * the argument or, when that is null, is loaded once from assets or app meta-data depending on
 * alternateConfig, and is cached in lewanConfig. init checks the required fields in order and
 * stops at the first missing one with onFail; only after every check passes does it start the HTTP
 * client and fire two GET requests. isInitialized becomes true only when the init response parses
 * to a non-null InitialInfo.
 */
package com.jalvaza.sdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.core.BaseInitializer;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.LewanConfigBean;
import com.jalvaza.sdk.cache.HttpImageLoader;
import com.jalvaza.sdk.cache.ImageOptionFactory;
import com.jalvaza.sdk.manager.interfaces.ISdkInitializer;
import com.jalvaza.sdk.publics.callback.InitCallback;
import com.alibaba.fastjson.JSON;
import okhttp3.Call;
import okhttp3.Response;
import com.jalvaza.sdk.utils.AppUtil;
import com.jalvaza.sdk.utils.DeviceInfo;
import com.jalvaza.sdk.utils.LogUtils;
import com.jalvaza.sdk.utils.SpUtil;

public class SdkInitializer implements ISdkInitializer {

    private boolean initialized = false;
    private boolean networkReady = false;
    /**
     * Picks the config source, and is read only while lewanConfig is still null, so it must be set
     * before the first load.
     */
    private boolean alternateConfig = false;
    private LewanConfigBean lewanConfig;
    private InitialInfo initialInfo;

    private SdkInitializer() {
    }

    private static class InstanceHolder {
        private static ISdkInitializer instance = new SdkInitializer();
    }

    public static ISdkInitializer getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public InitialInfo getInitialInfo() {
        return initialInfo;
    }

    @Override
    public LewanConfigBean getLewanConfig() {
        return lewanConfig;
    }

    /**
     * Loads at most once; later calls return the cached value even if alternateConfig changed,
     * until release clears it.
     */
    private LewanConfigBean loadLewanConfig(Context context) {
        if (null == lewanConfig) {
            lewanConfig = alternateConfig ? AppUtil.readAssetsConfig(context) : AppUtil.readAppMetaConfig(context);
        }
        return lewanConfig;
    }

    @Override
    public void init(Activity activity, LewanConfigBean config, final InitCallback callback) {
        // A passed config replaces the cached one; with null the cached or freshly loaded config
        // is used.
        if (null == config) {
            config = loadLewanConfig(activity);
        } else {
            lewanConfig = config;
        }

        // Calling loadLewanConfig again catches a failed load: a passed config is already cached
        // and passes, a null one that could not be loaded fails here.
        if (null == loadLewanConfig(activity)) {
            LogUtils.error("乐玩SDK初始化失败，参数获取异常！");
            if (null != callback) {
                callback.onFail("乐玩SDK初始化失败，参数获取异常！");
            }
            return;
        }

        // The required fields are checked in this order and the first empty one ends init with its
        // own message, so each call reports one problem.
        if (TextUtils.isEmpty(config.getAppid())) {
            LogUtils.debug("乐玩SDK初始化失败，请检查配置参数,参数LEWAN_APPID为空!");
            if (null != callback) {
                callback.onFail("乐玩SDK初始化失败，请检查配置参数,参数LEWAN_APPID为空!");
            }
            return;
        }

        if (TextUtils.isEmpty(config.getChannelId())) {
            LogUtils.debug("乐玩SDK初始化失败，请检查配置参数,参数LEWAN_CHANNEL为空!");
            if (null != callback) {
                callback.onFail("乐玩SDK初始化失败，请检查配置参数,参数LEWAN_CHANNEL为空!");
            }
            return;
        }

        if (TextUtils.isEmpty(config.getCid())) {
            LogUtils.debug("乐玩SDK初始化失败，请检查配置参数,参数LEWAN_CID为空!");
            if (null != callback) {
                callback.onFail("乐玩SDK初始化失败，请检查配置参数,参数LEWAN_CID为空!");
            }
            return;
        }

        if (TextUtils.isEmpty(config.getSdkVersonName())) {
            LogUtils.debug("乐玩SDK初始化失败，请检查配置参数,参数LEWAN_VERSION为空!");
            if (null != callback) {
                callback.onFail("乐玩SDK初始化失败，请检查配置参数,参数LEWAN_VERSION为空!");
            }
            return;
        }

        if (TextUtils.isEmpty(config.getUniquekey())) {
            LogUtils.debug("乐玩SDK初始化失败，请检查配置参数,参数LEWAN_UNIQUEKEY为空!");
            if (null != callback) {
                callback.onFail("乐玩SDK初始化失败，请检查配置参数,参数LEWAN_UNIQUEKEY为空!");
            }
            return;
        }

        initNetwork(activity.getApplication());
        // networkReady is false only when the Application is null; HttpClient.init is not reached
        // in that case.
        if (!networkReady) {

            LogUtils.error("初始化乐玩SDK失败，网络模块异常！");
            if (null != callback) {
                callback.onFail("初始化乐玩SDK失败，网络模块异常！");
            }
            return;
        }

        // These setups run only after every check and the network setup have passed.
        BaseInitializer.getInstance().init(activity.getApplicationContext());
        // 初始化图片加载
        HttpImageLoader.init(activity.getApplicationContext());
        // 初始化option
        ImageOptionFactory.initOption(activity.getApplicationContext());
        // 收集基础信息
        DeviceInfo.collect(activity.getApplicationContext());
        // 初始化基础信息
        HttpClient.getInstance().get(getClass(), SdkConfig.getInitUrl(), null, new com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (!TextUtils.isEmpty(s)) {
                    CodeBean bean = JSON.parseObject(s, CodeBean.class);
                    if (bean.getCode() == 0) {
                        InitialInfo info = JSON.parseObject(bean.getData(), InitialInfo.class);
                        if (null != info) {
                            initialized = true;
                            initialInfo = info;
                            if (null != callback) {
                                callback.onSuccess();
                            }
                        } else if (null != callback) {
                            callback.onFail("服务器返回信息异常");
                        }
                    } else {
                        if (null != callback) {
                            callback.onFail(bean.getMessage());
                        }
                    }
                } else {
                    if (null != callback) {
                        callback.onFail("服务器返回信息异常");
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);

                if (null != callback) {
                    callback.onFail(e.getMessage());
                }
            }
        });
        // 收集基础数据
        HttpClient.getInstance().get(getClass(), SdkConfig.getBaseStatUrl(), null, new com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                SpUtil.put(activity.getApplicationContext(), "key_first_use", true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                SpUtil.put(activity.getApplicationContext(), "key_first_use", true);
            }
        });
    }

    private void initNetwork(Application application) {
        if (null == application) {

            LogUtils.error("LEWANTAG", "初始化网络失败 application为空!");
            return;
        }
        HttpClient.getInstance().init(application);
        networkReady = true;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void setAlternateConfig(boolean alternateConfig) {
        this.alternateConfig = alternateConfig;
    }

    @Override
    public void release() {
        // Resets every field so the next init reloads the config; it does not undo HttpClient or
        // the other module setups.
        initialized = false;
        networkReady = false;
        alternateConfig = false;
        lewanConfig = null;
        initialInfo = null;
    }
}
