/*
 * Result that adds an untyped payload, so readers must cast getObj to the type they expect.
 */
package com.normevo.common.base;

/**
 * 带返回对象的结果
 */
public class ResultRetCode extends RetCode {
	private Object obj;

	public Object getObj() {
		return obj;
	}
	public void setObj(Object obj) {
		this.obj = obj;
	}
}
