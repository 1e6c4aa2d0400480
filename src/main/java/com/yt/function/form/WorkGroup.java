/*
 * Serializable pair of a group name and its list of task or result beans.
 */
package com.yt.function.form;

import java.io.Serializable;
import java.util.List;

/**
 * 任务/成绩列表的一组：组名和组内的作业 bean
 */
public class WorkGroup implements Serializable {

	private static final long serialVersionUID = 9077926645179537627L;

	private String name; //组名
	/**
	 * Items are typed as Object, so readers must cast each one.
	 */
	private List<Object> list;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<Object> getList() {
		return list;
	}
	public void setList(List<Object> list) {
		this.list = list;
	}

}
