/*
 * Renders one view into an ARGB_8888 bitmap and writes it as a PNG, all on the calling thread. On
 * success it sends a media-scan broadcast and then calls onSuccess. Any failure ends in onFail
 * instead.
 */
package com.jalvaza.sdk.utils.screenshot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把一个已布局的 View 画成 PNG 保存到 path（文件名不带扩展名时补 .png），并通知媒体库
 */
public class ViewScreenshotter {

    private final View targetView;
    private final String path;

    public ViewScreenshotter(View targetView, String path) {
        this.targetView = targetView;
        // Example: "shots/a" becomes "shots/a.png", and "shots/a.png" is kept. A null path throws
        // a NullPointerException here.
        this.path = path.endsWith(".png") ? path : path + ".png";
    }

    public void capture(Activity activity, ScreenshotCallback callback) {
        File file = new File(path);
        boolean saved = false;
        // A null view, or one not yet measured (width or height 0), skips drawing, so saved stays
        // false and onFail is called.
        if (targetView != null && targetView.getWidth() > 0 && targetView.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(targetView.getWidth(), targetView.getHeight(), Bitmap.Config.ARGB_8888);
            targetView.draw(new Canvas(bitmap));
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                // compress returns false when encoding fails. An IOException from opening or
                // closing the stream also counts as a failure.
                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                saved = false;
            } finally {
                // Runs on every path, because the bitmap is needed only for this one write.
                bitmap.recycle();
            }
        }
        if (saved) {
            if (activity != null) {
                // The scan request is sent only when an activity is given. The callback still runs
                // without one.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
            if (callback != null) {
                callback.onSuccess(file);
            }
        } else if (callback != null) {
            callback.onFail();
        }
    }
}
