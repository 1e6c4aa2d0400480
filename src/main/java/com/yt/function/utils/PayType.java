/*
 * Integer codes 1 to 4 for the four payment methods named in the comment below.
 */
package com.yt.function.utils;

public interface PayType {

	// 支付宝、微信、银联、短信
	public static int ALIPAY = 1;
	public static int WEIXIN = 2;
	public static int UNIONPAY = 3;
	public static int SMS = 4;
}
