/*
 * Serializable holder of a series name and its teaching books. teachBooks stays null until
 * setTeachBooks is called, and getTeachBooks returns the stored list itself.
 */
package com.yt.function.form;

import java.io.Serializable;
import java.util.List;

/**
 * 一个教材系列及其下的教材
 */
public class BookSeriesBean implements Serializable {

	private static final long serialVersionUID = 631200871636111610L;

	private String display; //系列名字
	private List<TeachBookBean> teachBooks;

	public String getDisplay() {
		return display;
	}
	public void setDisplay(String display) {
		this.display = display;
	}
	public List<TeachBookBean> getTeachBooks() {
		return teachBooks;
	}
	public void setTeachBooks(List<TeachBookBean> teachBooks) {
		this.teachBooks = teachBooks;
	}

}
