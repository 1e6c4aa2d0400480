/*
 * Rounds half-up to two decimals through BigDecimal and converts back to float, so 3.14159f
 * becomes 3.14.
 */
package com.normevo.common.utils;

import java.math.BigDecimal;

/**
 * 数值工具
 */
public class SuperUtils {

	/**
	 * 保留两位小数
	 */
	public static float getFloat2(float f) {
		return new BigDecimal(f).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}
}
