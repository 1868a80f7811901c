/*
 * Both directions share xor, because XOR with the same key is its own inverse; null passes through
 * as null both ways.
 */
package com.jalvaza.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 本地账号文件的编码：UTF-8 字节与固定密钥逐字节异或后做 Base64；decode 为其逆过程。
 * 无法解码的内容返回空串（按没有已存账号处理）
 */
public class CodecUtil {

    private static final byte[] KEY = "LewanSdkUserConfig".getBytes(StandardCharsets.UTF_8);

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        byte[] bytes = xor(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            // trim drops surrounding whitespace, such as a trailing newline read from a file.
            byte[] bytes = Base64.decode(text.trim(), Base64.NO_WRAP);
            return new String(xor(bytes), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // Only malformed Base64 lands here; well-formed Base64 of other content still decodes,
            // giving unrelated text.
            return "";
        }
    }

    private static byte[] xor(byte[] bytes) {
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // The key repeats: it has 18 bytes, so input byte 18 uses KEY[0] again.
            out[i] = (byte) (bytes[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }
}
