/*
 * Plain holder for one customer service entry: three strings, each with a getter and setter and
 * each null until set. ServiceTypeMainBean keeps these entries in its list.
 */
package com.jalvaza.sdk.bean.service;

/**
 * 一种客服方式：图标、名称和跳转的QQ号
 */
public class ServiceTypeBean {

    private String icon;
    private String title;
    private String jump_qq;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJump_qq() {
        return jump_qq;
    }

    public void setJump_qq(String jump_qq) {
        this.jump_qq = jump_qq;
    }
}
