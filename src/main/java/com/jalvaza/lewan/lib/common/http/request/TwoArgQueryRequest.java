package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

/**
 * 添加收藏请求
 */
public class TwoArgQueryRequest extends BaseRequest<BaseResponse> {
  /**
   * @param args 0:gameId 1: from
   */
  @Override
  protected void doExecute(Object... args) throws Exception {
    // Arg 1 is the download source. An int is accepted and stringified.
    String gameId = String.valueOf(args[0]);
    String from = String.valueOf(args[1]);
    ApiClient.getInstance().reportDownload(gameId, from, this);

  }
}
