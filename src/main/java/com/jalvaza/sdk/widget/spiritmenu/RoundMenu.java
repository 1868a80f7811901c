/*
 * Shows four child views as a 2 x 2 grid of buttons and grows or shrinks the whole view between a
 * collapsed and an expanded square size. Construction creates the children and two 300 ms
 * animators. Each animator frame rewrites this view's layout params width and height and updates
 * the public mZoomState, which the zoom methods check before starting. onMeasure sizes every child
 * to half the incoming spec and fills coords, which onLayout then reads, so a measure pass must
 * come before layout. A child click goes to the sub-menu listener and then collapses the menu.
 */
package com.jalvaza.sdk.widget.spiritmenu;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.jalvaza.sdk.utils.ResourceUtil;

/**
 * 圆形菜单,四个素材,点按键
 * 可以改变大小和按键的图片素材
 */
public class RoundMenu extends ViewGroup {
	private static final String TAG = "RoundMenu";

	/**
	 * Ids given to the four children in grid order (top-left, top-right, bottom-left,
	 * bottom-right) by setupSubMenus, so a sub-menu listener can tell the clicked button apart
	 * with getId().
	 */
	public static final int BTN_ID_1 = 0x1001;
	public static final int BTN_ID_2 = 0x1002;
	public static final int BTN_ID_3 = 0x1003;
	public static final int BTN_ID_4 = 0x1004;

	/**
	 * Animator progress endpoints. The update handler divides progress by 100f to get the size
	 * fraction, so these two values and that divisor have to change together.
	 */
	private static final int ZOOM_IN_VALUE = 100;
	private static final int ZOOM_OUT_VALUE = 0;
	/**
	 * Within this class it is set only to ZOOM_IN, ZOOM_OUT or RUNNING; START and END appear only
	 * as callback arguments. It is public, and SpiritMenu reads it directly.
	 */
	public ZoomState mZoomState = ZoomState.ZOOM_OUT;
	private ValueAnimator mZoonOutAnim;
	private ValueAnimator mZoonInAnim;

	/**
	 * Top-left offset of each child, indexed like mSubmenus; initCoords fills it during onMeasure
	 * and onLayout reads it.
	 */
	int[][] coords = new int[4][2];

	// 子菜单的宽高、放大状态和缩小状态的宽度和高度
	private int mMenuWidth = 200;
	/**
	 * These sizes go into each child's layout params in setupSubMenus, but onMeasure measures the
	 * children from the parent spec instead.
	 */
	private int mMenuHeight = 200;
	private int mMyZoomInWidth = 400;
	private int mMyZoomInHeight = 400;
	private int mMyZoomOutWidth = 10;
	private int mMyZoomOutHeight = 10;
	/** 放大动画的事件监听器 */
	private AnimationResultListener mResultListener;

	private OnClickListener mSubMenuListener;
	private View[] mSubmenus;
	/**
	 * Background for each child: setupSubMenus reads index i for child i, and setPointBackgroud
	 * rewrites index 3. Field initializers run after super(), so getContext() already returns the
	 * context here.
	 */
	int[] drawResId = { ResourceUtil.getResId(getContext(),
			"lewan_sdk_bg_menu1"),
			ResourceUtil.getResId(getContext(), "lewan_sdk_bg_menu2"),
			ResourceUtil.getResId(getContext(), "lewan_sdk_bg_menu3"),
			ResourceUtil.getResId(getContext(), "lewan_sdk_bg_menu4") };

