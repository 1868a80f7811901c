/*
 * Contract for payment. openPayCenter takes the order title, amount and receipt together with an
 * IPaymentCallback, and getCallback reads the current callback. setPayData and getPayData keep a
 * string, reset clears state, and getPayWays builds the list of payment methods.
 */
package com.jalvaza.sdk.manager.interfaces;

import android.app.Activity;
import android.content.Context;

import com.jalvaza.sdk.bean.pay.PayWayInfo;
import com.jalvaza.sdk.publics.callback.IPaymentCallback;

import java.util.List;

/**
 * 支付：打开支付中心、保存回调与通知地址、按配置给出支付方式
 */
public interface IPaymentManager {

    void reset();

    IPaymentCallback getCallback();

    void openPayCenter(Activity activity, String orderTitle, String orderAmount, String receipt, IPaymentCallback callback);

    void setPayData(String data);

    String getPayData();

    List<PayWayInfo> getPayWays(Context context, int defaultCheckedIndex, int salesType);
}
