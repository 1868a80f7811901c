/*
 * Mutable window settings whose setters each assign one field and return this, so calls chain as
 * in BaseLoadingDialog. Fields that are never set keep the defaults below: both cancel flags true,
 * no background resource, dim enabled, mWidth 0.86 and mHeight 1.
 */
package com.jalvaza.sdk.mvp.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * BaseDialogNewView 的窗口参数。mExactWidth/mExactHeight 为像素（可为 WRAP_CONTENT），都为 0 时
 * 按 mWidth（屏幕宽度的比例）与 mHeight（相对宽度的比例）计算；fullScreen 时不设尺寸。
 */
public class BaseDialogParams {

    public boolean mCanceledOnTouchOutside = true;
    public boolean mCancelable = true;
    public int dialogWindowBgResId;
    public boolean fullScreen;
    /**
     * Only the fields below have chained setters; x, y, the anchor, gravity and padding are
     * assigned directly as fields.
     */
    public int mExactWidth;
    public int mExactHeight;
    /**
     * Example using the sizing rule above: on a 1000px-wide screen with no exact sizes, the width
     * is 860px and the height is 860 × 1 = 860px.
     */
    public float mWidth = 0.86f;
    public float mHeight = 1f;
    public View mAsDropDownAnchor;
    public int x;
    public int y;
    public int mAtLocationGravity;
    public int mGravity = Gravity.CENTER;
    public int[] mPadding;
    public int mAnimStyle;
    public boolean isDimEnabled = true;
    /**
     * -1 lies outside Android's 0 to 1 dim range, so it cannot be confused with a real amount such
     * as BaseLoadingDialog's 0.
     */
    public float mDimAmount = -1f;

    public BaseDialogParams(Context context) {
    }

    public BaseDialogParams setmCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.mCanceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public BaseDialogParams setmCancelable(boolean cancelable) {
        this.mCancelable = cancelable;
        return this;
    }

    public BaseDialogParams setDialogWindowBgResId(int dialogWindowBgResId) {
        this.dialogWindowBgResId = dialogWindowBgResId;
        return this;
    }

    public BaseDialogParams setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public BaseDialogParams setmExactWidth(int exactWidth) {
        this.mExactWidth = exactWidth;
        return this;
    }

    public BaseDialogParams setmExactHeight(int exactHeight) {
        this.mExactHeight = exactHeight;
        return this;
    }

    public BaseDialogParams setmWidth(float width) {
        this.mWidth = width;
        return this;
    }

    public BaseDialogParams setmHeight(float height) {
        this.mHeight = height;
        return this;
    }

    public BaseDialogParams setmDimAmount(float dimAmount) {
        this.mDimAmount = dimAmount;
        return this;
    }

    public BaseDialogParams setmAnimStyle(int animStyle) {
        this.mAnimStyle = animStyle;
        return this;
    }
}
