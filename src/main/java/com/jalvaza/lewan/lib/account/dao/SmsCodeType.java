/*
 * Holds four fixed string codes, "1" through "4", as named constants.
 */
package com.jalvaza.lewan.lib.account.dao;

public class SmsCodeType {

	public static final String REGISTER_ACCOUNT = "1";
	public static final String BINDING_MOBILE = "2";
	public static final String UNBIND_MOBILE = "3";
	public static final String RESET_PASSWORD = "4";
}
