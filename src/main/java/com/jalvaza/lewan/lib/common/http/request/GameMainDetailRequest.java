package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.GameMainDetailResponse;

/**
 * 行业资讯详情
 */

public class GameMainDetailRequest extends
    BaseRequest<GameMainDetailResponse> {

  /**
   * @param args 0:   id 1: from（可选）
   */
  @Override
      protected void doExecute(Object... args) throws Exception {
    String id = String.valueOf(args[0]);
    // from is optional. With one arg it stays null, rather than the text "null" that
    // String.valueOf would give.
    String from = args.length > 1 ? String.valueOf(args[1]) : null;
    ApiClient.getInstance().loadGameMainDetail(id, from, this);

  }

}
