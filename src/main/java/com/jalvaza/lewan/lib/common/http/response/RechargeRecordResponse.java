/*
 * Holds a List of RechargeRecordInfo under data, null until setData is called.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.mine.dao.RechargeRecordInfo;

import java.util.List;

public class RechargeRecordResponse extends BaseResponse {

    private List<RechargeRecordInfo> data;

    public List<RechargeRecordInfo> getData() {
        return data;
    }

    public void setData(List<RechargeRecordInfo> data) {
        this.data = data;
    }
}
