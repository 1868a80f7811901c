/*
 * A modal form for submitting real-name authentication, where the user enters a name and an ID
 * number and sends them to the authentication URL with the account token. The factory packs the
 * user, tip text, force flag and calling location into fragment arguments, and initViews unpacks
 * them into fields when the view is built. A successful server reply updates the stored user,
 * notifies the real-name callback and listeners, then dismisses, and that dismissal schedules the
 * one-hour real-name check. Every dismiss or cancel also runs the under-age check for the stored
 * calling location.
 */
package com.jalvaza.sdk.mvp.view.usercenter;

import android.content.DialogInterface;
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
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.bus.RxBus;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.enums.CallingLocationEnum;
import com.jalvaza.sdk.manager.AccountManager2;
import com.jalvaza.sdk.manager.HttpClient;
import com.jalvaza.sdk.manager.RealNameManager;
import com.jalvaza.sdk.manager.SdkInitializer;
import com.jalvaza.sdk.manager.UnderAgeProtectManager;
import com.jalvaza.sdk.manager.UserConfigStore;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.publics.bean.UserInfoBean;
import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import okhttp3.Call;
import okhttp3.Response;
import com.jalvaza.sdk.utils.AppUtil;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.SpUtil;
import com.jalvaza.sdk.utils.TextHelper;
import com.jalvaza.sdk.utils.ToastUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import java.util.List;

public class UserAuthenticationDialog extends BaseDialogNewView {


    /**
     * Tip text, calling location and force flag are copied from the arguments in initViews; until
     * then they keep Java defaults (null, null, false).
     */
    private String tips;
    private CallingLocationEnum callingLocation;
    private boolean forceRealname;

