/*
 * Read-only recharge record whose getStatusTip turns the integer status into a localized string.
 */
package com.jalvaza.lewan.lib.mine.dao;

import android.content.Context;

import com.jalvaza.lewan.lib.R;

/**
 * 乐币充值记录（recharge/lbOrderLog 的 data 条目）。status：0 新建，1 成功，2 金额变动，3 处理中，4 失败。
 */
public class RechargeRecordInfo {
    private String order_id;
    /**
     * amount is a boxed Double, so it can be null, and unboxing a null value throws.
     */
    private Double amount;
    private String type_name;
    private String create_time;
    private int status;

    public String getOrder_id() {
        return order_id;
    }

    public Double getAmount() {
        return amount;
    }

    public String getType_name() {
        return type_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getStatus() {
        return status;
    }

    /**
     * 状态对应的提示文字；0 到 4 以外的值按新建处理。
     */
    public String getStatusTip(Context context) {
        int tip;
        // Example: status 4 picks the fail tip, while status 7 or -1 falls into default and shows
        // the new-order tip. The context must be non-null because getString is called on it.
        switch (status) {
            case 1:
                tip = R.string.lewan_recharge_record_status_success_tip;
                break;
            case 2:
                tip = R.string.lewan_recharge_record_status_amount_change_tip;
                break;
            case 3:
                tip = R.string.lewan_recharge_record_status_dealing_tip;
                break;
            case 4:
                tip = R.string.lewan_recharge_record_status_fail_tip;
                break;
            default:
                tip = R.string.lewan_recharge_record_status_new_tip;
                break;
        }
        return context.getString(tip);
    }
}
