package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

public class ReportTask extends BaseRequest<BaseResponse> {

    @Override
    protected void doExecute(Object... params) throws Exception {
        // Expects four params. String.valueOf turns a null entry into "null", and fewer than four
        // throws. The call passes locationID before op.
        final String op = String.valueOf(params[0]);
        final String platform = String.valueOf(params[1]);
        final String locationID = String.valueOf(params[2]);
        final String locationType = String.valueOf(params[3]);
        ApiClient.getInstance().reportInstallSuccess(locationID, op, platform, locationType, this);
    }
}
