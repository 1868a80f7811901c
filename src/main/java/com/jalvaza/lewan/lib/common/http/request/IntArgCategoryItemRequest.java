package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;

public class IntArgCategoryItemRequest extends BaseRequest<CategoryItemResponse> {

  /**
   * @param args 0:category int 1: lastItemId 2: page 3: type
   */
  @Override
  protected void doExecute(Object... args) throws Exception {
    // Only arg 0 is cast and must be an Integer. Args 1 to 3 are stringified, so a null type
    // becomes "null".
    int category = (int) args[0];
    String lastItemId = String.valueOf(args[1]);
    String page = String.valueOf(args[2]);
    String type = String.valueOf(args[3]);
    ApiClient.getInstance().loadGameListByCategory(category, lastItemId, page, type, this);
  }
}
