/*
 * Checked exception carrying a numeric code alongside its message, which getCode reads back.
 */
package com.jalvaza.lewan.lib.common.http.api.exception;

public class ApiException extends Exception {
    private int mCode;

    public ApiException(final int code, final String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
