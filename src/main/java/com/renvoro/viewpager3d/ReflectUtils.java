/*
 * Makes reflection images for pages. getViewBitmap renders a view to a bitmap, and
 * createReflectBitmap turns such a bitmap into a flipped strip that fades out. Both return null
 * rather than an empty bitmap when an input is null or a size is zero or less, so callers must
 * handle null.
 */
package com.renvoro.viewpager3d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;

/**
 * 倒影图片的生成。
 */
public class ReflectUtils {

    private ReflectUtils() {
    }

    /**
     * 把视图画到一张位图上；宽或高为 0 时返回 null
     */
    public static Bitmap getViewBitmap(View view, int width, int height) {
        if (view == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The view draws at its current layout; anything beyond width by height falls outside the
        // bitmap and is cut off.
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 取原图底部 ratio 比例的部分上下翻转，并从上到下渐隐，得到倒影
     */
    public static Bitmap createReflectBitmap(Bitmap src, float ratio) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        // A 200-pixel-high source with ratio 0.3 gives a 60-pixel strip cut from rows 140 to 199.
        int reflectHeight = (int) (src.getHeight() * ratio);
        if (width <= 0 || reflectHeight <= 0) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Scaling y by -1 mirrors the cut rows, so the source's bottom edge becomes the strip's
        // top.
        matrix.preScale(1, -1);
        Bitmap reflect = Bitmap.createBitmap(src, 0, src.getHeight() - reflectHeight, width, reflectHeight, matrix, false);
        Bitmap result = Bitmap.createBitmap(width, reflectHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(reflect, 0, 0, null);
        Paint paint = new Paint();
        // The gradient runs from partly opaque at the top to fully transparent at the bottom; only
        // its alpha matters below.
        paint.setShader(new LinearGradient(0, 0, 0, reflectHeight, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
        // DST_IN keeps the strip's colours and multiplies their alpha by the gradient's, so the
        // reflection fades toward its bottom.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, 0, width, reflectHeight, paint);
        return result;
    }
}
