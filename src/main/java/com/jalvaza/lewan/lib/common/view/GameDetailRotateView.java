/*
 * Draws a landscape bitmap rotated by an angle between 0 and 90 degrees around the view's center,
 * and draws portrait bitmaps through the normal ImageView path. setVertical moves the angle either
 * at once or through a 500 ms ValueAnimator whose updates write angel and invalidate. onDraw reads
 * angel and calls resetCoordinate, which interpolates the destination rectangle between a
 * width-filling rectangle at 0 degrees and a view-filling rectangle at 90 degrees.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * 横向图片可在 0 度与 90 度之间旋转显示，竖向图片按原样绘制。
 */
public class GameDetailRotateView extends ImageView {

    /**
     * Kept so a new transition can start from the running animation's current value and cancel it.
     */
    ValueAnimator valueAnimator;

    /**
     * Target orientation; it is set as soon as an animation starts, so repeated calls with the
     * same value are ignored.
     */
    public boolean mIsVertical = false;
    /**
     * Current rotation in degrees, from 0 (horizontal) to 90 (vertical); resetCoordinate throws
     * outside that range.
     */
    int angel = 0;
    int mDestLeft = 0;
    int mDestTop = 0;
    int mDestRight = 0;
    int mDestBottom = 0;
    int mSrcLeft = 0;
    int mSrcTop = 0;
    int mSrcRight = 0;
    int mSrcBottom = 0;
    int m0AngelLeft = 0;
    int m0AngelTop = 0;
    int m0AngelRight = 0;
    int m0AngelBottom = 0;
    int m90AngelLeft = 0;
    int m90AngelTop = 0;
    int m90AngelRight = 0;
    int m90AngelBottom = 0;

    public GameDetailRotateView(Context context, AttributeSet attrs,
	    int defStyle) {
	super(context, attrs, defStyle);

    }

    public GameDetailRotateView(Context context, AttributeSet attrs) {
	super(context, attrs);

    }

    public GameDetailRotateView(Context context) {
	super(context);

    }

    public void setVertical(boolean isVertical, boolean actAnimation) {
	if (mIsVertical != isVertical) {
	    if (actAnimation) {
		actAnimation(isVertical);
	    } else {
		if (valueAnimator != null && valueAnimator.isRunning()) {
		    valueAnimator.cancel();
		}
		// Jumps straight to the target angle: 90 when becoming vertical, 0 otherwise.
		angel = mIsVertical ? 0 : 90;
		invalidate();
		mIsVertical = isVertical;
	    }
	}
    }

    private void actAnimation(final boolean isVertical) {
	int begin = angel;
	// 上一个动画仍在运行时，从它当前的角度开始并取消它
	if (valueAnimator != null && valueAnimator.isRunning()) {
	    
	    // Starting from the running value avoids a jump, e.g. reversing at 60 animates 60 → 0
	    // instead of 90 → 0.
	    begin=(Integer)valueAnimator.getAnimatedValue();
	    
	    valueAnimator.cancel();
	   
	}
	final int end = isVertical ? 90 : 0;
	valueAnimator = ValueAnimator.ofInt(new int[]{begin, end});
	valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	    @Override
	    public void onAnimationUpdate(final ValueAnimator animation) {
		angel = (Integer) animation.getAnimatedValue();
		if (angel == end) {
		    mIsVertical = isVertical;
		}
		invalidate();
	    }

	});

	valueAnimator.setDuration(500).start();
	mIsVertical = isVertical;

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
	BitmapDrawable mDrawable = ((BitmapDrawable) getDrawable());
	if (mDrawable == null) {
	    return;
	}

	Bitmap mBitmap = mDrawable.getBitmap();
	if (mBitmap == null) {
	    return;
	}
	
	// A bitmap taller than it is wide skips the rotation entirely and is drawn by ImageView.
	if (mBitmap.getWidth() < mBitmap.getHeight()) {
	    if (mBitmap != null && !mBitmap.isRecycled()) {
		super.onDraw(canvas);
	    }
	    return;
	}
	
	//旋转前根据角度调整坐标
	resetCoordinate(angel);
	
	//以视图中心为旋转中心
	final int centerX = getWidth() / 2;
	final int centerY = getHeight() / 2;
	canvas.rotate(angel, centerX, centerY);
	
	mSrcLeft = m0AngelLeft;
	mSrcTop = m0AngelTop;
	mSrcRight = mBitmap.getWidth();
	mSrcBottom = mBitmap.getHeight();

	// The source is always the whole bitmap, because m0AngelLeft and m0AngelTop are always 0.
	final Rect mSrc = new Rect(mSrcLeft, mSrcTop, mSrcRight, mSrcBottom);

	final Rect mDest = new Rect(mDestLeft, mDestTop, mDestRight, mDestBottom);
	canvas.save();
	if (mBitmap != null && !mBitmap.isRecycled()) {
	    canvas.drawBitmap(mBitmap, mSrc, mDest, null);
	}
	canvas.restore();

    }

    private void initCoor() {

	BitmapDrawable mDrawable = ((BitmapDrawable) getDrawable());
	Bitmap mBitmap = mDrawable.getBitmap();

	m0AngelLeft = 0;
	m0AngelTop = 0;
	m0AngelRight = m0AngelLeft + getMeasuredWidth();
	// Scales the bitmap height to the view width to keep its aspect ratio, e.g. view width 400 and
	// bitmap 800x450 give 225.
	int bottomLen = (int) (1.0f * getMeasuredWidth() / mBitmap.getWidth() * mBitmap
		.getHeight());
	m0AngelBottom = m0AngelTop + bottomLen;

	// The 90-degree rectangle has swapped sides and is centered on the view, so after rotation it
	// fills it: a 400x600 view gives (-100, 100, 500, 500), centered at (200, 300).
	m90AngelLeft = -(getHeight() - getWidth()) / 2;
	m90AngelTop = -m90AngelLeft;
	m90AngelRight = m90AngelLeft + getMeasuredHeight();
	m90AngelBottom = m90AngelTop + getMeasuredWidth();

    }

    private void resetCoordinate(int angel) {

	if (angel < 0 || angel > 90) {
	    throw new RuntimeException(
		    "RotateView 处理的旋转角度只能是0-90度  angel== " + angel);
	}
	initCoor();
	// Linear blend of each edge between the two rectangles, e.g. at 45 degrees each edge lies
	// halfway between its 0-degree and 90-degree positions.
	float fraction = (1.0f * angel) / 90;
	
	mDestLeft = m0AngelLeft + (int) (fraction * (m90AngelLeft - m0AngelLeft));
	mDestTop = m0AngelTop + (int) (fraction * (m90AngelTop - m0AngelTop));
	mDestRight = m0AngelRight + (int) (fraction
		* (m90AngelRight - m0AngelRight));
	mDestBottom = m0AngelBottom + (int) (fraction
		* (m90AngelBottom - m0AngelBottom));
    }

}
