/*
 * Draws a grey ring with a blue arc and a centered integer percentage for progress/max. Setters
 * and getters are synchronized and call postInvalidate, so they can be called from a worker
 * thread, while onDraw reads progress and max under the same lock.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度（解压进度框）：圆环上按 progress/max 画弧，中间显示百分比。
 */
public class CircleProgress extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Never below 1, since setMax replaces non-positive values. The division in onDraw therefore
     * never divides by zero.
     */
    private long max = 100;
    private long progress;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(Color.parseColor("#E5E5E5"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setColor(Color.parseColor("#249DEC"));
        textPaint.setColor(Color.parseColor("#249DEC"));
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public synchronized void setMax(long max) {
        // Zero or negative max becomes 1.
        this.max = max > 0 ? max : 1;
        postInvalidate();
    }

    public synchronized void setProgress(long progress) {
        // Clamped against the current max, so setMax should come before setProgress. For example,
        // progress 150 with max 100 is stored as 100.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public synchronized long getProgress() {
        return progress;
    }

    public synchronized long getMax() {
        return max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float stroke = ringPaint.getStrokeWidth();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Subtracting the stroke width keeps the stroke inside the view. For example, in a 100px
        // view with a 4px stroke, the radius is 46.
        float r = size / 2f - stroke;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        float fraction;
        synchronized (this) {
            // max and progress are read together under the lock, so a worker thread updating them
            // cannot give a mismatched pair.
            fraction = (float) progress / max;
        }
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // The arc starts at -90 degrees, which is the top, and sweeps clockwise by the fraction of
        // a full turn.
        canvas.drawArc(oval, -90, 360 * fraction, false, progressPaint);
        // The percentage is truncated, not rounded: 2 of 3 shows 66%.
        String text = (int) (fraction * 100) + "%";
        // Moving the baseline down by half of (ascent + descent) centers the text vertically on
        // cy.
        canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
