/*
 * Groups a list of RepeatHomeWorkBean entries under one date string as a serializable container.
 */
package com.yt.function.form;

import java.io.Serializable;
import java.util.List;

public class RepeatItemBean implements Serializable {

	private static final long serialVersionUID = 8085482746353206961L;
	
	public String date;
	
	/**
	 * Null until setRepeatHomeworkList is called; the getter returns the same list reference it
	 * was given.
	 */
	private List<RepeatHomeWorkBean> repeatHomeworkList;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<RepeatHomeWorkBean> getRepeatHomeworkList() {
		return repeatHomeworkList;
	}

	public void setRepeatHomeworkList(List<RepeatHomeWorkBean> repeatHomeworkList) {
		this.repeatHomeworkList = repeatHomeworkList;
	}

}
