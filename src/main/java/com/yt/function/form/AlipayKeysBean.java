/*
 * Carries four payment-account strings, a partner id, a seller id and a key pair, as a
 * serializable holder with plain getters and setters. Nothing here validates, trims or encodes the
 * values, so callers get back exactly the strings that were set, or null if none was.
 */
package com.yt.function.form;

import java.io.Serializable;

public class AlipayKeysBean implements Serializable  {

	/**
	 * Pinned so serialized copies stay readable after compatible edits to this class.
	 */
	private static final long serialVersionUID = -2814849282216981180L;

	//接收被授权人的用户ID（商家合作者身份）
	private String default_partner;
	
	//商家ID
	private String default_seller;
	
	//签名验证码
	private String private_key;
	
	//外部公钥（对方的公钥）
	private String public_key;

	public String getDefault_partner() {
		return default_partner;
	}

	public void setDefault_partner(String default_partner) {
		this.default_partner = default_partner;
	}

	public String getDefault_seller() {
		return default_seller;
	}

	public void setDefault_seller(String default_seller) {
		this.default_seller = default_seller;
	}

	public String getPrivate_key() {
		return private_key;
	}

	public void setPrivate_key(String private_key) {
		this.private_key = private_key;
	}

	public String getPublic_key() {
		return public_key;
	}

	public void setPublic_key(String public_key) {
		this.public_key = public_key;
	}

	@Override
	public String toString() {
		return "AlipayKeysBean [default_partner=" + default_partner
				+ ", default_seller=" + default_seller + ", private_key="
				+ private_key + ", public_key=" + public_key + "]";
	}
	
}
