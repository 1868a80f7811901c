/*
 * Every lookup funnels into getIdentifier, which resolves names against the context's own package,
 * so the resources must be present there. The type strings match the R groups used here: id,
 * layout, string, color and drawable.
 */
package com.jalvaza.sdk.utils;

import android.content.Context;

/**
 * 按名字查找资源 id（Resources.getIdentifier，在宿主应用的包名下），找不到时为 0。
 * 同一种查找有多个名字，供不同调用方使用。
 */
public class ResourceUtil {

    public static int getIdentifier(Context context, String type, String name) {
        // The platform call takes name first and type second, the reverse of this method's
        // parameter order.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResourceId(Context context, String type, String name) {
        return getIdentifier(context, type, name);
    }

    public static int getResId(Context context, String type, String name) {
        return getIdentifier(context, type, name);
    }

    /** 两个参数的形式：调用方用它找 View id 和 drawable，先按 id 找，找不到再按 drawable 找 */
    public static int getResId(Context context, String name) {
        int id = getIdentifier(context, "id", name);
        // A name defined both as an id and as a drawable resolves to the id; a name found only
        // among drawables returns the drawable id.
        return id != 0 ? id : getIdentifier(context, "drawable", name);
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, "id", name);
    }

    public static int getIdResource(Context context, String name) {
        return getId(context, name);
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name);
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, "layout", name);
    }

    public static int getLayoutResource(Context context, String name) {
        return getLayoutId(context, name);
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, "string", name);
    }

    public static int getStringIdentifier(Context context, String name) {
        return getStringId(context, name);
    }

    public static int getStringResId(Context context, String name) {
        return getStringId(context, name);
    }

    public static int getStringResource(Context context, String name) {
        return getStringId(context, name);
    }

    /** 字符串资源的内容 */
    public static String getString(Context context, String name) {
        // The name must exist: a missing name gives id 0, and Context.getString then throws
        // Resources.NotFoundException.
        return context.getString(getStringId(context, name));
    }

    public static int getColorId(Context context, String name) {
        // Returns the resource id, not a colour value; resolve it through Resources before use.
        return getIdentifier(context, "color", name);
    }

    public static int getColorIdentifier(Context context, String name) {
        return getColorId(context, name);
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, "drawable", name);
    }

    public static int getDrawableRes(Context context, String name) {
        return getDrawableId(context, name);
    }
}
