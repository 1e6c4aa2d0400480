/*
 * pay opens no payment screen and returns at once, unlike the SDK.
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the Alipay payment SDK's AliPay class (a billing service that cannot be had here).
 * pay answers as the SDK does when the user leaves the payment unpaid: a cancelled result string.
 * Nothing is charged and no order changes state.
 */
public class AliPay {

	private static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";

	private static boolean paidForTests = false;

	public AliPay(Activity activity, Handler handler) {
	}

	/**
	 * For tests only: makes pay answer with the SDK's success status (9000). The app never calls
	 * this.
	 */
	public static void setPaidForTests(boolean paid) {
		paidForTests = paid;
	}

	public String pay(String orderInfo) {
		if (paidForTests) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return UNPAID;
	}
}
