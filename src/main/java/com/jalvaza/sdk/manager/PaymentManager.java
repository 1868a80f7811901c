/*
 * Singleton holding the state of one payment flow. openPayCenter stores the caller's callback,
 * validates the amount and opens the pay center dialog. The callback and a pay-data string stay in
 * fields, readable through getCallback and getPayData, until reset clears both. getPayWays builds
 * the payment options shown to the user. By sales type it applies either the H5 hide switches or
 * the account hide switches from the SDK's initial info, or it returns a fixed WeChat and Alipay
 * pair.
 */
package com.jalvaza.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.pay.PayWayInfo;
import com.jalvaza.sdk.bean.pay.UserPayBean;
import com.jalvaza.sdk.manager.interfaces.IPaymentManager;
import com.jalvaza.sdk.mvp.view.activity.paycenter.PayCenterActivity;
import com.jalvaza.sdk.publics.callback.IPaymentCallback;
import com.jalvaza.sdk.utils.LogUtils;
import com.jalvaza.sdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：支付
 */
public class PaymentManager implements IPaymentManager {

    /**
     * Set before the amount is validated, so it remains set even when openPayCenter fails with
     * payFail. Only reset clears it.
     */
    private IPaymentCallback paymentCallback;
    private String payData;

    private PaymentManager() {

    }

    public static IPaymentManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: the single instance is created when getInstance first loads this class.
     */
    private static class SingletonHolder {
        private static IPaymentManager INSTANCE = new PaymentManager();
    }

    /**
     * 重置支付回调与支付数据
     */
    @Override
    public void reset() {
        // Both fields go back to null together. Any later getCallback or getPayData returns null
        // until another openPayCenter or setPayData call.
        paymentCallback = null;
        payData = null;
    }

    @Override
    public IPaymentCallback getCallback() {
        return paymentCallback;
    }

    /**
     * A null callback is only logged, and no dialog opens. Validation failures report payFail with
     * code -1 and return before the dialog. The amount only has to parse as a double: "6.00"
     * passes and "6元" fails. The original string is passed on, not the parsed number. Zero and
     * negative values parse and are not rejected here.
     */
    @Override
    public void openPayCenter(Activity activity, String orderTitle, String orderAmount, String receipt, IPaymentCallback callback) {

        if (callback == null) {
            LogUtils.error("打开支付中心失败:支付回调未空！");
            return;
        }

        paymentCallback = callback;
        // 验证订单金额
        if (TextUtils.isEmpty(orderAmount)) {
            callback.payFail(-1, "打开支付中心失败:订单金额不能为空!");
            LogUtils.error("打开支付中心失败:订单金额不能为空!");
            return;
        }

        try {
            Double.parseDouble(orderAmount);
        } catch (Exception e) {
            callback.payFail(-1, "打开支付中心失败:订单金额格式错误!");
            LogUtils.error("打开支付中心失败:订单金额格式错误!");
            return;
        }

        // activity must be non-null. The dialog goes through the framework FragmentManager from
        // Activity.getFragmentManager under the tag "PayCenterActivity".
        UserPayBean userPay = new UserPayBean(orderTitle, orderAmount, receipt);
        PayCenterActivity newInstance = PayCenterActivity.newInstance(userPay);
        newInstance.show(activity.getFragmentManager(), "PayCenterActivity");
    }

    @Override
    public void setPayData(String data) {
        this.payData = data;
    }

    @Override
    public String getPayData() {
        return payData;
    }

