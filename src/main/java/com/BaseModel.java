/*
 * Generic response envelope holding a result code and message around a payload of type T, which
 * some endpoints deliver in data and others in list. It also carries a has-more flag and a message
 * count. Only errcode and message have setters; data, list, is_continue and message_num have
 * getters only.
 */
package com;

import java.io.Serializable;

/**
 * 接口返回的统一外层：errcode/message 为结果码与提示，data 为数据，
 * is_continue 表示是否还有下一页（0 没有），message_num 为消息总数。
 * list 是部分列表接口（如回复消息、点赞消息）放数据的字段。
 */
public class BaseModel<T> implements Serializable {

    private int errcode;
    private String message;
    private T data;
    private T list;
    private int is_continue;
    private int message_num;

    public BaseModel(String message, int errcode) {
        this.message = message;
        this.errcode = errcode;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public T getList() {
        return list;
    }

    /**
     * This returns the raw integer, not a boolean, so callers compare it with 0 themselves.
     */
    public int getIsContinue() {
        return is_continue;
    }

    public int getMessage_num() {
        return message_num;
    }

    @Override
    public String toString() {
        // The string output omits list, is_continue and message_num.
        return "BaseModel{" +
                "errcode=" + errcode +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
