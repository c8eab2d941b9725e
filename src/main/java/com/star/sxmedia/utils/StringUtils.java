/*
 * Text checks. isEmpty treats null or whitespace-only text, e.g. "  ", as empty. isMobile accepts
 * exactly 11 digits starting with 1, so "+86" prefixes fail.
 */
package com.star.sxmedia.utils;

import android.widget.TextView;

import java.util.regex.Pattern;

public class StringUtils {
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEmpty(TextView view) {
		return isEmpty(view.getText().toString());
	}

	/** 手机号: 1开头的11位数字 */
	public static boolean isMobile(String str) {
		// str must not be null.
		return MOBILE.matcher(str).matches();
	}
}
