/*
 * Callback that receives a loaded user's info together with an action type code.
 */
package com.jalvaza.sdk.mvp.view.login;

import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.mvp.view.BaseView;

public interface UserInfoView extends BaseView {
    void showUserInfo(UserInfo userAllInfo, int doActionType);
}
