/*
 * Serializable holder for one preview assignment: unit name, deadline, exercise type code and a
 * done flag, with plain accessors and no logic.
 */
package com.yt.function.form;

import java.io.Serializable;

/**
 * 一条预习作业
 */
public class RepeatHomeWorkBean implements Serializable {

	private static final long serialVersionUID = 1739443552384596695L;

	private String unitName; //单元名字
	private String endDate; //完成期限
	/**
	 * An int code; the names of its values are not defined in this class.
	 */
	private int appId; //练习类型
	/**
	 * A string flag, so compare it with equals rather than ==.
	 */
	private String has_do; //"0"未完成

	public String getUnitName() {
		return unitName;
	}
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public int getAppId() {
		return appId;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public String getHas_do() {
		return has_do;
	}
	public void setHas_do(String has_do) {
		this.has_do = has_do;
	}

}
