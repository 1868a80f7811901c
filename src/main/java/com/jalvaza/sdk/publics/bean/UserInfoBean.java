/*
 * Carries a logged-in user's token and uid, plus three flags that the setters decode from int or
 * string input.
 */
package com.jalvaza.sdk.publics.bean;

import android.text.TextUtils;

public class UserInfoBean {
    private String token;
    private String uid;
    private boolean isBindMobile; //用户是否绑定手机
    private boolean isAuthentication; //用户是否实名
    private boolean isUnderAge; //用户未成年

    public boolean isUnderAge() {
        return isUnderAge;
    }

    /**
     * Only 1 counts as true; 0, 2 or any other value gives false.
     */
    public void setUnderAge(int isUnderAge) {
        this.isUnderAge = isUnderAge == 1;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isBindMobile() {
        return isBindMobile;
    }

    public void setIsBindMobile(String isBindMobile) {
        // Any non-empty string sets true, including "0"; null or "" sets false.
        this.isBindMobile = !TextUtils.isEmpty(isBindMobile);
    }

    public boolean isAuthentication() {
        return isAuthentication;
    }

    /**
     * Only 1 marks the user as authenticated; every other value gives false.
     */
    public void setAuthentication(int isAuthentication) {
        this.isAuthentication = isAuthentication == 1;
    }

    @Override
    public String toString() {
        return "UserInfoBean{" +
                "用户token='" + token + '\'' +
                ",用户 uid='" + uid + '\'' +
                ",用户是否绑定手机=" + "isBindMobile=" + isBindMobile +
                ", 用户是否实名=" + isAuthentication +
                ", 用户是否未成年=" + isUnderAge +
                '}';
    }
}
