package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;

/**
 * 首页 推荐下载列表
 */
public class ThreeArgRequest extends BaseRequest {
  /**
   * @param args 0:token 1：version_code 2: game.device
   */
  @Override
  protected void doExecute(Object... args) throws Exception {
    // Needs three args in the order token, version code, device. Each is stringified, so an int
    // version code works.
    String token = String.valueOf(args[0]);
    String versionCode = String.valueOf(args[1]);
    String gameDevice = String.valueOf(args[2]);
    ApiClient.getInstance().loadCommentList(token, versionCode, gameDevice, this);
  }
}
