/*
 * Reads this app's versionName from the package manager for comparison with the server version; a
 * failed lookup returns an empty string.
 */
package com.yt.function.utils;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 版本更新工具
 */
public class UpdateUtil {

	/**
	 * 本应用的版本名称，取不到时返回""
	 */
	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
