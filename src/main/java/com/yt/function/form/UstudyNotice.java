/*
 * Serializable holder for one activity notice: subject, body, dates, web link and image location,
 * with plain accessors and no logic.
 */
package com.yt.function.form;

import java.io.Serializable;

/**
 * 活动中心的一条活动公告
 */
public class UstudyNotice implements Serializable {

	private static final long serialVersionUID = -2391255910322615627L;

	private String subject; //标题
	private String content; //内容
	private String createDate; //创建日期 yyyy-MM-dd
	/**
	 * Both dates are kept as strings, so ordering notices by date means parsing them first.
	 */
	private String publicDate; //发布日期 yyyy-MM-dd
	/**
	 * Stored as given; nothing here checks that it is a valid web address.
	 */
	private String href; //活动网页地址
	/**
	 * Path and file name are separate strings that the reader has to join.
	 */
	private String picPath; //图片路径
	private String picName; //图片名

	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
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
	public String getPublicDate() {
		return publicDate;
	}
	public void setPublicDate(String publicDate) {
		this.publicDate = publicDate;
	}
	public String getHref() {
		return href;
	}
	public void setHref(String href) {
		this.href = href;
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
