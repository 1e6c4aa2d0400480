/*
 * Serializable holder for one practice app's id, name and group number. The accessors for cId are
 * named getcId and setcId, and nothing here checks that appGroup is 1, 2 or 3.
 */
package com.yt.function.form;

import java.io.Serializable;

/**
 * 一个练习应用
 */
public class ClientApps implements Serializable {

	private static final long serialVersionUID = 3017375220482498139L;

	private int cId; //练习id
	private String appName; //练习名字
	private int appGroup; //分组：1单词 2句子 3短文

	public int getcId() {
		return cId;
	}
	public void setcId(int cId) {
		this.cId = cId;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public int getAppGroup() {
		return appGroup;
	}
	public void setAppGroup(int appGroup) {
		this.appGroup = appGroup;
	}

}
