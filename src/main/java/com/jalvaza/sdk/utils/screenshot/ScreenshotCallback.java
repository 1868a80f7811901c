/*
 * Callback for a screenshot save: onSuccess receives the written file, and onFail is called with
 * no details.
 */
package com.jalvaza.sdk.utils.screenshot;

import java.io.File;

/**
 * 截图保存结果
 */
public interface ScreenshotCallback {
    void onSuccess(File file);

    void onFail();
}
