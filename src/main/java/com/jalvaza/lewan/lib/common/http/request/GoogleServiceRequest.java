package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.GoogleServiceResponse;

/**
 * google服务
 */
public class GoogleServiceRequest extends BaseRequest<GoogleServiceResponse> {
	/**
	 *
	 * @param args  参数1：user_id
	 */
	@Override
	protected void doExecute(Object... args) throws Exception {
		// user_id may be any type. A numeric id like 42 is passed on as "42".
		String user_id = String.valueOf(args[0]);
		ApiClient.getInstance().loadGoogleServices(user_id, this);

	}
}
