package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;

/**
 * 首页 列表名获取
 */
public class CategoryItemRequest extends BaseRequest<CategoryItemResponse> {
  /**
   * @param args 0:page 1:type
   */
  @Override
  protected void doExecute(Object... args) throws Exception {
    // Needs two args. Each is stringified, so a null page or type becomes the text
    // "null".
    String page = String.valueOf(args[0]);
    String type = String.valueOf(args[1]);
    ApiClient.getInstance().loadCloudGameList(page, type, this);
  }
}
