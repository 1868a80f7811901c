/*
 * A MaskedImage whose mask is a black, anti-aliased rounded rectangle the size of the view, with
 * corner radii set by setRadius.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 自定义圆角边框的ImageView
 */
public class RoundRectImage extends MaskedImage {
    /**
     * Corner radii in the mask bitmap's pixels, 5 by default.
     */
    private float rx = 5;
    private float ry = 5;

    public RoundRectImage(Context context) {
        super(context);
    }

    public RoundRectImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRectImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * New radii are read only when createMask next runs; this method does not redraw the view.
     */
    public void setRadius(float rx, float ry) {
        this.rx = rx;
        this.ry = ry;
    }

    @Override
    public Bitmap createMask() {

        int width = getWidth();
        int height = getHeight();

        // Uses the view's current size, so the view must already be laid out: Bitmap.createBitmap
        // throws if width or height is zero.
        Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(mask);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        RectF rect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rect, rx, ry, paint);
        canvas.drawOval(rect, paint);
        return mask;
    }
}
