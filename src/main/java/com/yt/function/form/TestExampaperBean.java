/*
 * Serializable holder for one test paper: title, deadline and done flag, with plain accessors and
 * no logic.
 */
package com.yt.function.form;

import java.io.Serializable;

/**
 * 一份测验试卷
 */
public class TestExampaperBean implements Serializable {

	private static final long serialVersionUID = 3283504794315334565L;

	private String title; //试卷标题
	private String endDate; //完成期限
	/**
	 * A string flag, so compare with equals rather than ==.
	 */
	private String has_do; //"0"未完成

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getHas_do() {
		return has_do;
	}
	public void setHas_do(String has_do) {
		this.has_do = has_do;
	}

}
