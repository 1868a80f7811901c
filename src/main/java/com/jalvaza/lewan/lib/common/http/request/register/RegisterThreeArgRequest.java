package com.jalvaza.lewan.lib.common.http.request.register;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.request.BaseRequest;
import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

/**
 * 主帖管理
 */
public class RegisterThreeArgRequest extends BaseRequest<RegisterResponse> {

  /**
   * @param args 0:token 1:帖子id 2.删除或屏蔽
   */
  @Override
  protected void doExecute(Object... args) throws Exception {
    // Args are token, topic id and operation, all as String. A missing third arg throws
    // ArrayIndexOutOfBoundsException, which is reported to the listener.
    String token = (String) args[0];
    String topicId = (String) args[1];
    String operation = (String) args[2];
    ApiClient.getInstance().resetPassword(token, topicId, operation, this);
  }
}
