/*
 * Contract for the locally kept account list: saving one account or all of them, looking up or
 * testing by uid, removing, and reading the whole list back.
 */
package com.jalvaza.sdk.manager.contract;

import com.jalvaza.sdk.bean.user.UserInfo;

import java.util.List;

/**
 * 本机保存的已登录账号列表（最近登录的在前）
 */
public interface UserConfigRepository {
    void saveUser(UserInfo userInfo);

    void saveAll(List<UserInfo> userInfoList);

    /** 返回 uid(short_uid) 相同的账号，最多一个 */
    List<UserInfo> filterByUid(String uid);

    void removeUser(UserInfo userInfo);

    boolean containsUid(String uid);

    List<UserInfo> readAll();
}
