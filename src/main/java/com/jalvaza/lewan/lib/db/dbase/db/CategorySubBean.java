/*
 * Serializable holder for one sub-tag of a category, with id and cid, display name, icon address
 * and list type. It has getters only and no setters.
 */
package com.jalvaza.lewan.lib.db.dbase.db;

import java.io.Serializable;

/**
 * 分类下的一个子标签（分类页、首页分类入口）。id/cid 作为 categoryId 打开分类游戏列表，type 为列表类型。
 */
public class CategorySubBean implements Serializable {

    private String id;
    private String cid;
    private String name;
    private String icon_url;
    private int type;

    public String getId() {
        return id;
    }

    public String getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public int getType() {
        return type;
    }
}
