/*
 * Matches phone numbers against fixed prefix lists or a general 11-digit shape, and masks a valid
 * number for display; masking relies on the general check to pass first.
 */
package com.jalvaza.lewan.lib.common.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {
	// 联通
	public static boolean isUnicomNumber(String phone) {

		// Three prefix digits plus eight more give exactly 11 digits; matches() must consume the
		// whole string, so longer input fails.
		Pattern p = Pattern
				.compile("^(130|131|132|155|156|185|186|145)[0-9]{8}");
		Matcher m = p.matcher(phone);

		return m.matches();
	}

	// 电信
	public static boolean isTelecomNumber(String phone) {

		Pattern p = Pattern.compile("^(133|153|180|181|189)[0-9]{8}");
		Matcher m = p.matcher(phone);

		return m.matches();
	}

	// 移动 and 联通
	public static boolean isMobileOrUnicomNumber(String phone) {
		Pattern p = Pattern
				.compile("^(134|135|136|137|138|139|147|150|151|152|157|158|159|182|183|187|188|130|131|132|155|156|185|186|145)[0-9]{8}");
		Matcher m = p.matcher(phone);

		return m.matches();
	}

	// 是否是手机电话号码
	public static boolean isValidPhoneNumber(String phoneNumber) {
		// Accepts any 11 digits starting with 1, with no prefix list.
		String regEx = "^1\\d{10}$";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(phoneNumber);
		return m.matches();
	}

	/**
	 * 电话掩码
	 * 
	 * @param phoneNumber
	 *            电话号码
	 * @return 电话掩码
	 */
	public static String maskPhoneNumber(String phoneNumber) {
		String wrapNumber = null;
		// Empty or invalid input leaves the result null; passing the check guarantees 11
		// characters, so the fixed indices below stay in range.
		if (!TextUtils.isEmpty(phoneNumber) && isValidPhoneNumber(phoneNumber)) {
			String prefix = phoneNumber.subSequence(0, 4).toString();
			// For 13812345678, prefix 1381 and the suffix from index 8 give 678, so the result is
			// 1381****678.
			String suffix = phoneNumber.subSequence(8, 11).toString();
			wrapNumber = new StringBuilder(prefix).append("****").append(
					suffix).toString();
		}
		return wrapNumber;
	}
}
