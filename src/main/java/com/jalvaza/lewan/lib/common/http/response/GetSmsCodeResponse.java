/*
 * Adds no fields or methods; it carries only what BaseResponse declares.
 */
package com.jalvaza.lewan.lib.common.http.response;

public class GetSmsCodeResponse extends BaseResponse{
}
