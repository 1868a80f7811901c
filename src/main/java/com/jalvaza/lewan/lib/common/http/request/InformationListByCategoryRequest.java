/*
 * Searches articles through ApiClient by keyword, page and last id, taken from args 0 to 2.
 */
package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.InformationListResponse;

/**
 * 根据分类获取资讯列表
 */
public class InformationListByCategoryRequest extends BaseRequest<InformationListResponse> {
	/**
	 * @param args 0:keyword 1:page页码 2:lastId
	 */
	@Override
	protected void doExecute(Object... args) throws Exception {
		// All three are stringified, so a null keyword is sent as the text "null".
		String keyword = String.valueOf(args[0]);
		String page = String.valueOf(args[1]);
		String lastId = String.valueOf(args[2]);
		ApiClient.getInstance().searchArticles(keyword, page, lastId, this);
	}
}
