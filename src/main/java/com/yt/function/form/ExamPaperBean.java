/*
 * Serializable data holder for one exam paper in the book store. It has the same hasBuy, hasSale
 * and inCart fields as BookSupplementaryBean, but a title instead of a name, no picture, and
 * buyPoint in place of normalPoint. Unset fields read as 0 or null, and the setters store any
 * value without checks.
 */
package com.yt.function.form;

import java.io.Serializable;

/**
 * 书城中的一份电子试卷
 */
public class ExamPaperBean implements Serializable {

	private static final long serialVersionUID = -9022796373018519420L;

	private int pid; //试卷id
	private String title; //标题
	private int starCount; //星级
	private int buyPoint; //点数
	private int hasBuy; //1已购买
	private int hasSale; //销量
	private int inCart; //1已在购物车中

	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getStarCount() {
		return starCount;
	}
	public void setStarCount(int starCount) {
		this.starCount = starCount;
	}
	public int getBuyPoint() {
		return buyPoint;
	}
	public void setBuyPoint(int buyPoint) {
		this.buyPoint = buyPoint;
	}
	public int getHasBuy() {
		return hasBuy;
	}
	public void setHasBuy(int hasBuy) {
		this.hasBuy = hasBuy;
	}
	public int getHasSale() {
		return hasSale;
	}
	public void setHasSale(int hasSale) {
		this.hasSale = hasSale;
	}
	public int getInCart() {
		return inCart;
	}
	public void setInCart(int inCart) {
		this.inCart = inCart;
	}

}
