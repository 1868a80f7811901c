/*
 * Checks how DeviceInfo reads its channel id from the manifest meta-data, and how it builds device
 * identifiers when there is no phone permission. The channel is read by init, and the identifiers
 * are rebuilt by refresh. A generated 15-digit IMEI is persisted in the "sdk_pre" preferences and
 * reused across refreshes, while deviceId prefers the ANDROID_ID when one is set.
 */
package com.jalvaza.lewan.lib.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    /**
     * This edits the meta-data bundle held by the shadow package manager, so the next init sees
     * the change; a null value removes the key.
     */
    private static void channelMetaData(Application app, String value) {
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        if (value == null) {
            meta.remove(DeviceInfo.META_CHANNEL_ID);
        } else {
            meta.putString(DeviceInfo.META_CHANNEL_ID, value);
        }
    }

    @Test
    public void theChannelComesFromTheManifestOrFallsBackTo100() {
        Application app = RuntimeEnvironment.getApplication();
        // Spaces and quotes around the value are stripped, so " \"2031\" " becomes "2031".
        channelMetaData(app, " \"2031\" ");
        DeviceInfo.init(app);
        assertEquals("2031", DeviceInfo.channelId);

        channelMetaData(app, null);
        DeviceInfo.init(app);
        assertEquals(DeviceInfo.DEFAULT_CHANNEL_ID, DeviceInfo.channelId);
        assertEquals("100", DeviceInfo.channelId);
    }

    @Test
    public void withoutPhonePermissionTheDeviceKeepsOneGeneratedImeiAndTheAndroidIdWins() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        DeviceInfo.refresh(app);
        String imei = DeviceInfo.imei;
        // The exposed imei is 32 uppercase hex characters, while the stored value checked below is
        // 15 digits; the two differ in form.
        assertTrue(imei.matches("[0-9A-F]{32}"));
        assertEquals(imei, DeviceInfo.deviceId);
        String generated = app.getSharedPreferences("sdk_pre", Context.MODE_PRIVATE).getString("gen_imei", "");
        assertTrue(generated.matches("\\d{15}"));
        assertEquals(0, luhn(generated) % 10);

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        DeviceInfo.refresh(app);
        assertEquals("a1b2c3d4e5f60718", DeviceInfo.deviceId);
        assertTrue(DeviceInfo.imei.matches("[0-9A-F]{32}"));
        // The second refresh reuses the stored number instead of generating a new one.
        assertEquals(generated, app.getSharedPreferences("sdk_pre", Context.MODE_PRIVATE).getString("gen_imei", ""));
    }

    /**
     * Every digit at an odd index is doubled, and two-digit products are folded by adding their
     * digits (7 → 14 → 1 + 4 = 5). A valid 15-digit number sums to a multiple of 10.
     */
    private static int luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                d = d / 10 + d % 10;
            }
            sum += d;
        }
        return sum;
    }
}
