/*
 * One day's group of homework. HomeworkOuterAdapter shows date as the group header and hands
 * homeworkList to a HomeworkAdapter for the rows.
 */
package com.yt.function.form;

import java.io.Serializable;
import java.util.List;

/**
 * 把作业按日期分组
 */
public class HomeworkItemBean implements Serializable {

	private static final long serialVersionUID = -3692030070762553288L;

	public String date;

	private List<HomeWorkBean> homeworkList;

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public List<HomeWorkBean> getHomeworkList() {
		return homeworkList;
	}
	public void setHomeworkList(List<HomeWorkBean> homeworkList) {
		this.homeworkList = homeworkList;
	}

}
