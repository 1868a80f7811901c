/*
 * Loading callback that is also given the logged-in user's info.
 */
package com.lib.base;

import com.LoadingCallback;
import com.jalvaza.lewan.lib.account.dao.UserInfo;

public interface LoginView extends LoadingCallback {

    void loginSuccess(UserInfo user_info);

}
