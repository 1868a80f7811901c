/*
 * Base for dialogs shown as support-library DialogFragments, turning a DialogParams value into
 * window size, position, dim and animation. Subclasses supply a presenter, params, content view
 * and title-bar hook through abstract factories. The lifecycle callbacks call these factories
 * again and again, and use a default DialogParams when createParams returns null. onCreateDialog
 * registers each created dialog on the DialogManager stack. onStart applies cancelability and
 * window attributes, and onDismiss clears params and detaches the presenter. It also serves as a
 * loading callback by showing a BaseLoadingDialog through the host activity's fragment manager.
 */
package com.lib.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.LoadingCallback;
import com.jalvaza.sdk.widget.title.TitleBarLayout;
import com.lib.base.mvp.BasePresenter2;
import com.lib.base.utils.DensityUtils;
import com.lib.base.utils.ScreenUtils;
import com.test.lewan.libbase2project.R;

public abstract class BaseDialogView<P extends BasePresenter2> extends DialogFragment implements LoadingCallback{

    /**
     * Detached in onDismiss; onStart creates one only when this is still null.
     */
    public P presenter;
    public FragmentActivity activity;
    /**
     * Screen sizes from ScreenUtils, refreshed in each lifecycle callback and used by applyWindow
     * for ratio-based sizing.
     */
    public int screenWidth,screenHeight;
    /**
     * Non-null after every callback that reassigns it, because a null from createParams is
     * replaced by defaults; onDismiss sets it back to null.
     */
    public DialogParams params;
    /**
     * Dialog returned by onCreateDialog, kept so onCreateView can configure it again.
     */
    private Dialog dialog;

    /**
     * Created lazily by showLoading and reused on later calls.
     */
    public BaseLoadingDialog loadingDialog;

