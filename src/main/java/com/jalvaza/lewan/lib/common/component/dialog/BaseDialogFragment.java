/*
 * Base for dialog fragments that keeps gravity, size, dim amount and outside-touch cancelling in
 * fields. The dim, gravity and outside-touch setters also write to the dialog's window at once
 * when a dialog exists, while width and height are only stored for a subclass to apply. The
 * fragment is shown with its simple class name as the tag, either through a caller's transaction
 * or through a manager with errors swallowed.
 */
package com.jalvaza.lewan.lib.common.component.dialog;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * 0 (Gravity.NO_GRAVITY) until setGravity is called.
     */
    protected int gravity;

    // 设置dialog的宽度和高度,默认宽度占满,高度自适应
    protected int width = ViewGroup.LayoutParams.MATCH_PARENT;
    protected int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    // 设置dialog的背景昏暗度
    protected float dimAmount = 0.5f;
    private boolean cancelOnTouchOutside;
    /**
     * 设置背景昏暗度
     *
     * @param dimAmount
     */
    public void setDimAmount(float dimAmount) {
        // The value is stored so that a later call, such as the one in
        // CustomViewDialogFragment.onCreateView, can reapply it once the window exists.
        this.dimAmount = dimAmount;

        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = dimAmount;
            window.setAttributes(windowParams);
        }
        // 设置窗口外点击
        cancelOnTouchOutside = true;
        // This always sets outside-touch cancelling to true, so setCancelOnTouchOutside(false)
        // only holds when it is called after setDimAmount.
        if (dialog != null) dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        // Without a dialog the value is only stored, and it is applied when setGravity runs again
        // after the window exists.
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(gravity);
        }
    }

    /**
     * 设置dialog的宽度
     *
     * @param width
     */
    public void setWidth(int width) {
        // Only stored here; the window is not resized until a subclass calls setLayout with it.
        this.width = width;
    }

    /**
     * 设置dialog的高度
     *
     * @param height
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public int showInTransaction(FragmentTransaction transaction) {
        // Returns the value of DialogFragment.show, which is the commit's back-stack id.
        return super.show(transaction, getClass().getSimpleName());
    }

    public void showInManager(FragmentManager manager) {
        try {
            // A destroyed manager returns at once, and commitAllowingStateLoss avoids the
            // exception thrown after state is saved; any other exception is dropped, so the dialog
            // is simply not shown.
            if (manager.isDestroyed()) return;
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, getClass().getSimpleName());
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            // ignore exception
        }
    }
    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        // getDialog() is used without a null check, so this must be called once the dialog exists,
        // for example from setupView.
        getDialog().setCanceledOnTouchOutside(this.cancelOnTouchOutside);
    }
}
