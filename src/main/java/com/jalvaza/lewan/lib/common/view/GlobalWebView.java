/*
 * Sets up a WebView subclass whose two constructors share one configuration, applied at
 * construction: scripts and DOM storage are on, caching follows the default policy, and text
 * without a declared charset is read as UTF-8.
 */
package com.jalvaza.lewan.lib.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 应用内网页用的 WebView：开启 JavaScript、DOM 存储，页面按屏幕宽度适配，缓存按默认策略。
 */
public class GlobalWebView extends WebView {

    public GlobalWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public GlobalWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Honoring the page's viewport and then zooming out to fit shows wide pages at screen
        // width instead of at their natural size.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDefaultTextEncodingName("utf-8");
    }
}
