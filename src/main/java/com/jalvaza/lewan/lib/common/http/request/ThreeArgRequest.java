package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;

/**
 * 首页 推荐下载列表
 */
public class ThreeArgRequest extends BaseRequest {
  /**
   * @param args 0:gameId 1：page 2: lastId
   */
  @Override
  protected void doExecute(Object... args) throws Exception {
    // Needs three args in the order gameId, page, lastId. Each is stringified, so an int
    // page works.
    String gameId = String.valueOf(args[0]);
    String page = String.valueOf(args[1]);
    String lastId = String.valueOf(args[2]);
    ApiClient.getInstance().loadCommentList(gameId, page, lastId, this);
  }
}
