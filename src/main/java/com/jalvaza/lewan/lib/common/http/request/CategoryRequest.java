/*
 * Loads a filtered game list from page, type, tag id, list type and last item id.
 */
package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.CategoryResponse;

/**
 * 获取游戏列表
 */
public class CategoryRequest extends BaseRequest<CategoryResponse> {
  /**
   * @param args 0: page int 1: type int 2: tagId 3: listType int 4: lastItemId string
   */
  @Override
  protected void doExecute(Object... args) throws Exception {
    // Args 0, 1 and 3 must be non-null Integers; a null or a String makes the cast throw.
    int page = (int) args[0];
    int type = (int) args[1];
    String tagId = String.valueOf(args[2]);
    int listType = (int) args[3];
    String lastItemId = (String) args[4];
    ApiClient.getInstance().loadGameListFiltered(page, type, tagId, listType, this, lastItemId);
  }
}
