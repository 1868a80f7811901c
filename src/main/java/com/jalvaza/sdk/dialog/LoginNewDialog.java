/*
 * Shows a login dialog that prefills the account and password from the first entry in
 * UserConfigStore, checks the input, and calls AccountManager2.loginByPassword with itself as the
 * LoginCallback. While the request runs, the login button stays disabled; onLoginFailed re-enables
 * it, and onLoginSuccess hands off to NoticeManager and unregisters the dialog from DialogManager.
 * A dropdown built by PopupHelper lets the user pick a stored account. The title bar's right text
 * asks AccountPresenter for a random account, and simpleMethod with ACTION_REGISTER opens
 * RegisterDialog. Two RxBus subscriptions clear or refill the fields on password-recovery and
 * user-info events until onDestroyView unsubscribes.
 */
package com.jalvaza.sdk.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvaza.sdk.bean.account.FindAccountResult;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.bus.RxBus;
import com.jalvaza.sdk.manager.callback.LoginCallback;
import com.jalvaza.sdk.manager.AccountManager2;
import com.jalvaza.sdk.manager.NoticeManager;
import com.jalvaza.sdk.manager.UserConfigStore;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.account.AccountPresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.mvp.view.login.ForgetAccountPwdDialog;
import com.jalvaza.sdk.mvp.view.login.RegisterDialog;
import com.jalvaza.sdk.mvp.view.usercenter.SettingDialog;
import io.reactivex.functions.Consumer;
import com.jalvaza.sdk.utils.NetworkUtil;
import com.jalvaza.sdk.utils.PopupHelper;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.ToastUtil;
import com.jalvaza.sdk.widget.CustomPopupWindow;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import java.util.List;

/**
 * Implements LoginCallback so it can pass itself to loginByPassword; the ACTION_ constants are the
 * codes simpleMethod switches on, and only ACTION_REGISTER has its own branch.
 */
public class LoginNewDialog extends BaseDialogNewView implements LoginCallback {

    public static final int ACTION_NONE = 0;
    public static final int ACTION_LOGIN = 1;
    public static final int ACTION_REGISTER = 2;
    public static final int ACTION_SKIP = 3;

    private View rootView;
    private TextView loginButton;
    private EditText accountEdit;
    private EditText passwordEdit;
    private ImageView arrowImage;
    private CheckBox showPasswordCheckBox;
    private CheckBox savePasswordCheckBox;

    /**
     * True while the popup's arrow shows the open image; showAccountPopup sets it and the popup's
     * dismiss listener clears it.
     */
    private boolean accountSelectShowing;
    private CustomPopupWindow accountSelectPopup;
    /**
     * Width of the account row, measured in the first layout pass and used as the popup width; it
     * stays 0 until that pass runs.
     */
    private int popupWidth;
    private boolean pendingFlag;
    private boolean pendingAccountSelect;

