/*
 * Sorts TestItemBean entries newest first, parsing each entry's year-month-day date string again
 * on every call to compare.
 */
package com.yt.function.comparator;

import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.utils.DateUtil;
import com.yt.function.form.TestItemBean;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

public class TestComparator {
	
	public  static Comparator<TestItemBean> comparator = new Comparator<TestItemBean>() {
		@Override
		public int compare(TestItemBean s1, TestItemBean s2) {
			// Both start at the current time, so a date that cannot be parsed still yields a
			// comparable value instead of ending the sort.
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
