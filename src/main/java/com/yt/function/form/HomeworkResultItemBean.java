/*
 * Groups a list of HomeworkResultListBean entries under one date string as a serializable
 * container.
 */
package com.yt.function.form;

import java.io.Serializable;
import java.util.List;

public class HomeworkResultItemBean implements Serializable {

	private static final long serialVersionUID = 4489552578402625709L;

	/**
	 * Public as well as wrapped by accessors, so direct field access and the getter see the same
	 * value.
	 */
	public String date;
	
	private List<HomeworkResultListBean> homeworkResultList;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<HomeworkResultListBean> getHomeworkResultList() {
		return homeworkResultList;
	}

	public void setHomeworkResultList(
			List<HomeworkResultListBean> homeworkResultList) {
		this.homeworkResultList = homeworkResultList;
	}

}
