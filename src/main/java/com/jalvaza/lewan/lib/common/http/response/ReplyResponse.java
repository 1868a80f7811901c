/*
 * Holds one GameCommentListInfo under data, a single object rather than a list, null until set.
 */
package com.jalvaza.lewan.lib.common.http.response;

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
