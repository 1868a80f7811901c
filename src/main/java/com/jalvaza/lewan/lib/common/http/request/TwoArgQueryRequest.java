package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

/**
 * 添加收藏请求
 */
public class TwoArgQueryRequest extends BaseRequest<BaseResponse> {
  /**
   * @param args 0:ids 分类|图片|游戏 1: 0:分类 1:图片 2:游戏
   */
  @Override
  protected void doExecute(Object... args) throws Exception {
    // Arg 1 is the type code (0 category, 1 image, 2 game). An int is accepted and stringified.
    String ids = String.valueOf(args[0]);
    String type = String.valueOf(args[1]);
    ApiClient.getInstance().reportDownload(ids, type, this);

  }
}
