/*
 * Declares a WebView subclass with only the two standard constructors, plus a callback interface
 * that reports a width and height.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 显示一段 HTML 的 WebView；内容尺寸由 IHtmlContentSize 报给宿主，宿主据此调整视图大小。
 */
public class SmartWebView extends WebView {

    public interface IHtmlContentSize {
        void onHtmlSizeChanged(int width, int height);
    }

    public SmartWebView(Context context) {
        super(context);
    }

    public SmartWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
