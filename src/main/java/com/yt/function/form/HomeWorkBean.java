/*
 * Holds one homework entry's ids, title, unit name, end time and status values as a serializable
 * bean with plain accessors; nothing here checks or converts the values.
 */
package com.yt.function.form;

import java.io.Serializable;

public class HomeWorkBean implements Serializable {

	private static final long serialVersionUID = -8980169091946751057L;
	
	/**
	 * int fields default to 0 and String fields to null until their setters are called.
	 */
	private String workBookTitle;
	private int unitId;
	private int workBookId;
	private int type;
	/**
	 * Stored as text with no parsing, so its format is whatever the setter received.
	 */
	private String endTime;
	/**
	 * has_do is a String while has_good is an int, so has_do needs a string comparison and
	 * has_good a numeric one.
	 */
	private String has_do;
	private int publishId;
	private int starCount;
	private int has_good;
	private String unitName;

	public int getUnitId() {
		return unitId;
	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}

	public int getWorkBookId() {
		return workBookId;
	}

	public void setWorkBookId(int workBookId) {
		this.workBookId = workBookId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getWorkBookTitle() {
		return workBookTitle;
	}

	public void setWorkBookTitle(String workBookTitle) {
		this.workBookTitle = workBookTitle;
	}

	public int getPublishId() {
		return publishId;
	}

	public void setPublishId(int publishId) {
		this.publishId = publishId;
	}

	public String getHas_do() {
		return has_do;
	}

	public void setHas_do(String has_do) {
		this.has_do = has_do;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public int getStarCount() {
		return starCount;
	}

	public void setStarCount(int starCount) {
		this.starCount = starCount;
	}

	public int getHas_good() {
		return has_good;
	}

	public void setHas_good(int has_good) {
		this.has_good = has_good;
	}

}
