/*
 * Adds one hook to the pay callbacks, used to close the pay dialog after a recharge.
 */
package com.jalvaza.sdk.mvp.view.pay.operateinterface;

/**
 * 支付中心的回调界面：在支付回调之外，乐币充值成功后关闭支付弹窗
 */
public interface IPayCenterCallBackView extends IPayBaseCallBackView {

    void rechargeSuccessClosePayDialog(String msg);
}
