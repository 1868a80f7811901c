/*
 * One message entry from the server. Every field is a string except the int read flag, and setters
 * do no checks.
 */
package com.jalvaza.sdk.bean.message;

/**
 * 一条消息：type 为 0 的打开 url 页面，为 1 的打开客服对话；is_read 为 0 表示未读
 */
public class LeWanMessage {

    private String id;
    /**
     * A string, so the 0/1 codes must be compared as text, not numbers.
     */
    private String type;
    private String name;
    private String content;
    private String time;
    private String icon_url;
    private String url;
    /**
     * An int flag rather than a boolean; a missing value stays 0, which reads as unread.
     */
    private int is_read;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }
}
