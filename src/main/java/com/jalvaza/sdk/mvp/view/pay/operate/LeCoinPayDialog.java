/*
 * Pays an order from the in-SDK coin balance after the user enters the account password.
 * newInstance stores the UserPayBean in the fragment arguments. createView inflates the layout,
 * and initViews reads the bean back, fills in the balance, rate tip and order amount, and wires
 * the confirm button. A click disables the button and calls payWithCoins on the CoinPayPresenter
 * that createPresenter builds. The presenter answers through the IPayCenterCallBackView methods,
 * which forward to the optional IPaymentCallback, restore the button and show PayResultViewDialog.
 */
package com.jalvaza.sdk.mvp.view.pay.operate;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvaza.sdk.bean.pay.AliPayOrderInfo;
import com.jalvaza.sdk.bean.pay.UserPayBean;
import com.jalvaza.sdk.bean.pay.WeChatOrderInfo;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.manager.SdkInitializer;
import com.jalvaza.sdk.manager.UserConfigStore;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.pay.CoinPayPresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.mvp.view.pay.operateinterface.IPayCenterCallBackView;
import com.jalvaza.sdk.publics.callback.IPaymentCallback;
import com.jalvaza.sdk.utils.NumberUtil;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.SpUtil;
import com.jalvaza.sdk.utils.TextHelper;
import com.jalvaza.sdk.utils.ToastUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import java.util.List;

/**
 * 乐币支付
 */
public class LeCoinPayDialog extends BaseDialogNewView implements IPayCenterCallBackView {

    /**
     * Optional listener set by setPaymentCallback; every use is null-checked, so without one the
     * results only appear in this SDK's own dialogs.
     */
    private IPaymentCallback paymentCallback;
    /**
     * Assigned in initViews; disabled on submit and re-enabled by the success and fail callbacks,
     * so a second payment can't start while one is in flight.
     */
    private TextView payButton;
    /**
     * Read from the arguments in initViews; stays null when no bean was passed, and the confirm
     * click then shows an error instead of paying.
     */
    private UserPayBean payBean;

    @Override
    protected BasePresenter createPresenter() {
        // The click handler and callbacks cast mPresenter to CoinPayPresenter, so any override of
        // buildPresenter must still return that type.
        return buildPresenter();
    }

