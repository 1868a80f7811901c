package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.CategoryResponse;

/**
 * 获取游戏列表
 */
public class CategoryRequest extends BaseRequest<CategoryResponse> {
  /**
   * @param args 0: cat_id int 1: game_type int 2: 搜索关键字 3: 页数（第几页） int 4: 每次数量 string
   */
  @Override
  protected void doExecute(Object... args) throws Exception {
    // These are casts, not valueOf: args 0, 1 and 3 must be Integer and arg 4 a String. Otherwise
    // the ClassCastException goes to the listener.
    int cat_id = (int) args[0];
    int game_type = (int) args[1];
    String keyword = String.valueOf(args[2]);
    int page = (int) args[3];
    String size = (String) args[4];
    ApiClient.getInstance().loadGameListFiltered(cat_id, game_type, keyword, page, this, size);
  }
}
