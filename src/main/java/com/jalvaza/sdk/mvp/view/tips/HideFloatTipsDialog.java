/*
 * Asks the user to confirm hiding the float controlled by ShakeFloatManager, with a "don't show
 * again" tick box. showIfNeeded is the entry point. It either opens this dialog or, once the user
 * has opted out, hides the float and dismisses the current managed dialog straight away. The
 * opt-out choice lives in shared preferences under key_is_no_show_float_hide_tips. A static flag
 * stops a second copy from opening while one is up. The hide button hides the float, saves the
 * tick state and dismisses through DialogManager; the cancel button only closes this dialog.
 */
package com.jalvaza.sdk.mvp.view.tips;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.manager.ShakeFloatManager;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.BaseView;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.SpUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

public class HideFloatTipsDialog extends BaseDialogNewView<BasePresenter> implements BaseView {
    // 不再显示
    private boolean noShowAgain;
    private ImageView checkBox;
    /**
     * Shared across instances; it is set in showIfNeeded and cleared only in dismissAllowingStateLoss and
     * onCancel.
     */
    private static boolean sDialogShowing;

    /**
     * Picks the icon from noShowAgain: lewan_sdk_login_cbox when ticked,
     * lewan_sdk_login_checkbox_selecror otherwise.
     */
    private void updateCheckBoxIcon() {
        if (noShowAgain) {
            checkBox.setImageResource(ResourceUtil.getDrawableId(mActivity, "lewan_sdk_login_cbox"));
        } else {
            checkBox.setImageResource(ResourceUtil.getDrawableId(mActivity, "lewan_sdk_login_checkbox_selecror"));
        }
    }

    private void bindViews(View view) {
        // Written each time the view is built, marking that the tips were shown; nothing in this
        // class reads the key back.
        SpUtil.put(getActivity(), "key_is_show_float_hide_tips", true);
        checkBox = (ImageView) view
                .findViewById(ResourceUtil.getResId(mActivity, "id", "iv_check_box"));
        // Starts from the saved choice so the tick appears as it was left; false when never saved.
        noShowAgain = SpUtil.getBoolean(mActivity, "key_is_no_show_float_hide_tips", false);
        updateCheckBoxIcon();
        /**
         * --------添加不显示的点击监听------
         */
        view.findViewById(ResourceUtil.getResId(mActivity, "id", "ll_is_show_tips")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noShowAgain = !noShowAgain;
                        updateCheckBoxIcon();
                        SpUtil.put(mActivity, "key_is_no_show_float_hide_tips", noShowAgain);
                    }
                });
        // A view keeps one click listener, so this replaces the listener set just above. A tap now
        // only flips and redraws the tick, and the choice is written only when the hide button is
        // pressed.
        view.findViewById(ResourceUtil.getResId(mActivity, "id", "ll_is_show_tips")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noShowAgain = !noShowAgain;
                        updateCheckBoxIcon();
                    }
                });
        view.findViewById(ResourceUtil.getResId(mActivity, "id", "btn_hide")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the float first, then persists the tick so later showIfNeeded
                        // calls skip the dialog, then lets DialogManager dismiss.
                        ShakeFloatManager.getInstance().hideTemporarily();
                        SpUtil.put(mActivity, "key_is_no_show_float_hide_tips", noShowAgain);
                        DialogManager.getInstance().dismiss();
                    }
                });
        view.findViewById(ResourceUtil.getResId(mActivity, "id", "btn_cancel")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAllowingStateLoss();
                    }
                });
    }

    public static void showIfNeeded(Activity activity) {
        // A null activity does nothing at all.
        if (null != activity) {
            FragmentManager fm = activity.getFragmentManager();
            boolean isNoShowAgain = SpUtil.getBoolean(activity, "key_is_no_show_float_hide_tips", false);
            // Opens only when a fragment manager exists, no copy is showing and the user has not
            // opted out. The flag is set before show so a second call in between is rejected.
            if (null != fm && !sDialogShowing && !isNoShowAgain) {
                sDialogShowing = true;
                HideFloatTipsDialog dialog = new HideFloatTipsDialog();
                dialog.show(fm, HideFloatTipsDialog.class.getSimpleName());
            } else if (isNoShowAgain) {
                ShakeFloatManager.getInstance().hideTemporarily();
                DialogManager.getInstance().dismiss();
            }
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        // Clears the guard so showIfNeeded can open the dialog again.
        sDialogShowing = false;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Clears the guard on cancel too, so showIfNeeded can open the dialog again.
        sDialogShowing = false;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil.getResId(mActivity, "layout",
                "lewan_sdk_dialog_hide_float_tips_layout"), null);

        bindViews(rootView);
        return rootView;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        // Fixed 310 by 310 size; neither an outside touch nor a cancel closes it, leaving the two
        // buttons to close it.
        return getExactSizeDialog("lewan_dp_310", "lewan_dp_310")
                .setmCanceledOnTouchOutside(false).setmCancelable(false);
    }

    @Override
    public void fetchData() {

    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View v) {
        return null;
    }
}
