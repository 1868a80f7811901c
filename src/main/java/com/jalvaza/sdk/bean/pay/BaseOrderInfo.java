/*
 * Holds the game order id from the first order step as a single string with a getter and setter.
 */
package com.jalvaza.sdk.bean.pay;

/**
 * 公共订单（第一步下单）返回的数据：游戏订单号
 */
public class BaseOrderInfo {

    private String game_orderid;

    public String getGame_orderid() {
        return game_orderid;
    }

    public void setGame_orderid(String game_orderid) {
        this.game_orderid = game_orderid;
    }
}
