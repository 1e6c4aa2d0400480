/*
 * Holds one record of time totals for a stuId: four float totals and improveTime, plus userTimeId,
 * createTime, zhName and lastLoginTime. It is a mutable bean whose setters check nothing, so
 * callers fill it field by field and read it back through the getters or toString.
 */
package com.yt.function.form;

import java.io.Serializable;

public class UserTimeBean implements Serializable {

	/**
	 * Leaves every field at its default: 0 for the two ints, 0.0 for the floats and null for the
	 * three strings, so an unset total reads as 0.0 and cannot be told from a real zero.
	 */
	public UserTimeBean() {
	}

	/**
	 * Keeps the serialized form's version fixed; changing this number makes already serialized
	 * instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -2962089178539679942L;
	private int userTimeId;
	private float loginTotalTime;
	private float actionTotalTime;
	private float exerciseTotalTime;
	private float homeworkTotalTime;
	private float improveTime;
	/**
	 * createTime and lastLoginTime are plain strings whose format no setter checks, so comparing
	 * them as dates needs parsing first.
	 */
	private String createTime;
	private int stuId;
	private String zhName;
	private String lastLoginTime;	//学生上次登录时间
	public int getUserTimeId() {
		return userTimeId;
	}
	public void setUserTimeId(int userTimeId) {
		this.userTimeId = userTimeId;
	}
	public float getLoginTotalTime() {
		return loginTotalTime;
	}
	public void setLoginTotalTime(float loginTotalTime) {
		this.loginTotalTime = loginTotalTime;
	}
	public float getActionTotalTime() {
		return actionTotalTime;
	}
	public void setActionTotalTime(float actionTotalTime) {
		this.actionTotalTime = actionTotalTime;
	}
	public float getExerciseTotalTime() {
		return exerciseTotalTime;
	}
	public void setExerciseTotalTime(float exerciseTotalTime) {
		this.exerciseTotalTime = exerciseTotalTime;
	}
	public float getHomeworkTotalTime() {
		return homeworkTotalTime;
	}
	public void setHomeworkTotalTime(float homeworkTotalTime) {
		this.homeworkTotalTime = homeworkTotalTime;
	}
	public float getImproveTime() {
		return improveTime;
	}
	public void setImproveTime(float improveTime) {
		this.improveTime = improveTime;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public int getStuId() {
		return stuId;
	}
	public void setStuId(int stuId) {
		this.stuId = stuId;
	}
	public String getZhName() {
		return zhName;
	}
	public void setZhName(String zhName) {
		this.zhName = zhName;
	}
	public String getLastLoginTime() {
		return lastLoginTime;
	}
	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
	@Override
	public String toString() {
		// Prints every instance field in declaration order, with null strings shown as null; a new
		// field must be added here by hand.
		return "UserTimeBean [userTimeId=" + userTimeId + ", loginTotalTime="
				+ loginTotalTime + ", actionTotalTime=" + actionTotalTime
				+ ", exerciseTotalTime=" + exerciseTotalTime
				+ ", homeworkTotalTime=" + homeworkTotalTime + ", improveTime="
				+ improveTime + ", createTime=" + createTime + ", stuId="
				+ stuId + ", zhName=" + zhName + ", lastLoginTime="
				+ lastLoginTime + "]";
	}
}