    private UserInfo currentUser = null;
    private boolean isNewUser;
    private View loginViewRoot;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public void initViews(View view) {
        rootView = view;
        getTitleBarLayout(view);
        View accountSelect = findView(view, "rl_account_layout");
        loginViewRoot = findView(view, "loginViewRoot");
        accountEdit = (EditText) findView(view, "et_account");
        passwordEdit = (EditText) findView(view, "et_password");
        loginButton = (TextView) findView(view, "tv_login");
        arrowImage = (ImageView) findView(view, "iv_select_account");
        showPasswordCheckBox = (CheckBox) findView(view, "cb_passowrd");
        savePasswordCheckBox = (CheckBox) findView(view, "cb_savePwd");
        // Only the first stored user is used for prefill; a null or empty list leaves both fields
        // blank and the checkboxes at their layout defaults.
        List<UserInfo> list = UserConfigStore.getInstance().readAll();
        if (list != null && list.size() > 0) {
            UserInfo info = list.get(0);
            String name = "";
            // A non-empty mobile number is preferred over the username as the displayed account.
            if (!TextUtils.isEmpty(info.getMobile())) {
                name = info.getMobile();
            } else {
                name = info.getUsername();
            }
            accountEdit.setText(name);
            // With a stored password, save-password is checked and the show-password box is
            // disabled; the password watcher below re-enables it once the field is emptied.
            if (!TextUtils.isEmpty(info.getPassword())) {
                passwordEdit.setText(info.getPassword());
                savePasswordCheckBox.setChecked(true);
                showPasswordCheckBox.setEnabled(false);
            } else {
                savePasswordCheckBox.setChecked(false);
                showPasswordCheckBox.setEnabled(true);
            }
        }
        TextView tv_forget_accountPwd = (TextView) findView(view, "tv_forget_accountPwd");
        setupLoginButton(passwordEdit);
        setupPasswordToggle(showPasswordCheckBox);
        setupRegisterClick();
        setupForgetPasswordClick(tv_forget_accountPwd);
        // Clears the password whenever the account text gets shorter, so a stored password is not
        // kept for an edited account. Example: deleting one character from a six-character account
        // (6 to 5) clears it; typing more characters does not.
        accountEdit.addTextChangedListener(new TextWatcher() {
            private int beforesize;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforesize = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() < beforesize) {
                    passwordEdit.setText("");
                }
                // Keeps beforesize in step with the current length for the next edit.
                beforesize = s.length();

            }
        });
        // Moves the password cursor to the end of its text when the account field's IME action
        // fires; returning false lets the default action still run.
        accountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String passwordText = passwordEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(passwordText)) {
                    passwordEdit.setSelection(passwordText.length());
                }
                return false;
            }
        });
        // One-shot layout listener: it removes itself first so it runs once, reads the row width
        // only after layout has measured it, and only then attaches the click listener, so no
        // popup is built while popupWidth is still 0.
        accountSelect.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                accountSelect.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                popupWidth = accountSelect.getWidth();
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    int[] location = new int[2];
                    accountSelect.getLocationOnScreen(location);
                }

                setupAccountSelectClick(accountSelect);
            }
        });
        //弹窗位置
        View accountSelectAnchor = findView(view, "accountSelect_anchor");
        accountSelectAnchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                accountSelectAnchor.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int[] location = new int[2];
                accountSelectAnchor.getLocationInWindow(location);

            }
        });
        //找回密码
        RxBus.getInstance().subscribe(getActivity(), FindAccountResult.class, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleFindAccountResult((FindAccountResult) o);
            }

            public void handleFindAccountResult(final FindAccountResult result) throws Exception {
                if (result != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            passwordEdit.setText("");
                            accountEdit.setText(result.getUid());
                        }
                    });

                }
            }
        });
        //修改密码
        RxBus.getInstance().subscribe(getActivity(), UserInfo.class, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleUserInfo((UserInfo) o);
            }

            public void handleUserInfo(final UserInfo userInfo) throws Exception {
                if (userInfo != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String account = accountEdit.getText().toString().trim();
                            if (!TextUtils.isEmpty(userInfo.getMobile()) && !TextUtils.isEmpty(account) && account.equals(userInfo.getMobile())) {
                                passwordEdit.setText("");
                            }
                            if (!TextUtils.isEmpty(userInfo.getUsername()) && !TextUtils.isEmpty(account) && account.equals(userInfo.getUsername())) {
                                passwordEdit.setText("");
                            }
                            if (!TextUtils.isEmpty(userInfo.getUid()) && !TextUtils.isEmpty(account) && account.equals(userInfo.getUid())) {
                                passwordEdit.setText("");
                            }
                        }
                    });

                }
            }
        });
        //密码输入框
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    showPasswordCheckBox.setEnabled(true);
                }
            }
        });
    }

    /**
     * Register click is debounced. lastClickTime starts at 0, so the first click goes through. A
     * second click within 1000 ms only shows a toast and resets lastClickTime to 0, so the next
     * click always proceeds. Example: clicks at 5000 and 5400 give 400 ms, so the second one shows
     * the toast; a click at 5600 then measures 5600 ms and fetches an account.
     */
    private void setupRegisterClick() {
        getTitleBarLayout(rootView).setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                long elapsedTime = currentTime - lastClickTime;
                lastClickTime = currentTime;
                if (elapsedTime < 1000) {
                    lastClickTime = 0L;
                    ToastUtil.showToast(getActivity(), "\u8d26\u53f7\u751f\u6210\u4e2d...\u8bf7\u7a0d\u7b49!");
                    return;
                }
                // The cast holds because createPresenter returns newPresenter's AccountPresenter.
                AccountPresenter accountPresenter = (AccountPresenter) mPresenter;
                accountPresenter.fetchRandomAccount();
            }
        });
    }
    /**
     * Time of the previous register click in milliseconds; read and reset only by the register
     * click handler.
     */
    private long lastClickTime;

    /**
     * If the account field is empty, only the password is cleared. If its untrimmed text equals
     * the info's username or mobile, both fields are cleared. A uid match is not checked here, and
     * null info does nothing.
     */
    public void clearIfAccountMatches(UserInfo info) {
        if (info != null) {
            String accountText = accountEdit.getText().toString();
            if (TextUtils.isEmpty(accountText)) {
                passwordEdit.setText("");
            } else if (accountText.equals(info.getUsername()) || accountText.equals(info.getMobile())) {
                accountEdit.setText("");
                passwordEdit.setText("");
            }
        }
    }

    /**
     * 设置忘记密码监听器
     */
    private void setupForgetPasswordClick(TextView tv_forget_accountPwd) {
        tv_forget_accountPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Opens the password-recovery dialog; its outcome comes back through the
                // FindAccountResult subscription in initViews.
                ForgetAccountPwdDialog.newInstance().show(getActivity().getFragmentManager(), "ForgetAccountPwdDialogContainer");
            }
        });
    }

    /**
     * 设置账号选择框监听器
     */
    private void setupAccountSelectClick(View accountSelect) {
        accountSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is shown in both branches; only when connected does it also set
                // pendingAccountSelect and hide the keyboard first.
                if (NetworkUtil.getInstance(mActivity).isConnected()) {
                    pendingAccountSelect = true;
                    AccountPresenter accountPresenter = (AccountPresenter) mPresenter;
                    accountPresenter.hideKeyboard(accountEdit);
                    showAccountPopup();
                } else {
                    showAccountPopup();
                }
            }
        });
    }

    /**
     * 显示账号选择器
     */
    private void showAccountPopup() {
        // A new popup is created on every call, sized to the measured row width and a fixed
        // dimension resource.
        int popupHeight = getDimenResWithId("lewan_dp_170");
        accountSelectPopup = PopupHelper.createAccountPopup(this, popupWidth, popupHeight,
                new PopupHelper.AccountSelectListener() {
                    @Override
                    public void onAccountSelected(UserInfo info) {
                        // Dismisses the popup, then fills the fields using the same
                        // mobile-before-username rule as initViews.
                        accountSelectPopup.dismiss();
                        String account = "";
                        if (!TextUtils.isEmpty(info.getMobile())) {
                            account = info.getMobile();
                        } else {
                            account = info.getUsername();
                        }
                        String password = info.getPassword();
                        accountEdit.setText(account);
                        // A stored password also unchecks show-password before disabling it; if it
                        // was checked, the change listener switches the field back to hidden
                        // input.
                        if (!TextUtils.isEmpty(password)) {
                            passwordEdit.setText(password);
                            savePasswordCheckBox.setChecked(true);
                            showPasswordCheckBox.setChecked(false);
                            showPasswordCheckBox.setEnabled(false);
                        } else {
                            passwordEdit.setText("");
                            showPasswordCheckBox.setEnabled(true);
                            savePasswordCheckBox.setChecked(false);
                        }
                    }
                });
        View accountSelect = findView(rootView, "rl_account_layout");
        accountSelectPopup.showAsDropDown(accountSelect, 0, 0);
        // Swaps the arrow to its open image once per opening; the dismiss listener restores it.
        if (!accountSelectShowing) {
            arrowImage.setImageResource(ResourceUtil.getDrawableId(getActivity(), "lewan_sdk_arrow_up_normal"));
            accountSelectShowing = true;
        }
        // Attached to the freshly created popup each time, so dismissing any popup resets the
        // arrow and the flag.
        accountSelectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowImage.setImageResource(ResourceUtil.getDrawableId(getActivity(), "lewan_sdk_arrow_down_press"));
                accountSelectShowing = false;
            }
        });
    }

    /**
     * 设置密码显示监听器
     */
    private void setupPasswordToggle(final CheckBox showPasswordToggle) {
        // Switches the password field between visible and hidden input types, then places the
        // cursor at the end of any existing text after each switch.
        showPasswordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showPasswordToggle.setBackgroundResource(ResourceUtil.getResId(getActivity(), "drawable", "jalvaza_lewan_sdk_eye_open_selector"));
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    String passwordText = passwordEdit.getText().toString();
                    if (!TextUtils.isEmpty(passwordText)) {
                        passwordEdit.setSelection(passwordText.length());
                    }
                } else {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    String passwordText = passwordEdit.getText().toString();
                    if (!TextUtils.isEmpty(passwordText)) {
                        passwordEdit.setSelection(passwordText.length());
                    }
                }
            }
        });
    }

    /**
     * 设置登陆按钮监听器
     */
    private void setupLoginButton(final EditText passwordInput) {
        // Checks run in order: account empty, password empty, then length. Lengths from 6 to 20
        // inclusive pass, so 5 characters are rejected and 20 are accepted. Neither value is
        // trimmed.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = accountEdit.getText().toString();
                String password = passwordInput.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    ToastUtil.showToast(getActivity(), ResourceUtil.getResId(getActivity(), "string", "lewan_input_account_empty_tip"));
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showToast(getActivity(), ResourceUtil.getResId(getActivity(), "string", "lewan_input_password_empty_tip"));
                    return;
                }
                if (password.length() < 6 || password.length() > 20) {
                    ToastUtil.showToast(getActivity(), ResourceUtil.getResId(getActivity(), "string", "lewan_input_password_length_tip"));
                    return;
                }
                // After the request starts, the button is disabled and given the inactive
                // background. Only onLoginFailed restores it, which blocks repeat submissions
                // while the request is in flight.
                showLoading();
                AccountManager2.getInstance().loginByPassword(getActivity(), account, password, savePasswordCheckBox.isChecked(), LoginNewDialog.this);
                loginButton.setEnabled(false);
                loginButton.setBackgroundResource(ResourceUtil.getResId(getActivity(), "drawable", "lewan_blue_button_shape_unclick"));
            }
        });
    }

    @Nullable
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without a parent and wires every view through initViews before the view is
        // returned.
        View view = inflater.inflate(ResourceUtil.getResId(mActivity, "layout", "lewan_sdk_dialog_login"), null);
        initViews(view);
        return view;
    }

    @Override
    public void fetchData() {

    }

    public AccountPresenter newPresenter() {
        return new AccountPresenter(getActivity(), this);
    }

    /**
     * The dialog can be closed neither by cancel nor by touching outside it.
     */
    @Override
    protected BaseDialogParams initWindowParam() {
        int width = (int) mActivity.getResources().getDimension(ResourceUtil.getResId(mActivity, "dimen", "lewan_dp_310"));
        return new BaseDialogParams(mActivity).setmCancelable(false)
                .setmCanceledOnTouchOutside(false);
    }

    /**
     * 初始化titleBar
     */
    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        TitleBarLayout titleBarLayout = (TitleBarLayout) findView(view, "tbl_account_layout");
        titleBarLayout.setTitleLayoutBackground(getColorResWithId("lewan_white"));
        titleBarLayout.setIsLeftBackView(false);
        titleBarLayout.setLeftImage(ResourceUtil.getResId(getActivity(), "drawable", "lewan_sdk_login_top"));
        titleBarLayout.setLeftImageIconSize(getDimenResWithId("lewan_dp_110"));
        titleBarLayout.setRightImage(0);
        titleBarLayout.setRightTextColor(getColorResWithId("lewan_color_858585"));
        titleBarLayout.setRightTextSize(14);
        titleBarLayout.setRightText(getStringResWithId("lewan_register_phone_register_quick"));
        titleBarLayout.setBottomLineStyle(true, getDimenResWithId("lewan_dp_2"), getColorResWithId("lewan_color_249dec"));
        titleBarLayout.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
            }
        });
        return titleBarLayout;
    }

    /**
     * RxBus unsubscribe runs after super.onDestroyView; the subscriptions made in initViews
     * reference this dialog's views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.getInstance().unsubscribe();
    }

    /**
     * ACTION_REGISTER casts the object to UserInfo and opens RegisterDialog with its username, so
     * a null object there throws. Every other code, including ACTION_LOGIN and ACTION_SKIP, only
     * hides the loading indicator.
     */
    @Override
    public void simpleMethod(int actionCode, Object object) {
        switch (actionCode) {
            case ACTION_REGISTER:
                currentUser = (UserInfo) object;
                RegisterDialog.newInstance(currentUser.getUsername()).show(getActivity().getFragmentManager(), "RegisterDialogContainer");
                break;
            default:
                hideLoading();
                break;
        }
    }

    /**
     * Hides loading and stores the new-user flag and user. It then turns push on, requests unread
     * messages, and shows the post-login notice. Finally it unregisters from DialogManager; the
     * login button is left disabled.
     */
    @Override
    public void onLoginSuccess(boolean isNewUser, UserInfo info) {
        hideLoading();
        this.isNewUser = isNewUser;
        currentUser = info;
        SettingDialog.setPushEnabled(getActivity(), true);
        NoticeManager.getInstance().fetchUnreadMessages(getActivity(), null);
        NoticeManager.getInstance().showNoticeAfterLogin(getActivity(), currentUser, isNewUser, null);
        DialogManager.getInstance().unregister(this);
    }

    /**
     * Restores the login button's enabled state and normal background, then shows the failure
     * message from the callback.
     */
    @Override
    public void onLoginFailed(int i, String msg) {
        hideLoading();
        loginButton.setEnabled(true);
        loginButton.setBackgroundResource(ResourceUtil.getResId(getActivity(), "drawable", "lewan_blue_button_shape"));
        ToastUtil.showToast(mActivity, msg);
    }
}
