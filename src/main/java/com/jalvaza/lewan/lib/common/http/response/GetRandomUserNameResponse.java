/*
 * Reply that carries one suggested user name, nested one level down as data.username, so callers
 * go through getData before getUsername.
 */
package com.jalvaza.lewan.lib.common.http.response;

/**
 * 随机用户名：{"data":{"username":"..."}}。
 */
public class GetRandomUserNameResponse extends BaseResponse {
    private RandomName data;

    public RandomName getData() {
        return data;
    }

    public static class RandomName {
        private String username;

        public String getUsername() {
            return username;
        }
    }
}
