/*
 * Groups a list of RepeatHomeWorkResultBean entries under one date string as a serializable
 * container with plain accessors.
 */
package com.yt.function.form;

import java.io.Serializable;
import java.util.List;

public class RepeatResultItemBean implements Serializable {

	private static final long serialVersionUID = -3296105466690540038L;
	
	/**
	 * Public and also reachable through getDate and setDate, so both routes read and write one
	 * field.
	 */
	public String date;
	
	private List<RepeatHomeWorkResultBean> repeatHomeworkResultList;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<RepeatHomeWorkResultBean> getRepeatHomeworkResultList() {
		return repeatHomeworkResultList;
	}

	public void setRepeatHomeworkResultList(
			List<RepeatHomeWorkResultBean> repeatHomeworkResultList) {
		this.repeatHomeworkResultList = repeatHomeworkResultList;
	}

}
