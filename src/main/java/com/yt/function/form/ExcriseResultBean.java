/*
 * Serializable holder for one practice result: series, book and unit names, plus an int practice
 * type and a star count. Values are stored as given, and nothing here limits starCount to a range
 * or maps excriseType to a name.
 */
package com.yt.function.form;

import java.io.Serializable;

/**
 * 一条练习成绩
 */
public class ExcriseResultBean implements Serializable {

	private static final long serialVersionUID = -3196725921109904760L;

	private String seriesName; //系列名字
	private String bookName; //教材名字
	private String unitName; //单元名字
	private int excriseType; //练习类型
	private int starCount; //星数

	public String getSeriesName() {
		return seriesName;
	}
	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}
	public String getBookName() {
		return bookName;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public String getUnitName() {
		return unitName;
	}
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	public int getExcriseType() {
		return excriseType;
	}
	public void setExcriseType(int excriseType) {
		this.excriseType = excriseType;
	}
	public int getStarCount() {
		return starCount;
	}
	public void setStarCount(int starCount) {
		this.starCount = starCount;
	}

}
