/*
 * Shows the floating menu ball once the user is logged in and the server config allows it, and
 * lets a shake of the device toggle it. The instance listens to the gravity sensor and also acts
 * as a Handler. Each accepted shake runs onShake, which unregisters the sensor and posts a message
 * 1000 ms later whose handler registers it again, so shakes are taken at most about once a second.
 * isFloatShowing, isShaking and the last sensor reading are shared between the sensor callbacks,
 * the handler and the show and hide calls, all on the one instance from getInstance.
 */
package com.jalvaza.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import com.jalvaza.sdk.manager.interfaces.FloatBallController;
import com.jalvaza.sdk.mvp.view.tips.HideFloatTipsDialog;
import com.jalvaza.sdk.utils.SpUtil;
import com.jalvaza.sdk.widget.spiritmenu.SpiritMenuHelper;

public class ShakeFloatManager extends Handler implements SensorEventListener, FloatBallController {
    private static FloatBallController instance;
    private boolean isFloatShowing = false;
    private Activity activity;
    private SpiritMenuHelper spiritMenuHelper;
    //    数据 晃动事件
    private static final int SHAKE_THRESHOLD = 300;
    /**
     * Cool-down used both as the minimum gap between accepted shakes and as the delay before the
     * sensor is registered again.
     */
    private final long SHAKE_INTERVAL_MS = 1000;
    private long lastShakeCheckTime;
    private float accelX;
    private float accelY;
    private float accelZ;
    private float lastAccelX;
    private float lastAccelY;
    private float lastAccelZ;
    private long lastShakeTime = 0;
    private boolean isShaking = false;
    private boolean isPortrait = false;
    private SensorManager sensorManager;

    private ShakeFloatManager() {
    }

    public static FloatBallController getInstance() {
        if (instance == null) {
            synchronized (ShakeFloatManager.class) {
                if (instance == null) {
                    instance = new ShakeFloatManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void show(Activity activity) {
        this.activity = activity;
        if (spiritMenuHelper == null) {
            spiritMenuHelper = new SpiritMenuHelper(activity);
        }
//判断登录状态，是否在游戏登陆
        if (AccountManager2.getInstance().isLoggedIn() && spiritMenuHelper != null && SdkInitializer.getInstance().getInitialInfo().isShowFoatBall() && !isFloatShowing) {
            isFloatShowing = true;
            spiritMenuHelper.show(activity);
            if (sensorManager == null)
                registerSensor();
        }
    }

    @Override
    public void hide() {
        if (isFloatShowing && spiritMenuHelper != null) {
            spiritMenuHelper.hide();
        }
        // The flag is cleared even when nothing was shown, and the sensor stays registered, so a
        // later shake can bring the ball back through show.
        isFloatShowing = false;
    }

    @Override
    public void hideTemporarily() {
        hide();
    }

    @Override
    public void reset() {
        isFloatShowing = false;
        isShaking = false;
    }

    @Override
    public void release() {
        hide();
        spiritMenuHelper = null;
        unregisterSensor();
        activity = null;
        sensorManager = null;
        reset(); // 复用 reset
    }

    @Override
    public void showRedPoint() {
        if (spiritMenuHelper != null) {
            spiritMenuHelper.setHasPoint();
        }
    }

    @Override
    public void registerSensor() {
        if (activity != null) {
            sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void unregisterSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        accelX = event.values[0];
        accelY = event.values[1];
        accelZ = event.values[2];
        float deltaX = accelX - lastAccelX;
        float deltaY = accelY - lastAccelY;
        float deltaZ = accelZ - lastAccelZ;

        // Landscape treats the raw X gravity as a tilt: a value above 9 starts a shake, and the
        // flag clears only once it falls below 6, so one tilt fires once.
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏检测
            isPortrait = false;
            if (Math.abs(accelX) > 9 && !isShaking) {
                onShake();
            } else if (Math.abs(accelX) < 6 && isShaking) {
                isShaking = false;
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏检测
            isPortrait = true;
            if (!isShaking) {
                long currentTime = System.currentTimeMillis();
                if ((currentTime - lastShakeCheckTime) > 50) {
                    long timeInterval = (currentTime - lastShakeCheckTime);
                    lastShakeCheckTime = currentTime;
                    double acceleration = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
                    // Speed is the change in the gravity vector divided by the elapsed
                    // milliseconds, scaled by 10000. For example, a change of 3 over 60 ms gives
                    // 3/60*10000 = 500, which is above 300, while 0.5 over 60 ms gives about 83
                    // and is ignored.
                    float speed = (float) (acceleration / timeInterval * 10000);

                    if (speed > SHAKE_THRESHOLD) {
                        if ((System.currentTimeMillis() - lastShakeTime) >= SHAKE_INTERVAL_MS) {
                            onShake(); // 摇晃有效
                        }
                    }
                }
            }
        }

        // 更新上一次加速度
        lastAccelX = accelX;
        lastAccelY = accelY;
        lastAccelZ = accelZ;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Landscape keeps isShaking until the tilt drops back below 6; portrait has no such
        // release, so the timer clears it here before listening resumes.
        if (isPortrait) {
            isShaking = false;
        }
        registerSensor();
    }

    private void onShake() {
        isShaking = true;
        lastShakeTime = System.currentTimeMillis();
        if (isFloatShowing) {
            // Unless one of these two stored preferences is set, a shake on a shown ball opens the
            // tips dialog instead of hiding the ball.
            boolean isNoShowFloatHideTips = SpUtil.get(activity, "key_is_no_show_float_hide_tips", false);
            boolean isShowFloatHideTips = SpUtil.get(activity, "key_is_show_float_hide_tips", false);
            if (!isNoShowFloatHideTips && !isShowFloatHideTips && activity != null) {
                HideFloatTipsDialog.showIfNeeded(activity);
            } else {
                hideTemporarily();
            }
        } else {
            if (activity != null) {
                show(activity);
            }
        }
        // Sensor listening pauses for the cool-down, and the delayed message brings it back in
        // handleMessage.
        sendEmptyMessageDelayed(0, SHAKE_INTERVAL_MS);
        unregisterSensor();
    }
}
