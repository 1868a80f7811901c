package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

public class BindAccountTask extends BaseRequest<BaseResponse> {
    @Override
    protected void doExecute(Object... params) throws Exception {
        // Both params are cast rather than stringified, so each must be a String or null. The
        // order is content, then contact.
        String content = (String) params[0];
        String contact = (String) params[1];
        ApiClient.getInstance().submitFeedback(content, contact, this);
    }
}
