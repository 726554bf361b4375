/*
 * Checks mobile numbers against a pattern compiled once. A null input returns false instead of
 * throwing.
 */
package com.veldalor.mobileerp.Utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class Reg {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	// 手机号码：11位，以13-19开头
	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
