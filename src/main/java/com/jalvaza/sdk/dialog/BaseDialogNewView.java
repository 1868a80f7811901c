/*
 * Base class for dialog fragments that share one setup path. Each lifecycle step refreshes the
 * activity, screen size, presenter and BaseDialogParams from the subclass hooks, and onStart
 * applies those params to the dialog window: background, size, position, animation and dim. Data
 * loading is lazy, so fetchData runs once the view exists and the fragment is marked visible. Each
 * dialog registers with the DialogManager singleton when its Dialog is built and leaves it in
 * onDestroy, and the title bar buttons dismiss the manager's top dialog. Helpers build size params
 * from dimen resource names, and the nested Builder fills Controller.Params fluently and validates
 * them.
 */
package com.jalvaza.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jalvaza.sdk.dialogbuilder.SuperDialog;
import com.jalvaza.sdk.dialogbuilder.util.DensityUtil;
import com.jalvaza.sdk.dialogbuilder.view.Controller;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.BaseLoadingDialog;
import com.jalvaza.sdk.mvp.view.BaseView;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.mvp.view.activity.mainactivity.MainActivity;
import com.jalvaza.sdk.utils.DeviceInfo;
import com.jalvaza.sdk.utils.NumberUtil;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 所有弹窗的基类
 */
public abstract class BaseDialogNewView<P extends BasePresenter> extends DialogFragment implements BaseView {
    // 判断当前 Fragment 是否用户可见
    protected boolean isVisibleToUser;
    // 数据是否已加载
    protected boolean isDataInitiated;
    // 视图是否已初始化
    protected boolean isViewInitiated;
    // 当前上下文获取
    public Activity mActivity;
    // 是否双击控制
    private static long lastClickTime;

    /**
     * 屏幕宽度
     */
    public int mScreenWidth;

    /**
     * 屏幕高度
     */
    public int mScreenHeight;

    /**
     * 弹出层配置信息
     */
    public BaseDialogParams mParams;
    /**
     * 存放当前DialogFragment对象
     */
    private Dialog mDalog;

    public P mPresenter;
    public BaseLoadingDialog loadingDialog;

    /**
     * The click time is static, so one debounce window is shared by every dialog; a click is
     * recorded only when it is accepted. Example: calls at 5000 ms (accepted, recorded), 5600 ms
     * (600 < 1000, rejected, not recorded) and 6100 ms (1100 since 5000, accepted).
     */
    public static boolean isDoubleClick() {
        long uptimeMillis = SystemClock.uptimeMillis();
        long elapsedTime = uptimeMillis - lastClickTime;
        if (elapsedTime < 1000) {
            return true;
        }
        lastClickTime = uptimeMillis;
        return false;
    }


    /**
     * Presenter and params are built here and again in onCreateView, onViewCreated and onStart
     * (which keeps the presenter it finds). Each pass replaces the previous presenter and params,
     * so createPresenter and initWindowParam must tolerate repeated calls.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        mScreenWidth =  DeviceInfo.getScreenWidth(mActivity);
        mScreenHeight =  DeviceInfo.getScreenHeight(mActivity);
        this.mPresenter = createPresenter();
        this.mParams = initWindowParam();
        if (this.mParams == null) {
            this.mParams = new BaseDialogParams(mActivity);
        }
    }

    public boolean prepareFetchData() {
        return prepareFetchData(false);
    }

    /**
     * Both the view and the visibility flag must be set, so whichever of onViewCreated or
     * setUserVisibleHint happens last triggers the load. Afterwards only forceUpdate = true loads
     * again; the return value tells whether fetchData ran.
     */
    public boolean prepareFetchData(boolean forceUpdate) {
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            fetchData();
            isDataInitiated = true;
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // mParams is normally set by onAttach, but it is null after onDismiss, in which case the
        // title and outside-touch settings are left for onCreateView.
        mDalog = super.onCreateDialog(savedInstanceState);
        if (null != mParams) {
            mDalog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDalog.setCanceledOnTouchOutside(mParams.mCanceledOnTouchOutside);
        }
        // Registration makes this dialog reachable through DialogManager, for example by
        // dismissTopDialog; onDestroy removes it.
        DialogManager.getInstance().addDialog(this);
        return mDalog;
    }

