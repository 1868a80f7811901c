/*
 * Volley error carrying the server's numeric code with its message, read by deliverError.
 */
package com.jalvaza.lewan.lib.common.http.api;

import com.android.volley.VolleyError;

public class ApiError extends VolleyError{

    public int code; // 错误码
    public ApiError(int code,String msg){
        super(msg);
        this.code = code;
    }
}
