/*
 * Loads one game's detail through ApiClient, using the first arg as the game id.
 */
package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.GameDetailResponse;

/**
 * 游戏详情
 */

public class GameDetailRequest extends BaseRequest<GameDetailResponse> {
	/**
	 * @param args 0:  游戏id
	 */
	@Override
	protected void doExecute(Object... args) throws Exception {
		// Stringified, so a numeric id like 42 is sent as "42".
		String game_id = String.valueOf(args[0]);
		ApiClient.getInstance().loadGameDetail(game_id, this);
	}
}
