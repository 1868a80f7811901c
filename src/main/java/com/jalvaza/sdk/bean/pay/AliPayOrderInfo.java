/*
 * Two strings from the payment order step; order_info is passed on whole and never parsed here.
 */
package com.jalvaza.sdk.bean.pay;

/**
 * 支付宝下单返回的数据：交给支付宝 PayTask 的订单串和平台订单号
 */
public class AliPayOrderInfo {

    private String order_info;
    private String orderid;

    public String getOrder_info() {
        return order_info;
    }

    public void setOrder_info(String order_info) {
        this.order_info = order_info;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