    /**************
     * 生命周期***********/

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        // Screen sizes are set before createParams runs, so subclasses can already read them
        // there.
        screenWidth = ScreenUtils.getScreenWidth(activity);
        screenHeight = ScreenUtils.getScreenHeight(activity);
        presenter = createPresenter();
        params = createParams();
        // A null from createParams falls back to defaults: centered, 0.86 width ratio, cancelable.
        if (params == null) params = new DialogParams();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        if(params != null) {
            // A window feature must be requested before content is set on the dialog, which is why
            // this runs here and not in onStart.
            dialog.requestWindowFeature(STYLE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
        }
        // Registers on each creation; entries leave the stack through DialogManager's dismiss
        // methods.
        DialogManager.getInstance().push(this);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each of these callbacks calls createParams again, and all but onStart call
        // createPresenter again, replacing the previous instances with fresh ones.
        activity = getActivity();
        screenWidth = ScreenUtils.getScreenWidth(activity);
        screenHeight = ScreenUtils.getScreenHeight(activity);
        presenter = createPresenter();
        params = createParams();
        if (params == null) params = new DialogParams();

        // Skipped when onCreateDialog has not stored a dialog; otherwise the same setup is
        // repeated with the freshly created params.
        if(dialog != null) {
            dialog.requestWindowFeature(STYLE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
        }
        // Params and presenter are already refreshed when the subclass builds its layout.
        return createContentView(inflater,container,savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        screenWidth = ScreenUtils.getScreenWidth(activity);
        screenHeight = ScreenUtils.getScreenHeight(activity);
        presenter = createPresenter();
        params = createParams();
        if (params == null) params = new DialogParams();

        // The returned title bar is not used here; the call only gives subclasses a hook with the
        // content root.
        findTitleBar(view);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        params = null;
        if(presenter != null)
            presenter.detachView();
    }

    @Override
    public void onStart() {
        // super.onStart() shows the dialog, so the cancelability and window attributes below act
        // on the live window.
        super.onStart();
        activity = getActivity();
        screenWidth = ScreenUtils.getScreenWidth(activity);
        screenHeight = ScreenUtils.getScreenHeight(activity);
        // Unlike the other callbacks, an existing presenter is kept here.
        if (presenter == null) presenter = createPresenter();
        params = createParams();
        if (params == null) params = new DialogParams();

        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is not shown as a dialog, and then no window setup
        // happens.
        if(dialog != null && params != null){
            setCancelable(params.cancelable);
            applyWindow(dialog);
        }
    }

    /**
     * getDimension returns pixels as a float, which is truncated. Height is WRAP_CONTENT (-2, not
     * 0), so applyWindow takes its explicit-size branch. activity must already be set, which
     * happens in onAttach.
     */
    public DialogParams createSizedParams(int widthResId, int heightResId){
        float width = activity.getResources().getDimension(widthResId);
        return new DialogParams()
                .setWidth((int)width)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public TitleBarLayout setupTitleBar(View rootView, String title, DialogFragment dialog){
        // rootView must contain R.id.tbl_account_layout as a TitleBarLayout, or the cast or the
        // calls below fail.
        TitleBarLayout titleBar = (TitleBarLayout) rootView.findViewById(R.id.tbl_account_layout);
        titleBar.setTitleLayoutBackground(getResources().getColor(R.color.WHITE));
        titleBar.setIsLeftBackView(false);
        titleBar.setLeftImage(0);
        titleBar.setLeftImageIconSize(0);
        titleBar.setRightImage(0);
        titleBar.setRightImageIconSize(0);
        titleBar.setTitle(title);
        titleBar.setTitleSize(18);
        titleBar.setTitleColor(getResources().getColor(R.color.color_249dec));
        titleBar.setBottomLineStyle(true, (int)getResources().getDimension(R.dimen.dp_2), getResources().getColor(R.color.color_249dec));
        // Left click dismisses only the given dialog; the right image closes every dialog on the
        // DialogManager stack.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through DialogManager so the dialog also leaves the stack.
                DialogManager.getInstance().dismiss(dialog);
            }
        });
        titleBar.setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogManager.getInstance().dismissAll();
            }
        });
        return titleBar;
    }

    /***************呈现  使用fragment呈现原生dialog*****************/

    protected abstract P createPresenter();

    /**
     * May return null, and callers then substitute a default DialogParams; each lifecycle callback
     * calls it again and replaces the previous params.
     */
    protected abstract DialogParams createParams();

    protected abstract TitleBarLayout findTitleBar(View rootView);

    /**
     * Called from onCreateView; the returned view becomes the dialog content.
     */
    public abstract View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * All layout changes are collected in lp and written once by setAttributes at the end.
     */
    private void applyWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        // 0 means no custom background; a transparent background is used then.
        if(params.backgroundRes != 0)
            window.setBackgroundDrawableResource(params.backgroundRes);
        else
            window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams lp = window.getAttributes();
        if(params.fullScreen){
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else if (params.width == 0 || params.height == 0) {
            lp.width = (int)(screenWidth*params.widthRatio);
            lp.height = (int)(screenWidth*params.widthRatio*params.heightRatio);
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                // In landscape the height is based on screenHeight, while the width still uses
                // screenWidth.
                lp.height = (int)(screenHeight*params.widthRatio*params.heightRatio);
            }
        }else{
            // Pixel sizes or negative layout constants such as WRAP_CONTENT pass through
            // unchanged.
            lp.width = params.width;
            lp.height = params.height;
        }

        // The default -1 fails this check, so the window's own dim amount is left as it is.
        if(0 <= params.dimAmount && params.dimAmount <= 1)
            window.setDimAmount(params.dimAmount);

        // Position priority: anchorView first, then fixedGravity, then plain gravity, where
        // offsets are ignored.
        if (params.anchorView != null) {
            // place the dialog right below the anchor view
            View anchorView = params.anchorView;
            lp.gravity = Gravity.START | Gravity.TOP;
            int height = anchorView.getHeight();
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            int anchorLoc_x = location[0];
            int anchorLoc_y = location[1];
            lp.x = params.offsetX + anchorLoc_x;
            // Example: an anchor at screen y 300 with height 120, a status bar of 60 and offsetY 0
            // gives lp.y = 360.
            lp.y = params.offsetY + anchorLoc_y + height
                    - ScreenUtils.getStatusBarHeight();
        } else if(params.fixedGravity != 0) {
            lp.gravity = params.fixedGravity;
            lp.x = params.offsetX;
            // The status-bar height is subtracted here as in the anchor case.
            lp.y = params.offsetY - ScreenUtils.getStatusBarHeight();
        }else{
            lp.gravity = params.gravity;
        }

        if(params.padding != null){
            int[] paddings = params.padding;
            // Padding forces full window width and replaces any width computed above; the height
            // is kept. The array needs four dp values: left, top, right, bottom.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.getDecorView().setPadding(DensityUtils.dp2px(paddings[0]), DensityUtils.dp2px(paddings[1]),
                    DensityUtils.dp2px(paddings[2]), DensityUtils.dp2px(paddings[3]));
        }

        // 0 keeps the window's current animations.
        if(params.windowAnimations != 0)
            window.setWindowAnimations(params.windowAnimations);
        if(params.dimBehind)
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        else
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Writes the collected lp back to the window so the changes take effect.
        window.setAttributes(lp);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Commits with commitAllowingStateLoss, so showing after the activity has saved its state
        // does not throw.
        FragmentTransaction ft = manager.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void simpleMethod(int flag, Object o) {

    }

    @Override
    public void showLoading(int loadingLayoutId) {
        // Only the first call's loadingLayoutId is used; later calls reuse the same instance.
        if(loadingDialog == null){
            loadingDialog = BaseLoadingDialog.newInstance(loadingLayoutId);
        }
        // The isAdded check stops repeated calls from adding the fragment twice. Needs activity,
        // which is set in onAttach.
        if (!loadingDialog.isAdded()) {
            loadingDialog.show(activity.getSupportFragmentManager(), "BaseLoadingDialog");
        }
    }

    @Override
    public void hideLoading() {
        // The instance is kept after dismissal so the next showLoading can show it again.
        if(loadingDialog != null)
            loadingDialog.dismissAllowingStateLoss();
    }

}
