/*
 * Singleton that keeps the application Context handed to init. The holder class builds the single
 * instance the first time getInstance runs, and the JVM's class initialization makes that
 * thread-safe.
 */
package com.jalvaza.sdk.core;

import android.content.Context;

/**
 * SDK 基础模块初始化：保存应用级 Context
 */
public class BaseInitializer {

    private Context applicationContext;

    private BaseInitializer() {
    }

    private static class InstanceHolder {
        private static final BaseInitializer INSTANCE = new BaseInitializer();
    }

    public static BaseInitializer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
