/*
 * Custom-drawn download button with a fixed 55×28dp size. It shows a rounded border, a fill that
 * grows with progress, and a centered label chosen by the current status. The fill is painted into
 * an offscreen bitmap and drawn through a BitmapShader clipped to the rounded rectangle. The label
 * is drawn twice: first in the status color, then in white clipped to the filled part, so text
 * that sits over the fill stays readable. Status methods (start, pause, resume, pending, reset)
 * set mButtonStatus and schedule a redraw. setProgress only has an effect while the status is
 * downloading.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class DownloadButton extends View {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_PAUSE = 2;
    public static final int STATUS_PENDING = 4;
    public static final int STATUS_DONE = 5;
    /**
     * Rebuilt on every drawProgress call from the current progress bitmap.
     */
    BitmapShader bitmapShader;
    private float mBorderWidth;
    private RectF mBackgroundRectF;
    private int mWidth;
    private int mHeight;
    private int mProgress;
    private int maxProgress = 100;
    private int loadingColor;
    private int stopColor;
    private int progressColor;
    private int backColor;
    /**
     * Holds one of the STATUS_ constants and drives both the label text and the color.
     */
    private int mButtonStatus;
    /**
     * Offscreen fill layer. It is created on the first measure, and only reset clears it.
     */
    private Bitmap mProgressBitmap;
    private Canvas mProgressCanvas;
    private Paint mBackgroundPaint;
    private Paint mProgressPaint;
    private Paint mTextPaint;
    private int mRadius;
    private String mProgressText;
    private int mTextSize;
    private Rect mTextRect;
    private Rect mTextBound;

    public DownloadButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    public DownloadButton(Context context) {
        this(context, null);
    }

    public DownloadButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttrs(AttributeSet attrs) {
        mTextSize = (int) dp2px(12);
        loadingColor = Color.parseColor("#40c4ff");
        stopColor = Color.parseColor("#FF9933");
        backColor = Color.parseColor("#ffffff");
        mRadius = (int) dp2px(5);
        mBorderWidth = dp2px(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs and always takes 55×28dp. For example, at density 3 this gives
        // 165×84px.
        mWidth = (int) dp2px(55);
        mHeight = (int) dp2px(28);
        setMeasuredDimension(mWidth, mHeight);
        // Paints and the bitmap depend on the measured size, so they are created once, on the
        // first measure.
        if (mProgressBitmap == null) {
            init();
        }
    }

    private void init() {
        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setStrokeWidth(mBorderWidth);
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setStyle(Paint.Style.FILL);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(mTextSize);
        mTextRect = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
        mTextBound = new Rect();
        // Inset by the border width so the stroke stays inside the view bounds.
        mBackgroundRectF = new RectF(mBorderWidth, mBorderWidth, getMeasuredWidth() - mBorderWidth, getMeasuredHeight() - mBorderWidth);
        progressColor = getProgressColor();
        initPgBitmap();
    }

    private void initPgBitmap() {
        mProgressBitmap = Bitmap.createBitmap((int) (getMeasuredWidth() - mBorderWidth), (int) (getMeasuredHeight() - mBorderWidth), Bitmap.Config.ARGB_8888);
        mProgressCanvas = new Canvas(mProgressBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        progressColor = getProgressColor();
        drawBackGround(canvas);
        drawProgress(canvas);
        drawProgressText(canvas);
        // Order matters here: drawColorProgressText reuses the text and bounds that
        // drawProgressText computes.
        drawColorProgressText(canvas);
    }

    private void drawBackGround(Canvas canvas) {
        mBackgroundPaint.setColor(progressColor);
        canvas.drawRoundRect(mBackgroundRectF, mRadius,
                mRadius, mBackgroundPaint);
    }

    private void drawProgress(Canvas canvas) {
        mProgressPaint.setColor(progressColor);
        // Fill width is the progress share of the full width. For example, 40 of 100 on a 165px
        // view gives 66px.
        float wid = mProgress * 1.0f / maxProgress * getMeasuredWidth();
        mProgressCanvas.save();
        // This only adds fill. A smaller progress value leaves the earlier, wider fill in place
        // until reset repaints the bitmap.
        mProgressCanvas.clipRect(0, 0, wid, getMeasuredHeight());
        mProgressCanvas.drawColor(progressColor);
        mProgressCanvas.restore();

        bitmapShader = new BitmapShader(mProgressBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mProgressPaint.setShader(bitmapShader);
        canvas.drawRoundRect(mBackgroundRectF, mRadius, mRadius, mProgressPaint);
    }

    private void drawProgressText(Canvas canvas) {
        mTextPaint.setColor(progressColor);
        mProgressText = getProgressText();
        mTextPaint.getTextBounds(mProgressText, 0, mProgressText.length(), mTextBound);
        int textWidth = mTextBound.width();
        int textHeight = mTextBound.height();
        // The width difference is halved in integer arithmetic before widening to float. For
        // example, (165 − 50) / 2 gives 57.
        float textlocationX = (getMeasuredWidth() - textWidth) / 2;
        int textlocationY = (getMeasuredHeight() + textHeight) / 2;
        Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
        // Centers the text vertically from the font metrics. For example, with a height of 84, top
        // −30 and bottom 8, the baseline is (84 + 30 − 8) / 2 = 53.
        int baseLine = (mTextRect.bottom + mTextRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(mProgressText, textlocationX, baseLine, mTextPaint);
    }

    private void drawColorProgressText(Canvas canvas) {
        mTextPaint.setColor(Color.WHITE);
        int textWidth = mTextBound.width();
        int textHeight = mTextBound.height();
        float textlocationX = (getMeasuredWidth() - textWidth) / 2;
        int textlocationY = (getMeasuredHeight() + textHeight) / 2;
        float wid = mProgress * 1.0f / maxProgress * getMeasuredWidth();
        Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
        int baseLine = (mTextRect.bottom + mTextRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        // Only when the fill reaches past the left edge of the text is part of the label redrawn
        // in white.
        if (wid > textlocationX) {
            canvas.save();
            // Clips the white copy to the filled region, capped at 110% of the text width past its
            // start, so only the covered part of the label turns white.
            canvas.clipRect(textlocationX, 0, Math.min(wid, textWidth * 1.1f + textlocationX), getMeasuredHeight());
            canvas.drawText(mProgressText, textlocationX, baseLine, mTextPaint);
            canvas.restore();
        }
    }

    /**
     * Ignored unless the status is downloading. Values at or above max are clamped to max, and
     * values below zero pass through unchanged. postInvalidate schedules the redraw on the UI
     * thread, so callers need not be on it.
     */
    public synchronized void setProgress(int progress) {
        if (mButtonStatus == STATUS_DOWNLOADING) {
            if (progress < maxProgress) {
                this.mProgress = progress;
            } else {
                this.mProgress = maxProgress;
            }
            postInvalidate();
        }

    }

    public int getProgress() {
        return this.mProgress;
    }

    public void start() {
        mButtonStatus = STATUS_DOWNLOADING;
        postInvalidate();
    }

    public void pause() {
        mButtonStatus = STATUS_PAUSE;
        postInvalidate();
    }

    public void resume() {
        mButtonStatus = STATUS_DOWNLOADING;
        postInvalidate();
    }
    public void pending() {
        mButtonStatus = STATUS_PENDING;
        postInvalidate();
    }
    public void reset() {
        reset(0);
    }

    /**
     * Sets the status back to idle and repaints the whole fill bitmap with the background color to
     * erase earlier fill. The null check covers calls made before the first measure has created
     * the bitmap.
     */
    public void reset(int progress) {
        mButtonStatus = STATUS_IDLE;
        this.mProgress = progress;
        if (mProgressCanvas != null) {
            mProgressCanvas.save();
            mProgressCanvas.clipRect(0, 0, mWidth, mHeight);
            mProgressCanvas.drawColor(backColor);
            mProgressCanvas.restore();
        }
        postInvalidate();
    }

    /**
     * The label depends on status, and downloading shows the number followed by a percent sign,
     * e.g. "37%". A status with no matching case yields an empty label.
     */
    private String getProgressText() {
        String text = "";
        switch (mButtonStatus) {
            case STATUS_IDLE:
                text = "下载";
                break;
            case STATUS_PAUSE:
                text = "继续";
                break;
            case STATUS_DOWNLOADING:
                text = mProgress + "%";
                break;
            case STATUS_PENDING:
                text = "等待";
                break;
            case STATUS_DONE:
                text = "打开";
                break;
        }
        return text;
    }

    /**
     * Paused uses the stop color, and every other status, including pending through the default
     * branch, uses the loading color.
     */
    private int getProgressColor() {
        int color;
        switch (mButtonStatus) {
            case STATUS_DOWNLOADING:
                color = loadingColor;
                break;
            case STATUS_DONE:
                color = loadingColor;
                break;
            case STATUS_PAUSE:
                color = stopColor;
                break;
            case STATUS_IDLE:
                color = loadingColor;
                break;
            default:
                color = loadingColor;
                break;
        }
        return color;
    }

    /**
     * Adding 0.5 rounds to nearest when callers cast to int. For example, 12dp at density 3 gives
     * 36.5, which becomes 36.
     */
    private float dp2px(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (dp * scale + 0.5f);
    }
}
