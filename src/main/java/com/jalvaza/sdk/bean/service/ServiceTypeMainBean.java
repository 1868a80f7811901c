/*
 * Groups the service entries with one tip string. getList hands back the stored list itself, so
 * changes made to that list show up in this bean.
 */
package com.jalvaza.sdk.bean.service;

import java.util.List;

/**
 * 客服页顶部的内容：客服方式列表和在线时间提示
 */
public class ServiceTypeMainBean {

    private List<ServiceTypeBean> list;
    private String online_tip;

    public List<ServiceTypeBean> getList() {
        return list;
    }

    public void setList(List<ServiceTypeBean> list) {
        this.list = list;
    }

    public String getOnline_tip() {
        return online_tip;
    }

    public void setOnline_tip(String online_tip) {
        this.online_tip = online_tip;
    }
}
