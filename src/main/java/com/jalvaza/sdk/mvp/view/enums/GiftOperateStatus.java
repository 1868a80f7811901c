/*
 * Ties each gift state to the int code that getCode returns; codes 3 and 4 have no constant here.
 */
package com.jalvaza.sdk.mvp.view.enums;

/**
 * 礼包的状态（服务端的 card_status），决定礼包按钮是领取、复制还是淘号
 */
public enum GiftOperateStatus {
    /** 可领取 */
    STATUS_RECEIVE(0),
    /** 已领取 */
    STATUS_RECEIVED(1),
    /** 可淘号 */
    STATUS_AMOY_NO(2),
    /** 已淘号（淘到了礼包码） */
    STATUS_RECEIVED_WASH(5);

    private final int code;

    GiftOperateStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
