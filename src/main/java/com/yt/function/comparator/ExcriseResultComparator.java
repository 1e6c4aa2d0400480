/*
 * Orders ExcriseResultItemBean entries by their date field, parsed as year-month-day, so that a
 * sorted list runs newest first.
 */
package com.yt.function.comparator;

import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.utils.DateUtil;
import com.yt.function.form.ExcriseResultItemBean;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

public class ExcriseResultComparator {
	
	public static Comparator<ExcriseResultItemBean> comparator = new Comparator<ExcriseResultItemBean>() {
		@Override
		public int compare(ExcriseResultItemBean s1, ExcriseResultItemBean s2) {
			// Each Date starts as the current time, so an item whose date fails to parse is
			// compared as if dated now, and the sort goes on.
			Date d1 = new Date();
			Date d2 = new Date();
			try {
				d1 = DateUtil.stringToDate(s1.date,"yyyy-MM-dd");
				d2 = DateUtil.stringToDate(s2.date,"yyyy-MM-dd");
			} catch (PropertyErrorException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return d2.compareTo(d1);
		}
	};
}
