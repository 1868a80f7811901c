/*
 * Public-field record for one payment option, filled in one call by obtain.
 */
package com.jalvaza.sdk.bean.pay;

/**
 * 一个支付渠道的显示项。ownIndex 是渠道编号（0 微信，1 支付宝，2 乐币），也就是下单时的 type；
 * payType 是渠道的支付方式代码；select 表示列表中是否默认选中。
 */
public class PayWayInfo {

    public int ownIndex;
    public String name;
    public int iconId;
    public int payType;
    public boolean select;

    /**
     * Allocates a new instance on each call. Nothing checks for duplicate ownIndex values or for
     * several items having select set to true.
     */
    public static PayWayInfo obtain(int ownIndex, String name, int iconId, int payType, boolean select) {
        PayWayInfo info = new PayWayInfo();
        info.ownIndex = ownIndex;
        info.name = name;
        info.iconId = iconId;
        info.payType = payType;
        info.select = select;
        return info;
    }
}
