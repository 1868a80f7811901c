/*
 * Game-side receiver passed to ILewanSDK.startPayment; only payFail carries a code and a message.
 */
package com.jalvaza.sdk.publics.callback;

/**
 * 支付结果回调
 */
public interface IPaymentCallback {
    void paySuccess();

    void payFail(int code, String msg);

    void payCancel();

    /** 订单处理中 */
    void payDealing();
}
