/*
 * Base result holding an int code and a description as plain fields with no checks. NormalRetCode
 * and ResultRetCode extend it, and BaseAsyncTask returns it.
 */
package com.normevo.common.base;

/**
 * 接口返回码：code为0表示成功，desc为服务器的描述
 */
public abstract class RetCode {
	private int retCode;
	private String retDesc;

	public int getRetCode() {
		return retCode;
	}
	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}
	public String getRetDesc() {
		return retDesc;
	}
	public void setRetDesc(String retDesc) {
		this.retDesc = retDesc;
	}
}
