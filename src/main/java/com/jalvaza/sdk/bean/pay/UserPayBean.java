/*
 * Carries one payment request between screens as a Parcelable. The constructor fixes cp_orderid
 * and ext, which have no setters. amount and pre_orderid stay writable, and pre_orderid is null
 * until setPre_orderid is called after an order exists.
 */
package com.jalvaza.sdk.bean.pay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一笔支付的信息：游戏的订单号、金额（元）、透传参数，以及下单后得到的预订单号。
 * 通过 Bundle 在支付弹窗之间传递。
 */
public class UserPayBean implements Parcelable {

    private String cp_orderid;
    /**
     * The amount is a string, so nothing here checks it as a number or rounds it.
     */
    private String amount;
    private String ext;
    private String pre_orderid;

    public UserPayBean(String cp_orderid, String amount, String ext) {
        this.cp_orderid = cp_orderid;
        this.amount = amount;
        this.ext = ext;
    }

    /**
     * Reads the four strings in the order writeToParcel writes them. A null pre_orderid still
     * round-trips as null.
     */
    protected UserPayBean(Parcel in) {
        cp_orderid = in.readString();
        amount = in.readString();
        ext = in.readString();
        pre_orderid = in.readString();
    }

    public String getCp_orderid() {
        return cp_orderid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExt() {
        return ext;
    }

    public String getPre_orderid() {
        return pre_orderid;
    }

    public void setPre_orderid(String pre_orderid) {
        this.pre_orderid = pre_orderid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: cp_orderid, amount, ext, pre_orderid.
        dest.writeString(cp_orderid);
        dest.writeString(amount);
        dest.writeString(ext);
        dest.writeString(pre_orderid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserPayBean> CREATOR = new Creator<UserPayBean>() {
        @Override
        public UserPayBean createFromParcel(Parcel in) {
            return new UserPayBean(in);
        }

        @Override
        public UserPayBean[] newArray(int size) {
            return new UserPayBean[size];
        }
    };
}
