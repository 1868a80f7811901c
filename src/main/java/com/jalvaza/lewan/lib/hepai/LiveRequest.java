/*
 * A request for LiveResponse: when run, it hands itself and its first two parameters, cast to
 * String, to the shared ApiClient's loadLive.
 */
package com.jalvaza.lewan.lib.hepai;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.request.BaseRequest;

public class LiveRequest extends BaseRequest<LiveResponse> {
    @Override
    protected void doExecute(Object... params) throws Exception {
        // Callers must pass at least two parameters and both must be Strings. Fewer parameters or
        // another type throws inside doExecute.
        ApiClient.getInstance().loadLive(this,(String)params[0],(String)params[1]);
    }
}
