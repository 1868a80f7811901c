package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

public class FiveArgRequest extends BaseRequest<BaseResponse> {
  /**
   * @param args 0:gameId 1: content 2: phoneModel 3: star 4: commentId
   */
  @Override
  protected void doExecute(Object... args) throws Exception {
    // Takes five args in fixed order, all stringified. Fewer than five throws before postComment
    // is called, and the failure goes to the listener.
    String gameId = String.valueOf(args[0]);
    String content = String.valueOf(args[1]);
    String phoneModel = String.valueOf(args[2]);
    String star = String.valueOf(args[3]);
    String commentId = String.valueOf(args[4]);
    ApiClient.getInstance().postComment(gameId,content,phoneModel, star, commentId, this);

  }
}
