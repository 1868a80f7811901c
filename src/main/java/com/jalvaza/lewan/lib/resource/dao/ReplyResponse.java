/*
 * Pairs a single comment-list payload with the shared BaseResponse envelope; getData returns
 * whatever setData last stored, null until set.
 */
package com.jalvaza.lewan.lib.resource.dao;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;
import com.jalvaza.lewan.lib.resource.detail.GameCommentListInfo;

public class ReplyResponse extends BaseResponse {
    private GameCommentListInfo data;

    public GameCommentListInfo getData() {
        return data;
    }

    public void setData(GameCommentListInfo data) {
        this.data = data;
    }
}
