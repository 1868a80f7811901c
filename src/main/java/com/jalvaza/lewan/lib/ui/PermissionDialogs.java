/*
 * Static helpers built on the AndPermission library. One turns permission strings into display
 * names joined by newlines. One shows a non-cancelable dialog that either runs or cancels a
 * pending RequestExecutor. One shows a plain notice.
 */
package com.jalvaza.lewan.lib.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * 权限申请的提示：把权限列成可读的名称，以及“继续授权/取消”和仅提示两种对话框。
 */
public final class PermissionDialogs {

    private PermissionDialogs() {
    }

    /**
     * 权限的可读名称（如“存储”“相机”），每行一个，重复的只列一次。
     */
    public static String buildPermissionTip(Context context, List<String> permissions) {
        List<String> names = Permission.transformText(context, permissions);
        // An empty list gives an empty string.
        return TextUtils.join("\n", names);
    }

    /**
     * 说明为何需要权限；“继续”执行申请，“取消”放弃申请。
     */
    public static void showConfirmDialog(Context context, String title, String message, final RequestExecutor executor) {
        // Back and outside taps are disabled, so the dialog can only close through one of the two
        // buttons, which call execute or cancel.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // executor is called without a null check, so it must not be null.
                        executor.execute();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.cancel();
                    }
                })
                .show();
    }

    /**
     * 只有“知道了”按钮的提示框。
     */
    public static void showMessageDialog(Context context, String title, String message) {
        // The button has no listener, so tapping it only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("知道了", null)
                .show();
    }
}
