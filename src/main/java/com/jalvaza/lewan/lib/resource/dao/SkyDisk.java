/*
 * Serializable disk-download entry with an id, an int type and its display name, a URL and a code
 * string. It has getters only and no explicit serialVersionUID.
 */
package com.jalvaza.lewan.lib.resource.dao;

import java.io.Serializable;

/**
 * 网盘下载地址：网盘类型、地址与提取码。
 */
public class SkyDisk implements Serializable {
    private String id;
    private int type;
    private String type_name;
    private String url;
    private String code;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getType_name() {
        return type_name;
    }

    public String getUrl() {
        return url;
    }

    public String getCode() {
        return code;
    }
}
