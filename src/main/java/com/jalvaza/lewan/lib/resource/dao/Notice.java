/*
 * Serializable notice with a uuid, title and content, exposed through getters only. The uuid is
 * held as an opaque string; nothing here compares or validates it.
 */
package com.jalvaza.lewan.lib.resource.dao;

import java.io.Serializable;

/**
 * 公告：uuid 用于判断是否已显示过。
 */
public class Notice implements Serializable {
    private String uuid;
    private String title;
    private String content;

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
