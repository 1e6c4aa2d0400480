/*
 * Serializable holder for one preview-assignment result: unit name, submit date, exercise type
 * code and star count, with plain accessors and no logic.
 */
package com.yt.function.form;

import java.io.Serializable;

/**
 * 一条预习作业成绩
 */
public class RepeatHomeWorkResultBean implements Serializable {

	private static final long serialVersionUID = -6921692654056874783L;

	private String unitName; //单元名字
	/**
	 * Submit date as a string, not parsed.
	 */
	private String commitDate; //提交日期
	private int appId; //练习类型
	/**
	 * Stars are a whole number; the setter takes any int without a range check.
	 */
	private int starCount; //星数

	public String getUnitName() {
		return unitName;
	}
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	public String getCommitDate() {
		return commitDate;
	}
	public void setCommitDate(String commitDate) {
		this.commitDate = commitDate;
	}
	public int getAppId() {
		return appId;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public int getStarCount() {
		return starCount;
	}
	public void setStarCount(int starCount) {
		this.starCount = starCount;
	}

}
