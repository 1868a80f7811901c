/*
 * Holds dialog builder settings as public fields of the nested Params class. The set defaults are
 * gravity CENTER, mAlpha 1, mWidth 0.9, and true for both cancel flags and isDimEnabled; every
 * other field starts at 0, false or null.
 */
package com.jalvaza.sdk.dialogbuilder.view;

import android.view.Gravity;
import android.view.View;

import com.jalvaza.sdk.dialogbuilder.SuperDialog;

/**
 * 弹窗构建器的参数
 */
public class Controller {

    public static class Params {
        public int mGravity = Gravity.CENTER;
        public float mAlpha = 1f;
        public int mBackgroundColor;
        public int mRadius;
        public boolean mCanceledOnTouchOutside = true;
        public boolean mCancelable = true;
        public float mWidth = 0.9f;
        public int[] mPadding;
        public int mAnimStyle;
        public int mItemsBottomMargin;
        public View mAsDropDownAnchor;
        public int x;
        public int y;
        public int mAtLocationGravity;
        public boolean isDimEnabled = true;
        public SuperDialog.DialogConfigListener mConfigDialog;
        /** 文字内容 */
        public CharSequence mProviderContent;
        /** 自定义内容 View */
        public View mBodyView;
    }
}
