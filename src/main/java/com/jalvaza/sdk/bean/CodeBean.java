/*
 * Generic server reply holding a status code, a message, a raw data string and a paging flag, with
 * plain setters and no checks.
 */
package com.jalvaza.sdk.bean;

/**
 * 服务端通用应答：code 为 0 表示成功，data 为原样保留的 JSON 文本，由调用方再解析；
 * 分页接口的 isContinue 为 0 表示没有更多数据
 */
public class CodeBean {
    /**
     * If the reply has no code or isContinue field, the int stays 0. By the rule above, that reads
     * as success or as the last page.
     */
    private int code;
    private String message;
    private String data;
    private int isContinue;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getIsContinue() {
        return isContinue;
    }

    public void setIsContinue(int isContinue) {
        this.isContinue = isContinue;
    }
}
