/*
 * Draws a download-progress ring as a grey circle with a blue arc from the top, plus a centered
 * icon: two pause bars while downloading, or a play triangle once showContinue is set. Both
 * setters only store state and invalidate, and all drawing is done in onDraw from that state.
 * invalidate is used rather than postInvalidate, so the setters are meant for the UI thread.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 列表中的圆形下载进度：灰色圆环上按进度画蓝色弧，中间在下载中画“暂停”两竖，
 * 暂停后（setShowStopOrContinue(true)）画“继续”三角。
 */
public class CircleProgressDownLoad extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path triangle = new Path();
    /**
     * The fraction done, always kept between 0 and 1 by setProgress.
     */
    private float progress;
    private boolean showContinue;

    public CircleProgressDownLoad(Context context) {
        this(context, null);
    }

    public CircleProgressDownLoad(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(Color.parseColor("#E5E5E5"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(2 * density);
        progressPaint.setColor(Color.parseColor("#249DEC"));
        iconPaint.setStyle(Paint.Style.FILL);
        iconPaint.setColor(Color.parseColor("#249DEC"));
    }

    /**
     * 进度，0 到 1 之间。
     */
    public void setProgress(float progress) {
        // Values outside the range are clamped: -0.2 becomes 0 and 1.3 becomes 1.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    /**
     * 进度百分比，0 到 100。
     */
    public void setProgress(int percent) {
        // An int argument selects this overload and a float argument the other, so setProgress(50)
        // means 50% while setProgress(0.5f) means half. 150 becomes 1.5 and is then clamped to 1.
        setProgress(percent / 100f);
    }

    public float getProgress() {
        return progress;
    }

    /**
     * true：已暂停，中间显示“继续”；false：下载中，显示“暂停”。
     */
    public void setShowStopOrContinue(boolean showContinue) {
        this.showContinue = showContinue;
        invalidate();
    }

    public boolean isShowContinue() {
        return showContinue;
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
        // The radius is inset by the stroke width so the 2dp stroke stays inside the view.
        float r = size / 2f - stroke;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        canvas.drawArc(oval, -90, 360 * progress, false, progressPaint);
        // The icon is sized from the ring radius, so it scales with the view.
        float icon = r * 0.8f;
        if (showContinue) {
            triangle.reset();
            // The triangle points right. For example, with icon = 40, the back edge is at cx - 16,
            // running from cy - 20 to cy + 20, and the tip is at cx + 20.
            triangle.moveTo(cx - icon / 2.5f, cy - icon / 2f);
            triangle.lineTo(cx + icon / 2f, cy);
            triangle.lineTo(cx - icon / 2.5f, cy + icon / 2f);
            triangle.close();
            canvas.drawPath(triangle, iconPaint);
        } else {
            // Each bar is a quarter of the icon wide and centered at cx ± icon/3. For example,
            // with icon = 40, the bars are 10 wide and centered at ±13.3, leaving a gap of about
            // 16.7 between them.
            float barW = icon / 4f;
            canvas.drawRect(cx - icon / 3f - barW / 2f, cy - icon / 2f, cx - icon / 3f + barW / 2f, cy + icon / 2f, iconPaint);
            canvas.drawRect(cx + icon / 3f - barW / 2f, cy - icon / 2f, cx + icon / 3f + barW / 2f, cy + icon / 2f, iconPaint);
        }
    }
}
