/*
 * Lets a user look up their account by phone number from a fixed-size login dialog. initViews
 * registers the dialog with DialogManager, sets up the title bar and wires the submit button. On
 * submit, an empty number stops with a toast. Otherwise the number is posted to the mobile account
 * search URL. A reply with code 0 has its data parsed into a FindAccountResult and shown in a new
 * FindAccountSuccessDialog. Any other code, an empty body or a transport error is shown as a
 * toast.
 */
package com.jalvaza.sdk.mvp.view.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.account.FindAccountResult;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.manager.HttpClient;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import okhttp3.Response;
import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.utils.ToastUtil;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

public class FindAccountByPhoneNumberDialog extends BaseDialogNewView<BasePresenter> {
    public static FindAccountByPhoneNumberDialog newInstance() {
        return new FindAccountByPhoneNumberDialog();
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil.getResourceId(mActivity, "layout", "lewan_sdk_dialog_find_account_phone_number"), null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void fetchData() {

    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View rootView) {
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        // The presenter is built with the activity and this dialog as its view.
        return new BasePresenter(mActivity, this);
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        // Size comes from two dimension resources, and touching outside the window does not cancel
        // it.
        return getExactSizeDialog("lewan_dp_310", "lewan_dp_223")
                .setmCanceledOnTouchOutside(false);
    }

    private void initViews(View rootView) {
        // Registers this dialog with DialogManager before the views are built.
        DialogManager.getInstance().addDialog(this);
//        初始化标题
        getTitleBarLayout(rootView,
                getStringResWithId("lewan_forget_account"),
                this);
//        初始化输入框
        final EditText phoneEdit = (EditText) rootView.findViewById(ResourceUtil.getViewId(mActivity, "et_find_accountNumberEdit"));
        // phoneEdit is final so the click listener below can read the typed number on each tap.
        TextView tv = (TextView) rootView.findViewById(ResourceUtil.getViewId(mActivity, "tv_find_accountNumberSubmit"));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = phoneEdit.getText().toString();
                // Only emptiness is checked; any non-empty text is sent as typed, and each tap
                // sends a new request.
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtil.showToast(mActivity.getApplicationContext(),
                            ResourceUtil.getResourceId(mActivity, "string", "lewan_input_phone_empty_tip"));
                    return;
                }
                HttpParams httpParams = new HttpParams();
                httpParams.put("mobile", phoneNumber, new boolean[0]);
                // The request carries only the mobile field and is tagged with this dialog's tag.
                HttpClient.getInstance().post(getTag(), SdkConfig.getMobileSearchAccountUrl(), httpParams, new StringCallback() {
                    @Override
                    public void onSuccess(String response, okhttp3.Call call, Response httpResponse) {
                        if (!TextUtils.isEmpty(response)) {
                            CodeBean codeBean = JSON.parseObject(response, CodeBean.class);
                            // On code 0 the data field is parsed into the account result, which is
                            // passed to the success dialog shown on the activity's fragment
                            // manager.
                            if (codeBean.getCode() == 0) {
                                FindAccountResult account = JSON.parseObject(codeBean.getData(), FindAccountResult.class);
                                FindAccountSuccessDialog.newInstance(account).show(mActivity.getFragmentManager(), "FindAccountSuccessDialog");
                            } else {
                                ToastUtil.showToast(mActivity, codeBean.getMessage());
                            }
                        } else {
                            // An empty body gets a fixed message, while transport errors below
                            // show the exception's message.
                            ToastUtil.showToast(mActivity, "服务器返回信息异常");
                        }
                    }

                    @Override
                    public void onError(okhttp3.Call call, Response httpResponse, Exception e) {
                        super.onError(call, httpResponse, e);
                        ToastUtil.showToast(mActivity, e.getMessage());
                    }
                });
            }
        });
    }
}
