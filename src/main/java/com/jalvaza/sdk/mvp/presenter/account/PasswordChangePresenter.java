/*
 * Drives a password form with two input fields, two show/hide checkboxes, an account label and a
 * submit button. setupForm must be called with the inflated root view: it finds the widgets by
 * resource name, relabels them for TYPE_RESET_PASSWORD_ALT, and wires the toggles and the submit
 * listener. On submit, the type chooses between a reset keyed by a supplied mobile number and an
 * edit that sends the old password for the user found in the store by the saved uid. Success shows
 * a toast and passes a UserInfo and the type to the view's showUserInfo; every failure only shows
 * a toast.
 */
package com.jalvaza.sdk.mvp.presenter.account;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.manager.HttpClient;
import com.jalvaza.sdk.manager.UserConfigStore;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.login.FindAccountWayAndResetPwdDialog;
import com.jalvaza.sdk.mvp.view.login.UserInfoView;
import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import okhttp3.Response;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.SpUtil;
import com.jalvaza.sdk.utils.ToastUtil;

import java.util.List;

public class PasswordChangePresenter extends BasePresenter<UserInfoView> {

    public PasswordChangePresenter(Activity context, UserInfoView userInfoView) {
        super(context, userInfoView);
    }

    /** @param type 2为通过手机号重置密码，其他为用旧密码修改密码*/
    public void setupForm(View rootView, final int type, final String mobile){

        // Widget ids are resolved by name at runtime through ResourceUtil, so the layout must
        // define each of these names.
        final EditText passwordNewEdit = rootView.findViewById(ResourceUtil.getResId(mContext, "et_passwordNewEdit"));
        final EditText passwordNewEditAgain = rootView.findViewById(ResourceUtil.getResId(mContext, "et_passwordNewEditAgain"));
        CheckBox passwordNewToggle = rootView.findViewById(ResourceUtil.getResId(mContext, "cb_passwordNewEdit"));
        CheckBox newEditAgainToggle = rootView.findViewById(ResourceUtil.getResId(mContext, "cb_newEditAgain"));
        TextView accountNameView = rootView.findViewById(ResourceUtil.getResId(mContext, "tv_resetAccountName"));
        TextView submitView = rootView.findViewById(ResourceUtil.getResId(mContext, "tv_resetSubmit"));

        // For this type, the account label shows the username of the first stored user matching
        // the saved uid, and both field hints are replaced. With no match, the label keeps its
        // layout text.
        if (FindAccountWayAndResetPwdDialog.TYPE_RESET_PASSWORD_ALT == type) {
            List<UserInfo> list = UserConfigStore.getInstance().filterByUid(SpUtil.getString(mContext, "key_user_uid"));
            if (list != null && list.size() > 0) {
                accountNameView.setText(mContext.getString(ResourceUtil.getResId(mContext, "string", "lewan_recharge_account_name_tip"), list.get(0).getUsername()));
            }

            passwordNewEdit.setHint(mContext.getString(ResourceUtil.getResId(mContext, "string", "lewan_change_pwd_hint1")));
            passwordNewEditAgain.setHint(mContext.getString(ResourceUtil.getResId(mContext, "string", "lewan_change_pwd_hint2")));
        }
        // Each checkbox is bound to its own field, so the two visibility states change
        // independently.
        bindPasswordToggle(passwordNewToggle, passwordNewEdit);
        bindPasswordToggle(newEditAgainToggle, passwordNewEditAgain);
        // The same first and second fields are read on submit, but their meaning depends on type:
        // new password and repeat for a reset, old and new password otherwise.
        bindSubmitClick(submitView, type, passwordNewEdit, passwordNewEditAgain, mobile);

    }

