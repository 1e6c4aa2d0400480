/*
 * Process-wide key-value store kept in one static ConcurrentHashMap, so every thread sees the same
 * entries until they are removed or clearCache runs.
 */
package com.normevo.common.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内缓存：登录用户、当前孩子、孩子列表等
 */
public class CacheUtil {
	private static final Map<String, Object> cache = new ConcurrentHashMap<String, Object>();

	public static Object getAttrubute(String key) {
		return cache.get(key);
	}

	public static void setAttribute(String key, Object value) {
		// ConcurrentHashMap rejects null values, so a null value removes the key instead. A null
		// key throws NullPointerException.
		if (value == null) {
			cache.remove(key);
		} else {
			cache.put(key, value);
		}
	}

	public static void removeAttribute(String key) {
		cache.remove(key);
	}

	public static void clearCache() {
		cache.clear();
	}
}
