/*
 * Lets a user register with an account name and password. initView2 binds the two fields and the
 * login button, and prefills the account when one was passed to the constructor. initData2 creates
 * the register request with this fragment as its listener. A button click and the keyboard Done
 * action on the password field both go through attemptRegister, which validates locally before
 * executing the request. The result returns through the LoadCallback methods: on success the
 * returned user becomes the current and saved account, and the host activity finishes with
 * RESULT_OK.
 */
package com.jalvaza.lewan.lib.account.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.component.BaseFragment;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.register.RegisterTwoStringAltRequest;
import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;
import com.jalvaza.lewan.lib.common.util.DialogHelper;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;

public class RegisterAccountFragment extends BaseFragment implements LoadCallback {
    /**
     * Account name given to the second constructor; initView2 copies it into the account field
     * only when it is non-empty.
     */
    private String presetAccount;
    private EditText accountEdit;
    private EditText passwordEdit;
    private RegisterTwoStringAltRequest registerRequest;
    private Dialog loadingDialog;

    public RegisterAccountFragment() {
    }

    /**
     * The suppression silences the lint rule against fragments having a non-default constructor,
     * which is needed here to accept the preset account.
     */
    @SuppressLint("ValidFragment")
    public RegisterAccountFragment(String presetAccount) {
        this.presetAccount = presetAccount;
    }

    @Override
    public int getLayoutId() {
        return R.layout.lewan_account_register_layout;
    }

    @Override
    public void initView2() {
        accountEdit = (EditText) rootView.findViewById(R.id.et_account);
        passwordEdit = (EditText) rootView.findViewById(R.id.et_password);
        rootView.findViewById(R.id.tv_login).setOnClickListener(this);
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptRegister();
                }
                // Returning false leaves the action unconsumed, so the default Done handling still
                // runs after the register attempt.
                return false;
            }
        });
        loadingDialog = DialogHelper.createLoadingDialog(getActivity());
        if (!TextUtils.isEmpty(presetAccount)) {
            accountEdit.setText(presetAccount);
        }
    }

    @Override
    public void initData2() {
        registerRequest = new RegisterTwoStringAltRequest();
        registerRequest.setListener(this);
    }

    @Override
    public void onViewClick(View v, int id) {
        if (id == R.id.tv_login) {
            attemptRegister();
        }
    }

    /**
     * Checks run in order and stop at the first failure, each showing one toast: empty account,
     * empty password, then a password length outside 6 to 20 characters. For example, a
     * 5-character password shows the length tip and sends nothing; only input passing all three
     * checks reaches the request.
     */
    private void attemptRegister() {
    	String account = accountEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        
        if (TextUtils.isEmpty(account)) {
            ToastUtil2.show(getActivity(), getResources().getString(R.string.input_account_empty_tip));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil2.show(getActivity(), getResources().getString(R.string.input_password_empty_tip));
        } else if (password.length() < 6 || password.length() > 20) {
            ToastUtil2.show(getActivity(), getResources().getString(R.string.input_password_length_tip));
        } else {
            registerRequest.execute(account, password);
        }
    }

    @Override
    public void onSuccessLoad(int taskId, final Object data) {
        // The task id filters out callbacks that do not belong to the register request.
        if (taskId == registerRequest.getTaskId()) {
            RegisterResponse response = (RegisterResponse) data;
            // 成功
            ToastUtil2.show(getActivity(), response.getMessage());
            final UserInfo info = response.getData();
            AccountManager.getInstance().setUserInfo(info);
            // The password comes from the field, not the response; it and the username as last
            // account name are set on info before saveUserInfoToLocal is called.
            String password = passwordEdit.getText().toString();
            info.setLastAccountName(info.getUsername());
            info.setPassword(password);
            AccountManager.getInstance().saveUserInfoToLocal(info);
            // The result is set before finish so the caller receives RESULT_OK; the broadcast
            // still goes out afterwards because finish does not tear the activity down
            // immediately.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            getActivity().sendBroadcast(new Intent("com.jalvaza.lewan.account.loginsuccess"));
        }
    }

    @Override
    public void onFailLoad(int taskId, int errorCode, String errorMsg) {
        // Failures only show a toast, and the fields keep their contents so the user can retry.
        ToastUtil2.show(getActivity(), errorMsg);
    }

    @Override
    public void onExceptionLoad(int taskId, Exception e) {
        ToastUtil2.show(getActivity(), e.getMessage());
    }

    @Override
    public void onPreLoad(int taskId) {
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public void doAfterReConnectNewWork() {
    }
}
