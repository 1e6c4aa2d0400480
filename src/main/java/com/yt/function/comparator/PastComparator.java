/*
 * Orders PastItemBean entries by date, latest first, parsing their date strings as year-month-day
 * each time compare runs.
 */
package com.yt.function.comparator;

import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.utils.DateUtil;
import com.yt.function.form.PastItemBean;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

public class PastComparator {
	
	public static Comparator<PastItemBean> comparator = new Comparator<PastItemBean>() {
		@Override
		public int compare(PastItemBean s1, PastItemBean s2) {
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
			// Comparing d2 to d1, rather than d1 to d2, flips the natural order; equal dates
			// return zero, so a stable sort keeps their input order.
			return d2.compareTo(d1);
		}
	};
}
