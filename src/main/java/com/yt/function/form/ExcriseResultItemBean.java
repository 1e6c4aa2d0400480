/*
 * Groups a list of ExcriseResultBean entries under one date string, as a serializable container
 * with plain accessors.
 */
package com.yt.function.form;

import java.io.Serializable;
import java.util.List;

public class ExcriseResultItemBean implements Serializable {

	private static final long serialVersionUID = 663011918333654598L;
	
	/**
	 * Public as well as exposed through accessors, so direct access and getDate read the same
	 * field.
	 */
	public String date;
	
	private List<ExcriseResultBean> excriseResultList;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<ExcriseResultBean> getExcriseResultList() {
		return excriseResultList;
	}

	public void setExcriseResultList(List<ExcriseResultBean> excriseResultList) {
		this.excriseResultList = excriseResultList;
	}

}
