/*
 * Plays a two-frame looping bitmap animation on a SurfaceView from a background thread. The thread
 * starts when the surface is created, draws the current frame, advances the index and sleeps 200
 * ms; surfaceDestroyed or stopThread interrupt it to end the loop. Bitmaps are decoded once at
 * construction and scaled into a rectangle sized from dimension resources.
 */
package com.jalvaza.lewan.lib.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jalvaza.lewan.lib.R;

import java.util.ArrayList;

public class MainActivityAnimationSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {
	
	/**
	 * Frames are shown in this order and the index wraps after the last one.
	 */
	private static final int[] RESOURCE_IDS = { R.drawable.ico_run1,
			R.drawable.ico_run2 };
	
	private static final long INTERVAL_TIME = 200;

	private int mCurrentIndex;

	private SurfaceHolder mSurfaceHolder;

	private Canvas mCanvas;

	private AnimationPlayThread mAnimationPlayThread;

	private ArrayList<Bitmap> mBitmaps = new ArrayList<Bitmap>();

	private int mMaxSize = 2;

	/**
	 * Cleared by surfaceDestroyed; only the run loop of this view reads it.
	 */
	private boolean mIsContinue = true;

	private Paint mPaint;

	private Rect mRect;

	public MainActivityAnimationSurfaceView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MainActivityAnimationSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MainActivityAnimationSurfaceView(Context context) {
		super(context);
		init();
	}

	private void init() {
		this.mCurrentIndex = 0;
		// Ties the wrap-around in the thread to the number of frames, so adding an id needs no
		// other change.
		mMaxSize = RESOURCE_IDS.length;
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		mBitmaps = new ArrayList<Bitmap>();
		int width = (int) getResources().getDimension(R.dimen.loading_view_width);
        int height = (int) getResources().getDimension(R.dimen.loading_view_height);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		
		// Every frame is stretched into this fixed rectangle, so the decoded bitmap size does not
		// decide the drawn size.
		mRect = new Rect(0, 0, width, height);
		
		for (int i = 0; i < RESOURCE_IDS.length; i++) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at half width and height, a quarter of the pixels; the rectangle scales the
			// result back up.
			options.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					RESOURCE_IDS[i], options);
			mBitmaps.add(bitmap);
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Drawing starts only once the surface exists, because lockCanvas needs a live surface.
		mAnimationPlayThread = new AnimationPlayThread();
		mAnimationPlayThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The flag ends the run loop, and the interrupt wakes the thread from its sleep so it
		// returns.
		this.mIsContinue = false;
		if (mAnimationPlayThread != null) {
			mAnimationPlayThread.interrupt();
			mAnimationPlayThread = null;
		}
	}

	/**
	 * Stops the animation without waiting for the surface to be destroyed; a new thread starts
	 * only on the next surfaceCreated.
	 */
	public void stopThread() {
		if (mAnimationPlayThread != null) {
			mAnimationPlayThread.interrupt();
			mAnimationPlayThread = null;
		}
	}

	@Override
	public void run() {

		while (this.mIsContinue) {
			draw();
		}

	}

	@SuppressLint("NewApi")
	private void draw() {
		// lockCanvas returns null when the surface is not ready, and the frame is then skipped.
		mCanvas = mSurfaceHolder.lockCanvas();
		if (mCanvas != null) {
			Bitmap bitmap = mBitmaps.get(this.mCurrentIndex);
			// The surface is cleared to transparent first so parts of the old frame do not show
			// through the new one.
			mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			mCanvas.drawBitmap(bitmap, null, mRect, mPaint);
			mSurfaceHolder.unlockCanvasAndPost(mCanvas);
		}
	}

	private class AnimationPlayThread extends Thread {

		@Override
		public void run() {
			while (true) {
				try {
					draw();
					// Cycles 0, 1, 0, 1 with two frames.
					mCurrentIndex = (mCurrentIndex + 1) % mMaxSize;
					sleep(INTERVAL_TIME);
				} catch (InterruptedException e) {
					// interrupted by surfaceDestroyed() or stopThread()
					return;
				} catch (Exception e) {
					// Other failures are printed and the loop keeps going; only an interrupt ends
					// it, and an interrupt that lands during draw makes the next sleep throw at
					// once.
					e.printStackTrace();
				}
			}
		}
	}

}
