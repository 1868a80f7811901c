/*
 * Static entry points for sharing. share shows a list of platforms, and picking any entry runs
 * onShareSuccess, which shows a toast and, only for SHARE_TYPE_MOVIE, also broadcasts the source
 * page and the resource. loadAppKeys only sets a flag, which isAppKeysLoaded reports.
 */
package com.jalvaza.lewan.lib.share;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.jalvaza.lewan.lib.common.constants.BroadcastActions;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;

/**
 * 分享面板。分享平台（微信、QQ、微博）由第三方分享服务完成，这里是它的本地替身：
 * 选中平台即视为分享成功，提示“分享成功”；影片资源（shareType 17）随后广播
 * com.jalvaza.lewan.share.movie，让各列表解锁该资源的下载。
 */
public final class ShareHelper {

    /** 影片资源的分享类型 */
    public static final int SHARE_TYPE_MOVIE = 17;

    /**
     * The chosen index is never read, so every entry leads to the same result.
     */
    static final String[] PLATFORMS = {"微信好友", "微信朋友圈", "QQ", "新浪微博"};

    private static boolean appKeysLoaded;

    private ShareHelper() {
    }

    /**
     * 应用启动时登记各平台的应用 key（替身无需 key，只记下已登记）。
     */
    public static void loadAppKeys(Application application) {
        appKeysLoaded = true;
    }

    public static boolean isAppKeysLoaded() {
        return appKeysLoaded;
    }

    static void share(final FragmentActivity activity, final ShareParams params) {
        // A finishing activity is skipped, because a dialog shown on a window that is going away
        // can fail.
        if (activity == null || params == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(PLATFORMS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onShareSuccess(activity, params);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 分享成功后的处理：提示，影片资源再广播分享完成。
     */
    static void onShareSuccess(FragmentActivity activity, ShareParams params) {
        ToastUtil2.showToast(activity, "分享成功");
        // Any other share type stops after the toast.
        if (params.getShareType() == SHARE_TYPE_MOVIE) {
            Intent intent = new Intent(BroadcastActions.ACTION_SHARE_MOVIE);
            // Receivers read the source page and the resource from these two extras, taken
            // straight from params.
            intent.putExtra(BroadcastActions.PARAM_SHARE_MOVIE_PAGE_FROM, params.getFromPage());
            intent.putExtra(BroadcastActions.PARAM_SHARE_MOVIE_RESOURCE_INFO, params.getResourceInfo());
            activity.sendBroadcast(intent);
        }
    }
}
