/*
 * Draws an animated line chart of the download counts of the first three list entries. startDraw
 * lays out five points, then a chain of 200 ms animators moves a tip point along one segment at a
 * time, and each end callback starts the next segment. onDraw repaints from shared state (the
 * points, the index of the segment in progress and the moving tip), so finished segments, the
 * growing filled area and the passed markers appear step by step. After the last segment a
 * one-second alpha animator runs, and a listener is told each time the line reaches a data point.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.jalvaza.lewan.lib.common.util.DensityUtil;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

import java.util.List;

public class LineChartView extends View {

	/**
	 * Receives each data point as the line reaches it, with index 0, 1 or 2 for the first, second
	 * or third list entry.
	 */
	public interface OnDrawPointListener {
		public void drawPoint(Point point, int index);
	}

	private List<GameListItemInfo> mListInfo;

	/**
	 * Slot 0 is a lead-in point on the left edge, slots 1 to 3 are the data points, and slot 4
	 * repeats the height of slot 3 on the right edge.
	 */
	private Point[] mPoints = new Point[5];

	/**
	 * Index in mPoints of the point the current segment is heading for; every point below it has
	 * already been reached.
	 */
	private int mCurrentIndex;

	/**
	 * Moving tip of the segment in progress, rewritten on every line-animator frame and drawn as
	 * the end of the partial line.
	 */
	private Point mMiddlePoint;

	private Paint mPaint;

	private Point mStartPoint, mEndPoint;

	private Context mContext;

	private int mWidth;

	private int mHeight;

	private final int ANIMATION_TIME = 200;

	private ValueAnimator mColumnarAnimator, mLineAnimator;

	private int mCurrentColumnarAlpha;

	private OnDrawPointListener mDrawPointListener;
	
	private static final String TAG = "LineChartView";
	private static final int WHITE = 0xffffffff;
	private static final int GRAY = 0x22222222;
	private static final int GREEN = 0xffA7E9CB;
	private static final int GREEN_ALPHA_START = 0;
	private static final int GREEN_ALPHA_END = 127;
	private static final int GREEN_40 = 0x66A7E9CB;
	private static final int GREEN_50 = 0x7FA7E9CB;

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public LineChartView(Context context) {
		super(context);
		initData(context);
	}

	public LineChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	public void setOnDrawPointListener(OnDrawPointListener drawPointListener) {
		this.mDrawPointListener = drawPointListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(WHITE);
		// mListInfo is only set by startDraw, which also fills mPoints and mStartPoint, so the
		// chart is only drawn after startDraw has run.
		if (mListInfo != null && !mListInfo.isEmpty()) {
			doDraw(canvas);
		}
	}

	public void startDraw(List<GameListItemInfo> list) {
		// Listeners are removed before cancel so the end callback of the old run cannot advance
		// mCurrentIndex or start another segment on the new data.
		if (mLineAnimator != null) {
			mLineAnimator.removeAllListeners();
			mLineAnimator.cancel();
		}
		mListInfo = list;
		initViewData();
		initPoints();
		this.mStartPoint = mPoints[0];
		this.mEndPoint = mPoints[1];
		this.mCurrentIndex = 1;
		drawLineAnimation(this.mStartPoint, this.mEndPoint);
	}

	private void initViewData() {
		// Size is read once; if startDraw runs before layout, getWidth returns 0 and the read is
		// retried on the next call.
		if (this.mWidth <= 0) {
			this.mHeight = getHeight();
			this.mWidth = getWidth();
		}
	}

	private void initData(Context context) {
		this.mContext = context;
		this.mPaint = new Paint();
		this.mMiddlePoint = new Point();
	}

	private void doDraw(Canvas canvas) {
		// Grid first and border last, so the line, fill and markers sit above the grid and under
		// the border.
		drawGrid(canvas);
		drawline(mStartPoint, mMiddlePoint, canvas);
		drawPolygon(mStartPoint, mMiddlePoint, canvas);
		// Starts at 1 and skips the last slot, so only data points 1 to 3 get markers, and only
		// once the line has passed them.
		for (int i = 1; i < mCurrentIndex; i++) {
			if (i != mPoints.length - 1) {
				drawPoints(mPoints[i], canvas);
			}
		}
		drawBorder(canvas);
	}

	private void drawGrid(Canvas canvas) {
		mPaint.reset();
		mPaint.setAntiAlias(true);
		mPaint.setColor(GRAY);
		mPaint.setStrokeWidth(1);
		// Three horizontal lines at one, two and three quarters of the height; with a height of
		// 300 they fall at 75, 150 and 225.
		for (int i = 1; i < 4; i++) {
			canvas.drawLine(0, ((mHeight / 4) * i), mWidth,
					((mHeight / 4) * i), mPaint);
		}
		// Vertical lines pass through all five points, including x = 0 and x = mWidth.
		for (int i = 0; i < mPoints.length; i++) {
			canvas.drawLine(mPoints[i].x, 0, mPoints[i].x, mHeight, mPaint);
		}
	}

	private void drawPoints(Point point, Canvas canvas) {
		mPaint.reset();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(2);
		mPaint.setStyle(Style.FILL);
		mPaint.setColor(WHITE);
		// A white disc of 4 dp with a 2 dp green ring on top marks the point.
		canvas.drawCircle(point.x, point.y, dip2px(mContext, 4), mPaint);
		mPaint.setColor(GREEN);
		mPaint.setStyle(Style.STROKE);
		canvas.drawCircle(point.x, point.y, dip2px(mContext, 2), mPaint);
	}

	private void drawBorder(Canvas canvas) {
		mPaint.reset();
		mPaint.setAntiAlias(true);
		mPaint.setColor(GRAY);
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeWidth(1);
		Path path = new Path();
		// Inset by one pixel so the whole stroke stays inside the view bounds.
		path.moveTo(1, 1);
		path.lineTo(mWidth - 1, 1);
		path.lineTo(mWidth - 1, mHeight - 1);
		path.lineTo(1, mHeight - 1);
		path.close();
		canvas.drawPath(path, mPaint);
	}

	private void drawPolygon(Point startPoint, Point endPoint, Canvas canvas) {
		DensityUtil.dip2px(mContext, 50);
		mPaint.reset();
		mPaint.setAntiAlias(true);
		mPaint.setColor(GREEN_50);
		mPaint.setStyle(Style.FILL);
		Path path = new Path();
		// The area runs from the bottom edge up through every reached point to the moving tip,
		// then back down to the bottom, so the fill grows with the line.
		path.moveTo(mPoints[0].x, mHeight);
		for (int i = 0; i < mCurrentIndex; i++) {
			path.lineTo(mPoints[i].x, mPoints[i].y);
		}
		path.lineTo(endPoint.x, endPoint.y);
		path.lineTo(endPoint.x, mHeight);
		path.close();
		canvas.drawPath(path, mPaint);
	}

	@SuppressWarnings("unused")
	private void drawColumnar(Point[] points, Canvas canvas) {
		mPaint.reset();
		mPaint.setAntiAlias(true);
		mPaint.setColor(GREEN_40);
		mPaint.setAlpha(mCurrentColumnarAlpha);
		mPaint.setStyle(Style.FILL);
		int width = mWidth / 50, offsetWidth = mWidth / 25;
		int index = 0, offsetHeight;
		offsetHeight = dip2px(mContext, 15);
		for (int i = 0; i < points.length - 1; i++) {
			int x = points[i + 1].x - points[i].x;
			int y = points[i + 1].y - points[i].y;
			for (int j = 0; j < x; j += offsetWidth) {
				canvas.drawRect(offsetWidth * index - width * 2,
						(points[i].y + y * j / x) + offsetHeight, offsetWidth
								* index - width,
						mHeight, mPaint);
				index++;
			}
		}
	}

	public void initPoints() {
		// Data points sit at one, three and five sixths of the width; with a width of 600 their x
		// values are 100, 300 and 500.
		int offsetWidth = mWidth / 6;
		int offsetHeight = dip2px(mContext, 55);
		int pointHeight = mHeight - offsetHeight;
		float maxValue;
		// [0]为对应[1]的一个点，[4]为对应[3]的一个点
		int maxIndex;
		// maxIndex ends at the entry with the largest download count among the first three.
		if (mListInfo.get(0).getDown_num() < mListInfo.get(1).getDown_num()) {
			maxIndex = 1;
		} else {
			maxIndex = 0;
		}
		if (mListInfo.get(maxIndex).getDown_num() < mListInfo.get(2).getDown_num()) {
			maxIndex = 2;
		}
		maxValue = mListInfo.get(maxIndex).getDown_num();
		// An all-zero list would divide by zero, so 1 is used and every point lands on the bottom
		// edge.
		if (maxValue == 0) {
			maxValue = 1;
		}
		for (int i = 1; i <= 3; i++) {
			// The largest entry lands at offsetHeight and a zero entry at mHeight; with height
			// 300, offsetHeight 110 and 50 of a maximum 100, y = 110 + 190 × 0.5 = 205.
			float y = offsetHeight + pointHeight
					* (1 - mListInfo.get(i - 1).getDown_num()
							/ maxValue);
			mPoints[i] = new Point(offsetWidth * 2 * (i - 1) + offsetWidth,
					((int) y));
		}
		// The lead-in point sits 10 dp below the first data point, so the first segment rises into
		// it.
		mPoints[0] = new Point(0, mPoints[1].y
				+ dip2px(mContext, 10));
		mPoints[4] = new Point(mWidth, mPoints[3].y);
	}

	private void drawline(Point point1, Point point2, Canvas canvas) {
		mPaint.reset();
		mPaint.setAntiAlias(true);
		mPaint.setColor(GREEN);
		mPaint.setStrokeWidth(2);
		// Full segments between reached points are drawn first, then the partial segment from the
		// current start to the tip.
		for (int i = 1; i < mCurrentIndex; i++) {
			canvas.drawLine(mPoints[i - 1].x, mPoints[i - 1].y, mPoints[i].x,
					mPoints[i].y, mPaint);
		}
		canvas.drawLine(point1.x, point1.y, point2.x, point2.y, mPaint);
	}

	private void drawPolygonAnimation() {
		mColumnarAnimator = new ValueAnimator();
		// Fades mCurrentColumnarAlpha from 0 to 127 over one second, redrawing on each frame.
		mColumnarAnimator.setDuration(1000);
		mColumnarAnimator.setIntValues(new int[] { GREEN_ALPHA_START,
				GREEN_ALPHA_END });
		mColumnarAnimator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mCurrentColumnarAlpha = (Integer) animation
						.getAnimatedValue();
				postInvalidate();
			}
		});
		mColumnarAnimator.start();
	}

	private void drawLineAnimation(Point startPoint, Point endPoint) {
		mLineAnimator = new ValueAnimator();
		mLineAnimator.setDuration(ANIMATION_TIME);
		// Only x is animated; y is derived from it in the update listener.
		mLineAnimator.setIntValues(new int[] { startPoint.x, endPoint.x });
		mLineAnimator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				try {
					int x = (Integer) animation.getAnimatedValue();
					mMiddlePoint.x = x;
					// Linear interpolation with integer math: from (100, 205) to (300, 110) at x =
					// 200 gives 205 + (−95 × 100) / 200 = 205 − 47 = 158.
					mMiddlePoint.y =
							mStartPoint.y
									+ (mEndPoint.y - mStartPoint.y)
									* (x - mStartPoint.x)
									/ (mEndPoint.x - mStartPoint.x);
					postInvalidate();
				} catch (ArithmeticException e) {
					e.printStackTrace();
				}
			}
		});
		mLineAnimator.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// After the first segment ends, mCurrentIndex becomes 2 and the start moves to
				// mPoints[1], so the listener gets index 0; the reported indexes run 0, 1, 2.
				++mCurrentIndex;
				mStartPoint = mEndPoint;
				if (mCurrentIndex < mPoints.length) {
					if (mDrawPointListener != null) {
						mDrawPointListener.drawPoint(mStartPoint,
								mCurrentIndex - 2);
					}
					mEndPoint = mPoints[mCurrentIndex];
					drawLineAnimation(mStartPoint, mEndPoint);
				} else {
					// Reached once the segment into slot 4 ends; no listener call is made for the
					// right-edge point.
					drawPolygonAnimation();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		mLineAnimator.start();
	}

	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 55 dp at density 1.5 gives
		// 82.5 + 0.5 = 83.
		return (int) (dpValue * scale + 0.5f);
	}
}
