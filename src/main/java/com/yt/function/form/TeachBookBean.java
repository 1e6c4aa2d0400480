/*
 * Serializable holder for one textbook: id, name, series, grade and cover image location, with
 * plain accessors and no logic.
 */
package com.yt.function.form;

import java.io.Serializable;

/**
 * 一本教材
 */
public class TeachBookBean implements Serializable {

	private static final long serialVersionUID = 1876632572181650306L;

	private int bookId; //教材id
	private String bookName; //教材名字
	private String seriesName; //系列名字
	/**
	 * A double, as in TClassBean, so it can hold a fractional grade.
	 */
	private double grade; //年级
	/**
	 * Path and file name are stored separately; a full cover location needs both joined by the
	 * reader.
	 */
	private String picPath; //封面图片路径
	private String picName; //封面图片名

	public int getBookId() {
		return bookId;
	}
	public void setBookId(int bookId) {
		this.bookId = bookId;
	}
	public String getBookName() {
		return bookName;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public String getSeriesName() {
		return seriesName;
	}
	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}
	public double getGrade() {
		return grade;
	}
	public void setGrade(double grade) {
		this.grade = grade;
	}
	public String getPicPath() {
		return picPath;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
	public String getPicName() {
		return picName;
	}
	public void setPicName(String picName) {
		this.picName = picName;
	}

}
