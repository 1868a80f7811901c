package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.ReceiveGiftResponse;

/**
 * 领取礼包
 */
public class ReceiveGiftRequest extends BaseRequest<ReceiveGiftResponse> {
	/**
	 * @param args 0:   reservationId
	 */
	@Override
	protected void doExecute(Object... args) throws Exception {
		// Any object works as the reservation id. It is passed on in its string form.
		String reservationId = String.valueOf(args[0]);
		ApiClient.getInstance().cancelReservation(reservationId, this);
	}
}
