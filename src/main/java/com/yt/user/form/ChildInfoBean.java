/*
 * Serializable carrier for one child's account, points, picture, school and class, VIP period,
 * study time, homework and proxy values. It is filled and read only through its getter and setter
 * pairs. The one derived value is getclassName, which builds a grade-and-class label from grade
 * and className. Nothing is checked or converted on set, so each getter returns exactly what was
 * last stored, or the Java default (0, 0.0 or null) if it was never set.
 */
package com.yt.user.form;

import java.io.Serializable;

/**
 * 用于装入孩子的基础信息
 */
public class ChildInfoBean implements Serializable {

	/**
	 * The fixed value keeps serialization compatible across compatible changes to the fields;
	 * changing it makes data serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -3736040713709328185L;
	private int userId;
	private String account;
	private String password;
	private int type;
	
	private String zhName;
	private int nowIntegral;
	private int totalIntegral;
	private int nowPoint;
	private int totalPoint;
	private String picName;
	private String picPath;
	
	private int schoolId;
	private String schoolName;
	private int classId;
	private String className;
	/**
	 * Stored as a double, but getclassName rounds it to the nearest whole number before matching,
	 * so a value like 2.6 is treated as grade 3.
	 */
	private double grade;
	private int vipCount;
	private String vipStartTime;
	private String vipEndTime;
	private float actionDayTime;//日学习时长
	private float actionWeekDayTime;//周学习时长
	private int homeworkCount;
	private int homeworkTotalCount;
	private int ifProxy;
	
	
	/**
	 * Unlike every other field, projectNo does not appear in the toString output.
	 */
	private int projectNo;
	
	
	
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getZhName() {
		return zhName;
	}
	public void setZhName(String zhName) {
		this.zhName = zhName;
	}
	public int getNowIntegral() {
		return nowIntegral;
	}
	public void setNowIntegral(int nowIntegral) {
		this.nowIntegral = nowIntegral;
	}
	public int getTotalIntegral() {
		return totalIntegral;
	}
	public void setTotalIntegral(int totalIntegral) {
		this.totalIntegral = totalIntegral;
	}
	public int getNowPoint() {
		return nowPoint;
	}
	public void setNowPoint(int nowPoint) {
		this.nowPoint = nowPoint;
	}
	public int getTotalPoint() {
		return totalPoint;
	}
	public void setTotalPoint(int totalPoint) {
		this.totalPoint = totalPoint;
	}
	public String getPicName() {
		return picName;
	}
	public void setPicName(String picName) {
		this.picName = picName;
	}
	public String getPicPath() {
		return picPath;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
	public int getSchoolId() {
		return schoolId;
	}
	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}
	public String getSchoolName() {
		return schoolName;
	}
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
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
	/**
	 * getclassName reads the grade through this getter rather than the field, so an override here
	 * would change the label too.
	 */
	public double  getGrade() {
		return grade;
	}
	public void setGrade(double grade) {
		this.grade = grade;
	}
	public int getVipCount() {
		return vipCount;
	}
	public void setVipCount(int vipCount) {
		this.vipCount = vipCount;
	}
	public String getVipStartTime() {
		return vipStartTime;
	}
	public void setVipStartTime(String vipStartTime) {
		this.vipStartTime = vipStartTime;
	}
	public String getVipEndTime() {
		return vipEndTime;
	}
	public void setVipEndTime(String vipEndTime) {
		this.vipEndTime = vipEndTime;
	}
	public float getActionDayTime() {
		return actionDayTime;
	}
	public void setActionDayTime(float actionDayTime) {
		this.actionDayTime = actionDayTime;
	}
	public float getActionWeekDayTime() {
		return actionWeekDayTime;
	}
	public void setActionWeekDayTime(float actionWeekDayTime) {
		this.actionWeekDayTime = actionWeekDayTime;
	}
	public int getHomeworkCount() {
		return homeworkCount;
	}
	public void setHomeworkCount(int homeworkCount) {
		this.homeworkCount = homeworkCount;
	}
	public int getHomeworkTotalCount() {
		return homeworkTotalCount;
	}
	public void setHomeworkTotalCount(int homeworkTotalCount) {
		this.homeworkTotalCount = homeworkTotalCount;
	}
	public int getIfProxy() {
		return ifProxy;
	}
	public void setIfProxy(int ifProxy) {
		this.ifProxy = ifProxy;
	}
	
	public int getProjectNo() {
		return projectNo;
	}
	public void setProjectNo(int projectNo) {
		this.projectNo = projectNo;
	}
	
	
	/**
	 * This differs from getClassName only in the case of one letter. getClassName returns the raw
	 * className, while this one returns the composed label. For example, grade 3.4 rounds to 3,
	 * and with className "2" the result is "三年级(2)班".
	 */
	public String getclassName(){
		// Math.round returns a long, cast here to int, and rounds halves up. So 0.5 becomes 1 and
		// matches grade one, while 9.5 becomes 10 and matches nothing.
		int gradeTemp=(int)Math.round(getGrade());
		// This is returned unchanged when the rounded grade falls outside 1 to 9, including the
		// default grade of 0. Callers therefore get an empty string rather than null.
		String class_name="";
		if(gradeTemp==1){
			// A null className is concatenated as the text "null", giving "一年级(null)班" rather than
			// an exception.
			class_name = "一年级("+ getClassName()+")班";
		}else if(gradeTemp==2){
			class_name = "二年级("+ getClassName()+")班";
		}
		else if(gradeTemp==3){
			class_name = "三年级("+ getClassName()+")班";
		}
		else if(gradeTemp==4){
			class_name = "四年级("+ getClassName()+")班";
		}
		else if(gradeTemp==5){
			class_name = "五年级("+ getClassName()+")班";
		}
		else if(gradeTemp==6){
			class_name = "六年级("+ getClassName()+")班";
		}
		else if(gradeTemp==7){
			class_name = "七年级("+ getClassName()+")班";
		}
		else if(gradeTemp==8){
			class_name = "八年级("+ getClassName()+")班";
		}
		else if(gradeTemp==9){
			class_name = "九年级("+ getClassName()+")班";
		}
		return class_name;
	}
	
	
	
	/**
	 * Fields are printed in declaration order as name=value pairs, with null references shown as
	 * "null".
	 */
	@Override
	public String toString() {
		return "ChildInfoBean [userId=" + userId + ", account=" + account
				+ ", password=" + password + ", type=" + type + ", zhName="
				+ zhName + ", nowIntegral=" + nowIntegral + ", totalIntegral="
				+ totalIntegral + ", nowPoint=" + nowPoint + ", totalPoint="
				+ totalPoint + ", picName=" + picName + ", picPath=" + picPath
				+ ", schoolId=" + schoolId + ", schoolName=" + schoolName
				+ ", classId=" + classId + ", className=" + className
				+ ", grade=" + grade + ", vipCount=" + vipCount
				+ ", vipStartTime=" + vipStartTime + ", vipEndTime="
				+ vipEndTime + ", actionDayTime=" + actionDayTime
				+ ", actionWeekDayTime=" + actionWeekDayTime
				+ ", homeworkCount=" + homeworkCount + ", homeworkTotalCount="
				+ homeworkTotalCount + ", ifProxy=" + ifProxy + "]";
	}
	
	
	
	
	
	
}
