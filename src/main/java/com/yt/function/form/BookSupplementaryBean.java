/*
 * Serializable data holder for one book-store item, whose getters and setters store and return
 * values unchanged with no range checks. Fields that are never set read as 0 or null, so an unset
 * hasBuy or inCart reads as not bought and not in the cart.
 */
package com.yt.function.form;

import java.io.Serializable;

/**
 * 书城中的一本教辅
 */
public class BookSupplementaryBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized forms readable after compatible class
	 * changes.
	 */
	private static final long serialVersionUID = 774678826663027296L;

	private int bsId; //教辅id
	private String name; //名字
	private int starCount; //星级
	private int normalPoint; //点数
	/**
	 * The path and the file name are kept apart, and nothing here joins them into one location.
	 */
	private String picPath; //图片路径
	private String picName; //图片名
	private int hasBuy; //1已购买
	private int hasSale; //销量
	private int inCart; //1已在购物车中

	public int getBsId() {
		return bsId;
	}
	public void setBsId(int bsId) {
		this.bsId = bsId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getStarCount() {
		return starCount;
	}
	public void setStarCount(int starCount) {
		this.starCount = starCount;
	}
	public int getNormalPoint() {
		return normalPoint;
	}
	public void setNormalPoint(int normalPoint) {
		this.normalPoint = normalPoint;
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
