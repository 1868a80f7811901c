// Stand-in for the in-game SDK's bundled permission helper (com.jalvaza.sdk.thirdcore.permission, a repackaged
// third-party helper that no registry serves), on the platform's runtime-permission calls.
package com.jalvaza.sdk.thirdcore.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    private static final PermissionHelper INSTANCE = new PermissionHelper();

    private final SparseArray<PermissionCallback> pending = new SparseArray<>();

    private PermissionHelper() {
    }

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Asks for the permissions not yet granted. Returns false when all are granted already (nothing is asked and the
     * callback is not called); true when the system was asked, the answer then reaching the callback through
     * onRequestPermissionsResult.
     *
     * @param rationale text that may explain the request; unused by this helper
     */
    public boolean requestPermissions(Activity activity, String rationale, int requestCode,
                                      PermissionCallback callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return false;
        }
        pending.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return true;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pending.get(requestCode);
        if (callback == null) {
            return;
        }
        pending.remove(requestCode);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            callback.onPermissionsGranted(requestCode, granted);
        } else {
            callback.onPermissionsDenied(requestCode, denied);
        }
    }
}
