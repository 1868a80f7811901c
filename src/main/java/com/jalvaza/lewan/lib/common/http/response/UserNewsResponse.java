/*
 * Reply of the user message list. data is declared as a concrete ArrayList of messages rather than
 * a List.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.mine.dao.CommonNews;

import java.util.ArrayList;

/**
 * 用户消息列表：data 为消息。
 */
public class UserNewsResponse extends BaseResponse {
    private ArrayList<CommonNews> data;

    public ArrayList<CommonNews> getData() {
        return data;
    }

    public void setData(ArrayList<CommonNews> data) {
        this.data = data;
    }
}