    public abstract View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        mScreenWidth =  DeviceInfo.getScreenWidth(mActivity);
        mScreenHeight =  DeviceInfo.getScreenHeight(mActivity);
        this.mPresenter = createPresenter();
        this.mParams = initWindowParam();
        if (this.mParams == null) {
            this.mParams = new BaseDialogParams(mActivity);
        }
        // requestWindowFeature only works before the dialog's content is set, so it is repeated
        // here while the view is still being built, using the freshly rebuilt params.
        if (null != mDalog) {
            mDalog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDalog.setCanceledOnTouchOutside(mParams.mCanceledOnTouchOutside);
        }
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = getActivity();
        mScreenWidth =  DeviceInfo.getScreenWidth(mActivity);
        mScreenHeight =  DeviceInfo.getScreenHeight(mActivity);
        this.mPresenter = createPresenter();
        this.mParams = initWindowParam();
        if (this.mParams == null) {
            this.mParams = new BaseDialogParams(mActivity);
        }
        // The returned title bar is not kept; subclasses set it up as a side effect. The flag is
        // set before prepareFetchData because that method checks it.
        getTitleBarLayout(view);
        isViewInitiated = true;
        prepareFetchData();
    }

    /**
     * 懒加载数据
     */
    public abstract void fetchData();

    /**
     * 初始Dialog配置
     */
    protected abstract BaseDialogParams initWindowParam();

    /**
     * 默认获取标题设置
     */
    protected abstract TitleBarLayout getTitleBarLayout(View view);

    protected abstract P createPresenter();

    /**
     * Fragment是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Visibility can change after the view exists, which is when a pending lazy load fires.
        prepareFetchData();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the params stops onCreateDialog from reusing stale settings; onStart rebuilds
        // them before the window is laid out again.
        this.mParams = null;
        if (this.mPresenter != null) {
            this.mPresenter.detachView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registered in onCreate. The fragment is no longer added here, so this only drops it from
        // DialogManager's list and does not dismiss it a second time.
        DialogManager.getInstance().removeDialog(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        mActivity = getActivity();
        mScreenWidth =  DeviceInfo.getScreenWidth(mActivity);
        mScreenHeight =  DeviceInfo.getScreenHeight(mActivity);
        // Unlike the other lifecycle steps, this keeps an existing presenter, so a presenter
        // detached in onDismiss is not replaced here.
        if (this.mPresenter == null) this.mPresenter = createPresenter();
        this.mParams = initWindowParam();
        if (this.mParams == null) {
            this.mParams = new BaseDialogParams(mActivity);
        }
        Dialog dialog = getDialog();
        if (dialog != null && mParams != null) {
            // Cancelable and window layout are applied here because the dialog window exists by
            // onStart; getDialog() is null when the fragment is shown as an embedded view.
            setCancelable(mParams.mCancelable);
            setDialogGravity(dialog);
        }
    }

    @Override
    public void simpleMethod(int action, Object args) {
    }

    /**
     * 顶部标题栏信息设置
     *
     * @param title 标题
     */
    public TitleBarLayout getTitleBarLayout(View view, String title, DialogFragment msg) {
        // The title bar is found by the resource name tbl_account_layout in the app package, so
        // the layout must contain that id or the setters below will fail on null.
        TitleBarLayout tbl_account_layout = (TitleBarLayout) view.findViewById(ResourceUtil.getIdentifier(mActivity,"id", "tbl_account_layout"));
        tbl_account_layout.setTitleLayoutBackground(getColorResWithId("lewan_white"));
        tbl_account_layout.setIsLeftBackView(false);
        tbl_account_layout.setLeftImage(ResourceUtil.getIdentifier(mActivity,"drawable", "lewan_sdk_bar_back"));
        tbl_account_layout.setLeftImageIconSize(getDimenResWithId("lewan_dp_18"));
        tbl_account_layout.setRightImage(ResourceUtil.getIdentifier(mActivity,"drawable", "lewan_sdk_bar_close"));
        tbl_account_layout.setRightImageIconSize(getDimenResWithId("lewan_dp_15"));
        tbl_account_layout.setTitle(title);
        tbl_account_layout.setTitleSize(18);
        tbl_account_layout.setTitleColor(getColorResWithId("lewan_color_249dec"));
        tbl_account_layout.setRightTextColor(getColorResWithId("lewan_color_858585"));
        tbl_account_layout.setRightTextSize(getDimenResWithId("lewan_dp_12"));
        tbl_account_layout.setBottomLineStyle(true, getDimenResWithId("lewan_dp_2"), getColorResWithId("lewan_color_249dec"));
        // Both buttons close whatever dialog DialogManager holds on top, which need not be this
        // one.
        tbl_account_layout.setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismissTopDialog();
            }
        });

        tbl_account_layout.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismissTopDialog();
            }
        });
        return tbl_account_layout;
    }

    public BaseDialogParams getExactSizeDialog(String width, String height) {
        // The width comes from the dimen resource with the given name; the height always wraps its
        // content.
        float mExactSizeWidth = mActivity.getResources().getDimension(ResourceUtil.getIdentifier(mActivity,"dimen", width));
        return new BaseDialogParams(mActivity).setmExactWidth((int) mExactSizeWidth)
                .setmExactHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public BaseDialogParams getExactSizeWidthDialog(String width, String height) {
        float mExactSizeWidth = mActivity.getResources().getDimension(ResourceUtil.getIdentifier(mActivity,"dimen", width));
        float mExactSizeHeight = mActivity.getResources().getDimension(ResourceUtil.getIdentifier(mActivity,"dimen", height));
        return new BaseDialogParams(mActivity).setmExactWidth((int) mExactSizeWidth).setmExactHeight((int) mExactSizeHeight);
    }


    /**
     * Width and height come out as either exact pixels or fractions, depending on orientation and
     * on whether the relevant screen side is under 750 pixels; the values come from
     * NumberUtil.calculateDecimals applied to the given dimen and the lewan_dp_310 dimen.
     */
    public BaseDialogParams getBaseDialogParams(String width) {
        float mMaxWidth = mActivity.getResources().getDimension(ResourceUtil.getIdentifier(mActivity,"dimen", "lewan_dp_310"));
        float mDialogWidth = mActivity.getResources().getDimension(ResourceUtil.getIdentifier(mActivity,"dimen", width));
        float mWidthScale = (Float) NumberUtil.calculateDecimals(3, 3, 3, new BigDecimal(mDialogWidth), new BigDecimal(mMaxWidth));
        float mDialogHeight;
        BaseDialogParams baseDialogParams = new BaseDialogParams(mActivity);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the short side is the screen height, so that side decides the branch.
            // Below 750 the width is fixed to screen height times the computed value and the
            // height wraps; otherwise fractional mWidth and mHeight are used, which
            // setDialogGravity scales by screen size.
            if (mScreenHeight < 750) {
                mDialogHeight = (Float) NumberUtil.calculateDecimals(3, 3, 3, new BigDecimal(mMaxWidth), new BigDecimal(mScreenHeight));
                baseDialogParams.setmExactWidth((int) (mScreenHeight * mDialogHeight));
                baseDialogParams.setmExactHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                mDialogHeight = (Float) NumberUtil.calculateDecimals(3, 3, 3, new BigDecimal(mMaxWidth), new BigDecimal(mScreenHeight));
                baseDialogParams.setmWidth(mWidthScale);
                baseDialogParams.setmHeight(mDialogHeight);
            }
        } else {
            if (mScreenWidth < 750) {
                mDialogHeight = (Float) NumberUtil.calculateDecimals(3, 3, 3, new BigDecimal(mMaxWidth), new BigDecimal(mScreenWidth));
                baseDialogParams.setmExactWidth((int) (mScreenWidth * mDialogHeight));
                baseDialogParams.setmExactHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                // On a wide portrait screen the width is exact, while mWidthScale is stored as the
                // height fraction that setDialogGravity uses only when no exact size is set.
                mDialogHeight = (Float) NumberUtil.calculateDecimals(3, 3, 3, new BigDecimal(mMaxWidth), new BigDecimal(mScreenWidth));
                baseDialogParams.setmExactWidth((int) (mScreenWidth * mDialogHeight));
                baseDialogParams.setmHeight(mWidthScale);
            }
        }
        return baseDialogParams;
    }


    /**
     * 根据字符串获取颜色值
     */
    public int getColorResWithId(String rid) {
        // These resource helpers use mActivity, so they only work after onAttach.
        return mActivity.getResources().getColor(ResourceUtil.getColorIdentifier(mActivity,rid));
    }

    /**
     * 根据字符串获取尺寸值
     */
    public int getDimenResWithId(String rid) {
        return (int) mActivity.getResources().getDimension(ResourceUtil.getIdentifier(mActivity,"dimen", rid));
    }

    /**
     * 根据字符串获取字符串资源
     */
    public String getStringResWithId(String rid) {
        return mActivity.getString(ResourceUtil.getStringIdentifier(mActivity,rid));
    }

    /**
     * 标题栏 返回操作
     */
    public void clickBack(Fragment currentFragment) {
        // The main dialog is found by class in DialogManager. Re-selecting the index of the
        // current tab's fragment resolves to currentTab itself unless the same fragment sits
        // earlier in the list. This dialog is then dismissed.
        DialogFragment fragment = DialogManager.getInstance().getDialog(MainActivity.class);
        if (fragment instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) fragment;
            List<Fragment> fragments = mainActivity.getFragments();
            mainActivity.setCurrentTab(fragments.indexOf(fragments.get(mainActivity.currentTab)));
        }
        dismissAllowingStateLoss();
    }

    /**
     * 标题栏 新打开功能 用于 功能模块 ---> 弹窗模块 切换
     *
     * @param newFragment 新功能模块
     */
    public void clickOpen(Fragment newFragment) {
        DialogFragment fragment = DialogManager.getInstance().getDialog(MainActivity.class);
        if (fragment instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) fragment;
            List<Fragment> fragments = mainActivity.getFragments();
            // The new module is appended and shown as a tab. If it is already in the list, indexOf
            // returns its first position, so that earlier tab is the one selected.
            fragments.add(newFragment);
            int i = fragments.indexOf(newFragment);
            mainActivity.setCurrentTab(i);
            mainActivity.showTab(i);
        }
    }

    public static <T extends View> T findView(View view, String s) {
        // The cast is unchecked, so a wrong T only fails with ClassCastException at the caller's
        // assignment, and a missing id gives null.
        return (T) view.findViewById(ResourceUtil.getIdentifier(view.getContext(),"id", s));
    }



    /**
     * 设置Dialog显示的位置
     */
    private void setDialogGravity(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Without a custom background the window is made transparent, so only the content view's
        // own background is drawn.
        if (mParams.dialogWindowBgResId != 0) {
            window.setBackgroundDrawableResource(mParams.dialogWindowBgResId);
        } else {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full screen hides the status bar and leaves the window size as the default attributes
        // give it.
        if (mParams.fullScreen) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            // WRAP_CONTENT is -2, which is nonzero, so this first test already accepts wrap values
            // and copies them straight into lp.
            if (mParams.mExactWidth != 0 && mParams.mExactHeight != 0) {
                lp.width = mParams.mExactWidth;
                lp.height = mParams.mExactHeight;
            } else if (mParams.mExactWidth != 0 && WindowManager.LayoutParams.WRAP_CONTENT == mParams.mExactHeight) {
                lp.width = mParams.mExactWidth;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else if (WindowManager.LayoutParams.WRAP_CONTENT == mParams.mExactWidth && mParams.mExactHeight != 0) {
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = mParams.mExactHeight;
            } else {
                // mHeight acts as a height-to-width ratio. Example: screen width 1080, mWidth 0.8,
                // mHeight 0.5 gives 864 × 432; in landscape the height uses the screen height
                // instead, so 1080 × 0.8 × 0.5 = 432.
                lp.width = (int) (mScreenWidth * mParams.mWidth);
                lp.height = (int) (mScreenWidth * mParams.mWidth * mParams.mHeight);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    lp.height = (int) (mScreenHeight * mParams.mWidth * mParams.mHeight);
                }
            }
        }
        // A drop-down anchor takes precedence over a location gravity. The window is placed at the
        // anchor's lower-left corner plus the offsets. Example: anchor at (100, 300), height 50,
        // offset (0, 10), status bar 60 gives x = 100 and y = 10 + 300 + 50 − 60 = 300.
        if (mParams.mAsDropDownAnchor != null) {
            final View anchorView = mParams.mAsDropDownAnchor;
            lp.gravity = Gravity.START | Gravity.TOP;
            // 获取组件的高度
            final int height = anchorView.getHeight();
            final int[] location = new int[2];
            // 获取在整个屏幕内的绝对坐标,注意这个值是要从屏幕顶端算起,也就是包括了通知栏的高度
            anchorView.getLocationOnScreen(location);
            final int x = location[0];
            final int y = location[1];
            lp.x = mParams.x + x;
            lp.y = mParams.y + y + height - DeviceInfo.getStatusBarHeight();
        } else {
            if (mParams.mAtLocationGravity != 0) {
                lp.gravity = mParams.mAtLocationGravity;
                lp.x = mParams.x;
                // y is shifted up by the status bar height, matching the anchor case, so callers
                // give coordinates measured from the top of the screen.
                lp.y = mParams.y - DeviceInfo.getStatusBarHeight();
            } else {
                lp.gravity = mParams.mGravity;
            }
        }
        if (mParams.mPadding != null) {
            int[] padding = mParams.mPadding;
            // Padding overrides any width chosen above with MATCH_PARENT. The four dp values, in
            // left, top, right, bottom order, are converted to pixels on the decor view.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            View decorView = window.getDecorView();
            decorView.setPadding(DensityUtil.dip2px(padding[0]), DensityUtil.dip2px(padding[1]), DensityUtil.dip2px(padding[2]), DensityUtil.dip2px(padding[3]));
        }
        if (mParams.mAnimStyle != 0) {
            window.setWindowAnimations(mParams.mAnimStyle);
        }

        if (!mParams.isDimEnabled) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Dim amounts outside 0 to 1 are skipped, so the window keeps its default dim.
        if (0F <= mParams.mDimAmount && mParams.mDimAmount <= 1F) {
            window.setDimAmount(mParams.mDimAmount);
        }
        // The edits to lp only take effect once written back here, so this must stay last.
        window.setAttributes(lp);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The fragment is added through its own transaction with a state-loss commit, so showing
        // after the activity has saved its state does not throw, but the dialog may be lost on
        // restore.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showLoading() {
        // Each call creates a new loading dialog and overwrites the reference, so hideLoading only
        // dismisses the most recent one.
        loadingDialog = BaseLoadingDialog.newInstance();
        loadingDialog.show(mActivity.getFragmentManager(), "BaseLoadingDialog");
    }

    @Override
    public void hideLoading() {
        if (null != loadingDialog) {
            // The loading dialog is taken out of DialogManager before it is dismissed, so it is
            // not left as the manager's top dialog.
            DialogManager.getInstance().removeDialog(loadingDialog);
            loadingDialog.dismissAllowingStateLoss();
        }
    }


    /**
     * 弹窗参数构建器
     */
    public static class Builder<T extends Builder> implements Serializable {
        /**
         * Each setter writes into mParams and returns the builder cast to T, so subclass builders
         * can be chained without casts.
         */
        protected Controller.Params mParams;

        Builder(Activity context) {
        }

        public T setGravity(int gravity) {
            mParams.mGravity = gravity;
            return (T) this;
        }

        public T setAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
            mParams.mAlpha = alpha;
            return (T) this;
        }

        public T setBackgroundColor(@ColorInt int backgroundColor) {
            mParams.mBackgroundColor = backgroundColor;
            return (T) this;
        }

        public T setRadius(int radius) {
            mParams.mRadius = radius;
            return (T) this;
        }

        public T setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            mParams.mCanceledOnTouchOutside = canceledOnTouchOutside;
            return (T) this;
        }

        public T setCancelable(boolean cancelable) {
            mParams.mCancelable = cancelable;
            return (T) this;
        }

        public T setWidth(@FloatRange(from = 0.0, to = 1.0) float width) {
            mParams.mWidth = width;
            return (T) this;
        }

        public T setPadding(int left, int top, int right, int bottom) {
            mParams.mPadding = new int[]{left, top, right, bottom};
            return (T) this;
        }

        public T setWindowAnimations(int animStyle) {
            mParams.mAnimStyle = animStyle;
            return (T) this;
        }

        public T setItemsBottomMargin(int itemsBottomMargin) {
            mParams.mItemsBottomMargin = itemsBottomMargin;
            return (T) this;
        }

        public T setShowAsDropDown(View anchorView) {
            mParams.mAsDropDownAnchor = anchorView;
            return (T) this;
        }

        public T setShowAsDropDown(View anchorView, int xOff, int yOff) {
            mParams.mAsDropDownAnchor = anchorView;
            mParams.x = xOff;
            mParams.y = yOff;
            return (T) this;
        }

        public T setShowAtLocation(int gravity, int x, int y) {
            // Zero or negative gravity falls back to START | TOP, so x and y are measured from the
            // top-left corner.
            if (gravity <= 0)
                gravity = Gravity.START | Gravity.TOP;
            mParams.mAtLocationGravity = gravity;
            mParams.x = x;
            mParams.y = y;
            return (T) this;
        }

        /**
         * 设置是否开启外层半透明背景
         */
        public T setDimEnabled(boolean dimEnabled) {
            mParams.isDimEnabled = dimEnabled;
            return (T) this;
        }

        public T setConfigDialog(SuperDialog.DialogConfigListener dialogConfigListener) {
            mParams.mConfigDialog = dialogConfigListener;
            return (T) this;

        }

        /**
         * The message must come from a content provider or a body view, and alpha and width are
         * fractions in 0 to 1; any violation throws IllegalArgumentException.
         */
        void checkBuilderParams() {
            if (mParams.mProviderContent == null && mParams.mBodyView == null) {
                throw new IllegalArgumentException("message is empty, please set");
            }
            if (mParams.mAlpha < 0 || mParams.mAlpha > 1) {
                throw new IllegalArgumentException("alpha is 0.0 to 1.0, please setAlpha");
            }
            if (mParams.mWidth < 0 || mParams.mWidth > 1) {
                throw new IllegalArgumentException("width is 0.0 to 1.0, please setWidth");
            }
        }
    }
}
