/*
 * Holds the signed-in user's fields with plain getters and setters, with no checks or conversions.
 * Being Serializable lets the whole object be stored or passed on as a single value. Unset String
 * fields stay null and unset int fields stay 0.
 */
package com.yt.user.form;

import java.io.Serializable;

/**
 * 登录用户（家长/老师）的基础信息，登录成功后缓存在 CacheUtil 的 "userInfoBean" 中
 */
public class UserInfoBean implements Serializable {

	private static final long serialVersionUID = 6733131366023003391L;

	/**
	 * TeacherMainActivity passes this id to GetTeacherClassAsynTask as an int and to
	 * GetTeacherCountAsynTask as a String.
	 */
	private int userId; //用户id
	private String account; //账号
	private String userPwd; //密码
	private String zhName; //姓名
	private String userSex; //性别，"1"为男
	private String userEmail; //邮箱
	private String mobile; //手机号码
	private String qq; //QQ号
	private String address; //地址
	private int schoolId; //学校id
	/**
	 * Sent with each background request TeacherMainActivity starts. The tests replace it with
	 * "none" to make every later request fail.
	 */
	private String sessionId; //会话id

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
	public String getUserPwd() {
		return userPwd;
	}
	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}
	public String getZhName() {
		return zhName;
	}
	public void setZhName(String zhName) {
		this.zhName = zhName;
	}
	public String getUserSex() {
		return userSex;
	}
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
	public String getUserEmail() {
		return userEmail;
	}
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getSchoolId() {
		return schoolId;
	}
	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

}
