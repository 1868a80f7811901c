/*
 * Serializable user message made of display fields plus navigation fields. Only is_read can
 * change, through setIs_read, so a message can be marked read locally without reloading it.
 */
package com.jalvaza.lewan.lib.mine.dao;

import java.io.Serializable;

/**
 * 用户消息：class_id 决定打开的目标类型，type 为目标种类，item_id 为目标 id；is_read 为 0 表示未读。
 */
public class CommonNews implements Serializable {
    private String message_id;
    private String title;
    private String description;
    private String icon_url;
    private String time;
    private String link;
    private int class_id;
    private int type;
    private String item_id;
    private int is_read;

    public String getMessage_id() {
        return message_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getTime() {
        return time;
    }

    public String getLink() {
        return link;
    }

    /**
     * This getter is camel-case getClassId while the field stays class_id, unlike the other
     * getters here.
     */
    public int getClassId() {
        return class_id;
    }

    public int getType() {
        return type;
    }

    public String getItem_id() {
        return item_id;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }
}
