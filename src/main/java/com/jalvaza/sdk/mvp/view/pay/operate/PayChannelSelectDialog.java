/*
 * Lists the payment channels for a recharge, lets the user pick one and submits an order through
 * CoinRechargePresenter. newInstance stores the show type and the pay bean as arguments, and
 * createView inflates the layout and calls initViews. initViews sets the amount and the submit
 * button, then builds one row per channel. A row click records selectedPayWay and checks only that
 * row; when setSelectListener has supplied a listener, the click also reports the choice and
 * closes the dialog. Presenter callbacks re-enable the submit button on the UI thread, then launch
 * Alipay on a worker thread, open the WeChat web page, or show a PayResultViewDialog.
 */
package com.jalvaza.sdk.mvp.view.pay.operate;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jalvaza.sdk.bean.pay.AliPayOrderInfo;
import com.jalvaza.sdk.bean.pay.PayWayInfo;
import com.jalvaza.sdk.bean.pay.UserPayBean;
import com.jalvaza.sdk.bean.pay.WeChatOrderInfo;
import com.jalvaza.sdk.manager.PaymentManager;
import com.jalvaza.sdk.manager.SdkInitializer;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.pay.CoinRechargePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.mvp.view.pay.operateinterface.IPayCenterCallBackView;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.TextHelper;
import com.jalvaza.sdk.utils.ToastUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import java.util.List;
import java.util.Map;

/**
 * 充值选择支付渠道的弹窗
 */
public class PayChannelSelectDialog extends BaseDialogNewView implements IPayCenterCallBackView {

    /**
     * Holds one inflated row per pay way. The row click handler walks its children to clear the
     * other checkboxes.
     */
    private LinearLayout channelContainer;

    /**
     * Passed to getPayWays as the default selection type. It stays 0 unless setSelectListener ran
     * with a non-null listener before createView, because addPayChannels reads it only once,
     * inside initViews.
     */
    private int initPayWay;

    /**
     * When set, a row click forwards the choice and dismisses the dialog at once, without waiting
     * for submit.
     */
    private OnPayWaySelectedListener listener;

    // 当前选择的支付渠道,在用户点击提交时使用
    private PayWayInfo selectedPayWay;

