/*
 * Full-screen loading overlay built on BaseDialogView, whose layout can be replaced by a layout id
 * given at creation.
 */
package com.lib.base.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvaza.sdk.widget.title.TitleBarLayout;
import com.lib.base.mvp.BasePresenter2;
import com.test.lewan.libbase2project.R;

public class BaseLoadingDialog extends BaseDialogView {

    public static BaseLoadingDialog newInstance(int loadingLayoutId){
        BaseLoadingDialog dialog = new BaseLoadingDialog();
        // A 0 id stores no arguments, so createContentView uses R.layout.loading_dialog_layout.
        if(loadingLayoutId != 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("loadingLayoutId", loadingLayoutId);
            dialog.setArguments(bundle);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int resId = R.layout.loading_dialog_layout;
        Bundle bundle = getArguments();
        // Arguments exist only when a non-zero id was passed, so this reads that id.
        if(bundle != null)
            resId = bundle.getInt("loadingLayoutId");
        return inflater.inflate(resId, null);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return new BasePresenter2(activity);
    }

    @Override
    protected DialogParams createParams() {
        // Dim amount 0 passes applyWindow's 0..1 check. Window animation 0 replaces the
        // constructor's default style, so applyWindow skips setWindowAnimations.
        return new DialogParams()
                .setDimAmount(0)
                .setFullScreen(true)
                .setCanceledOnTouchOutside(false)
                .setWindowAnimations(0);
    }

    @Override
    protected TitleBarLayout findTitleBar(View rootView) {
        return null;
    }

}