    public static LeCoinPayDialog newInstance(UserPayBean userPayBean) {
        LeCoinPayDialog dialog = new LeCoinPayDialog();
        Bundle bundle = new Bundle();
        // The key must match the one initViews reads back.
        bundle.putParcelable("leCoinPayUserBean", userPayBean);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setPaymentCallback(IPaymentCallback paymentCallback) {
        this.paymentCallback = paymentCallback;
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View rootView) {
        // Returns null; initViews builds the title bar through the base class's three-argument
        // overload instead.
        return null;
    }

    private void bindConfirmClick(final UserPayBean userPayBean, final EditText edtAccountPsw) {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String psw = edtAccountPsw.getText().toString();
                // An empty password stops here with a toast and leaves the button enabled, so the
                // user can type and retry.
                if (TextUtils.isEmpty(psw)) {
                    ToastUtil.showToast(mActivity,"请输入账户密码!");
                    return;
                }
                if (userPayBean != null) {
                    // Disabled before the request so repeat taps can't send a second payment;
                    // currentPayHold does not re-enable it.
                    payButton.setEnabled(false);
                    payButton.setBackgroundResource(ResourceUtil.getResourceId(mActivity, "drawable", "lewan_blue_button_shape_unclick"));
                    ((CoinPayPresenter) mPresenter).payWithCoins(userPayBean.getAmount(), userPayBean.getPre_orderid(), psw, userPayBean.getCp_orderid(), userPayBean.getExt());
                } else {
                    // A missing bean sends no request, and the button stays usable.
                    ToastUtil.showToast(mActivity,"获取乐币支付信息失败了!");
                }

            }
        });
    }

    private void showRechargeTips(TextView tvTips) {
        // With no init info, the tip keeps its layout text.
        if (SdkInitializer.getInstance().getInitialInfo() != null) {
            // Multiplying by 1.0f turns b_rate into a float before it is formatted with the given
            // pattern and placed into the tip string.
            tvTips.setText(mActivity.getString(ResourceUtil.getStringId(mActivity,"lewan_lecoin_recharge_tips_2"), NumberUtil.formatFloatWithPattern(1.0f * SdkInitializer.getInstance().getInitialInfo().getB_rate(), "##0.##")));
        }
    }

    private void showBalance(TextView tvBalance) {
        // Looks up stored user records by the uid kept in shared preferences.
        List<UserInfo> userInfos = UserConfigStore.getInstance().filterByUid(SpUtil.getString(mActivity, "key_user_uid"));
        if (userInfos != null && userInfos.size() > 0) {
            // When several records match, the last one in the list supplies the balance.
            UserInfo userInfo = userInfos.get(userInfos.size() - 1);
            tvBalance.setText(mActivity.getString(ResourceUtil.getResourceId(mActivity, "string", "lewan_coin_balance"), Float.valueOf(userInfo.getAmount())));
        }
    }

    @Override
    public void rechargeSuccessClosePayDialog(String msg) {
        // Shows the result with a return-to-game label and then passes this dialog to
        // DialogManager.pushDialog.
        PayResultViewDialog.newInstance(msg, getStringResWithId("lewan_recharge_return_to_game"), null).show(mActivity.getFragmentManager(), "PayResultViewDialog");
        DialogManager.getInstance().pushDialog(LeCoinPayDialog.this);
    }

    @Override
    public void createOrderAlipaySuccess(AliPayOrderInfo payOrderInfo) {

    }

    @Override
    public void createOrderWeChatSuccess(WeChatOrderInfo orderInfo) {

    }

    @Override
    public void currentPaySuccess(int statusCode, final String message) {
        // The presenter may call back off the main thread, so the listener call and button reset
        // are posted to the UI thread; appendSdkParams then runs on the calling thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (paymentCallback != null) {
                    paymentCallback.paySuccess();
                }
                payButton.setEnabled(true);
                payButton.setBackgroundResource(ResourceUtil.getResourceId(mActivity, "drawable", "lewan_blue_button_shape"));
            }
        });
        ((CoinPayPresenter) mPresenter).appendSdkParams(message);
    }

    @Override
    public void currentPayFail(final int statusCode, final String message) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (paymentCallback != null) {
                    paymentCallback.payFail(statusCode, message);
                }
                payButton.setEnabled(true);
                payButton.setBackgroundResource(ResourceUtil.getResourceId(mActivity, "drawable", "lewan_blue_button_shape"));
            }
        });
        // The result dialog is shown on the calling thread, not inside the posted runnable.
        PayResultViewDialog.newInstance(message, getStringResWithId("lewan_recharge_return_to_game"), null).show(mActivity.getFragmentManager(), "PayResultViewDialog");
        DialogManager.getInstance().pushDialog(LeCoinPayDialog.this);
    }

    @Override
    public void currentPayHold(int statusCode, final String message) {
        // Unlike success and fail, a pending result leaves payButton disabled.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (paymentCallback != null) {
                    paymentCallback.payDealing();
                }
            }
        });
        PayResultViewDialog.newInstance(message, getStringResWithId("lewan_recharge_return_to_game"), null).show(mActivity.getFragmentManager(), "PayResultViewDialog");
        DialogManager.getInstance().pushDialog(LeCoinPayDialog.this);
    }

    private void initViews(View rootView) {
        // Back in the title bar reports a cancel to the listener before popping this dialog from
        // DialogManager.
        getTitleBarLayout(rootView, getStringResWithId("lewan_recharge_center"), this).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paymentCallback != null) {
                    paymentCallback.payCancel();
                }
                DialogManager.getInstance().popDialog(LeCoinPayDialog.this);
            }
        });
        final EditText edtAccountPsw = (EditText) rootView.findViewById(ResourceUtil.getResourceId(mActivity, "id", "edt_account_psw_lewan_pay"));
        payButton = (TextView) rootView.findViewById(ResourceUtil.getResourceId(mActivity, "id", "tv_go_recharge_lewan_pay"));
        TextView tvBalance = (TextView) rootView.findViewById(ResourceUtil.getResourceId(mActivity, "id", "tv_balance_lewan_pay"));
        TextView tvOrderAmount = (TextView) rootView.findViewById(ResourceUtil.getResourceId(mActivity, "id", "tv_order_amount_lewan_pay"));
        TextView tvTips = (TextView) rootView.findViewById(ResourceUtil.getResourceId(mActivity, "id", "tv_tips_lewan_pay"));
        showBalance(tvBalance);
        showRechargeTips(tvTips);
        Bundle args = getArguments();
        if (args != null) {
            payBean = args.getParcelable("leCoinPayUserBean");
        }
        if (payBean != null) {
            // The amount is formatted into a string resource, and TextHelper colours the part
            // between ":" and "元".
            String orderAmountText = mActivity.getString(ResourceUtil.getResourceId(mActivity, "string", "lewan_recharge_num"), payBean.getAmount());
            tvOrderAmount.setText(TextHelper.highlightRange(mActivity, orderAmountText, ResourceUtil.getResourceId(mActivity, "color", "lewan_color_249dec"), ":", "元"));
        }
        // payBean may be null here; the click handler checks it.
        bindConfirmClick(payBean, edtAccountPsw);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(ResourceUtil.getResourceId(mActivity, "layout", "lewan_sdk_dialog_lewan_pay"), null);
        initViews(contentView);
        return contentView;
    }

    protected CoinPayPresenter buildPresenter() {
        return new CoinPayPresenter(mActivity, this);
    }

    @Override
    public void fetchData() {

    }

    @Override
    protected BaseDialogParams initWindowParam() {
        // Fixed window size taken from two dimension resources.
        return getExactSizeDialog("lewan_dp_310", "lewan_dp_269");
    }
}
