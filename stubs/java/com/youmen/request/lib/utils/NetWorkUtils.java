// Stand-in for com.youmen.request.lib.utils.NetWorkUtils (youmen's request library, not served by any registry):
// asks the platform's ConnectivityManager about the network, with the application context the RequestBuilder gave.
package com.youmen.request.lib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    private NetWorkUtils() {
    }

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isAvailable();
    }

    private static NetworkInfo activeNetwork() {
        Context context = appContext;
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