    /**
     * Only stores values in the arguments Bundle; the dialog reads them back under these same keys
     * in initViews, so a key changed here must change there too.
     */
    public static UserAuthenticationDialog newInstance(UserInfo user, String  tips, boolean forceRealname ,CallingLocationEnum callingLocationEnum) {
        UserAuthenticationDialog dialog = new UserAuthenticationDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("authenticationInfo", user);
        bundle.putString("tipsStr",tips);
        bundle.putBoolean("isForceRealnameAuthentication",forceRealname);
        bundle.putSerializable("CallingLocationEnum",callingLocationEnum);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Account whose token authenticates the request; if it is null, submitting only shows a toast.
     */
    private UserInfo userInfo;

    private EditText nameInput, idInput;

    private TextView errorView, submitView;

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is looked up by name at runtime and inflated without a parent. initTitleBar
        // styles the title bar and then calls initViews, so all input fields are bound before the
        // view is returned.
        View rootView = inflater.inflate(ResourceUtil.getResId(mActivity, "layout", "lewan_sdk_user_authentication"), null);
        initTitleBar(rootView);
        return rootView;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    public void fetchData() {
    }

    /**
     * The size comes from two dimension resource names. Cancelable is the inverse of
     * forceRealname, so a forced dialog also ignores the back key.
     */
    @Override
    protected BaseDialogParams initWindowParam() {
        // 如果是强制认证界面，则用户点击dialog外部区域或点击返回键无反应，使dialog无法dismiss.
        return getExactSizeDialog("lewan_dp_310", "lewan_dp_269").setmCanceledOnTouchOutside(false).setmCancelable(!forceRealname);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View rootView) {
        TitleBarLayout tbl_account_layout = (TitleBarLayout) rootView.findViewById(ResourceUtil.getResId(mActivity, "id", "tbl_account_layout"));
        tbl_account_layout.setTitleLayoutBackground(getColorResWithId("lewan_white"));
        tbl_account_layout.setIsLeftBackView(false);
        tbl_account_layout.setLeftImage(0);

        // The right image is set only when initialization info exists. In that case a non-forced
        // dialog shows the close icon, while a forced dialog clears it to 0 so the user has no
        // close button.
        if (SdkInitializer.getInstance().getInitialInfo() != null) {
            if (!forceRealname) {
                tbl_account_layout.setRightImage(ResourceUtil.getResId(mActivity, "drawable", "lewan_sdk_bar_close"));
            } else {
                tbl_account_layout.setRightImage(0);
            }
        }

        tbl_account_layout.setRightImageIconSize(getDimenResWithId("lewan_dp_15"));
        tbl_account_layout.setTitle(getStringResWithId("lewan_user_authentication_title"));
        tbl_account_layout.setTitleSize(18);
        tbl_account_layout.setTitleColor(getColorResWithId("lewan_color_249dec"));
        tbl_account_layout.setRightTextColor(getColorResWithId("lewan_color_858585"));
        tbl_account_layout.setRightTextSize(getDimenResWithId("lewan_dp_12"));
        tbl_account_layout.setBottomLineStyle(true, getDimenResWithId("lewan_dp_2"), getColorResWithId("lewan_color_249dec"));

        return tbl_account_layout;
    }

    private void initTitleBar(View rootView) {
        // Tapping the right image closes the dialog through DialogManager rather than calling
        // dismiss directly.
        getTitleBarLayout(rootView).setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().closeDialog(UserAuthenticationDialog.this);
            }
        });
        initViews(rootView);
    }

    private void initViews(View rootView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            userInfo = bundle.getParcelable("authenticationInfo");
            tips = bundle.getString("tipsStr");
            callingLocation = (CallingLocationEnum) bundle.getSerializable("CallingLocationEnum");
            forceRealname = bundle.getBoolean("isForceRealnameAuthentication");
        }

        nameInput = (EditText) findView(rootView, "et_authenticationName");
        idInput = (EditText) findView(rootView, "et_authenticationId");
        errorView = (TextView) findView(rootView, "tv_submitAuthenticationError");
        submitView = (TextView) findView(rootView, "tv_submitAuthenticationInfo");
        // The tip view keeps its layout text unless a non-empty tip was passed in.
        if (!TextUtils.isEmpty(tips)) {
            ((TextView) findView(rootView, "tv_tips")).setText(tips);
        }
        setupSubmitListener();
    }

    /**
     * 关闭对话框时进行未成年检查
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The under-age check runs on every dismiss, whether or not authentication succeeded.
        UnderAgeProtectManager.getInstance().checkUnderAge(getActivity(), callingLocation);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        UnderAgeProtectManager.getInstance().checkUnderAge(getActivity(), callingLocation);
    }

    /**
     * Undoes the disabled state set before the request: it shows the message with a leading "*",
     * re-enables submit and restores the normal button background.
     */
    private void showError(String msg) {
        errorView.setVisibility(View.VISIBLE);
        errorView.setText("*" + msg);

        submitView.setEnabled(true);
        submitView.setBackgroundResource(ResourceUtil.getResId(mActivity, "drawable", "lewan_sdk_btn_blue_selector_new"));
    }

    // 提交实名认证信息
    private void setupSubmitListener() {
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: account, then name, then ID. The first failure stops the
                // submit and leaves the button enabled.
                if (userInfo == null) {
                    ToastUtil.showToast(mActivity, getStringResWithId("lewan_user_authentication_empty_account"));
                    return;
                }

                String name = nameInput.getText().toString();
                // The name must pass TextHelper.isChinese and be 2 to 20 characters long. A
                // two-character Chinese name passes; a single character, or 21 characters, shows
                // the error toast.
                if (!TextHelper.isChinese(name) || name.length() < 2 || name.length() > 20) {
                    ToastUtil.showToast(mActivity, getStringResWithId("lewan_user_authentication_input_errorWords"));
                    return;
                }

                String idNo = idInput.getText().toString();
                // No toast is shown here if the ID fails; any feedback depends on
                // TextHelper.isValidIdCard, which receives the activity.
                if (!TextHelper.isValidIdCard(getActivity(), idNo)) {
                    return;
                }

                // Submit stays disabled during the request. It is re-enabled only by the success
                // branch or by showError on failure or error.
                submitView.setEnabled(false);
                submitView.setBackgroundResource(ResourceUtil.getResId(mActivity, "drawable", "lewan_blue_button_shape_unclick"));

                HttpParams params = new HttpParams();
                params.put("name", name, new boolean[]{});
                params.put("identity_code", idNo, new boolean[]{});
                params.put("token", userInfo.getToken(), new boolean[]{});

                // The request is tagged with the dialog's tag; the callback reports its result
                // through the views and the account managers.
                HttpClient.getInstance().post(getTag(), SdkConfig.getAuthenticationUrl(), params, new StringCallback() {
                    @Override
                    public void onSuccess(String app, Call call, Response response) {
                        // An empty body is treated as a server failure with a fixed message. A
                        // non-empty body is parsed as CodeBean, where code 0 means success and any
                        // other code shows the server's message.
                        if (!TextUtils.isEmpty(app)) {
                            CodeBean codeBean = JSON.parseObject(app, CodeBean.class);
                            if (codeBean.getCode() == 0) {
                                // 认证成功
                                ToastUtil.showToast(mActivity, getStringResWithId("lewan_user_authentication_success_tips"));
                                submitView.setEnabled(true);
                                submitView.setBackgroundResource(ResourceUtil.getResId(mActivity, "drawable", "lewan_sdk_btn_blue_selector_new"));
                                // 更新本地User
                                String uid = SpUtil.getString(mActivity, "key_user_uid");
                                List<UserInfo> users = UserConfigStore.getInstance().filterByUid(uid);
                                if (users != null && users.size() > 0) {
                                    UserInfo user = users.get(0);
                                    user.setHas_authentication(1);
                                    // Under-age status is derived from the submitted ID: 0 if
                                    // AppUtil.isAdultByIdCard returns true, otherwise 1.
                                    user.setIs_underage(AppUtil.isAdultByIdCard(idNo) ? 0 : 1);
                                    UserInfoBean userInfoBean = AppUtil.convertUserInfo(user);
                                    // The callback receives the converted bean before the user is
                                    // saved. After that the user is persisted, set as current, the
                                    // pending check is cancelled, and the updated user is posted
                                    // on RxBus.
                                    if (RealNameManager.getInstance().getCallback() != null) {
                                        RealNameManager.getInstance().getCallback().onRealNameAuthenticationSucess(userInfoBean);
                                    }
                                    UserConfigStore.getInstance().saveUser(user);
                                    AccountManager2.getInstance().setUserInfo(user);
                                    RealNameManager.getInstance().cancelPendingCheck();
                                    RxBus.getInstance().post(user);
                                }
                                dismissAllowingStateLoss();
                            } else {
                                // 认证失败
                                showError(codeBean.getMessage());
                            }
                        } else {
                            // 响应失败
                            showError("服务器返回信息异常");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Shows the exception's message as the error text and re-enables submit so
                        // the user can retry.
                        showError(e.getMessage());
                    }
                });
            }
        });
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        // Every call, including the one after successful authentication, schedules a new one-hour
        // real-name check after the dismiss. This runs after the success path has already
        // cancelled the pending check.
        RealNameManager.getInstance().scheduleOneHourCheck(getActivity());
    }
}
