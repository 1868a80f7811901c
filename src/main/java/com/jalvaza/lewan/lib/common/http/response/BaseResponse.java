/*
 * Holds the status fields that every API reply shares. Each reply class extends it and adds its
 * own data field alongside them, so one code check works for all replies.
 */
package com.jalvaza.lewan.lib.common.http.response;

/**
 * 所有接口返回的公共部分：{"code":0,"message":"...","isContinue":1}。code 为 0 表示成功，其它值由调用方按失败处理
 * （10、8 表示登录凭证失效）；分页接口的 isContinue 为 1 表示还有下一页。
 */
public class BaseResponse {
    private int code;
    private String message;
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

    public int getIsContinue() {
        return isContinue;
    }
}
