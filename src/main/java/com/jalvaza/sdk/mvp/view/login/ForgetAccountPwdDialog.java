/*
 * Entry menu for forgotten credentials. The account option opens FindAccountWayAndResetPwdDialog
 * in TYPE_FIND_WAY mode with an empty mobile, and the password option opens
 * PwdFindBackSMSCodeDialog.
 */
package com.jalvaza.sdk.mvp.view.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

/**
 * @Description: 忘记账号或密码弹窗
 */

public class ForgetAccountPwdDialog extends BaseDialogNewView<BasePresenter> {

    public static ForgetAccountPwdDialog newInstance() {
        return new ForgetAccountPwdDialog();
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        // Fixed size only; outside-touch cancelling is left at the base default.
        return getExactSizeDialog("lewan_dp_310", "lewan_dp_223");
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewContainer = inflater.inflate(
                ResourceUtil.getResId(mActivity, "layout", "lewan_sdk_dialog_find_pwd_way"), null);
        initViews(viewContainer);
        return viewContainer;
    }

    private void initViews(View viewContainer) {
        // Registered so other dialogs can close it through DialogManager.
        DialogManager.getInstance().add(this);
        getTitleBarLayout(viewContainer, getStringResWithId("lewan_login_forget_account_pwd"), this);
        // View ids are looked up by resource type "id" and name at runtime.
        TextView tvFindPwd = (TextView) viewContainer.findViewById(ResourceUtil.getResId(mActivity, "id", "tv_find_back_pwd"));
        TextView tvFindAcount = (TextView) viewContainer.findViewById(ResourceUtil.getResId(mActivity, "id", "tv_find_back_account"));
        tvFindAcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Find-way mode never reads the mobile argument, so an empty string is passed.
                FindAccountWayAndResetPwdDialog.newInstance(FindAccountWayAndResetPwdDialog.TYPE_FIND_WAY, "").show(mActivity.getFragmentManager(),
                        "FindAccountWayAndResetPwdDialog");
            }
        });
        tvFindPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PwdFindBackSMSCodeDialog.newInstance().show(mActivity.getFragmentManager(), "PwdFindBackSMSCodeDialogContainer");
            }
        });
    }

    /**
     * Nothing to load; the menu only opens other dialogs.
     */
    @Override
    public void fetchData() {

    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View root_view) {
        return null;
    }
}
