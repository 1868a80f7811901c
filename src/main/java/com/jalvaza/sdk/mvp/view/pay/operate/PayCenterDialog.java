/*
 * Payment centre dialog: the user picks a pay channel and pays the order. newInstance stores the
 * UserPayBean in the arguments. initViews shows the game name and amount and binds the channel
 * picker and pay button, and the picker keeps selectedChannel, the icon, the label and the tip in
 * step. On click, channel 2 first checks the coin balance, and other channels disable the button
 * while CoinPayPresenter creates the order. The presenter then calls back: Alipay orders are paid
 * on a worker thread with PayTask and the result goes to the presenter's handler, WeChat orders
 * open WeChatPayWebDialog, and the final status shows PayResultViewDialog and reaches the optional
 * IPaymentCallback.
 */
package com.jalvaza.sdk.mvp.view.pay.operate;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jalvaza.sdk.bean.pay.AliPayOrderInfo;
import com.jalvaza.sdk.bean.pay.PayWayInfo;
import com.jalvaza.sdk.bean.pay.UserPayBean;
import com.jalvaza.sdk.bean.pay.WeChatOrderInfo;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.manager.SdkInitializer;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.pay.CoinPayPresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.pay.operateinterface.IPayCenterCallBackView;
import com.jalvaza.sdk.publics.callback.IPaymentCallback;
import com.jalvaza.sdk.utils.DeviceInfo;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.ToastUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import java.util.Map;

public class PayCenterDialog extends BaseDialogNewView implements IPayCenterCallBackView {

    /**
     * Settable directly or through setPaymentCallback; it is also handed to WeChatPayWebDialog, so
     * a WeChat result reaches the same listener.
     */
    public IPaymentCallback paymentCallback;
    /**
     * Starts at 0 and is replaced by the ownIndex of whatever the picker returns. Per the inline
     * comment, 2 is the coin channel, and 0 is the only value that shows the default tip.
     */
    private int selectedChannel;
    /**
     * Bound in initViews; the order and result callbacks re-enable it on the UI thread.
     */
    private TextView payButton;

    @Override
    protected BasePresenter createPresenter() {
        // The click handler and callbacks cast mPresenter to CoinPayPresenter, so buildPresenter
        // must return that type.
        return buildPresenter();
    }

    public static PayCenterDialog newInstance(UserPayBean userPayBean) {
        PayCenterDialog dialog = new PayCenterDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("payCenterUserBean", userPayBean);
        dialog.setArguments(bundle);
        return dialog;
    }

    protected CoinPayPresenter buildPresenter() {
        return new CoinPayPresenter(mActivity, this);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View rootView) {
        return null;
    }

