/*
 * One chat entry with its own id, a message_id, a sender type, text, time, two avatar strings and
 * a send state. All fields are plain and mutable, with no checks.
 */
package com.jalvaza.sdk.bean.message;

/**
 * 对话中的一条留言：type 为 0 是客服发来的，其他为用户发出的；current_status 是发送状态（1 已发出，2 发送成功，3 发送中）
 */
public class MessageChat {

    private String id;
    private String message_id;
    /**
     * An int here, while LeWanMessage.type is a string. Only 0 marks the service side, so every
     * other value, including a new one, counts as the user side.
     */
    private int type;
    private String content;
    private String time;
    private String user_avatar;
    private String service_avatar;
    /**
     * If unset it stays 0, which matches none of the listed states, so display code must handle
     * it.
     */
    private int current_status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getService_avatar() {
        return service_avatar;
    }

    public void setService_avatar(String service_avatar) {
        this.service_avatar = service_avatar;
    }

    public int getCurrent_status() {
        return current_status;
    }

    public void setCurrent_status(int current_status) {
        this.current_status = current_status;
    }
}
