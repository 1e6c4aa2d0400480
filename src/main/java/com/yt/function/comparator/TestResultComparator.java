/*
 * Gives TestResultItemBean lists a descending date order by parsing each item's date field as
 * year-month-day and comparing the second date against the first.
 */
package com.yt.function.comparator;

import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.utils.DateUtil;
import com.yt.function.form.TestResultItemBean;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

public class TestResultComparator {
	
	public static Comparator<TestResultItemBean> comparator = new Comparator<TestResultItemBean>() {
		@Override
		public int compare(TestResultItemBean s1, TestResultItemBean s2) {
			Date d1 = new Date();
			Date d2 = new Date();
			// Both parses sit in one try block, so if the first one throws, the second is skipped
			// and both items compare with their default current-time values.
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
