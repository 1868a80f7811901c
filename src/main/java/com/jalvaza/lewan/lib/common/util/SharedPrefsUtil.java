/*
 * Stores and reads single preference values by file name and key, picking the typed
 * SharedPreferences method from the runtime class of the value passed in. putValue writes with
 * apply. getValue chooses by the type of the default, so a value must be read back with a default
 * of the same type it was written with.
 */
package com.jalvaza.lewan.lib.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名和键读写 SharedPreferences。值的类型由传入的值（或默认值）决定：
 * String、Integer、Boolean、Long、Float。
 */
public final class SharedPrefsUtil {

    private SharedPrefsUtil() {
    }

    public static void putValue(Context context, String fileName, String key, Object value) {
        // MODE_PRIVATE keeps the file readable by this app only.
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as text, so a Double 1.5 becomes the string "1.5". A null
            // value removes the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply returns at once and writes to disk in the background, while reads straight after
        // already see the new value in memory.
        editor.apply();
    }

    /**
     * 读取一个值，未保存过时返回 defValue；返回值与 defValue 同类型。
     */
    public static Object getValue(Context context, String fileName, String key, Object defValue) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        }
        // A String or null default reads a string, so a null default returns null when the key is
        // missing.
        return sp.getString(key, (String) defValue);
    }
}
