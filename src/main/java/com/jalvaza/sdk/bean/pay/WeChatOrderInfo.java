/*
 * One-field holder: pay_url is null until setPay_url stores it, and getPay_url returns it.
 */
package com.jalvaza.sdk.bean.pay;

/**
 * 微信（网页）下单返回的数据：支付页面地址
 */
public class WeChatOrderInfo {

    private String pay_url;

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }
}
