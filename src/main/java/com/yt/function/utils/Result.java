/*
 * Reads resultStatus and memo out of the SDK answer once, in the constructor, using getContent;
 * getStatus and getResult then only return the stored values.
 */
package com.yt.function.utils;

import com.yt.function.form.AlipayKeysBean;

/**
 * 解析支付宝SDK返回的结果串，例如
 * resultStatus={9000};memo={};result={...}
 * 状态码9000表示支付成功，其余为失败或取消（如6001用户取消）。
 */
public class Result {

	private String status;
	private String memo;

	/**
	 * alipayKeys: the screen passes the merchant settings along; reading the answer does not
	 * need them.
	 */
	public Result(String resultString, AlipayKeysBean alipayKeys) {
		status = getContent(resultString, "resultStatus");
		memo = getContent(resultString, "memo");
	}

	public String getStatus() {
		return status;
	}

	/**
	 * 给用户看的说明：SDK的memo，没有时为“支付失败”
	 */
	public String getResult() {
		// getContent returns an empty string rather than null for a missing memo, so this check is
		// enough.
		if (memo.length() > 0) {
			return memo;
		}
		return "支付失败";
	}

	// key={content}，最后一项之后没有分号
	private String getContent(String src, String key) {
		String begin = key + "={";
		int start = src.indexOf(begin);
		if (start < 0) {
			return "";
		}
		start += begin.length();
		// A value ends at the next "};"; the last item has none, so the final } is used, e.g.
		// "result={abc}" gives abc.
		int end = src.indexOf("};", start);
		if (end < 0) {
			end = src.lastIndexOf("}");
		}
		// A { with no closing brace after it gives an empty value.
		if (end < start) {
			return "";
		}
		return src.substring(start, end);
	}
}
