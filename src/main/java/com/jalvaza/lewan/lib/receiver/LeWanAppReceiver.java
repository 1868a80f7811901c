/*
 * Passes DOWNLOAD_FINISHED_ACTION broadcasts on to a single registered listener, along with the
 * package name read from EXTRA_PACKAGE_NAME. Other actions are ignored, and nothing is delivered
 * until setListener has been given a non-null listener.
 */
package com.jalvaza.lewan.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LeWanAppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals(DownloadActions.DOWNLOAD_FINISHED_ACTION)){
            // getStringExtra returns null when the extra is absent, so the listener can receive
            // null.
            String packageName = intent.getStringExtra(DownloadActions.EXTRA_PACKAGE_NAME);
            if(listener != null){
                listener.onDownloadFinished(packageName);
            }
        }
    }

    /**
     * Only one listener is held, and each setListener call replaces the previous one.
     */
    public DownloadListener listener = null;

    public void setListener(DownloadListener listener){
        this.listener = listener;
    }

    public interface DownloadListener{
        void onDownloadFinished(String packageName);
        void onDownloadFailed(String packageName);
    }
}
