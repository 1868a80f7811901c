/*
 * Loads one article's detail through ApiClient, using the first arg as its id.
 */
package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.ArticleDetailResponse;

/**
 * 文章详情
 */
public class ArticleDetailRequest extends BaseRequest<ArticleDetailResponse> {
	/**
	 * @param args 0:id
	 */
	@Override
	protected void doExecute(Object... args) throws Exception {
		// Any type works as the id, and a null becomes the text "null".
		String id = String.valueOf(args[0]);
		ApiClient.getInstance().loadArticleDetail(id, this);
	}
}
