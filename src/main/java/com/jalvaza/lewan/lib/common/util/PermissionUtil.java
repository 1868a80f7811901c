/*
 * Checks and requests Android runtime permissions through the support library's ContextCompat and
 * ActivityCompat. The check methods sort permissions into granted, needing a rationale or denied
 * and report that through PermissionCallback; the request methods ask the system for the missing
 * permissions, and the answer arrives later in the Activity's onRequestPermissionsResult, where
 * onRequestResult or checkPermissionsResult can sort it the same way. Every method that requests
 * or asks for a rationale casts the context to Activity and throws ClassCastException for any
 * other context. openAppSettings sends the user to this app's system settings page.
 */
package com.jalvaza.lewan.lib.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限工具
 */
public class PermissionUtil {

    //是否有权限
    public static boolean hasPermission(final Context context, String permission) {
        int result = ContextCompat.checkSelfPermission(context, permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Keeps the input order; an empty array gives an empty list.
     */
    public static List<String> getDeniedPermissions(Context context, String[] permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (!hasPermission(context, permissions[i])) {
                deniedPermissions.add(permissions[i]);
            }
        }
        return deniedPermissions;
    }

    public static void requestPermission(Context context,final String permission,final int requestCode) {
        // Returns at once; the user's answer comes to the Activity's onRequestPermissionsResult
        // with this requestCode.
        ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
    }

    public static void requestPermissions(Context context, final List<String> permissions, final int requestCode) {
        String[] permissionArray = permissions.toArray(new String[permissions.size()]);
        requestPermissions(context, permissionArray, requestCode);
    }

    public static void requestPermissions(Context context, final String[] permissions, final int requestCode) {
        ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
    }

    //显示理由
    public static boolean shouldShowRationale(Context context, final String permission) {
        // The system also answers false for a permission never requested and for one refused with
        // "don't ask again", so both end in onDenied in the callers below.
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
            return true;
        }
        return false;
    }

    public static void requestPermissionIfNeeded(Context context,final String permission,final int requestCode) {
        if (!hasPermission(context, permission)) {
            requestPermission(context, permission, requestCode);
        }
    }

    public static void requestPermissionsIfNeeded(Context context,final String[] permissions,final int requestCode) {
        List<String> deniedPermissions = getDeniedPermissions(context, permissions);
        // Only the missing permissions are requested, and no dialog is shown when none are
        // missing.
        if (!deniedPermissions.isEmpty()) {
            requestPermissions(context, deniedPermissions, requestCode);
        }
    }

    /**
     * Granted wins first, then rationale, then denied; exactly one callback method is called.
     */
    public static void checkPermission(Context context, final String permission,final  PermissionCallback callback) {
        if (hasPermission(context, permission)) {
            callback.onGranted();
        } else if (shouldShowRationale(context, permission)) {
            callback.onShowRationale(permission);
        } else {
            callback.onDenied(permission);
        }
    }

    public static void checkPermissions(Context context, String[] permissions, PermissionCallback callback) {
        List<String> deniedPermissions = getDeniedPermissions(context, permissions);
        if (deniedPermissions.size() == 0) {
            callback.onGranted();
        } else {
            boolean showRationale = false;
            // One denied permission that wants a rationale is enough to choose onShowRationale.
            for (int i = 0; i < deniedPermissions.size(); i++) {
                showRationale = shouldShowRationale(context, deniedPermissions.get(i));
                if (showRationale) {
                    break;
                }
            }
            // The callback receives only the denied permissions, not the full input.
            String[] array = deniedPermissions.toArray(new String[deniedPermissions.size()]);
            if (showRationale) {
                callback.onShowRationale(array);
            } else {
                callback.onDenied(array);
            }
        }
    }


    public static interface PermissionCallback{
        void onShowRationale(String... permissions);
        void onDenied(String... permissions);
        void onGranted();
    }


    public static void requestPermissionWithCallback(Context context, final String permission,
                                                     final int requestCode, final GrantedCallback callback) {
        // The callback runs only when the permission is already held; otherwise the request starts
        // and the callback is not kept, so the grant has to be handled in
        // onRequestPermissionsResult.
        if (hasPermission(context, permission)) {
            callback.onGranted();
        } else {
            requestPermission(context, permission, requestCode);
        }
    }

    public static void requestPermissionsWithCallback(Context context, final String[] permissions,
                                                      final int requestCode, final GrantedCallback callback) {
        List<String> deniedPermissions = getDeniedPermissions(context, permissions);
        if (deniedPermissions.size() == 0) {
            callback.onGranted();
        } else {
            requestPermissions(context, deniedPermissions, requestCode);
        }
    }

    public static boolean isGranted(int[] grantResults) {
        // Only the first result is read; an empty array, as delivered when the request is
        // interrupted, counts as not granted.
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    public static void onRequestResult(Context context, final String permission, int[] grantResults, final PermissionCallback callback) {
        if (isGranted(grantResults)) {
            callback.onGranted();
        } else if (shouldShowRationale(context, permission)) {
            callback.onShowRationale(permission);
        } else {
            callback.onDenied(permission);
        }
    }

    public static void checkPermissionsResult(Context context, String[] permissions, PermissionCallback callback) {
        List<String> deniedPermissions = getDeniedPermissions(context, permissions);
        if (deniedPermissions.size() == 0) {
            callback.onGranted();
        } else {
            // Unlike checkPermissions, every denied permission must want a rationale for
            // onShowRationale; one that does not switches to onDenied.
            boolean showRationale = true;
            for (int i = 0; i < deniedPermissions.size(); i++) {
                showRationale = shouldShowRationale(context, deniedPermissions.get(i));
                if (!showRationale) {
                    break;
                }
            }
            if (showRationale) {
                // Both branches pass the full permissions array, including any that were granted.
                callback.onShowRationale(permissions);
            } else {
                callback.onDenied(permissions);
            }
        }
    }

    public static interface GrantedCallback {
        void onGranted();
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets this start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and later open the app details screen for this package URI; API 8 and earlier
        // launch the settings app's InstalledAppDetails with the package name as an extra, so each
        // API level gets one branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }

}
