/*
 * Pairs one date with the homework, preview or test items of that day so a list screen can show
 * them grouped.
 */
package com.yt.function.form;

import java.io.Serializable;
import java.util.List;

/**
 * 把往期作业/预习/测验按日期分组，列表里的元素是对应的作业 bean
 */
public class PastItemBean implements Serializable {

	private static final long serialVersionUID = -8302193421795284035L;

	/**
	 * Public as well as having accessors, so it can be set directly without the setter.
	 */
	public String date;

	/**
	 * Items are typed as Object, so readers must cast each one to its bean type.
	 */
	private List<Object> objectList;

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public List<Object> getObjectList() {
		return objectList;
	}
	public void setObjectList(List<Object> objectList) {
		this.objectList = objectList;
	}

}
