package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;

public class GetTaskStateTask extends BaseRequest {
    @Override
    protected void doExecute(Object... params) throws Exception {
        // Three params are stringified in order commentId, page, lastId. A null entry becomes
        // "null".
        final String commentId = String.valueOf(params[0]);
        final String page = String.valueOf(params[1]);
        final String lastId = String.valueOf(params[2]);
        ApiClient.getInstance().loadCommentReplyList(commentId, page, lastId, this);
    }
}
