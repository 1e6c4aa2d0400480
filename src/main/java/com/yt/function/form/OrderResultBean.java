/*
 * Plain serializable holder for one bookstore order, filled through its setters and read through
 * its getters, with no logic of its own.
 */
package com.yt.function.form;

import java.io.Serializable;

/**
 * 一条书城购物订单
 */
public class OrderResultBean implements Serializable {

	private static final long serialVersionUID = 4003377155545844410L;

	private String orderId; //订单id
	private String proName; //商品名
	/**
	 * Date and time are kept as two separate strings rather than one timestamp, so sorting or
	 * comparing orders needs both.
	 */
	private String operDate; //下单日期
	private String operTime; //下单时间
	/**
	 * Whole points as an int; the setter accepts any value, including negatives, without a check.
	 */
	private int totalPoint; //总点数

	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getProName() {
		return proName;
	}
	public void setProName(String proName) {
		this.proName = proName;
	}
	public String getOperDate() {
		return operDate;
	}
	public void setOperDate(String operDate) {
		this.operDate = operDate;
	}
	public String getOperTime() {
		return operTime;
	}
	public void setOperTime(String operTime) {
		this.operTime = operTime;
	}
	public int getTotalPoint() {
		return totalPoint;
	}
	public void setTotalPoint(int totalPoint) {
		this.totalPoint = totalPoint;
	}

}
