package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;

public class GetTaskStateTask extends BaseRequest {
    @Override
    protected void doExecute(Object... params) throws Exception {
        // Three params are stringified in order userId, emailOrphone, nick. A null entry becomes
        // "null".
        final String userId = String.valueOf(params[0]);
        final String emailOrphone = String.valueOf(params[1]);
        final String nick = String.valueOf(params[2]);
        ApiClient.getInstance().loadCommentReplyList(userId, emailOrphone, nick, this);
    }
}
