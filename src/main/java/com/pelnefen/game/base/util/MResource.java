/*
 * Resolves a resource id from a dotted name at run time, looking it up in the app's own package.
 */
package com.pelnefen.game.base.util;

import android.content.Context;

/**
 * 按名字查资源 id，名字写成 "R.类型.名称"（如 "R.string.loading"），也可只写 "类型.名称"。
 */
public class MResource {

    private MResource() {
    }

    public static int getIdByName(Context context, String name) {
        // Only the last two segments count: "R.string.loading" and "string.loading" both mean type
        // string, name loading. A name with no dot gives 0, as does getIdentifier for an unknown
        // name.
        String[] parts = name.split("\\.");
        if (parts.length < 2) {
            return 0;
        }
        String type = parts[parts.length - 2];
        String resName = parts[parts.length - 1];
        return context.getResources().getIdentifier(resName, type, context.getPackageName());
    }
}
