/*
 * Serializable holder for one piece of parent feedback: text plus creation date and time, set and
 * read through plain accessors with no logic.
 */
package com.yt.function.form;

import java.io.Serializable;

/**
 * 家长的一条意见反馈
 */
public class ParentFeedbackBean implements Serializable {

	private static final long serialVersionUID = 3052300788000325047L;

	private String content; //内容
	/**
	 * Date and time are separate strings, not a parsed timestamp.
	 */
	private String createDate; //日期
	private String createTime; //时间

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
