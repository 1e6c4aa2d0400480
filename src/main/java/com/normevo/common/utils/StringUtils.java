/*
 * String blank checks and HTML tag stripping.
 */
package com.normevo.common.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 任意一个为null或空白时返回true
	 */
	public static boolean isNull(String... strs) {
		// A null array returns true, but a call with no arguments returns false because the loop
		// never runs. isNull("a", " ") is true because trim leaves the second argument empty.
		if (strs == null) {
			return true;
		}
		for (String str : strs) {
			if (str == null || str.trim().length() == 0) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNotNull(String str) {
		return !isNull(str);
	}

	/**
	 * 去掉html标签
	 */
	public static String guoHtml(String str) {
		if (str == null) {
			return null;
		}
		// Removes each run from < to the next >, so "<b>hi</b>" becomes "hi". A < with no later >
		// is kept.
		return str.replaceAll("<[^>]*>", "");
	}
}
