/*
 * Serializable holder for one textbook unit, just its int id and name.
 */
package com.yt.function.form;

import java.io.Serializable;

/**
 * 教材中的一个单元
 */
public class UnitBean implements Serializable {

	private static final long serialVersionUID = 3889521338961411446L;

	private int unitId; //单元id
	private String unitName; //单元名字

	public int getUnitId() {
		return unitId;
	}
	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}
	public String getUnitName() {
		return unitName;
	}
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

}
