/*
 * Serializable news, article or activity entry; only id has a setter.
 */
package com.jalvaza.lewan.lib.information.dao;

import java.io.Serializable;

/**
 * 资讯/文章/活动条目。
 */
public class InformationInfo implements Serializable {
    private String id;
    private String title;
    private String description;
    private String pic_url;
    private String create_date;
    /**
     * type holds the numeric kind and type_name its display text; nothing here keeps the two
     * consistent.
     */
    private int type;
    private String type_name;
    private String share_url;
    /**
     * is_favorite is a String, not a boolean, so callers compare its text rather than test a truth
     * value.
     */
    private String is_favorite;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getCreate_date() {
        return create_date;
    }

    public int getType() {
        return type;
    }

    public String getType_name() {
        return type_name;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getIs_favorite() {
        return is_favorite;
    }
}
