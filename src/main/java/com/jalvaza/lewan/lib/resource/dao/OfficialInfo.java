/*
 * Serializable holder for a game's official contact data. The name, phone and que fields are
 * strings and show_official is an int flag, all read through getters only.
 */
package com.jalvaza.lewan.lib.resource.dao;

import java.io.Serializable;
/**
 * 游戏官方信息：官方名称、电话、QQ群，show_official 为 1 时显示。
 */
public class OfficialInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String phone;
    private String que;
    private int show_official;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getQue() {
        return que;
    }

    public int getShow_official() {
        return show_official;
    }
}
