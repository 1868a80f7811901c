/*
 * Clips an ImageView's normal drawing to the largest circle that fits in its bounds. Center-crop
 * scaling fills that circle with the middle of the image.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）：按视图的内切圆裁剪绘制，图片居中裁剪填满。
 */
public class CircleImageView extends ImageView {

    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // A view with zero width or height draws nothing.
        if (w == 0 || h == 0) {
            return;
        }
        clipPath.reset();
        // The radius comes from the shorter side. For example, a 100x60 view gets a circle
        // centered at (50, 30) with radius 30.
        clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // Save and restore limit the clip to this drawing only, so later drawing on the same
        // canvas is not clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
