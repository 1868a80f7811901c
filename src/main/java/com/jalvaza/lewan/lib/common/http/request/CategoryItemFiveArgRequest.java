package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;

public class CategoryItemFiveArgRequest extends BaseRequest<CategoryItemResponse> {

  /**
   * @param args 0:gameClass 1: gameType 2: lastId 3: page 4: resourceId
   */
  @Override
  protected void doExecute(Object... args) throws Exception {
    String gameClass = String.valueOf(args[0]);
    String gameType = String.valueOf(args[1]);
    String lastId = String.valueOf(args[2]);
    String page = String.valueOf(args[3]);
    // resourceId is cast, not stringified, so it must be a String. A null resourceId stays null.
    String resourceId = (String) args[4];
    // This call takes the request first, not last.
    ApiClient.getInstance().loadNewServer(this,gameClass,gameType,lastId,page,resourceId);
  }
}
