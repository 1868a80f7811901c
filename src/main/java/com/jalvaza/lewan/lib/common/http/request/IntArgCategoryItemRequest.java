package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;

public class IntArgCategoryItemRequest extends BaseRequest<CategoryItemResponse> {

  /**
   * @param args 0:id int 1: highVersionCode 2: minVersionCode 3: token
   */
  @Override
  protected void doExecute(Object... args) throws Exception {
    // Only arg 0 is cast and must be an Integer. Args 1 to 3 are stringified, so a null token
    // becomes "null".
    int id = (int) args[0];
    String highVersionCode = String.valueOf(args[1]);
    String minVersionCode = String.valueOf(args[2]);
    String token = String.valueOf(args[3]);
    ApiClient.getInstance().loadGameListByCategory(id, highVersionCode, minVersionCode, token, this);
  }
}
