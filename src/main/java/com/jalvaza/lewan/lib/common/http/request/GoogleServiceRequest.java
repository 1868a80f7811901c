package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.GoogleServiceResponse;

/**
 * google服务
 */
public class GoogleServiceRequest extends BaseRequest<GoogleServiceResponse> {
	/**
	 *
	 * @param args  参数1：packageNames
	 */
	@Override
	protected void doExecute(Object... args) throws Exception {
		// packageNames may be any type. A number like 42 is passed on as "42".
		String packageNames = String.valueOf(args[0]);
		ApiClient.getInstance().loadGoogleServices(packageNames, this);

	}
}
