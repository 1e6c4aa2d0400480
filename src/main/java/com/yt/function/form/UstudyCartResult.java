/*
 * Holds one cart line and its checked flag, and keeps that flag in step with its group through
 * java.util.Observable in both directions. The item's own toggle notifies the group, while a
 * change coming from the group arrives in update and is applied silently. Unlike the other beans
 * in this package it is not Serializable.
 */
package com.yt.function.form;

import java.util.Observable;
import java.util.Observer;

/**
 * 购物车（或购物订单详情）中的一件商品。
 * 它和所在的 CartGroup 互相观察：勾选自己时通知分组重新计算，分组勾选时把新状态（Boolean）传给它。
 */
public class UstudyCartResult extends Observable implements Observer {

	private int resultId;		//购物车记录id
	private int proId;			//商品id
	private String proName;		//商品名
	private int point;			//点数
	private int totalPoint;		//总点数
	private int type;			//商品类型，3普通阅读 4精品阅读
	private boolean isChecked;	//是否勾选

	public int getResultId() {
		return resultId;
	}
	public void setResultId(int resultId) {
		this.resultId = resultId;
	}
	public int getProId() {
		return proId;
	}
	public void setProId(int proId) {
		this.proId = proId;
	}
	public String getProName() {
		return proName;
	}
	public void setProName(String proName) {
		this.proName = proName;
	}
	public int getPoint() {
		return point;
	}
	public void setPoint(int point) {
		this.point = point;
	}
	public int getTotalPoint() {
		return totalPoint;
	}
	public void setTotalPoint(int totalPoint) {
		this.totalPoint = totalPoint;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public boolean isChecked() {
		return isChecked;
	}
	/**
	 * Sets the flag without notifying any observer, unlike changeChecked, so the group is not
	 * told.
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	/**
	 * 切换勾选状态，并把新状态通知给观察它的分组。
	 */
	public void changeChecked(){
		isChecked = !isChecked;
		// notifyObservers does nothing unless setChanged was called first; it then passes the new
		// Boolean to the group.
		setChanged();
		notifyObservers(isChecked);
	}
	/**
	 * 分组勾选状态改变时调用，data 是分组的新状态。这里不再通知，避免和分组来回通知。
	 */
	@Override
	public void update(Observable observable, Object data) {
		// Data that is not a Boolean is ignored and the flag stays as it was.
		if(data instanceof Boolean){
			isChecked = (Boolean) data;
		}
	}

}
