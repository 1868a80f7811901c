/*
 * A LinearLayout whose children are drawn only inside an optional rectangle set through
 * ClipBoundary. setClipBound stores the rectangle and calls postInvalidate, which can be used from
 * any thread, and dispatchDraw intersects the canvas clip with it; null turns clipping off.
 */
package com.renvoro.viewpager3d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ClipView extends LinearLayout implements ClipBoundary {

    private Rect clipBound;

    public ClipView(Context context) {
        super(context);
        clipBound = null;
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clipBound = null;
    }

    public ClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        clipBound = null;
    }

    public ClipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        clipBound = null;
    }

    @Override
    public void setClipBound(Rect rect) {
        clipBound = rect;
        postInvalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The rectangle is in this view's own coordinates. The view's background is drawn before
        // dispatchDraw, so only the children are clipped.
        if (clipBound !=null) {
            canvas.clipRect(clipBound, Region.Op.INTERSECT);
        }
        super.dispatchDraw(canvas);
    }
}
