/*
 * Serializable holder for one entry of a homework result list: id, title, homework type, state and
 * star count, all stored by plain setters with no checks. An unset state reads as 0, so it does
 * not count as state 1.
 */
package com.yt.function.form;

import java.io.Serializable;

/**
 * 作业成绩列表中的一项
 */
public class HomeworkResultListBean implements Serializable {

	private static final long serialVersionUID = 4590918294016240934L;

	private int pid; //作业成绩id
	private String homeworkTitle; //作业标题
	private int type; //作业类型
	private int state; //状态，1未批改
	private int starCount; //星数

	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public String getHomeworkTitle() {
		return homeworkTitle;
	}
	public void setHomeworkTitle(String homeworkTitle) {
		this.homeworkTitle = homeworkTitle;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getStarCount() {
		return starCount;
	}
	public void setStarCount(int starCount) {
		this.starCount = starCount;
	}

}
