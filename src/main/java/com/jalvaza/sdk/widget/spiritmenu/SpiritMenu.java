/*
 * Stacks a round button over a RoundMenu, both centred in this RelativeLayout, and keeps the
 * button's image in step with a dock state, a new-message flag and the menu's zoom state. The
 * RoundMenu starts at the collapsed size and grows around the button when expanded; its public
 * mZoomState is the zoom state read here. zoomIn, zoomOut and toggleZoom change the button image
 * alongside the animation, and a finished collapse is reported to the helper. setHasPoint chooses
 * which image set the dock states use and passes the flag on to the menu's fourth button.
 */
package com.jalvaza.sdk.widget.spiritmenu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.widget.spiritmenu.RoundMenu.AnimationResultListener;
import com.jalvaza.sdk.widget.spiritmenu.RoundMenu.ZoomState;

/**
 * 圆形小精灵，包含背景图片，放大后的圆形菜单
 */
public class SpiritMenu extends RelativeLayout {

	/** 小精灵部分的大小设置 */
	private int mMenuZoomInSize = 400;
	private int mMenuZoomOutSize = 20;

	/** 圆形菜单的大小设置 */
	private int mSubMenuSize = 200;
	/** 小精灵按钮大小 */
	private int mSpiritButtonSize = 200;
	
	private int mZoomHalfSize;
	/**
	 * Null until init calls setState(NORMAL). changeState switches on this value, and a switch on
	 * null throws.
	 */
	private State mState = null;
	public Button mBtnSpirit;
	public RoundMenu mRoundMenu;
	private SpiritMenuHelper mSpiritMenuHelper;
	/**
	 * Image ids for each dock state; setHasPoint swaps them between the plain and message-dot
	 * variants.
	 */
	private int mBgResidDockLeft = ResourceUtil.getResId(getContext(),
			"lewan_sdk_spirit_btn_left");
	private int mBgResidDockRight = ResourceUtil.getResId(getContext(),
			"lewan_sdk_spirit_btn_right");
	private int mBgResidNormal = ResourceUtil.getResId(getContext(),
			"lewan_sdk_spirit_btn_normal");
	private boolean mHasPoint = false;

	public static enum State {
		DOCK_LEFT, DOCK_RIGHT, NORMAL,
	}

	public SpiritMenu(Context context, int menuZoomInSize, int menuZoomOutSize,
			int subMenuSize, int spiritButtonSize,
			SpiritMenuHelper spiritMenuHelper) {
		super(context);
		// Sizes are set before init because init builds the RoundMenu from them. The AttributeSet
		// constructor keeps the field defaults and has no helper.
		mMenuZoomInSize = menuZoomInSize;
		mMenuZoomOutSize = menuZoomOutSize;
		mSubMenuSize = subMenuSize;
		mSpiritButtonSize = spiritButtonSize;
		mSpiritMenuHelper = spiritMenuHelper;
		init(context);
	}

