package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;

public class CategoryItemFiveArgRequest extends BaseRequest<CategoryItemResponse> {

  /**
   * @param args 0:current_password 1: new_password 2: confirm_password 3: token 4: account
   */
  @Override
  protected void doExecute(Object... args) throws Exception {
    String currentPassword = String.valueOf(args[0]);
    String newPassword = String.valueOf(args[1]);
    String confirmPassword = String.valueOf(args[2]);
    String token = String.valueOf(args[3]);
    // account is cast, not stringified, so it must be a String. A null account stays null.
    String account = (String) args[4];
    // This call takes the request first, not last.
    ApiClient.getInstance().loadNewServer(this,currentPassword,newPassword,confirmPassword,token,account);
  }
}