    /**
     * Disabled as soon as submit is clicked and enabled again only by the presenter callbacks
     * below.
     */
    private TextView submitButton;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter; the submit and Alipay paths cast mPresenter to
        // CoinRechargePresenter.
        return newPresenter();
    }

    /**
     * 支付渠道点击监听
     */
    public interface OnPayWaySelectedListener {
        /**
         * 当选择支付渠道的时候,你需要做的一些处理
         *
         * @param payWay 对应的支付渠道
         */
        void onPayWaySelected(PayWayInfo payWay);
    }

    /**
     * The keys set here are read back in initViews. A null bean puts the dialog in its no-pay-info
     * state with submit disabled.
     */
    public static PayChannelSelectDialog newInstance(int initWay, UserPayBean bean) {
        PayChannelSelectDialog dialog = new PayChannelSelectDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("initPayWayShow", initWay);
        bundle.putParcelable("userPayBean", bean);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * A null listener is ignored completely, so initWay is not stored either. Call this before the
     * view is created or the default selection is unaffected.
     */
    public void setSelectListener(int initWay, OnPayWaySelectedListener listener) {
        if (listener != null) {
            this.initPayWay = initWay;
            this.listener = listener;
        }
    }

    @Override
    public void fetchData() {
    }

    /**
     * The title bar is built through the three-argument base overload called in initViews, not
     * through this hook.
     */
    @Override
    protected TitleBarLayout getTitleBarLayout(View rootView) {
        return null;
    }

    private void initViews(View rootView) {
        getTitleBarLayout(rootView, getStringResWithId("lewan_recharge_channel_top_title"), this);
        channelContainer =
                (LinearLayout) rootView.findViewById(ResourceUtil.getResourceId(mActivity, "id",
                        "ll_payChannelItemContainer"));
        TextView amountShow = (TextView) rootView.findViewById(ResourceUtil.getResourceId(mActivity, "id",
                "tv_payChannelShowAmount"));
        submitButton = (TextView) rootView.findViewById(ResourceUtil.getResourceId(mActivity, "id",
                "tv_payChannelRechargeSubmit"));

        // 获取需要显示的支付渠道的类型,以及要显示的支付渠道类型,还有支付的金额
        int payWayShowType = 0;
        UserPayBean userPayBean = null;

        // With no arguments the show type stays 0 and the bean stays null, which leads to the
        // disabled no-pay-info branch below.
        Bundle bundle = getArguments();

        if (bundle != null) {
            payWayShowType = bundle.getInt("initPayWayShow");
            userPayBean = bundle.getParcelable("userPayBean");
        }

        // 如果用户的支付信息不为空的话,则进行一些设置
        if (userPayBean != null) {
            // The amount comes from the bean, and the click handler captures this same bean for
            // the order request.
            setAmountText(amountShow, userPayBean.getAmount());
            submitButton.setVisibility(View.VISIBLE);
            bindSubmitClick(userPayBean);
        } else {
            // Without pay info the submit button turns into a disabled notice using the
            // unclickable drawable, and no click handler is bound.
            submitButton.setText(mActivity.getResources().getString(ResourceUtil.getStringResource(mActivity,
                    "lewan_lecoin_recharge_no_payInfo")));
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(ResourceUtil.getResourceId(mActivity, "drawable",
                    "lewan_blue_button_shape_unclick"));
        }

        // initPayWay chooses the default row and payWayShowType, taken from the arguments, filters
        // which channels are listed.
        addPayChannels(channelContainer, initPayWay, payWayShowType);
    }

    /**
     * 添加对应的支付渠道到指定的一个view中去
     *
     * @param container       显示支付渠道的容器
     * @param selectType      当前默认选择的类型
     * @param showChannelType 要显示的支付渠道类型
     */
    public void addPayChannels(final LinearLayout container, int selectType, int showChannelType) {

        // Without init info only a text notice is added, so selectedPayWay stays null and a submit
        // would send type 0.
        if (SdkInitializer.getInstance().getInitialInfo() == null) {
            TextView noPayChannel = new TextView(mActivity);
            noPayChannel.setTextSize(16);
            noPayChannel.setText(ResourceUtil.getStringResource(mActivity, "lewan_recharge_no_pay_channel"));

            container.addView(noPayChannel);
        } else {

            List<PayWayInfo> payWays = PaymentManager.getInstance().getPayWays(getActivity().getApplicationContext(),
                    selectType, showChannelType);

            // The select flags returned by getPayWays decide which row starts checked.
            int payWaySize = payWays.size();
            for (int index = 0; index < payWaySize; index++) {

                // If more than one way is flagged, the last flagged one becomes selectedPayWay.
                if (payWays.get(index).select) {
                    selectedPayWay = payWays.get(index);
                }
                View payChannel = createChannelView(payWays.get(index));
                container.addView(payChannel);

                payChannel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // view is the clicked row itself, and its tag is the PayWayInfo set in
                        // createChannelView.
                        CheckBox currentChecked =
                                (CheckBox) view.findViewById(ResourceUtil.getIdResource(mActivity, "cb_selectState"));
                        PayWayInfo payWayInfo = (PayWayInfo) view.getTag();

                        if (payWayInfo != null) {
                            currentChecked.setChecked(true);//列表选中的状态

                            selectedPayWay = payWayInfo;

                            // 回调点击返回数据
                            if (listener != null) {
                                // The choice is handed back and the dialog dismissed; without a
                                // listener the user must still press submit.
                                listener.onPayWaySelected(payWayInfo);
                                DialogManager.getInstance().dismissDialog(PayChannelSelectDialog.this);
                            }
                        }

                        // Radio-style behaviour: every checkbox except the clicked one is cleared,
                        // compared by identity. For example, with three rows a tap on the second
                        // unchecks the first and the third.
                        for (int i = 0; i < container.getChildCount(); i++) {
                            CheckBox otherChecked =
                                    (CheckBox) container.getChildAt(i).findViewById(ResourceUtil.getIdResource(mActivity
                                            , "cb_selectState"));//返回没有选中的列表
                            if (currentChecked != otherChecked) {
                                otherChecked.setChecked(false);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 创建对应不同的支付方式的渠道View
     *
     * @param payWayInfo 对应的支付渠道对象
     * @return 对应的渠道的布局
     */
    private View createChannelView(PayWayInfo payWayInfo) {
        View channel = LayoutInflater.from(mActivity)
                .inflate(ResourceUtil.getLayoutResource(mActivity, "lewan_sdk_item_pay_channel_name_layout"),
                        null);
        // 设置数据
        channel.setTag(payWayInfo);
        // The icon, name and check state all come from the PayWayInfo stored as the row's tag.
        ImageView payIcon =
                (ImageView) channel.findViewById(ResourceUtil.getIdResource(mActivity, "iv_channelIcon"));
        TextView payName =
                (TextView) channel.findViewById(ResourceUtil.getIdResource(mActivity, "tv_payChannelName"));
        CheckBox selectState = (CheckBox) channel.findViewById(ResourceUtil.getIdResource(mActivity, "cb_selectState"));
        payIcon.setImageResource(payWayInfo.iconId);
        payName.setText(payWayInfo.name);
        // The initial check mirrors the select flag; later changes come only from the click
        // handler.
        selectState.setChecked(payWayInfo.select);//列表选中的状态


        return channel;
    }

    // 提交按钮点击后按所选渠道创建支付订单
    private void bindSubmitClick(final UserPayBean userPayBean) {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击按钮后，设置按钮的属性，不可点击，灰色显示
                submitButton.setEnabled(false);
                // The button stays disabled until createOrderAlipaySuccess,
                // createOrderWeChatSuccess or simpleMethod enables it again.
                submitButton.setBackgroundResource(ResourceUtil.getResourceId(mActivity, "drawable",
                        "lewan_blue_button_shape_unclick"));

                // No row checked or clicked yet means type 0 is submitted.
                int clientPayType = 0;

                if (selectedPayWay != null) {
                    // ownIndex of the chosen way becomes the client pay type sent to the
                    // presenter.
                    clientPayType = selectedPayWay.ownIndex;
                }

                // Only types 0 and 1 create an order. Any other ownIndex sends nothing and leaves
                // the button disabled.
                switch (clientPayType) {

                    // Both cases make the same call, so the presenter tells the channels apart by
                    // clientPayType. The order also carries the bean's cp order id, ext and amount
                    // plus PaymentManager's pay data.
                    case 0:
                        ((CoinRechargePresenter) mPresenter).createPayOrder(clientPayType, userPayBean.getCp_orderid(),
                                userPayBean.getExt(), PaymentManager.getInstance().getPayData(), userPayBean.getAmount
                                        ()
                                , "1");
                        break;

                    case 1:
                        ((CoinRechargePresenter) mPresenter).createPayOrder(clientPayType, userPayBean.getCp_orderid(),
                                userPayBean.getExt(), PaymentManager.getInstance().getPayData(), userPayBean.getAmount
                                        ()
                                , "1");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    //显示的支付金额的的一些设置
    private void setAmountText(TextView payAmount, String amount) {

        // The resource string is formatted with the amount as its argument.
        String source = mActivity.getString(ResourceUtil.getResourceId(mActivity, "string",
                "lewan_recharge_num"), amount);

        // Colour and size are applied from index 5 to source.length() - 1; for a 12-character
        // source that is 5 to 11.
        SpannableStringBuilder text = TextHelper.buildStyledText(source, null, 5, source.length() - 1,
                0, getColorResWithId("lewan_color_249dec"), getDimenResWithId("lewan_dp_20"), 0, false, false);

        // Grey applies to the text outside the styled range.
        payAmount.setTextColor(getColorResWithId("lewan_color_aaaaaa"));
        payAmount.setText(text);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound in initViews before the root is returned, so submitButton is set before
        // any presenter callback can use it.
        View rootView = inflater.inflate(ResourceUtil.getResourceId(mActivity, "layout", "lewan_sdk_dialog_pay_channel")
                , null);
        initViews(rootView);
        return rootView;
    }

    protected CoinRechargePresenter newPresenter() {
        // The presenter receives this dialog as its callback view.
        return new CoinRechargePresenter(mActivity, this);
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        // The width is fixed to the 310dp dimension and the height wraps the content.
        return new BaseDialogParams(mActivity)
                .setmExactWidth(getDimenResWithId("lewan_dp_310"))
                .setmExactHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    }


    // 创建支付宝订单成功后调起支付宝支付
    @Override
    public void createOrderAlipaySuccess(final AliPayOrderInfo orderInfo) {
        // The button update is posted to the UI thread because the callback's thread is not fixed
        // by this class.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                submitButton.setEnabled(true);
                submitButton.setBackgroundResource(ResourceUtil.getResourceId(mActivity, "drawable",
                        "lewan_blue_button_shape"));
            }
        });


        // 调用支付宝的支付
        try {
            // Both values are read here so the worker runnable captures final strings. A null
            // orderInfo throws here and is caught below.
            final String orderInfoStr = orderInfo.getOrder_info();
            final String orderId = orderInfo.getOrderid();

            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // payV2 blocks until the payment flow ends, which is why it runs on the thread
                    // started below.
                    PayTask alipay = new PayTask(mActivity);
                    Map<String, String> result = alipay.payV2(orderInfoStr, true);

                    // The message is sent, so the presenter's handler runs it on the main thread.
                    Message msg = new Message();
                    // what = 1 marks an Alipay result for the presenter's handler. The order id is
                    // added to the result map so the handler can match the result to its order.
                    msg.what = 1;
                    result.put("lewan_alipay_orderId", orderId);
                    msg.obj = result;
                    ((CoinRechargePresenter) mPresenter).getHandler().sendMessage(msg);
                }
            };

            // The catch below covers only the setup. Exceptions thrown inside the started thread
            // are not caught here.
            new Thread(payRunnable).start();
        } catch (Exception e) {
            e.printStackTrace();
            // The user sees the remote-call-failed toast.
            ToastUtil.showToast(mActivity, ResourceUtil.getResourceId(mActivity, "string",
                    "lewan_remote_call_failed"));
        }
    }

    // 创建微信订单成功后显示微信支付页面
    @Override
    public void createOrderWeChatSuccess(WeChatOrderInfo weChatOrderInfo) {
        // The same re-enable as the Alipay path, posted to the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                submitButton.setEnabled(true);
                submitButton.setBackgroundResource(ResourceUtil.getResourceId(mActivity, "drawable",
                        "lewan_blue_button_shape"));
            }
        });

        // The WeChat pay page is shown directly through the fragment manager with the order's pay
        // url.
        WeChatPayWebDialog.newInstance(weChatOrderInfo.getPay_url()).show(mActivity.getFragmentManager(),
                WeChatPayWebDialog.class.getSimpleName());
    }

    // 恢复提交按钮的可点击状态
    @Override
    public void simpleMethod(int status_code, Object data) {
        // Generic presenter callback. status_code and data are ignored; its only effect is to
        // re-enable submit.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                submitButton.setEnabled(true);
                submitButton.setBackgroundResource(ResourceUtil.getResourceId(mActivity, "drawable",
                        "lewan_blue_button_shape"));
            }
        });
    }

    /**
     * Success only forwards msg to appendSdkParams on the presenter; no result dialog is shown
     * here.
     */
    @Override
    public void currentPaySuccess(int code, String msg) {
        ((CoinRechargePresenter) mPresenter).appendSdkParams(msg);
    }

    @Override
    public void currentPayFail(int code, String msg) {
        // The return-to-game button text makes PayResultViewDialog close every dialog when
        // pressed.
        PayResultViewDialog.newInstance(msg, mActivity.getResources().getString(ResourceUtil.getStringResource
                (mActivity, "lewan_recharge_return_to_game")), null).show(mActivity.getFragmentManager(),
                PayResultViewDialog.class.getSimpleName());
    }

    @Override
    public void currentPayHold(int code, String msg) {
        // Hold is handled exactly like failure.
        PayResultViewDialog.newInstance(msg, mActivity.getResources().getString(ResourceUtil.getStringResource
                        (mActivity, "lewan_recharge_return_to_game")),
                null).show(mActivity.getFragmentManager(), PayResultViewDialog.class.getSimpleName());
    }

    //乐玩币充值成功后要关闭 支付渠道弹窗
    @Override
    public void rechargeSuccessClosePayDialog(String message) {
        // The lecoin-return button text makes the result dialog close only itself, while this
        // channel dialog is dismissed right after.
        PayResultViewDialog.newInstance(message, mActivity.getResources().getString(ResourceUtil.getStringResource
                (mActivity, "lewan_recharge_lecoin_return")), null).show(mActivity.getFragmentManager(),
                PayResultViewDialog.class.getSimpleName());
        DialogManager.getInstance().dismissDialog(this);
    }
}
