/*
 * Holds two InformationInfo lists, head and data, plus a long total; the lists stay null until
 * set.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.information.dao.InformationInfo;

import java.util.ArrayList;

public class InformationListResponse  extends BaseResponse{

    private ArrayList<InformationInfo> head;
    private ArrayList<InformationInfo> data;
    /**
     * A primitive long, so it reads 0 when never set rather than null.
     */
    private long total;

    public void setTotal(long total) {
        this.total = total;
    }

    public long getTotal() {
        return total;
    }

    public void setHead(ArrayList<InformationInfo> head) {
        this.head = head;
    }

    public ArrayList<InformationInfo> getHead() {
        return head;
    }


    public ArrayList<InformationInfo> getData() {
        return data;
    }

    public void setData(ArrayList<InformationInfo> data) {
        this.data = data;
    }
}
