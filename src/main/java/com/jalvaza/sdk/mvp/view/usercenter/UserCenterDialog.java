package com.jalvaza.sdk.mvp.view.usercenter;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.message.LeWanMessage;
import com.jalvaza.sdk.bean.pay.UserPayBean;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.bus.RxBus;
import com.jalvaza.sdk.cache.HttpImageLoader;
import com.jalvaza.sdk.cache.ImageOptionFactory;
import com.jalvaza.sdk.manager.AccountManager2;
import com.jalvaza.sdk.manager.SdkInitializer;
import com.jalvaza.sdk.manager.ShakeFloatManager;
import com.jalvaza.sdk.manager.UserConfigStore;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.enums.CallingLocationEnum;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.account.AccountPresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.BaseWarnDialog;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.mvp.view.activity.mainactivity.MainActivity;
import com.jalvaza.sdk.mvp.view.config.ConfigDialog;
import com.jalvaza.sdk.mvp.view.enums.WebDialogLayoutEnums;
import com.jalvaza.sdk.mvp.view.login.FindAccountWayAndResetPwdDialog;
import com.jalvaza.sdk.mvp.view.message.MessageListDialog;
import com.jalvaza.sdk.mvp.view.pay.operate.RechargeLecoinDialog;
import com.jalvaza.sdk.mvp.view.pay.record.PayRecordDialog;
import com.jalvaza.sdk.mvp.view.web.WebDialog;
import io.reactivex.functions.Consumer;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.SpUtil;
import com.jalvaza.sdk.utils.TextHelper;
import com.jalvaza.sdk.utils.TimeRender;
import com.jalvaza.sdk.utils.ToastUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import java.util.List;

public class UserCenterDialog extends BaseDialogNewView implements View.OnTouchListener {
    /**
     * 绑定手机号
     */
    private TextView bindPhoneView;
    /**
     * 切换账号布局
     */
    private LinearLayout switchAccountLayout;
    /**
     * 记录列表最后一次点击时间
     */
    private long lastItemClickTime;
    /**
     * 现在登录用户信息
     */
    private UserInfo userInfo;
    /**
     * 消息未读数量
     */
    private int unreadCount = 0;
    /**
     * 实名认证文本View
     */
    private TextView realNameView;
    /**
     * 实名认证界面
     */
    private View realNameLayout;
    /**
     * 实名认证箭头
     */
    View realNameArrow;
    /**
     * 初始化信息
     */
    private InitialInfo initialInfo;
    /**
     * 上一次登录
     */
    TextView loginTimeView;
    /**
     * Flips on every click of the login time; every second click shows the SDK version name.
     */
    private boolean toastArmed;
    private long touchDownTime;
    /**
     * Milliseconds the login time must be held before ConfigDialog opens.
     */
    private final long longPressDelay = 10000;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is only posted by onTouch on a press of the login time. The activity check
            // skips showing the dialog once this fragment is detached.
            if (msg.what == 0) {
                if (getActivity() != null) {
                    new ConfigDialog().show(getActivity().getFragmentManager(), "ConfigDialog");
                }
            }
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static UserCenterDialog newInstance() {
        return new UserCenterDialog();
    }

