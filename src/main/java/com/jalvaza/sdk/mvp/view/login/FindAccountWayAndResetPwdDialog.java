/*
 * One class serves two screens, chosen by the "dialogShowType" argument. TYPE_FIND_WAY lists the
 * ways to recover an account; TYPE_RESET_PASSWORD and TYPE_RESET_PASSWORD_ALT show a reset form
 * whose fields PasswordChangePresenter wires up. createView reads the type before picking a
 * layout, and initViews branches on the same value. The UserInfoView callback showUserInfo clears
 * the locally saved password for the matching stored user, then closes this dialog and
 * LoginNewDialog. Each dismissal calls unsubscribe on the shared RxBus.
 */
package com.jalvaza.sdk.mvp.view.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.bus.RxBus;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.dialog.LoginNewDialog;
import com.jalvaza.sdk.manager.UserConfigStore;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.account.PasswordChangePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.SpUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import java.util.List;

/**
 * @Description: 找回账号弹窗
 */

public class FindAccountWayAndResetPwdDialog extends BaseDialogNewView implements UserInfoView {

    /**
     * 选择找回方式
     */
    public static final int TYPE_FIND_WAY = 1;
    /**
     * 重置密码
     */
    public static final int TYPE_RESET_PASSWORD = 2;
    /**
     * 重置密码（成功后按本地保存的 uid 清除密码）
     */
    public static final int TYPE_RESET_PASSWORD_ALT = 3;
    /**
     * 指定弹窗类型
     */
    private int dialogType = TYPE_FIND_WAY;

    @Override
    protected BasePresenter createPresenter() {
        // Returns a PasswordChangePresenter; initViews casts mPresenter to that type in reset
        // mode, so createAccountPresenter must keep returning one.
        return createAccountPresenter();
    }

    public static FindAccountWayAndResetPwdDialog newInstance(int type, String mobile) {
        FindAccountWayAndResetPwdDialog findAccountWayAndResetPwdDialog = new FindAccountWayAndResetPwdDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("dialogShowType", type);
        // The mobile value is only read in the reset modes; ForgetAccountPwdDialog passes "" for
        // find-way mode.
        bundle.putString("mobile", mobile);
        findAccountWayAndResetPwdDialog.setArguments(bundle);
        return findAccountWayAndResetPwdDialog;
    }

    private void initViews(View viewContainer) {
        // Registering here lets DialogManager's remove calls close this dialog later.
        DialogManager.getInstance().add(this);
        // Starts with a generic title, which each known type overrides; any other type keeps it
        // and binds no listeners.
        TitleBarLayout titleBarLayout = getTitleBarLayout(viewContainer, getStringResWithId("lewan_com_name"), this);
        switch (dialogType) {
            case TYPE_FIND_WAY:
                titleBarLayout.setTitle(getStringResWithId("lewan_forget_account"));
                titleBarLayout.setTitleColor(getColorResWithId("lewan_color_249dec"));
                // 绑定各选项点击事件
                bindWayClickListeners(viewContainer);
                break;
            case TYPE_RESET_PASSWORD_ALT:
            case TYPE_RESET_PASSWORD:
                titleBarLayout.setTitle(getStringResWithId("lewan_reset_password_reset_title"));
                titleBarLayout.setTitleColor(getColorResWithId("lewan_color_249dec"));
                Bundle bundle = getArguments();
                String mobile = "";
                if (null != bundle) {
                    mobile = bundle.getString("mobile");
                }
                ((PasswordChangePresenter) mPresenter).setupForm(viewContainer, dialogType, mobile);
                break;
        }


    }

    private void bindWayClickListeners(View viewContainer) {
        TextView tvFindAccountByPhone = (TextView) viewContainer.findViewById(ResourceUtil.getViewId(mActivity, "tv_find_accountByPhone"));
        tvFindAccountByPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindAccountByPhoneNumberDialog.newInstance().show(mActivity.getFragmentManager(), "FindAccountByPhoneNumberDialog");
            }
        });

        TextView tvFindAccountRecharge = (TextView) viewContainer.findViewById(ResourceUtil.getViewId(mActivity, "tv_find_accountByRechargeInfo"));
        tvFindAccountRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindAccountByRechargeRecordDialog.newInstance().show(mActivity.getFragmentManager(), "FindAccountByRechargeRecordDialog");
            }
        });

        TextView tvFindAccountConfirm = (TextView) viewContainer.findViewById(ResourceUtil.getViewId(mActivity, "tv_find_accountBackToLogin"));
        // Back to login closes this dialog and the login dialog together.
        tvFindAccountConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().remove(FindAccountWayAndResetPwdDialog.this);
                DialogManager.getInstance().removeByClass(LoginNewDialog.class);
            }
        });
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // This must happen before the layout switch. getInt gives 0 when the key is missing,
            // which matches no case: the find-way layout is then inflated, but initViews binds
            // nothing.
            dialogType = bundle.getInt("dialogShowType");
        }
        String dialogLayoutName = "lewan_sdk_dialog_find_account_way";
        switch (dialogType) {
            case TYPE_FIND_WAY:
                dialogLayoutName = "lewan_sdk_dialog_find_account_way";
                break;
            case TYPE_RESET_PASSWORD_ALT:
            case TYPE_RESET_PASSWORD:
                dialogLayoutName = "lewan_sdk_dialog_forget_password_reset";
                break;
        }
        View viewContainer = inflater.inflate(
                ResourceUtil.getResId(mActivity, "layout", dialogLayoutName), null);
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

    @Override
    protected BaseDialogParams initWindowParam() {
        return getExactSizeDialog("lewan_dp_310", "lewan_dp_300")
                .setmCanceledOnTouchOutside(false);
    }

    protected PasswordChangePresenter createAccountPresenter() {
        return new PasswordChangePresenter(mActivity, this);
    }

    @Override
    public void showUserInfo(UserInfo userInfo, int type) {
        //找回密码
        if (TYPE_RESET_PASSWORD == type) {
            // A null userInfo skips both the local clearing and the RxBus post, but the dialogs
            // are still closed below.
            if (userInfo != null) {
                List<UserInfo> listInfos = UserConfigStore.getInstance().filterByUid(userInfo.getShort_uid());
                if (null != listInfos && listInfos.size() > 0) {
                    UserInfo originUserInfo = listInfos.get(0);
                    originUserInfo.setPassword("");
                    // 清除本地对应的密码
                    UserConfigStore.getInstance().saveUser(originUserInfo);
                }
                RxBus.getInstance().post(userInfo);
            }
        } else if (TYPE_RESET_PASSWORD_ALT == type) {
            // 重置密码修改成功
            List<UserInfo> listInfos = UserConfigStore.getInstance().filterByUid(SpUtil.getString(mActivity, "key_user_uid"));
            if (null != listInfos && listInfos.size() > 0) {
                UserInfo originUserInfo = listInfos.get(0);
                originUserInfo.setPassword("");
                // 清除本地对应的密码
                UserConfigStore.getInstance().saveUser(originUserInfo);
            }
        }

        // Runs for every type, so both dialogs close whatever the outcome above.
        DialogManager.getInstance().remove(this);
        DialogManager.getInstance().removeByClass(LoginNewDialog.class);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Called on every dismissal of this dialog, whichever mode it was in.
        RxBus.getInstance().unsubscribe();
    }
}
