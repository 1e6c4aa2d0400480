/*
 * Serializable holder for one teacher-side preview assignment summary, with assignment, class,
 * exercise and student data in a single flat object. Several fields keep comma-joined lists as
 * single strings, and nothing here splits or validates them. All values are stored exactly as the
 * setters receive them.
 */
package com.yt.function.form;

import java.io.Serializable;

/**
 * 老师端预习作业的信息：作业列表、班级列表、练习列表、学生成绩、未提交学生
 */
public class NewRepeatHomeworkBean implements Serializable {

	private static final long serialVersionUID = -8907186339906318643L;

	/**
	 * One string for all ids: splitting on commas gives each id, so "12,15" holds 12 and 15.
	 */
	private String homeworkIds; //作业id，逗号分隔
	private String unitName; //单元名字
	private String appIds; //练习名称
	private int noCheckCount; //未批改数
	private int noCommitCount; //未提交数
	private int classId; //班级id
	private String className; //班级名
	private double grade; //年级
	private String classIds; //班级（未提交学生分组）
	private String hName; //练习名字
	/**
	 * Whether this holds one name or a comma-joined list depends on what the setter was given, and
	 * nothing here tells the two apart.
	 */
	private String stuName; //学生姓名，未提交学生时逗号分隔
	/**
	 * getStarCount returns this array itself, not a copy, so changes a caller makes show up in the
	 * bean. Entries are strings, so a slot can hold text instead of a number.
	 */
	private String[] starCount; //每个练习的星数，"未完成"表示没有完成

	public String getHomeworkIds() {
		return homeworkIds;
	}
	public void setHomeworkIds(String homeworkIds) {
		this.homeworkIds = homeworkIds;
	}
	public String getUnitName() {
		return unitName;
	}
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	public String getAppIds() {
		return appIds;
	}
	public void setAppIds(String appIds) {
		this.appIds = appIds;
	}
	public int getNoCheckCount() {
		return noCheckCount;
	}
	public void setNoCheckCount(int noCheckCount) {
		this.noCheckCount = noCheckCount;
	}
	public int getNoCommitCount() {
		return noCommitCount;
	}
	public void setNoCommitCount(int noCommitCount) {
		this.noCommitCount = noCommitCount;
	}
	public int getClassId() {
		return classId;
	}
	public void setClassId(int classId) {
		this.classId = classId;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public double getGrade() {
		return grade;
	}
	public void setGrade(double grade) {
		this.grade = grade;
	}
	public String getClassIds() {
		return classIds;
	}
	public void setClassIds(String classIds) {
		this.classIds = classIds;
	}
	public String gethName() {
		return hName;
	}
	public void sethName(String hName) {
		this.hName = hName;
	}
	public String getStuName() {
		return stuName;
	}
	public void setStuName(String stuName) {
		this.stuName = stuName;
	}
	public String[] getStarCount() {
		return starCount;
	}
	public void setStarCount(String[] starCount) {
		this.starCount = starCount;
	}

}
