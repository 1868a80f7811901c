/*
 * Runs a login dialog that pre-fills the first locally stored account, sends the typed name and
 * password through loginRequest, and on success saves the account locally, stores its short uid
 * and broadcasts a login-success intent, sometimes after fetching unread message counts. The
 * register link first fetches a random user name through randomNameRequest, then starts
 * LewanAccountRegisterDialog with that name. Both requests report to this object's LoadCallback
 * methods, which tell them apart by task id. A receiver registered in the constructor clears the
 * inputs when the shown account is deleted elsewhere, and the dismiss listener unregisters it.
 */
package com.jalvaza.lewan.lib.account.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.UserInfoAdapter;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.component.dialog.LeWanAccountDialog;
import com.jalvaza.lewan.lib.common.http.api.ApiEndpoints;
import com.jalvaza.lewan.lib.common.http.api.ResponseCallback;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.register.RegisterNoArgRequest;
import com.jalvaza.lewan.lib.common.http.request.register.RegisterTwoArgRequest;
import com.jalvaza.lewan.lib.common.http.response.GetRandomUserNameResponse;
import com.jalvaza.lewan.lib.common.http.response.NewsStatusResponse;
import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;
import com.jalvaza.lewan.lib.common.util.AccountPopupFactory;
import com.jalvaza.lewan.lib.common.util.DeviceInfo;
import com.jalvaza.lewan.lib.common.util.SharedPrefsUtil;
import com.jalvaza.lewan.lib.common.util.TextUtil;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.view.CustomPopupWindow;
import com.jalvaza.lewan.lib.entity.NewsStatusEntity;
import com.jalvaza.lewan.lib.news.NewsStatusManager;
import com.jalvaza.lewan.lib.resource.HepaiHelper;
import com.jalvaza.sdk.manager.UserConfigStore;

import java.util.ArrayList;
import java.util.List;

public class LewanAccountLoginDialog extends LeWanAccountDialog implements View.OnClickListener, LoadCallback {

    private TextView registerButton;

    private TextView forgetPasswordButton;

    private TextView loginButton;

    /**
     * Sends the login call with (username, password); its task id marks login results in
     * onSuccessLoad.
     */
    private RegisterTwoArgRequest loginRequest;

    /**
     * Fetches a random user name for registration; its task id marks that result in onSuccessLoad.
     */
    private RegisterNoArgRequest randomNameRequest;

    /**
     * Password captured when login is sent, so the saved password is the one that was submitted
     * even if the field changes while the request runs; it is stored only if savePasswordBox is
     * checked.
     */
    private String pendingPassword;

    private EditText accountInput;

    private EditText passwordInput;

    /**
     * Login is refused with a toast until this box is checked.
     */
    private CheckBox agreementBox;
    private CheckBox savePasswordBox;
    private RelativeLayout accountLayout;

    /**
     * Rebuilt each time the account list is opened; the item click handler dismisses it through
     * this field.
     */
    private CustomPopupWindow accountPopup;

    private FragmentActivity activity;
    /**
     * Set to null after unregistering so the dismiss listener unregisters it at most once.
     */
    private DeleteAccountReceiver deleteAccountReceiver;

    public LewanAccountLoginDialog(FragmentActivity activity) {
        super(activity);

        this.activity = activity;
        deleteAccountReceiver = new DeleteAccountReceiver();
        // Registered before the views exist, so onReceive relies on initViews having finished
        // before any broadcast is delivered on the main thread.
        this.activity.registerReceiver(deleteAccountReceiver, new IntentFilter("com.jalvaza.sdk.action.deleteAccount"));
        initViews();
    }

