/*
 * Serializable holder for one reading in the bookstore: ids, titles, price in points, and int
 * flags for bought and in-cart state, with plain accessors and no logic.
 */
package com.yt.function.form;

import java.io.Serializable;

/**
 * 书城中的一篇阅读
 */
public class ReadingResourceBean implements Serializable {

	private static final long serialVersionUID = -1730142987879398416L;

	/**
	 * Accessors follow the field names as they stand, so rTitle is read by getrTitle and written
	 * by setrTitle.
	 */
	private int pid; //阅读id
	private String rTitle; //中文标题
	private String rEnTitle; //英文标题
	private int point; //点数
	private int type; //阅读类型，1普通
	/**
	 * Like inCart, this is an int flag where 1 means yes; any other value counts as no for a
	 * caller checking against 1.
	 */
	private int hasBuy; //1已购买
	private int hasSale; //销量
	/**
	 * Nothing here keeps hasBuy and inCart consistent with each other; each is set on its own.
	 */
	private int inCart; //1已在购物车中

	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public String getrTitle() {
		return rTitle;
	}
	public void setrTitle(String rTitle) {
		this.rTitle = rTitle;
	}
	public String getrEnTitle() {
		return rEnTitle;
	}
	public void setrEnTitle(String rEnTitle) {
		this.rEnTitle = rEnTitle;
	}
	public int getPoint() {
		return point;
	}
	public void setPoint(int point) {
		this.point = point;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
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
