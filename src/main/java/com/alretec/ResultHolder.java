/*
 * A mutable pair of an integer code and a payload. RxBus.toObservable(code, type) keeps only
 * holders with a matching code and emits their payload.
 */
package com.alretec;

public class ResultHolder<T> {
    private int code;
    private T data;

    public ResultHolder(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
