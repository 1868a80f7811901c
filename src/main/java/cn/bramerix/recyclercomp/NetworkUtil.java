/*
 * Reports the type of the currently connected network through ConnectivityManager, with -1
 * standing for no usable connection.
 */
package cn.bramerix.recyclercomp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {

    private NetworkUtil() {
    }

    /**
     * @return 当前连接的网络类型（ConnectivityManager.TYPE_*），没有网络连接时返回 -1
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return -1;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // An active network that exists but isn't connected also yields -1, just like a missing
        // service or no active network.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }
}
