/*
 * Ranks RepeatResultItemBean entries by descending date; each comparison parses both items' date
 * strings with the year-month-day pattern and compares the results in reverse.
 */
package com.yt.function.comparator;

import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.utils.DateUtil;
import com.yt.function.form.RepeatResultItemBean;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

public class RepeatResultComparator {
	
	public static Comparator<RepeatResultItemBean> comparator = new Comparator<RepeatResultItemBean>() {
		@Override
		public int compare(RepeatResultItemBean s1, RepeatResultItemBean s2) {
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
			// Example: if s1 is dated a day after s2, then d2 comes before d1, so compareTo is
			// negative and s1 comes first.
			return d2.compareTo(d1);
		}
	};
}
