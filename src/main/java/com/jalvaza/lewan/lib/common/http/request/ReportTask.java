package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

public class ReportTask extends BaseRequest<BaseResponse> {

    @Override
    protected void doExecute(Object... params) throws Exception {
        // Expects four params. String.valueOf turns a null entry into "null", and fewer than four
        // throws. The call passes from before id.
        final String id = String.valueOf(params[0]);
        final String resourceId = String.valueOf(params[1]);
        final String from = String.valueOf(params[2]);
        final String packageName = String.valueOf(params[3]);
        ApiClient.getInstance().reportInstallSuccess(from, id, resourceId, packageName, this);
    }
}
