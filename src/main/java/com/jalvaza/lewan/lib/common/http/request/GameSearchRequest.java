/*
 * Searches games through ApiClient by keyword, page and page size, taken from the args in that
 * order.
 */
package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.GameSearchResponse;

/**
 * 游戏搜索,接口
 */
public class GameSearchRequest extends BaseRequest<GameSearchResponse> {
  /**
   * @param args 0:   搜索关键字 1: 页数number 2: 每页多少个number
   */
  @Override
  protected void doExecute(Object... args) throws Exception {
    // Each arg is stringified, so ints work; fewer than three args throws.
    String keyword = String.valueOf(args[0]);
    String page = String.valueOf(args[1]);
    String page_size = String.valueOf(args[2]);
    ApiClient.getInstance().searchGames(keyword, page, page_size, this);
  }
}
