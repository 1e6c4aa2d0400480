/*
 * Supplies a shared Comparator that puts HomeworkResultItemBean entries in descending date order,
 * parsing each date string as year-month-day on every comparison.
 */
package com.yt.function.comparator;

import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.utils.DateUtil;
import com.yt.function.form.HomeworkResultItemBean;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

public class HomeworkResultComparator {
	
	public static Comparator<HomeworkResultItemBean> comparator = new Comparator<HomeworkResultItemBean>() {
		@Override
		public int compare(HomeworkResultItemBean s1, HomeworkResultItemBean s2) {
			// Defaults to the current time, so an item whose date throws while parsing is compared
			// as now; the stack trace is printed and the comparison still returns.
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
