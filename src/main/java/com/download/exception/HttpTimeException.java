/*
 * Unchecked exception carrying only a message, so it can be thrown without being declared.
 */
package com.download.exception;

/**
 * 下载写文件时的读写异常（网络中断、文件不可写）
 */
public class HttpTimeException extends RuntimeException {

    public HttpTimeException(String detailMessage) {
        super(detailMessage);
    }
}
