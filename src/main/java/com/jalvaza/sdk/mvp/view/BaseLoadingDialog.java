/*
 * Minimal dialog that only inflates the loading layout; it has no title bar, no presenter and no
 * data to fetch.
 */
package com.jalvaza.sdk.mvp.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

/**
 * 请求进行中的加载框：不可取消，无标题栏，无遮罩
 */
public class BaseLoadingDialog extends BaseDialogNewView<BasePresenter> {

    public static BaseLoadingDialog newInstance() {
        return new BaseLoadingDialog();
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not taken from a container.
        return inflater.inflate(ResourceUtil.getLayoutId(mActivity, "lewan_sdk_dialog_loading"), null);
    }

    @Override
    public void fetchData() {
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        // WRAP_CONTENT is -2, a nonzero exact size, so the ratio sizing never applies and the
        // window fits its layout. The back key and outside taps cannot close it, and a dim of 0
        // leaves the screen behind it undarkened.
        return new BaseDialogParams(mActivity)
                .setmExactWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setmExactHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setmCancelable(false)
                .setmCanceledOnTouchOutside(false)
                .setmDimAmount(0f);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
