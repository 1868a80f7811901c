package com.jalvaza.sdk.bean.pay;

/**
 * 微信支付页面通过 JS 接口 PayReturn 传回的 JSON，结果在 data 中
 */
public class WeChatPayResult {

    private WeChatPayBean data;

    public WeChatPayBean getData() {
        return data;
    }

    public void setData(WeChatPayBean data) {
        this.data = data;
    }
}