	public SpiritMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mRoundMenu = new RoundMenu(context, mMenuZoomInSize, mMenuZoomOutSize,
				mSubMenuSize, mSubMenuSize);
		// The menu starts at the collapsed size. Its animators later rewrite this width and
		// height, and CENTER_IN_PARENT keeps it centred as it grows.
		LayoutParams menuParams = new LayoutParams(mMenuZoomOutSize, mMenuZoomOutSize);
		menuParams.addRule(CENTER_IN_PARENT);
		addView(mRoundMenu, menuParams);
		// Added after the menu, so it is drawn on top of it.
		mBtnSpirit = new Button(context);
		LayoutParams buttonParams = new LayoutParams(mSpiritButtonSize, mSpiritButtonSize);
		buttonParams.addRule(CENTER_IN_PARENT);
		addView(mBtnSpirit, buttonParams);
		// The setOnClickListener call below makes the button clickable again.
		mBtnSpirit.setClickable(false);
		mBtnSpirit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls RoundMenu's toggle directly, so the image changes in this class's zoomIn
				// and zoomOut are not made on this path.
				mRoundMenu.toggleZoom();
			}
		});

		mZoomHalfSize = (mMenuZoomInSize - mSpiritButtonSize) / 2;

		// Fully transparent, since the alpha byte is 00.
		setBackgroundColor(Color.parseColor("#00ff0000"));
		// setState must run before setHasPoint, which calls changeState on mState.
		setState(State.NORMAL);
		setHasPoint(false);
	}

	public void zoomIn() {
		// This also passes while the menu is RUNNING. In that case RoundMenu.zoomIn starts
		// nothing, but the button image still changes.
		if (getZoomState() != ZoomState.ZOOM_IN) {
			mRoundMenu.zoomIn();
			int drawable = ResourceUtil.getResId(getContext(),
					"lewan_sdk_spirit_btn_normal");
			mBtnSpirit.setBackgroundResource(drawable);
			// If the state was already NORMAL, setState does nothing and the plain image stays.
			// From a dock state it reapplies mBgResidNormal, which has the dot when mHasPoint is
			// set.
			setState(State.NORMAL);
		}
	}

	public void zoomOut() {
		if (getZoomState() != ZoomState.ZOOM_OUT) {
			// Passing a listener replaces RoundMenu's stored listener and rebuilds its collapse
			// animator.
			mRoundMenu.zoomOut(new AnimationResultListener() {

				@Override
				public void onAnimationing(int left, int top, float fraction) {

				}

				@Override
				public void onAnimationStart(ZoomState zoomState) {
				}

				@Override
				public void onAnimationEnd(ZoomState zoomState) {
					// The helper is told only once the collapse animation finishes. RoundMenu keeps this
					// listener for later zooms, so the end of an expand reaches it too and is skipped.
					if (mSpiritMenuHelper != null && getZoomState() == ZoomState.ZOOM_OUT) {
						mSpiritMenuHelper.onEndSpiritZoomOut();
					}
				}
			});
			int drawable;
			// The dot image is used only in the NORMAL state; docked states also get the plain
			// normal image here.
			if (mHasPoint && mState == State.NORMAL) {
				drawable = ResourceUtil.getResId(getContext(),
						"lewan_sdk_spirit_btn_normal_point");
			} else {
				drawable = ResourceUtil.getResId(getContext(),
						"lewan_sdk_spirit_btn_normal");
			}

			mBtnSpirit.setBackgroundResource(drawable);
		}
	}

	public void zoomOutWithoutAnim() {
		// Uses the same image choice as zoomOut, but the size changes at once and the helper is
		// not notified.
		mRoundMenu.zoomOutWithoutAnim();
		int drawable;
		if (mHasPoint && mState == State.NORMAL) {
			drawable = ResourceUtil.getResId(getContext(),
					"lewan_sdk_spirit_btn_normal_point");
		} else {
			drawable = ResourceUtil.getResId(getContext(),
					"lewan_sdk_spirit_btn_normal");
		}

		mBtnSpirit.setBackgroundResource(drawable);
	}

	public void toggleZoom() {
		// Goes through this class's zoomIn and zoomOut so the button image follows. RUNNING
		// matches neither branch and is ignored.
		if (mRoundMenu.mZoomState == ZoomState.ZOOM_IN) {
			zoomOut();
		} else if (mRoundMenu.mZoomState == ZoomState.ZOOM_OUT) {
			zoomIn();
		}
	}

	/** 设置状态 */
	public void setState(State newState) {
		// Repeated values are skipped, so the image is reapplied only on an actual change.
		if (newState != mState) {
			mState = newState;
			changeState(mState);
		}
	}

	/** 获取当前状态 */
	public State getState() {
		return mState;
	}

	/** 状态发生改变时用此方法改变ui */
	private void changeState(State newState) {
		// Shows the image for the state using the current id fields, which setHasPoint may have
		// swapped.
		switch (newState) {
		case DOCK_LEFT:
			mBtnSpirit.setBackgroundResource(mBgResidDockLeft);
			break;
		case DOCK_RIGHT:
			mBtnSpirit.setBackgroundResource(mBgResidDockRight);
			break;
		case NORMAL:
			mBtnSpirit.setBackgroundResource(mBgResidNormal);
			break;
		default:
			break;
		}
	}

	public ZoomState getZoomState() {
		return mRoundMenu.mZoomState;
	}

	public void setOnSubMenuClickListener(OnClickListener listener) {
		mRoundMenu.setOnSubMenuClickListener(listener);

	}

	/** 设置是否有新消息的图片 */
	public void setHasPoint(boolean hasNewPoint) {
		// Updates all three ids, reapplies the current state's image, then updates the round
		// menu's fourth button.
		mHasPoint = hasNewPoint;
		if (mHasPoint) {
			mBgResidDockLeft = ResourceUtil.getResId(getContext(),
					"lewan_sdk_spirit_btn_left_point");
			mBgResidDockRight = ResourceUtil.getResId(getContext(),
					"lewan_sdk_spirit_btn_right_point");
			mBgResidNormal = ResourceUtil.getResId(getContext(),
					"lewan_sdk_spirit_btn_normal_point");
		} else {
			mBgResidDockLeft = ResourceUtil.getResId(getContext(),
					"lewan_sdk_spirit_btn_left");
			mBgResidDockRight = ResourceUtil.getResId(getContext(),
					"lewan_sdk_spirit_btn_right");
			mBgResidNormal = ResourceUtil.getResId(getContext(),
					"lewan_sdk_spirit_btn_normal");
		}
		changeState(mState);
		mRoundMenu.setPointBackgroud(mHasPoint);
	}

	public boolean isHasPoint() {
		return mHasPoint;
	}
}
