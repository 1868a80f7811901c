/*
 * Holds fixed build constants for the SDK: package name, build type, channel id, debug flag, and
 * version code and name.
 */
package com.jalvaza.sdk;

public final class SdkBuildInfo {
    public static final String PACKAGE_NAME = "com.jalvaza.sdk";
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL_ID = "";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 240;
    public static final String VERSION_NAME = "2.4.0";
}
