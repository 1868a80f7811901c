/*
 * Turns a transfer speed into a one-decimal string with a B/s, KB/s or MB/s suffix, moving up a
 * unit in steps of 1024.
 */
package com.jalvaza.lewan.lib.common.util;

import java.text.DecimalFormat;

public class SpeedFormatter {
	
	public static DecimalFormat twoDecimalFormat = new DecimalFormat("###0.00");
	public static DecimalFormat oneDecimalFormat = new DecimalFormat("###0.0");
	
	public static final double MB_UNIT = 1024.0 * 1024.0;
	public static final double KB_UNIT = 1024.0;
	
	public static String formatWith(DecimalFormat df, double value) {
		return df.format(value);
	}

	/**
	 * 格式化速度
	 * 
	 * @param bytesPerSecond
	 *            速度，单位 B/s
	 */
	public static String formatSpeed(double bytesPerSecond) {

		/**
		 * 首先是B
		 * */
		if (bytesPerSecond > MB_UNIT) {
			// The thresholds are strict: exactly 1024 B/s prints "1024.0B/s", while 1536 prints
			// "1.5KB/s" and 3145728 prints "3.0MB/s".
			return formatWith(oneDecimalFormat, bytesPerSecond / MB_UNIT) + "MB/s";
		} else if (bytesPerSecond > KB_UNIT) {
			return formatWith(oneDecimalFormat, bytesPerSecond / KB_UNIT) + "KB/s";
		} else {
			return formatWith(oneDecimalFormat, bytesPerSecond) + "B/s";
		}
	}
	
	public static String formatSpeedKb(double kbPerSecond) {
		// The input is already in KB/s: 2048 gives "2.0MB/s", and 1024 stays "1024.0KB/s".
		if (kbPerSecond > 1024) {
			return formatWith(oneDecimalFormat, kbPerSecond / 1024) + "MB/s";
		} else {
			return formatWith(oneDecimalFormat, kbPerSecond) + "KB/s";
		}
	}

}
