/*
 * Holds the action name and extra key that LeWanAppReceiver reads for finished downloads.
 */
package com.jalvaza.lewan.lib.receiver;

public class DownloadActions {
    public static final String DOWNLOAD_FINISHED_ACTION = "com.jalvaza.lewan.download.finished";

    public static final String EXTRA_PACKAGE_NAME = "extra_package_name";
}
