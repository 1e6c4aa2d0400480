/*
 * Groups a list of TestExampaperBean entries under one date string as a serializable container.
 */
package com.yt.function.form;

import java.io.Serializable;
import java.util.List;

public class TestItemBean implements Serializable {

	private static final long serialVersionUID = -7677130360187620250L;

	/**
	 * Public as well as wrapped by accessors; both routes reach the same field.
	 */
	public String date;
	
	private List<TestExampaperBean> testExampaperList;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<TestExampaperBean> getTestExampaperList() {
		return testExampaperList;
	}

	public void setTestExampaperList(List<TestExampaperBean> testExampaperList) {
		this.testExampaperList = testExampaperList;
	}

}
