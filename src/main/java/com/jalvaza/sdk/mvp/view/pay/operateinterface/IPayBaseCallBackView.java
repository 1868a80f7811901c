/*
 * View contract that pay presenters report to: order creation for Alipay or WeChat, then one of
 * three payment outcomes.
 */
package com.jalvaza.sdk.mvp.view.pay.operateinterface;

import com.jalvaza.sdk.bean.pay.AliPayOrderInfo;
import com.jalvaza.sdk.bean.pay.WeChatOrderInfo;
import com.jalvaza.sdk.mvp.view.BaseView;

/**
 * 支付流程的回调界面：下单成功（支付宝/微信）以及支付成功、失败、处理中的结果
 */
public interface IPayBaseCallBackView extends BaseView {

    void createOrderAlipaySuccess(AliPayOrderInfo info);

    void createOrderWeChatSuccess(WeChatOrderInfo info);

    /**
     * Success, fail and hold all have the same shape: a numeric code plus a message.
     */
    void currentPaySuccess(int code, String msg);

    void currentPayFail(int code, String msg);

    void currentPayHold(int code, String msg);
}
