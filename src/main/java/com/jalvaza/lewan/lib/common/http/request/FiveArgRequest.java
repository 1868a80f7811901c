package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

public class FiveArgRequest extends BaseRequest<BaseResponse> {
  /**
   * @param args 0:真实姓名 1: 性别 2: 职业 3: 现在的游戏 4: 喜欢S级游戏
   */
  @Override
  protected void doExecute(Object... args) throws Exception {
    // Takes five args in fixed order, all stringified. Fewer than five throws before postComment
    // is called, and the failure goes to the listener.
    String realName = String.valueOf(args[0]);
    String gender = String.valueOf(args[1]);
    String profession = String.valueOf(args[2]);
    String currentGame = String.valueOf(args[3]);
    String likeGame = String.valueOf(args[4]);
    ApiClient.getInstance().postComment(realName,gender,profession, currentGame, likeGame, this);

  }
}
