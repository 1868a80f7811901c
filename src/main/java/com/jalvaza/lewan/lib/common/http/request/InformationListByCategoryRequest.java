package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.InformationListResponse;

/**
 * 根据分类获取资讯列表
 */
public class InformationListByCategoryRequest extends BaseRequest<InformationListResponse> {
	/**
	 * @param args 0:platform 1:choice 2:page页码
	 */
	@Override
	protected void doExecute(Object... args) throws Exception {
		// All three args are stringified, so page may be an int. For example, page 2 is passed on
		// as "2".
		String platform = String.valueOf(args[0]);
		String choice = String.valueOf(args[1]);
		String page = String.valueOf(args[2]);
		ApiClient.getInstance().searchArticles(platform, choice, page, this);
	}
}
