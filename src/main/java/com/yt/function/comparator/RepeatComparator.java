/*
 * Provides a static comparator that sorts RepeatItemBean entries from newest to oldest by their
 * year-month-day date string.
 */
package com.yt.function.comparator;

import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.utils.DateUtil;
import com.yt.function.form.RepeatItemBean;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

public class RepeatComparator {
	
	public static Comparator<RepeatItemBean> comparator = new Comparator<RepeatItemBean>() {
		@Override
		public int compare(RepeatItemBean s1, RepeatItemBean s2) {
			// Both dates default to now; a PropertyErrorException or ParseException from DateUtil
			// leaves that default in place and is only printed.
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
