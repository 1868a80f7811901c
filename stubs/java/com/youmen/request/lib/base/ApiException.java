// Stand-in for com.youmen.request.lib.base.ApiException (youmen's request library, not served by any registry): an
// error answer of the server, with its code.
package com.youmen.request.lib.base;

public class ApiException extends RuntimeException {

    private final int errorCode;

    public ApiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