    private void bindPayClick(final UserPayBean userPayBean) {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userPayBean != null) {
                    // The coin branch checks the balance first and does not disable the button
                    // before creating the order.
                    if(2 == selectedChannel){
                        //可以使用乐币，还需要校验余额是否充足
                        if (((CoinPayPresenter) mPresenter).hasEnoughBalance(Float.valueOf(userPayBean.getAmount()))) {
                            ((CoinPayPresenter) mPresenter).createPayOrder(selectedChannel, userPayBean.getCp_orderid(), userPayBean.getExt(), "localHost", userPayBean.getAmount(), "0");
                        }else{
                            // Low balance sends no order; the result dialog gets the bean, unlike
                            // the other result dialogs here, which pass null.
                            ToastUtil.showToast(mActivity,"乐币不足,请先进行乐币充值");
                            PayResultViewDialog.newInstance(mActivity.getResources().getString(ResourceUtil.getStringId(mActivity, "lewan_recharge_balance_non_enough_tips")), mActivity.getResources().getString(ResourceUtil.getStringId(mActivity, "lewan_now_recharge")), userPayBean).show(mActivity.getFragmentManager(), "PayResultViewDialog");
                        }
                    }else{
                        // Greys out the button until an order callback or simpleMethod restores
                        // it.
                        payButton.setEnabled(false);
                        payButton.setBackgroundResource(ResourceUtil.getResourceId(mActivity, "drawable", "lewan_blue_button_shape_unclick"));
                        ((CoinPayPresenter) mPresenter).createPayOrder(selectedChannel, userPayBean.getCp_orderid(), userPayBean.getExt(), DeviceInfo.LOCAL_HOST, userPayBean.getAmount(), "0");
                    }
                } else {
                    // A missing bean sends no request.
                    ToastUtil.showToast(mActivity,"获取支付信息失败");
                }

            }
        });
    }

    private void bindChannelSelector(LinearLayout llSelector, final TextView payTypeNameView, final TextView tvTips,
                                     final ImageView channelIcon) {
        llSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current selectedChannel is passed to setSelectListener below.
                PayChannelSelectDialog dialog = PayChannelSelectDialog.newInstance(0, (UserPayBean) null);
                dialog.setSelectListener(selectedChannel, new PayChannelSelectDialog.OnPayWaySelectedListener() {
                    @Override
                    public void onPayWaySelected(PayWayInfo payWayInfo) {
                        if (payWayInfo != null) {
                            payTypeNameView.setText(payWayInfo.name);
                            // Later pay clicks send this index as the channel to createPayOrder.
                            selectedChannel = payWayInfo.ownIndex;
                            channelIcon.setImageResource(payWayInfo.iconId);
                            // The default recharge tip is visible only for channel 0 and hidden
                            // for every other choice.
                            if (selectedChannel == 0) {
                                tvTips.setVisibility(View.VISIBLE);
                            } else {
                                tvTips.setVisibility(View.GONE);
                            }
                        } else {
                            // A null selection changes nothing and keeps the previous channel.
                            ToastUtil.showToast(mActivity,"选取支付方式失败");
                        }
                    }
                });
                dialog.show(mActivity.getFragmentManager(), "PayChannelSelectDialog");
            }
        });

    }

    /**
     * No action here; this dialog reports results through the currentPay callbacks.
     */
    @Override
    public void rechargeSuccessClosePayDialog(String msg) {

    }

    public void setPaymentCallback(IPaymentCallback paymentCallback) {
        this.paymentCallback = paymentCallback;
    }

    /**
     * Generic presenter callback that only restores the pay button on the UI thread.
     */
    @Override
    public void simpleMethod(int i, Object object) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payButton.setEnabled(true);
                payButton.setBackgroundResource(ResourceUtil.getResourceId(mActivity, "drawable", "lewan_blue_button_shape"));
            }
        });
    }

    @Override
    public void createOrderAlipaySuccess(final AliPayOrderInfo payOrderInfo) {
        // The button is restored first, on the UI thread, so it is usable again whatever the
        // Alipay step does.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payButton.setEnabled(true);
                payButton.setBackgroundResource(ResourceUtil.getResourceId(mActivity, "drawable", "lewan_blue_button_shape"));
            }
        });
        try {
            // A null payOrderInfo throws inside the try and ends in the failure toast.
            final String orderInfo = payOrderInfo.getOrder_info();
            final String orderId = payOrderInfo.getOrderid();
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // payV2 blocks until the Alipay flow ends, which is why this runs on payThread
                    // and not the UI thread.
                    PayTask alipay = new PayTask(mActivity);
                    //调用支付接口，并且获取返回值
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    // 封装
                    android.os.Message msg = new android.os.Message();
                    // The presenter's handler receives the result map with what = 1.
                    msg.what = 1;
                    // The order id is stored in the Alipay result map so the handler gets both in
                    // one message.
                    result.put("lewan_alipay_orderId", orderId);
                    msg.obj = result;
                    ((CoinPayPresenter) mPresenter).getHandler().sendMessage(msg);
                }
            };
            // A plain thread with no reference kept; the handler message is the only way the
            // result comes back.
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(mActivity,ResourceUtil.getResourceId(mActivity, "string", "lewan_remote_call_failed"));
        }
    }

    @Override
    public void createOrderWeChatSuccess(WeChatOrderInfo orderInfo) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payButton.setEnabled(true);
                payButton.setBackgroundResource(ResourceUtil.getResourceId(mActivity, "drawable", "lewan_blue_button_shape"));
            }
        });
        // The WeChat payment continues in a web dialog that loads the order's pay URL.
        WeChatPayWebDialog dialog = WeChatPayWebDialog.newInstance(orderInfo.getPay_url());
        dialog.setPaymentCallback(paymentCallback);
        dialog.show(mActivity.getFragmentManager(), "WeChatPayWebDialog");
    }

    //支付成功
    @Override
    public void currentPaySuccess(int statusCode, final String message) {

        // Only the listener call is posted to the UI thread; the result dialog below is shown from
        // the calling thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (paymentCallback != null) {
                    paymentCallback.paySuccess();
                }
            }
        });
        PayResultViewDialog.newInstance(message, mActivity.getResources().getString(ResourceUtil.getStringId(mActivity, "lewan_recharge_return_to_game")), null).show(mActivity.getFragmentManager(), "PayResultViewDialog");
    }

    //支付失败
    @Override
    public void currentPayFail(final int statusCode, final String message) {
        // For failure the result dialog is shown first and the listener call is then posted to the
        // UI thread.
        PayResultViewDialog.newInstance(message, mActivity.getResources().getString(ResourceUtil.getStringId(mActivity, "lewan_recharge_return_to_game")), null).show(mActivity.getFragmentManager(), "PayResultViewDialog");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (paymentCallback != null) {
                    paymentCallback.payFail(statusCode, message);
                }
            }
        });
    }

    //交易进行中
    @Override
    public void currentPayHold(int statusCode, final String message) {
        // A pending payment gets the same result dialog, and the listener hears payDealing.
        PayResultViewDialog.newInstance(message, mActivity.getResources().getString(ResourceUtil.getStringId(mActivity, "lewan_recharge_return_to_game")), null).show(mActivity.getFragmentManager(), "PayResultViewDialog");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (paymentCallback != null) {
                    paymentCallback.payDealing();
                }
            }
        });
    }

    private void initViews(View rootView) {
        // Unlike LeCoinPayDialog, no left-click listener is set on this title bar.
        getTitleBarLayout(rootView, getStringResWithId("lewan_recharge_center"), this);

        final LinearLayout llSelector = (LinearLayout) rootView.findViewById(ResourceUtil.getResourceId(mActivity, "id", "ll_selectChannel"));
        payButton = (TextView) rootView.findViewById(ResourceUtil.getResourceId(mActivity, "id", "tv_startPay"));
        final TextView payTypeNameView = (TextView) rootView.findViewById(ResourceUtil.getResourceId(mActivity, "id", "tv_payTypeName"));
        final TextView payGameNameView = (TextView) rootView.findViewById(ResourceUtil.getResourceId(mActivity, "id", "tv_payGameName"));
        if (SdkInitializer.getInstance().getInitialInfo() != null) {
            payGameNameView.setText(SdkInitializer.getInstance().getInitialInfo().getName());
        }
        final TextView tvPayAmount = (TextView) rootView.findViewById(ResourceUtil.getResourceId(mActivity, "id", "tv_payTotalAmount"));
        final TextView tvTips = (TextView) rootView.findViewById(ResourceUtil.getResourceId(mActivity, "id", "tv_recharge_default_tips"));
        final ImageView channelIcon = (ImageView) rootView.findViewById(ResourceUtil.getResourceId(mActivity, "id", "iv_selectChannelIcon"));
        Bundle args = getArguments();
        // Kept local and captured by bindPayClick, not stored in a field.
        UserPayBean userPayBean = null;
        if (args != null) {
            userPayBean = args.getParcelable("payCenterUserBean");
        }
        if (userPayBean != null) {
            // For example, an amount of 6 shows as "￥6元".
            tvPayAmount.setText("￥" + userPayBean.getAmount() + "元");
        }

        // The selector must be bound before any pay click, because it is what changes
        // selectedChannel from its initial 0.
        bindChannelSelector(llSelector, payTypeNameView, tvTips, channelIcon);
        bindPayClick(userPayBean);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the dialog base class places the view.
        View contentView = inflater.inflate(ResourceUtil.getResourceId(mActivity, "layout", "lewan_sdk_dialog_pay_center"), null);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void fetchData() {

    }

    @Override
    protected BaseDialogParams initWindowParam() {
        // Same fixed dimension resources as the coin dialog.
        return getExactSizeDialog("lewan_dp_310", "lewan_dp_269");
    }
}
