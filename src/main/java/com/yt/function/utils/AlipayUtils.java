/*
 * Builds the order string passed to the Alipay SDK. The merchant partner and seller ids come from
 * the AlipayKeysBean given to the constructor, followed by the order fields and fixed service
 * settings. That text is signed with the merchant's RSA private key, and the URL-encoded signature
 * and its type are appended.
 */
package com.yt.function.utils;

import android.util.Base64;

import com.yt.function.form.AlipayKeysBean;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 生成交给支付宝SDK的订单信息：商户设置（合作者身份、商家ID）加上订单内容，
 * 以商户私钥做RSA签名后附在末尾。
 */
public class AlipayUtils {

	private AlipayKeysBean alipayKeys;

	public AlipayUtils(AlipayKeysBean alipayKeys) {
		this.alipayKeys = alipayKeys;
	}

	/**
	 * 订单信息
	 * 
	 * @param outTradeNo 商户订单号
	 * @param subject 商品名称
	 * @param body 商品描述
	 * @param price 金额（元）
	 */
	public String getNewOrderInfo(String outTradeNo, String subject, String body, String price) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Each value is wrapped in double quotes and fields are joined with &; the signature
		// covers exactly this text, so field order and quoting here must match what is sent.
		sb.append("partner=\"").append(alipayKeys.getDefault_partner()).append("\"");
		sb.append("&seller_id=\"").append(alipayKeys.getDefault_seller()).append("\"");
		sb.append("&out_trade_no=\"").append(outTradeNo).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(body).append("\"");
		sb.append("&total_fee=\"").append(price).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&_input_charset=\"utf-8\"");
		sb.append("&payment_type=\"1\"");
		String info = sb.toString();
		// Base64 output can contain +, / and =, so it is URL-encoded before going into the quoted
		// sign field; the signature itself is over the unsigned text only.
		String sign = URLEncoder.encode(sign(info), "UTF-8");
		return info + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
	}

	// 以商户私钥（PKCS8，Base64）做SHA1withRSA签名，返回Base64
	private String sign(String content) throws Exception {
		// The key string is Base64-encoded PKCS8; a malformed key throws here, and the exception
		// passes to the caller of getNewOrderInfo.
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(alipayKeys.getPrivate_key(), Base64.DEFAULT));
		PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
		Signature signature = Signature.getInstance("SHA1WithRSA");
		signature.initSign(privateKey);
		signature.update(content.getBytes("UTF-8"));
		// NO_WRAP keeps the signature free of line breaks inside the order string.
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}
}
