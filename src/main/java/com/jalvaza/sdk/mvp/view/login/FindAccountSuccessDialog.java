/*
 * Shows the account uid and last visit time from the FindAccountResult passed in its arguments. On
 * "back to login" it posts that result on RxBus, then removes itself and any LoginNewDialog
 * through DialogManager.
 */
package com.jalvaza.sdk.mvp.view.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.sdk.bean.account.FindAccountResult;
import com.jalvaza.sdk.bus.RxBus;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.dialog.LoginNewDialog;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

/**
 * @Description: 找回账号成功弹窗
 */

public class FindAccountSuccessDialog extends BaseDialogNewView {

    public static FindAccountSuccessDialog newInstance(FindAccountResult findAccountResult) {
        FindAccountSuccessDialog findAccountSuccessDialog = new FindAccountSuccessDialog();
        Bundle bundle = new Bundle();
        // Stored as a Parcelable under "findAccountResult"; initViews and the click handler both
        // read it back by that same key.
        bundle.putParcelable("findAccountResult", findAccountResult);
        findAccountSuccessDialog.setArguments(bundle);
        return findAccountSuccessDialog;
    }

    private void initViews(View viewContainer) {
        getTitleBarLayout(viewContainer, getStringResWithId("lewan_forget_account"), this);
        // Declared final so the click listener below can capture it.
        final Bundle bundle = getArguments();
        if (null != bundle) {
            FindAccountResult result = bundle.getParcelable("findAccountResult");
            // With a null bundle or result, the two text views keep their layout defaults, but the
            // back button still works.
            if (result != null) {
                TextView tvAccountName = (TextView) findView(viewContainer, "find_successAccountName");
                TextView tvLastLogintTime = (TextView) findView(viewContainer, "find_successLastLoginTime");
                tvAccountName.setText(result.getUid());
                tvLastLogintTime.setText(result.getLast_visit());
            }
        }
        // Order: the result is posted first, then this dialog is removed, then LoginNewDialog.
        // RxBus subscribers therefore receive the account before the login dialog goes away.
        findView(viewContainer, "find_successBackToLogin").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != bundle) {
                    FindAccountResult result = bundle.getParcelable("findAccountResult");
                    if (result != null) {
                        RxBus.getInstance().post(result);
                    }
                }
                DialogManager.getInstance().remove(FindAccountSuccessDialog.this);
                DialogManager.getInstance().removeByClass(LoginNewDialog.class);
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        // No-argument presenter; this dialog does no network work.
        return new BasePresenter();
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        // Fixed size only; outside-touch cancelling is left at the base default.
        return getExactSizeDialog("lewan_dp_310", "lewan_dp_269");
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewContainer = inflater.inflate(
                ResourceUtil.getResId(mActivity, "layout", "lewan_sdk_dialog_find_account_success"), null);
        initViews(viewContainer);
        return viewContainer;
    }

    @Override
    public void fetchData() {

    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View root_view) {
        return null;
    }
}
