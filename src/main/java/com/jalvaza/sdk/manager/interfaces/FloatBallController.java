/*
 * Operations for the floating ball's visibility, red point, sensor registration and teardown.
 */
package com.jalvaza.sdk.manager.interfaces;

import android.app.Activity;

/**
 * 悬浮球控制：显示、隐藏、红点与摇一摇传感器
 */
public interface FloatBallController {

    void show(Activity activity);

    void hide();

    void hideTemporarily();

    void reset();

    void release();

    void showRedPoint();

    void registerSensor();

    void unregisterSensor();
}
