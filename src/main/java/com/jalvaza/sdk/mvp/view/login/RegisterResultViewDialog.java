/*
 * Result screen shown after registration, with a message and one button. The button logs in with
 * the username and password carried in the UserInfo passed through newInstance; with no UserInfo,
 * it falls back to a toast and the manual login dialog. A successful login enables push, fetches
 * unread notices, shows the post-login notice, closes every dialog through DialogManager and then
 * opens the bind-phone dialog. A failed login only hides the loading view and shows the message.
 */
package com.jalvaza.sdk.mvp.view.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.dialog.LoginNewDialog;
import com.jalvaza.sdk.enums.CallingLocationEnum;
import com.jalvaza.sdk.manager.AccountManager2;
import com.jalvaza.sdk.manager.NoticeManager;
import com.jalvaza.sdk.manager.RealNameManager;
import com.jalvaza.sdk.manager.callback.LoginCallback;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.account.AccountPresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.mvp.view.usercenter.BindPhoneDialog;
import com.jalvaza.sdk.mvp.view.usercenter.SettingDialog;
import com.jalvaza.sdk.utils.AppUtil;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.ToastUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

public class RegisterResultViewDialog extends BaseDialogNewView implements LoginCallback {

    /**
     * Filled from the arguments in initViews and replaced by the logged-in user on success.
     */
    private UserInfo userInfo = null;
    /**
     * Set from userInfo just before the login call.
     */
    private String password = "";

    /**
     * Created only once, so later successes do not open another bind-phone dialog from this
     * instance.
     */
    private BindPhoneDialog bindPhoneDialog;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, so the presenter type comes from that overridable method.
        return newPresenter();
    }

    /**
     * Both texts and the UserInfo go into the arguments; the UserInfo is stored as a Parcelable.
     */
    public static RegisterResultViewDialog newInstance(String msg, String btnText, UserInfo userInfo) {
        RegisterResultViewDialog instance = new RegisterResultViewDialog();
        Bundle bundle = new Bundle();
        bundle.putString("resultDialogContent", msg);
        bundle.putString("resultDialogBntText", btnText);
        bundle.putParcelable("userInfo", userInfo);
        instance.setArguments(bundle);
        return instance;
    }

    private void initViews(View rootView) {
        TitleBarLayout titleBarLayout = getTitleBarLayout(rootView, getStringResWithId("lewan_com_name"), this);
        // Clears both title images, leaving only the title text.
        titleBarLayout.setLeftImage(0);
        titleBarLayout.setRightImage(0);
        TextView button = rootView.findViewById(ResourceUtil.getResourceId(mActivity, "id", "btn_function_recharge_result_dialog"));
        TextView textView = rootView.findViewById(ResourceUtil.getResourceId(mActivity, "id", "tv_result_msg_recharge_result_dialog2"));
        Bundle bundle = getArguments();
        if (bundle != null) {
            userInfo = bundle.getParcelable("userInfo");
            // A missing content key falls back to a built-in message; a missing button key keeps
            // the layout's own button text.
            textView.setText(bundle.getString("resultDialogContent", "点击进入游戏尽情玩耍吧!"));
            button.setText(bundle.getString("resultDialogBntText", button.getText().toString()));
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without UserInfo, auto-login is impossible, so the user is told and sent to the
                // manual login dialog; this dialog stays open.
                if (userInfo == null) {
                    ToastUtil.showToast(mActivity, "抱歉!注册自动登录失败了,请手动登录...");
                    new LoginNewDialog().show(mActivity.getFragmentManager(), "LoginNewDialog");
                } else {
                    // Loading is shown before the call and hidden in both LoginCallback methods.
                    showLoading();
                    password = userInfo.getPassword();
                    AccountManager2.getInstance().loginByPassword(getActivity(), userInfo.getUsername(), password, true, RegisterResultViewDialog.this);
                }
            }
        });
    }

    @Override
    public void onLoginSuccess(boolean isRegister, UserInfo userInfo) {
        hideLoading();
        this.userInfo = userInfo;
        SettingDialog.setPushEnabled(getActivity(), true);
        NoticeManager.getInstance().fetchUnreadMessages(getActivity(), null);
        NoticeManager.getInstance().showNoticeAfterLogin(getActivity(), this.userInfo, isRegister, null);
        // All dialogs are dismissed before the bind-phone dialog is shown, so the new dialog is
        // not among those closed.
        DialogManager.getInstance().dismissAll();
        showBindPhoneDialog();
    }

    @Override
    public void onLoginFailed(int code, String msg) {
        hideLoading();
        // The dialog stays open, so the button can be tapped again.
        ToastUtil.showToast(mActivity, msg);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil.getResourceId(mActivity, "layout", "lewan_sdk_dialog_register_result"), null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void fetchData() {

    }

    /**
     * Returns an AccountPresenter built with the activity and this dialog.
     */
    protected AccountPresenter newPresenter() {
        return new AccountPresenter(mActivity, this);
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        return getExactSizeDialog("lewan_dp_310", "lewan_dp_223").setmCanceledOnTouchOutside(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void simpleMethod(int whichMethod, Object obj) {

    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        return null;
    }

    private void showBindPhoneDialog() {
        // The guard makes this a one-time creation per instance; the listener only shows a success
        // toast.
        if (bindPhoneDialog == null) {
            bindPhoneDialog = BindPhoneDialog.newInstance(userInfo, BindPhoneDialog.TYPE_BIND);
            bindPhoneDialog.setOnBindSuccessListener(new BindPhoneDialog.OnBindSuccessListener() {
                @Override
                public void onBindSuccess(UserInfo userInfo) {
                    ToastUtil.showToast(mActivity.getApplicationContext(), "绑定手机号码成功");
                }
            });
            bindPhoneDialog.show(mActivity.getFragmentManager(), "BindPhoneDialog");
        }
    }

    private void finishRegistrationLogin() {
        hideLoading();
        if (userInfo == null) {
            if (!AccountManager2.getInstance().getLoginCallbackListener().onFail("获取用户数据失败!")) {
                ToastUtil.showToast(mActivity, "获取用户数据失败!");
            }
            DialogManager.getInstance().dismissAll();
            return;
        }
        AccountManager2.getInstance().setUid(userInfo.getUid());
        AccountManager2.getInstance().setUserInfo(userInfo);
        AccountManager2.getInstance().getLoginCallbackListener().onSuccess(AppUtil.convertUserInfo(userInfo));
        DialogManager.getInstance().dismissAll();
        RealNameManager.getInstance().checkOnCallingLocation(getActivity(), CallingLocationEnum.LoginPage);
    }

}
