/*
 * Keeps a named group of cart entries with one group-level check flag, acting as an Observable
 * that announces its own toggles and as an Observer that recomputes the flag.
 */
package com.yt.function.form;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class CartGroup extends Observable implements Observer {

	private String name;
	private List<UstudyCartResult> cartList = new ArrayList<UstudyCartResult>();
	private boolean isChecked;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public List<UstudyCartResult> getCartList() {
		return cartList;
	}
	public void setCartList(List<UstudyCartResult> cartList) {
		this.cartList = cartList;
	}
	public void changeChecked(){
		isChecked = !isChecked;
		// notifyObservers sends nothing unless the changed flag is set first; observers receive
		// the new flag as a Boolean.
		setChanged();
		notifyObservers(isChecked);
	}
	@Override
	public void update(Observable observable, Object data) {
		// Starts true, so an empty cartList yields a checked group; one unchecked entry makes it
		// false, and the result is not passed on to this group's observers.
		boolean shouldCheck = true;
		for(UstudyCartResult ucr : cartList){
			if(!ucr.isChecked()){
				shouldCheck = false;
			}
		}
		isChecked = shouldCheck;
	}
	
}
