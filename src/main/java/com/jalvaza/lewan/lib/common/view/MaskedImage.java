/*
 * Draws an image through a subclass-supplied alpha mask. onDraw renders the normal image into an
 * offscreen layer and then blends the mask over it with DST_IN. The mask bitmap is cached, cleared
 * on each size change and rebuilt lazily on the next draw.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按遮罩显示的图片：子类的 createMask 给出与视图同大的遮罩，只有遮罩上不透明的部分显示图片。
 * 遮罩在尺寸变化后重新生成。
 */
public abstract class MaskedImage extends ImageView {

    private static final PorterDuffXfermode MASK_MODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap mask;

    public MaskedImage(Context context) {
        super(context);
    }

    public MaskedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract Bitmap createMask();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Dropping the cached mask here means the next onDraw calls createMask again at the new
        // width and height.
        mask = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Nothing is drawn when there is no image or the view has no size yet, so createMask is
        // never asked for a zero-size mask.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (mask == null || mask.isRecycled()) {
            mask = createMask();
        }
        // The offscreen layer confines DST_IN to the image pixels; without it the mask would also
        // cut away whatever was already drawn beneath the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        // createMask may return null, in which case the image is shown unmasked.
        if (mask != null) {
            maskPaint.setXfermode(MASK_MODE);
            canvas.drawBitmap(mask, 0, 0, maskPaint);
            maskPaint.setXfermode(null);
        }
        canvas.restoreToCount(layer);
    }
}
