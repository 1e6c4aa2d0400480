package com.yt.user;

import java.util.regex.Pattern;

/**
 * 个人资料、密码等输入的格式规则。
 * 个人资料界面 implements 本接口；方法都是静态的，用 UserMathRule.isXxx(...) 调用，null 一律不符合。
 */
public interface UserMathRule {

	/**
	 * 是否是正确的邮箱地址
	 */
	public static boolean isEmail(String email) {
		return email != null && Pattern.matches(
				"^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$", email);
	}

	/**
	 * 是否是正确的手机号码：以1开头的11位数字
	 */
	public static boolean isMobile(String mobile) {
		return mobile != null && Pattern.matches("^1\\d{10}$", mobile);
	}

	/**
	 * 是否是正确的QQ号：5-11位数字，不能以0开头
	 */
	public static boolean isQQ(String qq) {
		return qq != null && Pattern.matches("^[1-9]\\d{4,10}$", qq);
	}

	/**
	 * 密码是否只包含数字、英文，且长度在6-16位之间
	 */
	public static boolean isPwd(String pwd) {
		return pwd != null && Pattern.matches("^[a-zA-Z0-9]{6,16}$", pwd);
	}
}