    /**
     * Each click reads the fields again, so edits made after setup are picked up.
     */
    private void bindSubmitClick(TextView submitView, final int type, final EditText first, final EditText second, final String mobile) {
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            // The reset path checks only that both fields and the mobile number are non-empty. It
            // does not compare the two entries here; both are sent in the request.
            if (FindAccountWayAndResetPwdDialog.TYPE_RESET_PASSWORD == type) {
                String newPwd = first.getText().toString();
                String newPwdAgain = second.getText().toString();

                if (TextUtils.isEmpty(newPwd)) {
                    ToastUtil.showToast(mContext, ResourceUtil.getResId(mContext, "string", "lewan_change_pwd_hint2"));
                    return;
                }

                if (TextUtils.isEmpty(newPwdAgain)) {
                    ToastUtil.showToast(mContext, ResourceUtil.getResId(mContext, "string", "lewan_change_pwd_hint3"));
                    return;
                }

                // mobile comes from the setupForm caller; without it, the reset request is not
                // sent.
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtil.showToast(mContext, "is empty mobile");
                    return;
                }

                HttpParams params = new HttpParams();
                params.put("new_passwd", newPwd);
                params.put("new_passwd_again", newPwdAgain);
                params.put("mobile", mobile);

                HttpClient.getInstance().post(getClass(), SdkConfig.getPasswordResetUrl(), params, new StringCallback() {

                    @Override
                    public void onSuccess(final String s, okhttp3.Call call, Response response) {
                        if (!TextUtils.isEmpty(s)) {
                            CodeBean serviceResponse = JSON.parseObject(s, CodeBean.class);
                            // The view receives the UserInfo parsed from the server's data, not a
                            // stored record.
                            if (serviceResponse.getCode() == 0) {
                                UserInfo returnUserInfo = JSON.parseObject(serviceResponse.getData(), UserInfo.class);
                                ToastUtil.showToast(mContext, ResourceUtil.getResId(mContext, "string", "lewan_edit_password_edit_success"));
                                baseView.showUserInfo(returnUserInfo, type);
                            } else {
                                ToastUtil.showToast(mContext, serviceResponse.getMessage());
                            }
                        } else {
                            ToastUtil.showToast(mContext, "服务器返回信息异常");
                        }
                    }

                    @Override
                    public void onError(okhttp3.Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showToast(mContext, e.getMessage());
                    }
                });
            } else {

                // Any type other than TYPE_RESET_PASSWORD takes the edit path, where the first
                // field holds the old password.
                String oldPwd = first.getText().toString();
                String newPwd = second.getText().toString();

                if (TextUtils.isEmpty(oldPwd)) {
                    ToastUtil.showToast(mContext, ResourceUtil.getResId(mContext, "string", "lewan_edit_input_old_password_empty_tip"));
                    return;
                }

                if (TextUtils.isEmpty(newPwd)) {
                    ToastUtil.showToast(mContext, ResourceUtil.getResId(mContext, "string", "lewan_edit_input_new_password_empty_tip"));
                    return;
                }

                // The user is looked up again at click time from the saved uid; a null or empty
                // result stops before any request is sent.
                List<UserInfo> list = UserConfigStore.getInstance().filterByUid(SpUtil.getString(mContext, "key_user_uid"));
                if (list == null) {
                    ToastUtil.showToast(mContext, "get user fail");
                    return;
                }

                if (list.size() == 0) {
                    ToastUtil.showToast(mContext, "get user fail");
                    return;
                }

                final UserInfo user = list.get(0);

                HttpParams params = new HttpParams();
                params.put("old_password", oldPwd);
                params.put("new_password", newPwd);
                // The mobile number is taken from the stored user rather than from the setupForm
                // argument.
                params.put("mobile", user.getMobile());

                HttpClient.getInstance().post(getClass(), SdkConfig.getPasswordEditUrl(), params, new StringCallback() {

                    @Override
                    public void onSuccess(final String s, okhttp3.Call call, Response response) {
                        if (!TextUtils.isEmpty(s)) {
                            CodeBean serviceResponse = JSON.parseObject(s, CodeBean.class);
                            if (serviceResponse.getCode() == 0) {
                                ToastUtil.showToast(mContext, ResourceUtil.getResId(mContext, "string", "lewan_edit_password_edit_success"));
                                // On success, the view receives the stored user captured before
                                // the request, since this reply's data is not parsed.
                                baseView.showUserInfo(user, type);
                            } else {
                                ToastUtil.showToast(mContext, serviceResponse.getMessage());
                            }
                        } else {
                            ToastUtil.showToast(mContext, "服务器返回信息异常");
                        }
                    }

                    @Override
                    public void onError(okhttp3.Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showToast(mContext, e.getMessage());
                    }
                });

            }

            }
        });
    }


    private void bindPasswordToggle(CheckBox toggle, final EditText input) {
        // Checked shows the text as a visible password, and unchecked returns to masked password
        // input. In both cases, the cursor is put back at the end of any existing text after the
        // input type changes.
        toggle.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                String content = input.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    input.setSelection(content.length());
                }
            } else {
                input.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                String content = input.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    input.setSelection(content.length());
                }
            }

        });
    }
}