	public RoundMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ViewGroup skips its own drawing by default; this turns drawing back on.
		setWillNotDraw(false);
		setupSubMenus();
		initAnimation();
	}

	/**
	 * 四个按钮图片，背景透明
	 * 
	 * @param context
	 * @param zoomInSize
	 *            变大后的尺寸，变大后的宽高相同
	 * @param zoomOutSize
	 *            变小后的尺寸，变小后的宽高相同
	 * @param menuWidth
	 *            4个按钮的宽度
	 * @param menuHeigh
	 *            4个按钮的高度
	 */
	public RoundMenu(Context context, int zoomInSize, int zoomOutSize,
			int menuWidth, int menuHeigh) {
		super(context);
		// Sizes are stored before setupSubMenus because it reads mMenuWidth and mMenuHeight for
		// the children's layout params.
		mMenuWidth = menuWidth;
		mMenuHeight = menuHeigh;
		mMyZoomInWidth = zoomInSize;
		mMyZoomInHeight = zoomInSize;
		mMyZoomOutWidth = zoomOutSize;
		mMyZoomOutHeight = zoomOutSize;
		setWillNotDraw(false);
		setupSubMenus();
		initAnimation();
	}

	public void setOnSubMenuClickListener(OnClickListener listener) {
		this.mSubMenuListener = listener;
	}

	/**
	 * Builds one animator for each direction; the zoom methods that take a listener replace these
	 * with fresh ones.
	 */
	private void initAnimation() {
		mZoonOutAnim = createAnimation(this, ZOOM_IN_VALUE, ZOOM_OUT_VALUE);
		mZoonInAnim = createAnimation(this, ZOOM_OUT_VALUE, ZOOM_IN_VALUE);
	}

	/** 创建动画: 变大和缩小动画公用 */
	private ValueAnimator createAnimation(final RoundMenu target,
			int startValue, int endValue) {
		// Integer progress from startValue to endValue: collapsing runs 100 to 0 and expanding
		// runs 0 to 100.
		ValueAnimator animator = ValueAnimator.ofInt(startValue, endValue);
		animator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int progress = (Integer) animation.getAnimatedValue();
						float fraction = progress / 100f;
						if (mResultListener != null) {
							// Left and top are always passed as 0; only the fraction carries
							// information.
							mResultListener.onAnimationing(0, 0, fraction);
						}
						// Only the endpoint values settle the state. Every frame in between marks
						// RUNNING, and zoomIn, zoomOut and toggleZoom ignore calls until the run
						// ends.
						if (progress == ZOOM_IN_VALUE) {
							mZoomState = ZoomState.ZOOM_IN;
						} else if (progress == ZOOM_OUT_VALUE) {
							mZoomState = ZoomState.ZOOM_OUT;
						} else {
							mZoomState = ZoomState.RUNNING;
						}
						// Linear size between the two states: with a zoom-out size of 10 and a
						// zoom-in size of 400, progress 50 gives fraction 0.5 and width 10 +
						// (int)(390 * 0.5) = 205.
						int newWidth = mMyZoomOutWidth + (int) ((mMyZoomInWidth - mMyZoomOutWidth)
								* fraction);
						int newHeight = mMyZoomOutHeight + (int) ((mMyZoomInHeight - mMyZoomOutHeight)
								* fraction);
						// Resizes through the layout params, so the view must already have them
						// (SpiritMenu adds it with params). requestLayout makes the parent apply
						// the new size and run onMeasure again.
						target.getLayoutParams().width = newWidth;
						target.getLayoutParams().height = newHeight;
						target.requestLayout();
					}
				});
		animator.setDuration(300);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// The start and end callbacks both read the shared listener field, so whichever
				// listener was set last receives both directions.
				if (mResultListener != null) {
					mResultListener.onAnimationStart(ZoomState.START);
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (mResultListener != null) {
					mResultListener.onAnimationEnd(ZoomState.END);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		return animator;
	}

	/**
	 * Creates the four children in index order. Each click passes the child view to the sub-menu
	 * listener, if one is set, and then calls zoomOut, which collapses only from the ZOOM_IN
	 * state.
	 */
	private void setupSubMenus() {
		mSubmenus = new View[4];
		for (int i = 0; i < 4; i++) {
			View subMenu = new View(getContext());
			subMenu.setBackgroundResource(drawResId[i]);
			subMenu.setId(BTN_ID_1 + i);
			subMenu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mSubMenuListener != null) {
						mSubMenuListener.onClick(v);
					}
					zoomOut();
				}
			});
			mSubmenus[i] = subMenu;
			addView(subMenu, new android.view.ViewGroup.LayoutParams(
					mMenuWidth, mMenuHeight));
		}
	}

	/**
	 * With no destination rectangle, the bitmap is drawn at its own size at the origin.
	 */
	private void drawBitmap(Canvas canvas, Rect src, Rect dst, Bitmap bitmap) {
		if (dst == null) {
			dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}
		canvas.drawBitmap(bitmap, src, dst, new Paint());
	}

	/** 设置第四个按钮是否显示消息点 */
	public void setPointBackgroud(boolean isNeedPoint) {
		// Records the chosen image in drawResId[3] as well as applying it to the fourth child.
		if (isNeedPoint) {
			drawResId[3] = ResourceUtil.getResId(getContext(),
					"lewan_sdk_bg_menu4_point");
			mSubmenus[3].setBackgroundResource(drawResId[3]);
		} else {
			drawResId[3] = ResourceUtil.getResId(getContext(),
					"lewan_sdk_bg_menu4");
			mSubmenus[3].setBackgroundResource(drawResId[3]);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Places each child at its coords entry using the size from the last measure pass; l, t, r
		// and b are not used.
		for (int i = 0; i < mSubmenus.length; i++) {
			View submenu = mSubmenus[i];
			int x = coords[i][0];
			int y = coords[i][1];
			submenu.layout(x, y, x + submenu.getMeasuredWidth(),
					y + submenu.getMeasuredHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(),
				widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);

		// Each child is measured EXACTLY at half the spec size in each axis, and the layout params
		// given in addView are ignored; a 400 x 400 spec makes four 200 x 200 children.
		int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
		int screenHeight = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int measureSpecWidth = MeasureSpec.makeMeasureSpec(screenWidth / 2,
					MeasureSpec.EXACTLY);
			int measureSpecHeight = MeasureSpec.makeMeasureSpec(
					screenHeight / 2, MeasureSpec.EXACTLY);
			child.measure(measureSpecWidth, measureSpecHeight);
		}
		// Must follow the child measure calls, since it reads their measured sizes.
		initCoords();
	}

	private void initCoords() {
		// Quadrant origins: for 200 x 200 children these are (0,0), (200,0), (0,200) and
		// (200,200), matching BTN_ID_1 to BTN_ID_4.
		coords[0][0] = 0;
		coords[0][1] = 0;

		coords[1][0] = mSubmenus[1].getMeasuredWidth();
		coords[1][1] = 0;

		coords[2][0] = 0;
		coords[2][1] = mSubmenus[2].getMeasuredHeight();

		coords[3][0] = mSubmenus[3].getMeasuredWidth();
		coords[3][1] = mSubmenus[3].getMeasuredHeight();
	}

	/** 放大缩小动画的状态 */
	public static enum ZoomState {
		ZOOM_IN, ZOOM_OUT, RUNNING, START, END
	}

	/** 缩小 */
	public void zoomOut() {
		// Does nothing while a collapse runs or unless the menu is fully expanded; mZoomState
		// reaches ZOOM_OUT only on the animation's last frame.
		if (!mZoonOutAnim.isRunning() && mZoomState == ZoomState.ZOOM_IN) {
			mZoonOutAnim.start();
		}
	}

	/**
	 * 缩小
	 * 
	 * @param listener
	 *            缩小结果监听器
	 */
	public void zoomOut(AnimationResultListener listener) {
		// Unlike zoomOut(), this keeps the listener for all later animations in both directions
		// and builds a fresh animator before starting.
		if (!mZoonOutAnim.isRunning() && mZoomState == ZoomState.ZOOM_IN) {
			this.mResultListener = listener;
			mZoonOutAnim = createAnimation(this, ZOOM_IN_VALUE, ZOOM_OUT_VALUE);
			mZoonOutAnim.start();
		}
	}

	/** 放大 */
	public void zoomIn() {
		// Starts only from the fully collapsed state and only when no expand is already running.
		if (!mZoonInAnim.isRunning() && mZoomState == ZoomState.ZOOM_OUT) {
			mZoonInAnim.start();
		}
	}

	/**
	 * 放大
	 * 
	 * @param listener
	 */
	public void zoomIn(AnimationResultListener listener) {
		if (!mZoonInAnim.isRunning() && mZoomState == ZoomState.ZOOM_OUT) {
			this.mResultListener = listener;
			mZoonInAnim = createAnimation(this, ZOOM_OUT_VALUE, ZOOM_IN_VALUE);
			mZoonInAnim.start();
		}
	}

	/** 没有动画的缩小到起始状态 */
	public void zoomOutWithoutAnim() {
		// Jumps straight to the collapsed size and state. Like the animation, it needs layout
		// params to be set.
		getLayoutParams().width = mMyZoomOutWidth;
		getLayoutParams().height = mMyZoomOutHeight;
		requestLayout();
		mZoomState = ZoomState.ZOOM_OUT;
	}

	/** 转换一次动画 */
	public void toggleZoom() {
		// RUNNING matches neither branch, so a toggle during an animation is ignored.
		if (mZoomState == ZoomState.ZOOM_IN) {
			zoomOut();
		} else if (mZoomState == ZoomState.ZOOM_OUT) {
			zoomIn();
		}
	}

	/** 设置动画结果监听器 */
	public void setAnimationResultListener(AnimationResultListener listener) {
		this.mResultListener = listener;
	}

	/**
	 * Both animators use these callbacks: onAnimationStart with START, then onAnimationing once
	 * per frame with the 0 to 1 fraction, then onAnimationEnd with END, whatever the direction.
	 */
	public interface AnimationResultListener {
		public void onAnimationing(int left, int top, float fraction);

		public void onAnimationStart(ZoomState zoomState);

		public void onAnimationEnd(ZoomState zoomState);

	}
}
