/*
 * Image-loader downloader that keeps all of the base class's behavior except how HTTP connections
 * are opened.
 */
package com.jalvaza.sdk.cache;

import android.content.Context;

import com.jalvaza.lewan.lib.common.http.ServerUrl;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * SDK 图片下载：网络图片的地址先经 ServerUrl 改写（设置了 lewan.server 时发往该服务），其余同默认下载器
 */
public class AuthImageDownloader extends BaseImageDownloader {

    public AuthImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        // Every network image URL passes through ServerUrl.rewrite here before the base class
        // opens the connection. extra is forwarded unchanged.
        return super.createConnection(ServerUrl.rewrite(url), extra);
    }
}
