/*
 * Groups a list of TestPaperResultBean entries under one date string as a serializable container.
 */
package com.yt.function.form;

import java.io.Serializable;
import java.util.List;

public class TestResultItemBean implements Serializable {

	private static final long serialVersionUID = 57655024883896471L;
	
	public String date;
	
	/**
	 * Has the same name as TestItemBean's testExampaperList but holds TestPaperResultBean entries,
	 * not TestExampaperBean.
	 */
	private List<TestPaperResultBean> testExampaperList;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<TestPaperResultBean> getTestExampaperList() {
		return testExampaperList;
	}

	public void setTestExampaperList(List<TestPaperResultBean> testExampaperList) {
		this.testExampaperList = testExampaperList;
	}

}
