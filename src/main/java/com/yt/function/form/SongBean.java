/*
 * Serializable holder for one song in the bookstore: id, title, singer, price in points, type, and
 * int flags for bought and in-cart state, with plain accessors and no logic.
 */
package com.yt.function.form;

import java.io.Serializable;

/**
 * 书城中的一首歌曲
 */
public class SongBean implements Serializable {

	private static final long serialVersionUID = 6488255561890694923L;

	private int songId; //歌曲id
	private String songName; //歌名
	private String singer; //歌手
	/**
	 * Named price here but holds points, the same unit as point in the reading and order beans.
	 */
	private int price; //点数
	private int songType; //歌曲类型
	/**
	 * Like inCart, an int flag where 1 means yes; anything else counts as no for a check against
	 * 1.
	 */
	private int hasBuy; //1已购买
	private int hasSale; //销量
	/**
	 * Nothing here keeps hasBuy and inCart in step; each is set separately.
	 */
	private int inCart; //1已在购物车中

	public int getSongId() {
		return songId;
	}
	public void setSongId(int songId) {
		this.songId = songId;
	}
	public String getSongName() {
		return songName;
	}
	public void setSongName(String songName) {
		this.songName = songName;
	}
	public String getSinger() {
		return singer;
	}
	public void setSinger(String singer) {
		this.singer = singer;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public int getSongType() {
		return songType;
	}
	public void setSongType(int songType) {
		this.songType = songType;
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
