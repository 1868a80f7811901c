/*
 * Shows a payment dialog for the UserPayBean passed to newInstance, with the game name, the amount
 * and one checkable row for each pay way from PaymentManager. The start button runs a
 * phone-binding check, and only after that does it create an order through the CoinPayPresenter.
 * The IPayCenterCallBackView methods then act on the result. An Alipay order runs PayTask on a
 * worker thread and posts the result to the presenter's handler. A WeChat order opens a web
 * dialog. Result callbacks show PayResultViewDialog and notify the game's callback.
 * payChannelIndex carries the chosen row from the row listeners to startPay, and payFinished
 * decides in onDismiss whether a cancel is reported.
 */
package com.jalvaza.sdk.mvp.view.activity.paycenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jalvaza.sdk.bean.pay.AliPayOrderInfo;
import com.jalvaza.sdk.bean.pay.HasPayOperationBean;
import com.jalvaza.sdk.bean.pay.PayWayInfo;
import com.jalvaza.sdk.bean.pay.UserPayBean;
import com.jalvaza.sdk.bean.pay.WeChatOrderInfo;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.bus.RxBus;
import com.jalvaza.sdk.manager.BindPhoneChecker;
import com.jalvaza.sdk.manager.SdkInitializer;
import com.jalvaza.sdk.manager.PaymentManager;
import com.jalvaza.sdk.manager.RealNameManager;
import com.jalvaza.sdk.manager.UserConfigStore;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.enums.CallingLocationEnum;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.pay.CoinPayPresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.mvp.view.pay.operate.PayResultViewDialog;
import com.jalvaza.sdk.mvp.view.pay.operate.WeChatPayWebDialog;
import com.jalvaza.sdk.mvp.view.pay.operateinterface.IPayCenterCallBackView;
import com.jalvaza.sdk.mvp.view.usercenter.BindPhoneDialog;
import io.reactivex.functions.Consumer;
import com.jalvaza.sdk.utils.ToastUtil;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.SpUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import java.util.List;
import java.util.Map;

/**
 * Dialog built on BaseDialogNewView. Its presenter must be a CoinPayPresenter, because startPay
 * and the Alipay callback cast mPresenter to that type.
 */
public class PayCenterActivity extends BaseDialogNewView implements IPayCenterCallBackView {

    /**
     * Holds one inflated row per pay way. Each row's click listener walks these children to keep a
     * single row checked.
     */
    private LinearLayout channelContainer;
    /**
     * Disabled and greyed while a non-balance order is being created. simpleMethod and the two
     * order-success callbacks enable it again.
     */
    private TextView startPayButton;
    /**
     * Holds the ownIndex of the last tapped row. It stays 0 until a row is tapped, even when a row
     * starts checked through its select flag.
     */
    private int payChannelIndex;
    /**
     * Read in onDismiss. The result callbacks set it, and the RxBus subscription overwrites it.
     */
    private boolean payFinished = false;

    @Override
    public BasePresenter createPresenter() {
        // Delegates to newPresenter, so the presenter is always a CoinPayPresenter bound to this
        // view.
        return newPresenter();
    }

    /**
     * Stores the bean under "payCenterUserBean", the key initViews reads back. Without a bean the
     * dialog shows no amount and no channels, and the button gets no listener.
     */
    public static PayCenterActivity newInstance(UserPayBean userPayBean) {
        PayCenterActivity instance = new PayCenterActivity();
        Bundle args = new Bundle();
        args.putParcelable("payCenterUserBean", userPayBean);
        instance.setArguments(args);
        return instance;
    }

    private void initViews(View view) {

        channelContainer = (LinearLayout) view.findViewById(ResourceUtil.getIdentifier(mActivity, "id", "ll_payChannelItemContainer"));
        startPayButton = (TextView) findView(view, "tv_startPay");
        TextView gameName = (TextView) findView(view, "tv_payGameName");
        // The game name is filled only when the SDK's initial info exists; otherwise the layout's
        // default text stays.
        if (SdkInitializer.getInstance().getInitialInfo() != null) {
            gameName.setText(SdkInitializer.getInstance().getInitialInfo().getName());
        }
        TextView totalAmount = (TextView) findView(view, "tv_payTotalAmount");
        Bundle arguments = this.getArguments();
        UserPayBean userPayBean = null;
        if (arguments != null) {
            userPayBean = arguments.getParcelable("payCenterUserBean");
        }

        // An early return here skips the channel rows, the button listener, the real-name check
        // and the RxBus subscription.
        if (userPayBean == null) {
            return;
        }
        // Builds the label from the amount string; for example, an amount of "6" gives "￥6元".
        totalAmount.setText("￥" + userPayBean.getAmount() + "元");

        // Passes 0 as the filterPayWay argument, which addPayChannels hands on to
        // PaymentManager.getPayWays.
        addPayChannels(channelContainer, 0);

        bindStartPayClick(userPayBean);

        // Runs the real-name check for the payment-center location each time the views are built.
        RealNameManager.getInstance().checkOnCallingLocation(
                getActivity(), CallingLocationEnum.PaymentCenter);

        // The subscription is tied to mActivity. Each HasPayOperationBean event replaces
        // payFinished with the event's value.
        RxBus.getInstance().subscribe(mActivity, HasPayOperationBean.class, new Consumer() {
            @Override
            public void accept(Object t) throws Exception {
                onPayOperationLoaded((HasPayOperationBean) t);
            }

            public void onPayOperationLoaded(HasPayOperationBean bean) throws Exception {
                payFinished = bean.isHasPayOperationBean();
            }
        });
    }

