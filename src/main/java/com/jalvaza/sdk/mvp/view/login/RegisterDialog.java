/*
 * Registration form dialog. It validates the account, the password and the agreement box, then
 * disables the register button and hands the data to AccountManager2.register with itself as the
 * callback. When user info arrives, it re-enables the button, masks the password and passes the
 * form layout, the user info and the typed password to saveAccountScreenshot. Register or login
 * success removes this dialog and shows RegisterResultViewDialog. A phone number given to
 * newInstance prefills the account field, and the agreement and privacy labels open web pages in
 * WebDialog.
 */
package com.jalvaza.sdk.mvp.view.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.manager.AccountManager2;
import com.jalvaza.sdk.manager.callback.ShareCallback;
import com.jalvaza.sdk.manager.callback.UserInfoCallback;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.BaseView;
import com.jalvaza.sdk.mvp.view.enums.WebDialogLayoutEnums;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.mvp.view.web.WebDialog;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.ToastUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

/**
 * Registration dialog. It checks account, password and agreement, then calls register with
 * this dialog as the callback. The outcome arrives through onUserInfoReceived, onLoginSuccess,
 * onRegisterSuccess or onFail.
 */
public class RegisterDialog extends BaseDialogNewView<BasePresenter> implements UserInfoCallback,
        ShareCallback, BaseView {


    /**
     * Holds the last submitted account; it is overwritten on every click, even when validation
     * then fails.
     */
    String account;
    /**
     * Kept so that onUserInfoReceived can pass the typed password to saveAccountScreenshot.
     */
    String password;
    /**
     * The view that is handed to saveAccountScreenshot.
     */
    private LinearLayout registerLayout;
    /**
     * Show-password toggle, which is unchecked again before the screenshot step.
     */
    private CheckBox passwordCheckBox;
    /**
     * Disabled from submit until onUserInfoReceived or onFail enables it again.
     */
    private TextView registerButton;


    /**
     * The phone is stored in the fragment arguments under rwdFindPhone, so it survives fragment
     * recreation; a null or empty value leaves the account field blank.
     */
    public static RegisterDialog newInstance(String rwdFindPhone) {
        RegisterDialog instance = new RegisterDialog();
        Bundle bundle = new Bundle();
        bundle.putString("rwdFindPhone", rwdFindPhone);
        instance.setArguments(bundle);
        return instance;
    }

    private void initViews(View rootView) {
        registerLayout = findView(rootView, "ll_register_dialog");
        final EditText accountEdit = rootView.findViewById(ResourceUtil.getResourceId(mActivity, "id", "et_registerAccount"));
        final EditText passwordEdit = rootView.findViewById(ResourceUtil.getResourceId(mActivity, "id", "et_registerPassword"));
        registerButton = rootView.findViewById(ResourceUtil.getResourceId(mActivity, "id", "tv_register"));
        final TextView agreementView = rootView.findViewById(ResourceUtil.getResourceId(mActivity, "id", "tv_registerAgreement"));
        final CheckBox agreementCheckBox = rootView.findViewById(ResourceUtil.getResourceId(mActivity, "id", "cb_registerAgreement"));
        passwordCheckBox = rootView.findViewById(ResourceUtil.getResourceId(mActivity, "id", "cb_registerPwd"));
        // Configures the title bar; the returned object is not kept.
        getTitleBarLayout(rootView);
        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page opens only when isDoubleClick reports false, so a repeated tap is
                // ignored; the label's own text becomes the web dialog title.
                if (!BaseDialogNewView.isDoubleClick()) {
                    WebDialog.newInstance(agreementView.getText().toString(), "https://user.sdk-vendor.example/nativeapp/page/protocol", WebDialogLayoutEnums.LAYOUT_NAME_DEFAULT.getLayoutName())
                            .show(mActivity.getFragmentManager(), "WeChatPayWebDialog");
                }
            }
        });
        final TextView privacyView = rootView.findViewById(ResourceUtil.getResourceId(mActivity, "id", "tv_registerPrivacyCclause"));
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard and title rule as the agreement link.
                if (!BaseDialogNewView.isDoubleClick()) {
                    WebDialog.newInstance(privacyView.getText().toString(), "http://api.game-vendor.example/v1/page/privacy", WebDialogLayoutEnums.LAYOUT_NAME_DEFAULT.getLayoutName())
                            .show(mActivity.getFragmentManager(), "WeChatPayWebDialog");
                }
            }
        });
        bindPasswordToggle(passwordEdit);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String rwdFindPhone = bundle.getString("rwdFindPhone");
            if (!TextUtils.isEmpty(rwdFindPhone)) {
                accountEdit.setText(rwdFindPhone);
            }
        }
        bindRegisterClick(accountEdit, passwordEdit, agreementCheckBox);
    }

    private void bindPasswordToggle(final EditText passwordEdit) {
        passwordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text and unchecked masks it. Both branches
                // then move the cursor to the end of the text, because changing the input type can
                // move the selection; they skip this step when the field is empty.
                if (isChecked) {
                    // 文本类别加可见密码变体，密码以明文显示
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    String pwd = passwordEdit.getText().toString();
                    if (!TextUtils.isEmpty(pwd)) {
                        passwordEdit.setSelection(pwd.length());
                    }
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    String pwd = passwordEdit.getText().toString();
                    if (!TextUtils.isEmpty(pwd)) {
                        passwordEdit.setSelection(pwd.length());
                    }
                }
            }
        });
    }

    private void bindRegisterClick(final EditText accountEdit, final EditText passwordEdit, final CheckBox agreementCheckBox) {
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read at click time and stored in fields before validation.
                account = accountEdit.getText().toString();
                password = passwordEdit.getText().toString();
                // Checks run in the order account, password, agreement; the first failure shows
                // its tip and stops, leaving the button enabled.
                if (TextUtils.isEmpty(account)) {
                    ToastUtil.showToast(mActivity.getApplicationContext(), ResourceUtil.getResourceId(mActivity, "string", "lewan_input_account_empty_tip"));
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showToast(mActivity.getApplicationContext(), ResourceUtil.getResourceId(mActivity, "string", "lewan_input_password_empty_tip"));
                    return;
                }

                if (!agreementCheckBox.isChecked()) {
                    ToastUtil.showToast(mActivity.getApplicationContext(), ResourceUtil.getResourceId(mActivity, "string", "lewan_register_check_agreement"));
                    return;
                }
                // The button is disabled and given the unclickable background before the request,
                // so repeated taps cannot send a second registration while one is pending.
                registerButton.setEnabled(false);
                registerButton.setBackgroundResource(ResourceUtil.getResourceId(mActivity, "drawable", "lewan_blue_button_shape_unclick"));
                // The result comes back through this dialog's callback methods below.
                AccountManager2.getInstance().register(account, password, RegisterDialog.this);
            }
        });
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        // Both success callbacks lead to the same result screen.
        showRegisterSuccess(userInfo);
    }

    @Override
    public void onRegisterSuccess(UserInfo userInfo) {
        showRegisterSuccess(userInfo);
    }

    private void showRegisterSuccess(UserInfo userInfo) {
        // This dialog is removed first; then the result dialog gets the two strings and the user
        // info, which it uses to log in.
        DialogManager.getInstance().removeDialog(this);
        RegisterResultViewDialog.newInstance(mActivity.getString(ResourceUtil.getStringResId(mActivity, "lewan_register_success1")),
                mActivity.getString(ResourceUtil.getStringResId(mActivity, "lewan_register_success_start_play")),
                userInfo).show(mActivity.getFragmentManager(), "RegisterResultViewDialog");
    }

    @Override
    public void onUserInfoReceived(UserInfo userInfo) {
        // Null user info closes the dialog without restoring the button or showing any message.
        if (userInfo == null) {
            DialogManager.getInstance().removeDialog(this);
            return;
        }
        // If the toggle was checked, unchecking it fires the toggle listener, which masks the
        // password field before the form layout goes to saveAccountScreenshot together with the
        // typed password.
        passwordCheckBox.setChecked(false);
        registerButton.setEnabled(true);
        registerButton.setBackgroundResource(ResourceUtil.getResourceId(mActivity, "drawable", "lewan_blue_button_shape"));
        AccountManager2.getInstance().saveAccountScreenshot(getActivity(), registerLayout, userInfo, password, RegisterDialog.this);
    }

    /**
     * Restores the button so the user can retry, then shows the message.
     */
    @Override
    public void onFail(int code, String message) {
        registerButton.setEnabled(true);
        registerButton.setBackgroundResource(ResourceUtil.getResourceId(mActivity, "drawable", "lewan_blue_button_shape"));
        ToastUtil.showToast(mActivity.getApplicationContext(), message);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil.getResourceId(mActivity, "layout", "lewan_sdk_dialog_register"), null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void fetchData() {

    }

    @Override
    protected BasePresenter createPresenter() {
        // Uses the no-argument presenter constructor, unlike the SMS dialog, which passes the
        // activity and itself.
        return new BasePresenter();
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        // Same fixed size as the SMS dialog, and taps outside do not cancel it.
        return getExactSizeDialog("lewan_dp_310", "lewan_dp_300").setmCanceledOnTouchOutside(false);
    }


    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        // Styles the title bar as a header: white background, a logo as the left image without
        // back behaviour, no right image, and a bottom line whose thickness and colour come from
        // resources.
        TitleBarLayout titleBarLayout = findView(view, "tbl_account_layout");
        titleBarLayout.setTitleLayoutBackground(getColorResWithId("lewan_white"));
        titleBarLayout.setIsLeftBackView(false);
        titleBarLayout.setLeftImage(ResourceUtil.getResourceId(mActivity, "drawable", "lewan_sdk_login_top"));
        titleBarLayout.setLeftImageIconSize(getDimenResWithId("lewan_dp_110"));
        titleBarLayout.setRightImage(0);
        titleBarLayout.setBottomLineStyle(true, getDimenResWithId("lewan_dp_2"), getColorResWithId("lewan_color_249dec"));
        titleBarLayout.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return titleBarLayout;
    }
}