    private void initViews(final View rootView) {
        ImageView userIconView = (ImageView) findView(rootView, "iv_personal_icon_recharge_personal_dialog");
        TextView userNameView = (TextView) findView(rootView, "tv_personal_name_recharge_personal_dialog");
        TextView userUidView = (TextView) findView(rootView, "tv_personal_uid_recharge_personal_dialog");
        loginTimeView = (TextView) findView(rootView, "tv_personal_login_time_recharge_personal_dialog");
        TextView customerNumber = (TextView) findView(rootView, "tv_customer_number");
        switchAccountLayout = (LinearLayout) findView(rootView, "ll_switch_account");
        realNameView = (TextView) findView(rootView, "tv_real_name");
        realNameLayout = findView(rootView, "ll_real_name_dialog");
        initialInfo = SdkInitializer.getInstance().getInitialInfo();
        if (initialInfo != null) {
            // Left unchanged when initialization info is missing.
            customerNumber.setText("QQ:" + initialInfo.getService_qq());
        }
        View rechargeRecordView = findView(rootView, "ll_recharge_record_recharge_personal_dialog");
        rechargeRecordView.setTag(0);
        bindItemClick(rechargeRecordView);

        View messageCenterView = findView(rootView, "ll_message_center_recharge_personal_dialog");
        messageCenterView.setTag(2);
        bindItemClick(messageCenterView);
        View customerView = findView(rootView, "ll_customer_recharge_personal_dialog");
        customerView.setTag(3);
        bindItemClick(customerView);

        View bindPhoneItemView = findView(rootView, "ll_binding_phone_recharge_personal_dialog");
        bindPhoneItemView.setTag(4);
        bindItemClick(bindPhoneItemView);

        View editPasswordView = findView(rootView, "ll_edit_password_recharge_personal_dialog");
        editPasswordView.setTag(5);
        bindItemClick(editPasswordView);

        View helpView = findView(rootView, "ll_help_recharge_personal_dialog");
        helpView.setTag(6);
        bindItemClick(helpView);

        View settingView = findView(rootView, "ll_setting_recharge_personal_dialog");
        settingView.setTag(7);
        bindItemClick(settingView);

        TextView msgTextCount = (TextView) findView(rootView, "tv_unread_message");
        initMessageBadge(msgTextCount);

        bindPhoneView = (TextView) findView(rootView, "tv_bind_phone");

        List<UserInfo> userInfos = UserConfigStore.getInstance().filterByUid(SpUtil.getString(mActivity, "key_user_uid"));
        if (userInfos != null && userInfos.size() > 0) {
            userInfo = userInfos.get(0);
        }
        // Without a stored user matching the saved uid, the method stops here. The tagged items
        // above stay clickable, but the balance, name, real-name and switch-account parts are
        // never filled or bound. This is why cases 4 and 5 check userInfo for null.
        if (userInfo == null) {
            return;
        }
        showLeCoinBalance(rootView);
        HttpImageLoader.loadCircle(mActivity, userIconView, userInfo.getAvatar_url(), ImageOptionFactory.TYPE_CIRCLE_BG, getDimenResWithId("lewan_dp_80"));
        userNameView.setText(userInfo.getUsername());

        realNameArrow = findView(rootView, "real_name_right_arrow");
        // 1 means real-name verified: the arrow is hidden and clicking only shows a toast. Any
        // other value shows the arrow and opens authentication.
        if (userInfo.getHas_authentication() == 1) {
            realNameView.setText(ResourceUtil.getStringId(mActivity, "lewan_already_real_name_center"));
            realNameArrow.setVisibility(View.INVISIBLE);
        } else {
            realNameView.setText(ResourceUtil.getStringId(mActivity, "lewan_non_real_name_center"));
            realNameArrow.setVisibility(View.VISIBLE);
        }
        userUidView.setText(
                mActivity.getString(ResourceUtil.getStringId(mActivity, "lewan_account"),
                        userInfo.getUsername(), userInfo.getShort_uid()));
        // Shows month, day and minutes only; the year is not shown.
        String time = TimeRender.getFormatString(userInfo.getLastLoginTime(), "MM月dd日 HH:mm");
        loginTimeView.setText(mActivity.getString(ResourceUtil.getStringId(mActivity, "lewan_login_time"), time));

        refreshPhoneText();
        loginTimeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!toastArmed) {
                    toastArmed = true;
                } else {
                    ToastUtil.showToast(mActivity, SdkInitializer.getInstance().getLewanConfig().getSdkVersonName());
                    toastArmed = false;
                }
            }
        });
        loginTimeView.setOnTouchListener(this);

        // Keeps userInfo, the balance and the real-name row in step with UserInfo events. The
        // real-name click listener reads the field, so it sees the latest value.
        RxBus.getInstance().subscribe(mActivity, UserInfo.class, new Consumer<UserInfo>() {
            @Override
            public void accept(UserInfo userInfo) throws Exception {
                if (userInfo != null) {
                    UserCenterDialog.this.userInfo = userInfo;
                    showLeCoinBalance(rootView);
                    if (userInfo.getHas_authentication() == 1) {
                        realNameView.setText(ResourceUtil.getStringId(mActivity, "lewan_already_real_name_center"));
                        realNameArrow.setVisibility(View.INVISIBLE);
                    } else {
                        realNameView.setText(ResourceUtil.getStringId(mActivity, "lewan_non_real_name_center"));
                        realNameArrow.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        realNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field rather than the initial value, so a verification arriving
                // through RxBus is honoured.
                if (userInfo.getHas_authentication() != 1) {
                    UserAuthenticationDialog.newInstance(userInfo, null, false, CallingLocationEnum.MANUALCALL)
                            .show(mActivity.getFragmentManager(), "UserAuthenticationDialog");
                } else {
                    ToastUtil.show_short(getActivity(), getStringResWithId("lewan_already_real_name_center_tips"));
                }
            }
        });
        switchAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换账号
                BaseWarnDialog dialog = BaseWarnDialog.newInstance("是否切换账号？", "确认");
                dialog.setListener(new BaseWarnDialog.WarnDialogListener() {
                    @Override
                    public void onConfirm() {
                        // Logout happens only after the user confirms; cancelling does nothing.
                        AccountManager2.getInstance().logout();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show(mActivity.getFragmentManager(), "BaseWarnDialog");

            }
        });
    }

    /**
     * 显示欢乐币余额
     *
     * @param rootView
     */
    private void showLeCoinBalance(final View rootView) {
        // The balance and consumption-record row appear only when initialInfo is loaded and
        // hide_lbpay is not 1.
        if (initialInfo != null && initialInfo.getHide_lbpay() != 1) {
            // 不需要隐藏欢乐币充值才需要显示余额
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View rechargeRecordView = findView(rootView, "ll_consume_record_recharge_personal_dialog");
                    View rechargeRecordLineView = findView(rootView, "ll_consume_record_recharge_personal_dialog_line");
                    rechargeRecordView.setVisibility(View.VISIBLE);
                    rechargeRecordLineView.setVisibility(View.VISIBLE);
                    TextView lecoinNumber = (TextView) findView(rootView, "tv_le_coin_number");
                    if (userInfo != null) {
                        String msg = mActivity.getString(ResourceUtil
                                        .getIdentifier(mActivity, "string", "lewan_user_center_lecoin_balance_number"),
                                userInfo.getAmount());
                        // Highlights the part of the message between ":" and "个", which holds the
                        // amount.
                        lecoinNumber.setText(TextHelper.highlightRange(mActivity, msg,
                                ResourceUtil.getIdentifier(mActivity, "color", "lewan_color_249dec"),
                                ":", "个"));
                    }
                    rechargeRecordView.setTag(1);
                    bindItemClick(rechargeRecordView);
                }
            });
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        if (handler != null) {
            handler.removeMessages(0);
        }
        // Drops a pending ConfigDialog message so it cannot open after dismissal, and ends the
        // RxBus subscriptions made in initViews.
        RxBus.getInstance().unsubscribe();
    }

    /**
     * 刷新手机号文本
     */
    private void refreshPhoneText() {
        String mobile = userInfo.getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            //已经绑定显示部分隐藏的手机号
            bindPhoneView.setText(mobile.substring(0, mobile.length() - mobile.substring(3).length())
                    + "****"
                    + mobile.substring(7) + "(已绑定)");
        } else {
            //没有绑定显示
            bindPhoneView.setText(getStringResWithId("lewan_unbind_phone_tips"));
        }
    }

    /**
     * item 点击事件
     *
     * @param view 被点击控件
     */
    private void bindItemClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                long currentTime = System.currentTimeMillis();
                long timeSpace = currentTime - lastItemClickTime;
                lastItemClickTime = currentTime;
                // All items share one timestamp, so the throttle is dialog-wide, not per item. A
                // tap within 1000 ms of the previous one is dropped and the stamp is reset to 0,
                // so the tap after that always passes. For example, taps at 0, 500 and 800 ms
                // open, skip, then open again.
                if (timeSpace < 1000) {
                    //1秒点击多次的手动清零
                    lastItemClickTime = 0;
                    return;
                } else if (view.getTag() == null) {
                    return;
                }
                // Tags are set as Integer in initViews and showLeCoinBalance. 0 opens recharge
                // records, 1 consumption records, 2 messages, 3 customer QQ, 4 phone binding, 5
                // password change, 6 help, 7 settings.
                switch ((int) view.getTag()) {
                    case 0:
                        //充值记录
                        PayRecordDialog payRecordDialog = PayRecordDialog.setCurrentIndex(0);
                        clickOpen(payRecordDialog);
                        break;
                    case 1:
                        //消费记录
                        RechargeLecoinDialog rechargeLecoinDialog = RechargeLecoinDialog.newInstance(new UserPayBean("", "0", ""));
                        clickOpen(rechargeLecoinDialog);
                        break;
                    case 2:
                        MessageListDialog messageListDialog = MessageListDialog.newInstance();
                        clickOpen(messageListDialog);
                        break;
                    case 3:
                        BaseWarnDialog dialog = BaseWarnDialog.newInstance(getStringResWithId("lewan_jump_qq_warn_content"), getStringResWithId("lewan_Ensure"));
                        dialog.setListener(new BaseWarnDialog.WarnDialogListener() {
                            @Override
                            public void onConfirm() {
                                InitialInfo initialInfo = SdkInitializer.getInstance().getInitialInfo();
                                // Nothing happens if initialization info is not available yet.
                                if (initialInfo != null) {
                                    try {
                                        String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + initialInfo.getService_qq();
                                        // Opens a QQ chat with the service number. If no app
                                        // handles the mqqwpa scheme, startActivity throws and the
                                        // user is told to install QQ.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtil.show_short(mActivity, "请安装手机QQ");
                                    }
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        dialog.show(mActivity.getFragmentManager(), "BaseWarnDialog");
                        break;
                    case 4:
                        //绑定手机号
                        if (userInfo == null) {
                            ToastUtil.showToast(mActivity, "empty userInfo");
                            return;
                        }
                        String mobile = userInfo.getMobile();
                        // A bound phone leads to the unbind confirmation, and an unbound one to
                        // binding with flag 1.
                        if (!TextUtils.isEmpty(mobile)) {
                            //已经绑定显示确认解绑
                            confirmUnbindPhone();
                        } else {
                            //没有绑定显示绑定手机
                            showBindPhoneDialog(BindPhoneDialog.TYPE_BIND);
                        }
                        break;
                    case 5:
                        if (userInfo == null) {
                            ToastUtil.showToast(mActivity, "empty userInfo");
                            return;
                        }
                        String mobile2 = userInfo.getMobile();
                        // Changing the password goes through the bound phone, so an account
                        // without one is sent to binding first.
                        if (TextUtils.isEmpty(mobile2)) {
                            //没有绑定手机，显示绑定手机界面
                            showBindPhoneDialog(BindPhoneDialog.TYPE_BIND);
                        } else {
                            //修改密码
                            FindAccountWayAndResetPwdDialog findAccountWayAndResetPwdDialog = FindAccountWayAndResetPwdDialog.newInstance(FindAccountWayAndResetPwdDialog.TYPE_RESET_PASSWORD_ALT, "");
                            findAccountWayAndResetPwdDialog.show(mActivity.getFragmentManager(), "FindAccountWayAndResetPwdDialog");
                        }
                        break;
                    case 6:
                        //帮助中心
                        WebDialog helpDialog = WebDialog.newInstance(getStringResWithId("lewan_title_help_center"),
                                "https://user.sdkportal.example/nativeapp/page/help", WebDialogLayoutEnums.LAYOUT_NAME_DEFAULT.getLayoutName());
                        clickOpen(helpDialog);
                        break;
                    case 7:
                        clickOpen(new SettingDialog());
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * 确定解绑手机
     */
    private void confirmUnbindPhone() {
        BaseWarnDialog confirmUnbindDialog = BaseWarnDialog.newInstance(getStringResWithId("lewan_unbind_phone_warn_tips"),
                getStringResWithId("lewan_Ensure"),
                getStringResWithId("lewan_jalvaza_pay_cancel"));
        confirmUnbindDialog.setListener(new BaseWarnDialog.WarnDialogListener() {
            @Override
            public void onConfirm() {
                // 解绑手机
                showBindPhoneDialog(BindPhoneDialog.TYPE_UNBIND);
            }

            @Override
            public void onCancel() {
            }
        });
        confirmUnbindDialog.show(mActivity.getFragmentManager(), "BaseWarnDialog");
    }

    /**
     * 显示绑定手机号对话框
     *
     * @param flag
     */
    private void showBindPhoneDialog(int flag) {
        BindPhoneDialog bindPhoneDialog = BindPhoneDialog.newInstance(userInfo, flag);
        bindPhoneDialog.setOnBindSuccessListener(new BindPhoneDialog.OnBindSuccessListener() {
            @Override
            public void onBindSuccess(UserInfo userInfo) {
                // Results are applied only if a user was loaded when the dialog opened. The toast
                // follows whether the returned user still has a mobile number.
                if (UserCenterDialog.this.userInfo != null) {
                    UserCenterDialog.this.userInfo = userInfo;
                    if (!TextUtils.isEmpty(UserCenterDialog.this.userInfo.getMobile())) {
                        ToastUtil.showToast(mActivity.getApplicationContext(), "绑定手机号码成功");
                    } else {
                        ToastUtil.showToast(mActivity.getApplicationContext(), "解除手机号码成功");
                    }
                    refreshPhoneText();
                }
            }
        });
        bindPhoneDialog.show(mActivity.getFragmentManager(), "BindPhoneDialog");
    }

    /**
     * 是否显示消息徽章
     *
     * @param msgTextCount
     */
    private void initMessageBadge(final TextView msgTextCount) {
        String uid = SpUtil.getString(mActivity, "key_user_uid");
        // The unread count is cached per user under a key that ends with the uid; 0 hides the
        // badge.
        unreadCount = SpUtil.getInt(mActivity, "key_cache_lewan_size_mesage=" + uid, 0);
        if (unreadCount == 0) {
            msgTextCount.setVisibility(View.GONE);
        } else {
            msgTextCount.setVisibility(View.VISIBLE);
            msgTextCount.setText(unreadCount + "条未读");
        }
        RxBus.getInstance().subscribe(mActivity, LeWanMessage.class, new Consumer<LeWanMessage>() {
            @Override
            public void accept(LeWanMessage leWanMessage) throws Exception {
                String uid = SpUtil.getString(mActivity, "key_user_uid");
                unreadCount = SpUtil.getInt(mActivity, "key_cache_lewan_size_mesage=" + uid, 0);
                // When everything is read, the floating-button red point is updated. The red point
                // of an open MainActivity dialog is also hidden; the instanceof check covers the
                // case where none is open.
                if (unreadCount == 0) {
                    msgTextCount.setVisibility(View.GONE);
                    ShakeFloatManager.getInstance().showRedPoint();
                    DialogFragment dialogFragment = DialogManager.getInstance().findDialog(MainActivity.class);
                    if (dialogFragment instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) dialogFragment;
                        mainActivity.setRedPointVisible(false);
                    }
                } else {
                    msgTextCount.setVisibility(View.VISIBLE);
                    msgTextCount.setText(unreadCount + "条未读");
                }
            }
        });
    }

    @Override
    public void fetchData() {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Unsubscribes on every dismissal path as well, since onDismiss may run without
        // dismissAllowingStateLoss.
        RxBus.getInstance().unsubscribe();
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the window itself is set up full screen in initWindowParam.
        View view = inflater.inflate(ResourceUtil.getIdentifier(mActivity, "layout", "lewan_sdk_dialog_user_center"), null);
        initViews(view);
        return view;
    }

    protected AccountPresenter newPresenter() {
        return new AccountPresenter(mActivity, this);
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        return new BaseDialogParams(mActivity).setFullScreen(true).setDialogWindowBgResId(ResourceUtil.getColorId(mActivity, "lewan_color_f5f5f5"));
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        TitleBarLayout titleBarLayout = (TitleBarLayout) findView(view, "tbl_account_layout");
        titleBarLayout.setTitleLayoutBackground(getColorResWithId("lewan_transparent"));
        titleBarLayout.setIsLeftBackView(false);
        titleBarLayout.setLeftImage(0);
        titleBarLayout.setRightImage(0);
        titleBarLayout.setBottomLineStyle(false, 0, 0);
        titleBarLayout.setRightImage(0);
        titleBarLayout.setRightText(getStringResWithId("lewan_main_activity_sdk_close"), getColorResWithId("lewan_white"));
        titleBarLayout.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes every dialog tracked by DialogManager, not just this one.
                DialogManager.getInstance().closeAll();
            }
        });
        return null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == loginTimeView.getId()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Clears any pending message first so repeated presses never queue two
                    // ConfigDialogs; only the latest press's 10 s timer can fire.
                    handler.removeMessages(0);
                    touchDownTime = System.currentTimeMillis();
                    handler.sendEmptyMessageDelayed(0, longPressDelay);
                    break;
                case MotionEvent.ACTION_UP:
                    long timeConsuming = System.currentTimeMillis() - touchDownTime;
                    // Holding for at least longPressDelay means the delayed message has already
                    // opened ConfigDialog. Returning true consumes the up event so the click
                    // listener does not also count it toward the version toast.
                    if (timeConsuming >= longPressDelay) {
                        return true;
                    } else {
                        // A release before 10 s cancels the pending ConfigDialog, and returning
                        // false below lets the normal click handling run.
                        handler.removeMessages(0);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    handler.removeMessages(0);
                    break;
            }
        }
        return false;
    }
}
