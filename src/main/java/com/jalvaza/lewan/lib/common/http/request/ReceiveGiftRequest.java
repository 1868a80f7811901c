package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.ReceiveGiftResponse;

/**
 * 领取礼包
 */
public class ReceiveGiftRequest extends BaseRequest<ReceiveGiftResponse> {
	/**
	 * @param args 0:   礼包id
	 */
	@Override
	protected void doExecute(Object... args) throws Exception {
		// Any object works as the gift id. It is passed on in its string form.
		String gift_id = String.valueOf(args[0]);
		ApiClient.getInstance().cancelReservation(gift_id, this);
	}
}
