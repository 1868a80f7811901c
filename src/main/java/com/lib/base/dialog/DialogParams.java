/*
 * Mutable set of window options read by BaseDialogView.applyWindow and filled through chained
 * setters that each return this. For several int fields, zero means not set: zero width or height
 * selects ratio sizing, zero fixedGravity selects plain gravity, zero background gives transparent
 * and zero animation keeps the window default.
 */
package com.lib.base.dialog;

import android.view.Gravity;
import android.view.View;

import com.test.lewan.libbase2project.R;

public class DialogParams {

    /**
     * Sizes are in pixels; offsets apply only together with anchorView or fixedGravity.
     */
    public int width,height,backgroundRes,gravity = Gravity.CENTER,
            offsetX, offsetY, fixedGravity,windowAnimations;

    public boolean dimBehind = true,canceledOnTouchOutside = true,cancelable = true,fullScreen;

    /**
     * -1 lies outside 0..1 and leaves the window's dim unchanged. heightRatio scales the already
     * scaled width, or screenHeight*widthRatio in landscape.
     */
    public float dimAmount = -1.0f,widthRatio = 0.86f,heightRatio = 0.98f;

    /**
     * When set, takes priority over fixedGravity and gravity.
     */
    public View anchorView = null;

    /**
     * Four dp values, left, top, right and bottom; setting it forces full window width.
     */
    public int[] padding;

    public DialogParams(){
        // Every instance starts with this animation style; setWindowAnimations(0) keeps the window
        // default instead.
        setWindowAnimations(R.style.anim_account_select);
    }

    public DialogParams setWidth(int width){
        this.width = width;
        return this;
    }

    public DialogParams setHeight(int heighth) {
        this.height = heighth;
        return this;
    }

    public DialogParams setHeightRatio(float mHeightRatio) {
        this.heightRatio = mHeightRatio;
        return this;
    }

    public DialogParams setGravity(int gravity){
        this.gravity = gravity;
        return this;
    }

    public DialogParams setCanceledOnTouchOutside(boolean canceledOnTouchOutside){
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public DialogParams setCancelable(boolean cancelable){
        this.cancelable = cancelable;
        return this;
    }

    public DialogParams setWidthRatio(float mWidthRatio) {
        this.widthRatio = mWidthRatio;
        return this;
    }

    public DialogParams setPadding(int[] mPadding) {
        this.padding = mPadding;
        return this;
    }

    public DialogParams setAnchorView(View mAnchorView) {
        this.anchorView = mAnchorView;
        return this;
    }

    /**
     * A non-zero value applies offsetX and offsetY together with the status-bar correction.
     */
    public DialogParams setFixedGravity(int mGravity) {
        this.fixedGravity = mGravity;
        return this;
    }

    public DialogParams setWindowAnimations(int windowAnimations) {
        this.windowAnimations = windowAnimations;
        return this;
    }

    public DialogParams setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public DialogParams setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public DialogParams setDimBehind(boolean dimBehind) {
        this.dimBehind = dimBehind;
        return this;
    }

    public DialogParams setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
        return this;
    }

    public DialogParams setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public DialogParams setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }
}
