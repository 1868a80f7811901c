package com.jalvaza.sdk.utils;

/**
 * 本地存储键的散列（与 Md5Utils 相同的 MD5 十六进制串）
 */
public class HashUtil {

    public static String hash(String text) {
        return Md5Utils.md5(text);
    }
}
