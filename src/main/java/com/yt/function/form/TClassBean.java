/*
 * Serializable holder for one class a teacher has: id, name and grade, read and written through
 * plain accessors.
 */
package com.yt.function.form;

import java.io.Serializable;

/**
 * 老师所带的一个班级
 */
public class TClassBean implements Serializable {

	private static final long serialVersionUID = -1566622676683807415L;

	private int classId; //班级id
	private String className; //班级名
	/**
	 * Grade is a double rather than an int, so values between whole grades can be stored.
	 */
	private double grade; //年级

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

}