    private void addPayChannels(final LinearLayout channelContainer, int filterPayWay) {

        // Without initial info only a text notice is added, so no row can be chosen and
        // payChannelIndex stays 0.
        if (SdkInitializer.getInstance().getInitialInfo() == null) {
            TextView tips = new TextView(mActivity);
            tips.setTextSize(16);
            tips.setText(ResourceUtil.getStringId(mActivity, "lewan_recharge_no_pay_channel"));
            channelContainer.addView(tips);
            return;
        }
        // Asks PaymentManager for the pay ways with the application context, -1 and the filter.
        // Each returned entry becomes one row, in list order.
        List<PayWayInfo> localPayWays = PaymentManager.getInstance().getPayWays(getActivity().getApplicationContext(), -1, filterPayWay);
        int size = localPayWays.size();
        for (int i = 0; i < size; i++) {
            View channelView = createChannelView(localPayWays.get(i));
            channelContainer.addView(channelView);
            channelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox curChosenBox = (CheckBox) v.findViewById(ResourceUtil.getId(mActivity, "cb_selectState"));
                    PayWayInfo payWayInfo = (PayWayInfo) v.getTag();

                    // A row whose tag is not a PayWayInfo leaves its own box and payChannelIndex
                    // as they were, but the loop below still unchecks the other rows.
                    if (payWayInfo != null) {
                        //设置当前选中的状态
                        curChosenBox.setChecked(true);
                        payChannelIndex = payWayInfo.ownIndex;
                    }

                    // Emulates single selection by comparing boxes by identity. For example, with
                    // three rows, tapping the second checks it and unchecks the first and third.
                    for (int i = 0; i < channelContainer.getChildCount(); i++) {
                        View childAt = channelContainer.getChildAt(i);
                        CheckBox anotherBox = (CheckBox) childAt.findViewById(ResourceUtil.getId(mActivity, "cb_selectState"));
                        if (curChosenBox != anotherBox) {
                            anotherBox.setChecked(false);
                        }
                    }
                }
            });
        }
    }

    private View createChannelView(PayWayInfo payWayInfo) {
        // Inflated with a null parent; the row is added to channelContainer only after it is
        // returned.
        View channelView = LayoutInflater.from(mActivity).inflate(
                ResourceUtil.getLayoutId(mActivity, "lewan_sdk_item_pay_channel_name_layout"), null);

        // The tag carries the PayWayInfo that the row's click listener reads back to set
        // payChannelIndex.
        channelView.setTag(payWayInfo);
        ImageView channelIcon = (ImageView) channelView.findViewById(ResourceUtil.getId(mActivity, "iv_channelIcon"));
        TextView channelName = (TextView) channelView.findViewById(ResourceUtil.getId(mActivity, "tv_payChannelName"));
        CheckBox selectState = (CheckBox) channelView.findViewById(ResourceUtil.getId(mActivity, "cb_selectState"));

        channelIcon.setImageResource(payWayInfo.iconId);
        channelName.setText(payWayInfo.name);
        // Only the check box reflects select; payChannelIndex is not changed here.
        selectState.setChecked(payWayInfo.select);
        return channelView;
    }

    private void bindStartPayClick(final UserPayBean bean) {
        startPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null bean shows a toast instead of starting any payment step.
                if (bean != null) {
                    // Looks up the stored user by the uid saved in preferences and uses the first
                    // match. If nothing matches, the click does nothing.
                    String uid = SpUtil.getString(getActivity(), "key_user_uid");

                    List<UserInfo> userInfos = UserConfigStore.getInstance().filterByUid(uid);
                    if (userInfos != null && userInfos.size() > 0) {
                        UserInfo userInfo = userInfos.get(0);

                        checkPhoneBinding(userInfo, bean);
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "获取支付信息失败");
                }
            }
        });
    }

    private void checkPhoneBinding(UserInfo userInfo, final UserPayBean bean) {
        // startPay runs only from the bind-success callback and only with a non-null user, so
        // every payment waits on the phone-binding check.
        BindPhoneChecker.getInstance().checkBindPhone(getActivity(), new BindPhoneDialog.OnBindSuccessListener() {
            @Override
            public void onBindSuccess(UserInfo bindUserInfo) {
                if (bindUserInfo != null) {
                    startPay(bean);
                }
            }
        });
    }

    private void startPay(UserPayBean bean) {

        // Index 2 takes the balance path. It checks the balance before creating an order, passes
        // "localHost" where other channels pass PaymentManager's pay data, and leaves the button
        // enabled.
        if (2 == payChannelIndex) {

            // Parses the amount string as a float; for example, "6.00" becomes 6.0f.
            boolean hasEnoughBalance = ((CoinPayPresenter) mPresenter).hasEnoughBalance(Float.valueOf(bean.getAmount()));

            if (hasEnoughBalance) {
                ((CoinPayPresenter) mPresenter).createPayOrder(payChannelIndex, bean.getCp_orderid(),
                        bean.getExt(), "localHost", bean.getAmount(), "0");
            } else {
                // When the balance is short, a toast is shown together with a PayResultViewDialog
                // that carries the bean and a recharge button text.
                ToastUtil.showToast(getActivity(), "乐币不足,请先进行乐币充值");
                PayResultViewDialog.newInstance(getResources()
                        .getString(ResourceUtil.getStringId(getActivity(), "lewan_recharge_balance_non_enough_tips")),
                        getResources().getString(ResourceUtil.getStringId(getActivity(), "lewan_now_recharge")),
                        bean).show(getFragmentManager(), "PayResultViewDialog");
            }
        } else {
            // For every other index the button is disabled and greyed before the order request,
            // which stops a second order until a callback restores it.
            startPayButton.setEnabled(false);
            startPayButton.setBackgroundResource(
                    ResourceUtil.getIdentifier(getActivity(), "drawable", "lewan_blue_button_shape_unclick"));
            ((CoinPayPresenter) mPresenter).createPayOrder(payChannelIndex,
                    bean.getCp_orderid(), bean.getExt(), PaymentManager.getInstance().getPayData(),
                    bean.getAmount(), "0");

        }
    }

    @Override
    public void rechargeSuccessClosePayDialog(String msg) {

    }

    @Override
    public void simpleMethod(int code, Object msg) {
        // Ignores code and msg and only restores the button. The work is posted with
        // runOnUiThread, so the view is touched on the main thread whichever thread calls this.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startPayButton.setEnabled(true);
                startPayButton.setBackgroundResource(ResourceUtil.getIdentifier(getActivity(), "drawable", "lewan_blue_button_shape"));
            }
        });
    }

    @Override
    public void createOrderAlipaySuccess(final AliPayOrderInfo info) {
        // Restores the button on the main thread before the Alipay flow starts.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startPayButton.setEnabled(true);
                startPayButton.setBackgroundResource(ResourceUtil.getIdentifier(getActivity(), "drawable", "lewan_blue_button_shape"));
            }
        });
        try {
            final String orderInfo = info.getOrder_info();
            final String orderId = info.getOrderid();
            // PayTask.payV2 is a blocking call, so it runs on a new thread rather than the calling
            // one.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(getActivity());
                    Map<String, String> result = alipay.payV2(orderInfo, true);

                    // The payV2 result map, with the order id added under "lewan_alipay_orderId",
                    // is sent as message 1 to the presenter's handler.
                    Message msg = new Message();
                    msg.what = 1;
                    result.put("lewan_alipay_orderId", orderId);
                    msg.obj = result;
                    ((CoinPayPresenter) mPresenter).getHandler().sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(getActivity(), ResourceUtil.getIdentifier(getActivity(), "string", "lewan_remote_call_failed"));
        }
    }

    @Override
    public void createOrderWeChatSuccess(WeChatOrderInfo info) {

        // Restores the button on the main thread before the WeChat web dialog opens.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startPayButton.setEnabled(true);
                startPayButton.setBackgroundResource(ResourceUtil.getIdentifier(getActivity(), "drawable", "lewan_blue_button_shape"));
            }
        });

        // Opens the pay URL in a web dialog and hands it the game's payment callback directly.
        WeChatPayWebDialog weChatPayWebDialog = WeChatPayWebDialog.newInstance(info.getPay_url());
        weChatPayWebDialog.setPaymentCallback(PaymentManager.getInstance().getCallback());
        weChatPayWebDialog.show(getFragmentManager(), "WeChatPayWebDialog");
    }

    @Override
    public void currentPaySuccess(int code, String msg) {
        // Set before the dialog and callback, so a dismiss from here on does not report a cancel.
        payFinished = true;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The game's callback is optional; each result method checks it for null before
                // use.
                if (PaymentManager.getInstance().getCallback() != null) {
                    PaymentManager.getInstance().getCallback().paySuccess();
                }
            }
        });

        // Shows the success message with the return-to-game text and a null bean.
        PayResultViewDialog.newInstance(msg,
                getResources().getString(ResourceUtil.getStringId(getActivity(), "lewan_recharge_return_to_game")), null).show(getFragmentManager(), "PayResultViewDialog");

    }

    @Override
    public void currentPayFail(final int code, final String msg) {

        // The failure dialog is shown first; payFinished is set inside the posted runnable
        // together with the payFail report.
        PayResultViewDialog.newInstance(msg,
                getResources().getString(ResourceUtil.getStringId(getActivity(), "lewan_recharge_return_to_game")), null).show(getFragmentManager(), "PayResultViewDialog");

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payFinished = true;
                if (PaymentManager.getInstance().getCallback() != null) {
                    PaymentManager.getInstance().getCallback().payFail(code, msg);
                }
            }
        });
    }

    @Override
    public void currentPayHold(int code, String msg) {
        // A pending result also counts as finished, and payDealing is reported to the game.
        payFinished = true;

        PayResultViewDialog.newInstance(msg,
                getResources().getString(ResourceUtil.getStringId(getActivity(), "lewan_recharge_return_to_game")), null).show(getFragmentManager(), "PayResultViewDialog");

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PaymentManager.getInstance().getCallback() != null) {
                    PaymentManager.getInstance().getCallback().payDealing();
                }
            }
        });
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the pay-center layout and runs initViews, so the fields and listeners are set
        // once the view exists.
        View view = inflater.inflate(ResourceUtil.getIdentifier(mActivity, "layout", "lewan_sdk_dialog_pay_center"), null);
        initViews(view);
        return view;
    }

    public CoinPayPresenter newPresenter() {
        // Gives the presenter the host activity and this view as its callback target.
        return new CoinPayPresenter(getActivity(), this);
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        // The width is fixed from a dimension resource and the height wraps its content. Touches
        // outside do not cancel the dialog.
        float width = mActivity.getResources().getDimension(ResourceUtil.getIdentifier(mActivity, "dimen", "lewan_dp_310"));
        return new BaseDialogParams(mActivity)
                .setmCanceledOnTouchOutside(false)
                .setmExactWidth((int) width)
                .setmExactHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View contentView) {
        // Configures the title bar found in the content view, with the title, colours, sizes and a
        // bottom line.
        TitleBarLayout pay_center_title_bar = (TitleBarLayout) findView(contentView, "tbl_account_layout");
        pay_center_title_bar.setTitle(getStringResWithId("lewan_recharge_center"));
        pay_center_title_bar.setTitleLayoutBackground(getColorResWithId("lewan_white"));
        //是否显示左侧标题栏
        pay_center_title_bar.setIsLeftBackView(false);
        pay_center_title_bar.setLeftImage(ResourceUtil.getIdentifier(getActivity(), "drawable", "lewan_sdk_bar_back"));
        pay_center_title_bar.setLeftImageIconSize(getDimenResWithId("lewan_dp_18"));
        pay_center_title_bar.setRightImage(0);
        pay_center_title_bar.setTitleSize(18);
        pay_center_title_bar.setTitleColor(getColorResWithId("lewan_color_249dec"));
        pay_center_title_bar.setBottomLineStyle(true, getDimenResWithId("lewan_dp_2"), getColorResWithId("lewan_color_249dec"));
        // The left click closes the dialog through DialogManager instead of dismissing this
        // fragment directly.
        pay_center_title_bar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismiss();
            }
        });

        return pay_center_title_bar;
    }

    @Override
    public void fetchData() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The game's callback hears of a cancel only when no result has set payFinished. Success
        // and fail set it, and the RxBus event can set or clear it. A dismiss after
        // currentPayHold, which also sets the flag, does not report a cancel.
        if (PaymentManager.getInstance().getCallback() != null && !payFinished) {
            PaymentManager.getInstance().getCallback().payCancel();
        }
        // The cancel check runs before the base dismissal, while the callback and flag are still
        // in place.
        super.onDismiss(dialog);
    }
}
