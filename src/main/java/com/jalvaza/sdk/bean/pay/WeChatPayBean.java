/*
 * Plain holder pairing an int result with a message string; result starts at 0 and msg at null
 * until their setters run.
 */
package com.jalvaza.sdk.bean.pay;

/**
 * 微信支付页面回传的结果：result 为 1 表示成功，msg 为说明
 */
public class WeChatPayBean {

    private int result;
    private String msg;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
