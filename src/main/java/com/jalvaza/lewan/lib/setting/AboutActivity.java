/*
 * Builds the about screen in code, without a layout file: a white, horizontally centred column
 * with the icon, the app label and one version/channel line. Every size is converted from dp using
 * the screen density. The nested ThrottledClickListener is a separate, reusable click filter whose
 * timing state belongs to each listener instance.
 */
package com.jalvaza.lewan.lib.setting;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.util.DeviceInfo;

/**
 * 关于页面：应用图标、名称、版本号和渠道号。
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pixel sizes are dp times density, truncated by the int cast; for example, 72 dp at
        // density 2.0 gives a 144 px square icon.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(0, (int) (48 * density), 0, 0);
        root.setBackgroundColor(Color.WHITE);

        ImageView icon = new ImageView(this);
        icon.setImageResource(R.drawable.app_icon);
        root.addView(icon, new LinearLayout.LayoutParams((int) (72 * density), (int) (72 * density)));

        TextView name = new TextView(this);
        name.setText(getApplicationInfo().loadLabel(getPackageManager()));
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        name.setTextColor(0xFF2E2E2E);
        name.setPadding(0, (int) (12 * density), 0, 0);
        root.addView(name);

        TextView version = new TextView(this);
        // The line shows whatever the DeviceInfo static fields hold when onCreate runs.
        version.setText("版本 " + DeviceInfo.versionName + "  渠道 " + DeviceInfo.channelId);
        version.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        version.setTextColor(0xFF8A8A8A);
        version.setPadding(0, (int) (8 * density), 0, 0);
        root.addView(version);

        setContentView(root);
    }

    /**
     * 防连点：距上次有效点击不到 MIN_INTERVAL 毫秒的点击被忽略，其余交给 onValidClick。
     */
    public abstract static class ThrottledClickListener implements View.OnClickListener {
        public static final long MIN_INTERVAL = 1000;
        /**
         * 0 means no click has passed yet, so the first click always goes through.
         */
        private long lastClickTime;

        @Override
        public final void onClick(View v) {
            // elapsedRealtime does not change when the wall clock is changed, so changing the
            // clock cannot open or close the window.
            long now = SystemClock.elapsedRealtime();
            // Ignored clicks do not move lastClickTime: with clicks at 5000, 5600 and 6100 ms, the
            // second is dropped (600 < 1000) and the third passes (1100 ms after 5000).
            if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
                return;
            }
            lastClickTime = now;
            onValidClick(v);
        }

        public abstract void onValidClick(View v);
    }
}