    /**
     * -1 means no preference and maps to position 0. Sales type 0 uses the H5 switches, 1 the
     * account switches and 2 the fixed pair. Any other value returns an empty list. Types 0 and 1
     * read InitialInfo without a null check, so SDK init must have loaded it first.
     */
    @Override
    public List<PayWayInfo> getPayWays(Context context, int defaultCheckedIndex, int salesType) {
        if (defaultCheckedIndex == -1) {
            defaultCheckedIndex = 0;
        }
        List<PayWayInfo> list = new ArrayList<>();
        InitialInfo initialInfo = SdkInitializer.getInstance().getInitialInfo();
        switch (salesType) {
            case 0:
                list = buildH5PayWays(context, initialInfo, list, defaultCheckedIndex);
                break;
            case 1:
                list = buildPayWays(context, initialInfo, list, defaultCheckedIndex);
                break;
            case 2:
                list = buildDefaultPayWays(context, list, defaultCheckedIndex);
                break;
        }
        return list;
    }

    /**
     * 构造默认支付方式（微信、支付宝）
     *
     * @param context 上下文
     * @param list    待填充的列表
     * @param index   默认选中的位置
     * @return 填充后的列表
     */
    private List<PayWayInfo> buildDefaultPayWays(Context context, List<PayWayInfo> list, int index) {
        // The checked flag compares index with each option's fixed id: index 1 checks Alipay, and
        // 2 or higher checks nothing.
        list.add(PayWayInfo.obtain(0, "微信", ResourceUtil.getDrawableRes(context, "lewan_sdk_recharge_weixin"),
                2, index == 0));
        list.add(PayWayInfo.obtain(1, "支付宝", ResourceUtil.getDrawableRes(context,
                "lewan_sdk_recharge_zhifubao"), 1, 1 == index));

        return list;
    }

    /**
     * 根据配置信息构造支付列表
     *
     * @param context     上下文
     * @param initialInfo 初始化配置
     * @param list        待填充的列表
     * @param index       默认选中的位置
     * @return 填充后的列表
     */
    private List<PayWayInfo> buildPayWays(Context context, InitialInfo initialInfo, List<PayWayInfo> list, int index) {
        // An option is added unless its flag equals exactly 1; 0 or any other value shows it. The
        // checked test compares index with the fixed ids 0, 1 and 2, not list positions. So if
        // WeChat is hidden and index is 0, no remaining entry is checked.
        if (initialInfo.getHide_search_account_wechat() != 1) {
            list.add(PayWayInfo.obtain(0, "微信", ResourceUtil.getDrawableRes(context, "lewan_sdk_recharge_weixin"), 2, index == 0));
        }

        if (initialInfo.getHide_search_account_alipay() != 1) {
            list.add(PayWayInfo.obtain(1, "支付宝", ResourceUtil.getDrawableRes(context, "lewan_sdk_recharge_zhifubao"), 1, 1 == index));
        }

        if (initialInfo.getHide_search_account_lbpay() != 1) {
            list.add(PayWayInfo.obtain(2, "乐币", ResourceUtil.getDrawableRes(context, "lewan_sdk_recharge_lebi"), 3, 2 == index));
        }

        return list;
    }

    /**
     * 根据配置信息构造支付列表 -- 针对H5支付
     *
     * @param context     上下文
     * @param initialInfo 初始化配置
     * @param list        待填充的列表
     * @param index       默认选中的位置
     * @return 填充后的列表
     */
    private List<PayWayInfo> buildH5PayWays(Context context, InitialInfo initialInfo, List<PayWayInfo> list, int index) {
        // Same rules as buildPayWays, but driven by the H5-specific hide flags.
        if (initialInfo.getHide_h5_wxpay() != 1) {
            list.add(PayWayInfo.obtain(0, "微信", ResourceUtil.getDrawableRes(context, "lewan_sdk_recharge_weixin"), 2, index == 0));
        }

        if (initialInfo.getHide_alipay() != 1) {
            list.add(PayWayInfo.obtain(1, "支付宝", ResourceUtil.getDrawableRes(context, "lewan_sdk_recharge_zhifubao"), 1, 1 == index));
        }

        if (initialInfo.getHide_lbpay() != 1) {
            list.add(PayWayInfo.obtain(2, "乐币", ResourceUtil.getDrawableRes(context, "lewan_sdk_recharge_lebi"), 3, 2 == index));
        }

        return list;
    }
}