    private class DeleteAccountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.jalvaza.sdk.action.deleteAccount")) {
                // The extra carries this package's UserInfo; a missing extra yields null and
                // nothing is cleared.
                UserInfo userInfo = (UserInfo) intent.getSerializableExtra("delete_account_name_params");
                if (userInfo != null) {
                    // 删除账号需要判断是否删除了
                    clearMatchingAccount(userInfo);
                }
            }
        }
    }


    /**
     * Inflates the layout, wires the click targets, builds the two agreement links, creates both
     * requests with this dialog as their listener, pre-fills the inputs and installs the dismiss
     * and text listeners.
     */
    private void initViews() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.lewan_login_dialog_layout, null);

        accountInput = (EditText) contentView.findViewById(R.id.et_account);
        passwordInput = (EditText) contentView.findViewById(R.id.et_password);
        savePasswordBox = (CheckBox) contentView.findViewById(R.id.cb_select_password);

        loginButton = (TextView) contentView.findViewById(R.id.tv_login);
        registerButton = (TextView) contentView.findViewById(R.id.tv_register);
        accountLayout = (RelativeLayout) contentView.findViewById(R.id.rl_account);

        registerButton.setOnClickListener(this);
        contentView.findViewById(R.id.tv_forget_password).setOnClickListener(this);
        contentView.findViewById(R.id.tv_login).setOnClickListener(this);
        contentView.findViewById(R.id.iv_select_account).setOnClickListener(this);

        setContent(contentView);
        agreementBox = (CheckBox) contentView.findViewById(R.id.box_register_agreement);

        TextView agreementTextView = (TextView) contentView.findViewById(R.id.tv_register_agreement);
        agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // 添加协议文本
        String layoutString = activity.getString(R.string.user_agreement_login);
        // First clickable span opens RegistAgreementActivity with type 2, which that activity
        // titles as the privacy policy because it treats every value other than 1 and 100 that
        // way.
        SpannableStringBuilder spannableStringBuilder = TextUtil.buildSpannable(layoutString, null,
                8, 14, 0, activity.getResources().getColor(R.color.color_249dec), 0, 0, false, false, new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        // 隐私
                        Intent intentAgreement = new Intent(activity, RegistAgreementActivity.class);
                        intentAgreement.putExtra(RegistAgreementActivity.REGIST_AGREEMENT_ACTIVITYTITLE, 2);
                        activity.startActivity(intentAgreement);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        //设置文字背景颜色
                        ds.bgColor = activity.getResources().getColor(R.color.color_ffffff);
                        // 去掉下划线
                        ds.setUnderlineText(false);
                    }
                });

        // Adds a second span to the same builder rather than making a new one; its type 1 opens
        // the service terms page.
        TextUtil.buildSpannable(layoutString, spannableStringBuilder,
                15, layoutString.length(), 0, activity.getResources().getColor(R.color.color_249dec), 0, 0, false, false, new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        Intent intentAgreement = new Intent(activity, RegistAgreementActivity.class);
                        intentAgreement.putExtra(RegistAgreementActivity.REGIST_AGREEMENT_ACTIVITYTITLE, 1);
                        activity.startActivity(intentAgreement);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        //设置文字背景颜色
                        ds.bgColor = activity.getResources().getColor(R.color.color_ffffff);
                        // 去掉下划线
                        ds.setUnderlineText(false);
                    }
                });

        agreementTextView.setText(spannableStringBuilder);
        loginRequest = new RegisterTwoArgRequest();
        loginRequest.setListener(LewanAccountLoginDialog.this);

        randomNameRequest = new RegisterNoArgRequest();
        randomNameRequest.setListener(LewanAccountLoginDialog.this);

        // Pre-fills from the first stored account, showing its mobile number when one is present
        // and the user name otherwise; a null password becomes an empty field.
        List<UserInfo> list = loadLocalAccounts();
        if (list != null && list.size() > 0) {
            UserInfo userInfo = list.get(0);
            if (userInfo != null) {
                String userName = userInfo.getUsername();
                String phone = userInfo.getMobile();
                String editName = "";
                if (!TextUtils.isEmpty(phone)) {
                    editName = phone;
                } else {
                    editName = userName;
                }

                String password = userInfo.getPassword();
                accountInput.setText(editName);
                if (TextUtils.isEmpty(password)) {
                    password = "";
                }
                passwordInput.setText(password);
            }
        }

        // Unregisters the delete-account receiver on dismiss, including the dismiss calls made
        // after login or random-name success.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (deleteAccountReceiver != null) {
                    LewanAccountLoginDialog.this.activity.unregisterReceiver(deleteAccountReceiver);
                    deleteAccountReceiver = null;
                }
            }
        });

        // Clears the password whenever the account text gets shorter, so a partly erased account
        // name is never left paired with another account's password; for example, going from
        // "alice" to "alic" clears it, while typing more characters does not.
        accountInput.addTextChangedListener(new TextWatcher() {

            private int previousLength;

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int currentLength = editable.length();
                if (currentLength < previousLength) {
                    passwordInput.setText("");
                }
                // Remembers the length so the next edit is compared with this one.
                previousLength = currentLength;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Registration starts with a request for a random name; the register screen opens only
        // when that request succeeds.
        if (id == R.id.tv_register) {
            // 获取一个随机账号名称
            randomNameRequest.execute();

        } else if (id == R.id.tv_forget_password) {
            // 启动忘记密码的对话框
            LewanAccountForgetPasswordDialog dialog = new LewanAccountForgetPasswordDialog(activity);
            dialog.show();
            // Closes this dialog once the forget-password dialog is shown.
            cancel();

        } else if (id == R.id.tv_login) {
            // 是否同意协议
            if (!agreementBox.isChecked()) {
                // 提示用户必须勾选协议
                Toast.makeText(activity, "请先阅读《用户协议》并且勾选同意", Toast.LENGTH_SHORT).show();
                return;
            }

            String username = accountInput.getText().toString();

            String password = passwordInput.getText().toString();
            // Stored for onSuccessLoad, which decides whether to save it.
            pendingPassword = password;

            loginRequest.execute(username, password);

        } else if (id == R.id.iv_select_account) {

            // Hides the soft keyboard before the popup appears; peekDecorView returns null if the
            // window has no decor yet, and then the step is skipped.
            View view = getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            // Reloaded on each open, so accounts removed since the dialog was built do not appear.
            List<UserInfo> list = loadLocalAccounts();
            accountPopup = AccountPopupFactory.createAccountPopup(activity, list, new UserInfoAdapter.OnPopMenuClickListener() {

                @Override
                public void onPopMenuClick(UserInfo userInfo) {
                    accountPopup.dismiss();
                    String userName = userInfo.getUsername();
                    String phone = userInfo.getMobile();
                    String editName = "";
                    if (!TextUtils.isEmpty(phone)) {
                        editName = phone;
                    } else {
                        editName = userName;
                    }
                    String password = userInfo.getPassword();
                    // The account is set before the password because the text watcher clears the
                    // password when the new account text is shorter; the reverse order would lose
                    // the chosen password.
                    accountInput.setText(editName);
                    passwordInput.setText(password);
                }

            },accountLayout);
            accountPopup.showView(accountLayout);

        }
    }


    // 读取本地保存的所有账号
    private List<UserInfo> loadLocalAccounts() {
        // Copies the SDK's stored user records into this package's UserInfo type; a null store
        // result gives an empty list, and nickname and last account name both take the stored user
        // name.
        List<com.jalvaza.sdk.bean.user.UserInfo> list = UserConfigStore.getInstance().readAll();
        List<UserInfo> accountList = new ArrayList<>();

        if (list == null) {
            return accountList;
        }

        int size = list.size();
        for (int index = 0; index < size; index++) {

            com.jalvaza.sdk.bean.user.UserInfo localUserInfo = list.get(index);
            UserInfo userInfo = new UserInfo();
            userInfo.setToken(localUserInfo.getToken());
            userInfo.setNickname(localUserInfo.getUsername());
            userInfo.setUsername(localUserInfo.getUsername());
            userInfo.setUid(localUserInfo.getUid());
            userInfo.setShort_uid(localUserInfo.getShort_uid());
            userInfo.setAvatar_url(localUserInfo.getAvatar_url());
            userInfo.setMobile(localUserInfo.getMobile());
            userInfo.setPassword(localUserInfo.getPassword());
            userInfo.setLastLoginTime(localUserInfo.getLastLoginTime());
            userInfo.setLastLoginPackage(localUserInfo.getLastLoginPackage());
            userInfo.setLastLoginGameName(localUserInfo.getLastLoginGameName());
            userInfo.setLastAccountName(localUserInfo.getUsername());
            userInfo.setAmount(localUserInfo.getAmount());

            accountList.add(userInfo);
        }
        return accountList;
    }


    @Override
    public void onPreLoad(int taskId) {
        showLoadingDialog(taskId);
    }

    @Override
    public void onSuccessLoad(int taskId, Object data) {
        // The loading dialog is closed for both request types before anything else; null data ends
        // the handling there.
        dismissLoadingDialog();

        if (data == null) {
            return;
        }

        if (taskId == loginRequest.getTaskId()) {
            // 登陆成功
            RegisterResponse registerResponse = (RegisterResponse) data;
            UserInfo userInfo = registerResponse.getData();

            // The last account name is what the user typed, which may be a mobile number rather
            // than the server's user name.
            userInfo.setLastAccountName(accountInput.getText().toString());
            if (savePasswordBox.isChecked()) {
                userInfo.setPassword(pendingPassword);
            } else {
                userInfo.setPassword("");
            }
            // Saved locally and set as the current user before the success broadcast goes out.
            AccountManager.getInstance().saveUserInfoToLocal(userInfo);
            AccountManager.getInstance().setUserInfo(userInfo);

            //保存user id
            SharedPrefsUtil.putValue(activity, "sdk_pre", "key_user_uid", userInfo.getShort_uid());
            ToastUtil2.showToast(activity, R.string.login_success);

            // 查询用户的消息状态信息
            if (!HepaiHelper.shouldShowHepai(activity) && !"1".equals(DeviceInfo.loginType)) {
                activity.sendBroadcast(new Intent("com.jalvaza.lewan.account.loginsuccess"));
            } else {
                syncNewsStatus(userInfo);
            }
            // Dismissed right away; a broadcast from syncNewsStatus can arrive after the dialog is
            // gone.
            dismiss();
        } else if (taskId == randomNameRequest.getTaskId()) {
            // 获取了一个随机名字
            GetRandomUserNameResponse response = (GetRandomUserNameResponse) data;
            // The random name travels in the "extra_object" extra that LewanAccountRegisterDialog
            // reads.
            String userName = response.getData().getUsername();
            Intent intent = new Intent(activity, LewanAccountRegisterDialog.class);
            intent.putExtra("extra_object", userName);
            activity.startActivity(intent);
            dismiss();
        }
    }

    /**
     * Empties the password when the account field is already empty; otherwise clears both fields
     * only when the typed account equals the deleted account's user name or mobile, so deleting
     * "bob" leaves a field showing "alice" alone.
     */
    public void clearMatchingAccount(UserInfo userInfo) {
        if (userInfo != null) {
            String currentAccountName = accountInput.getText().toString();
            if (TextUtils.isEmpty(currentAccountName)) {
                passwordInput.setText("");
                return;
            }

            String userName = userInfo.getUsername();
            String phone = userInfo.getMobile();
            if (currentAccountName.equals(userName) || (currentAccountName.equals(phone))) {
                accountInput.setText("");
                passwordInput.setText("");
            }
        }
    }


    // 登陆成功之后查询用户的消息状态
    private void syncNewsStatus(final UserInfo loginUserInfo) {

        // Requests unread counts with the new user's short uid and token, then broadcasts login
        // success.
        String shortUid = loginUserInfo.getShort_uid();
        String token = loginUserInfo.getToken();
        ApiEndpoints.MessageApi.getNewsStatus(shortUid, token, new ResponseCallback<NewsStatusResponse>() {
            @Override
            public void onSuccess(NewsStatusResponse response) {
                NewsStatusEntity info = response.getData();

                int systemCount = info.getSystem_unread_num();
                int activityCount = info.getActivity_unread_num();
                int cardCount = info.getCard_unread_num();
                int commentCount = info.getComment_unread_num();
                int praiseCount = info.getPraise_unread_num();

                NewsStatusManager.getInstance().setStatus(info);
                // Stores the total of the five unread counts in a preference file named by the
                // short uid under the same key; for counts 2, 0, 1, 0 and 3 it stores 6.
                SharedPrefsUtil.putValue(activity, loginUserInfo.getShort_uid(), loginUserInfo.getShort_uid(), (systemCount + activityCount + cardCount + commentCount + praiseCount));

                activity.sendBroadcast(new Intent("com.jalvaza.lewan.account.loginsuccess"));
            }

            @Override
            public void onFailure(int resultCode, String errorMessage) {

                // A failed query stores 0 and still broadcasts, so listeners hear about the login
                // either way.
                SharedPrefsUtil.putValue(activity, loginUserInfo.getShort_uid(), loginUserInfo.getShort_uid(), 0);

                activity.sendBroadcast(new Intent("com.jalvaza.lewan.account.loginsuccess"));
            }
        });
    }


    @Override
    public void onFailLoad(int taskId, int resultCode, String errorMsg) {
        dismissLoadingDialog();
        // Logs the message and result code joined together, then shows the server message as a
        // toast.
        Log.e("LewanAccount", errorMsg + resultCode);
        ToastUtil2.showToast(activity, errorMsg);

    }

    @Override
    public void onExceptionLoad(int taskId, Exception e) {
        dismissLoadingDialog();
        Log.e("LewanAccount", "" + taskId);
        e.printStackTrace();
    }

    @Override
    public Handler getHandler() {
        // Returns no handler.
        return null;
    }
}
