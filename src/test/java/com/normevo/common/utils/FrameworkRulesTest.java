/*
 * Pins down several utility rules: DateUtil's day count and day-before string, and its two
 * different failures; StringUtils.isNull over several arguments; and CacheUtil keeping values by
 * key until a null set or clearCache.
 */
package com.normevo.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

import com.normevo.common.exception.PropertyErrorException;

public class FrameworkRulesTest {

	@Test
	public void dateUtilCountsWholeDaysAndRefusesBadInput() throws Exception {
		// The two times are only 33 hours apart, yet the expected count is 2. So getQuot must
		// count calendar days between the dates, not whole 24-hour spans.
		assertEquals(2, DateUtil.getQuot(DateUtil.stringToDate("2024-03-01 08:00", "yyyy-MM-dd HH:mm"),
				DateUtil.stringToDate("2024-02-28 23:00", "yyyy-MM-dd HH:mm")));
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// The expected string is built from the clock with the same pattern, so the check does not
		// depend on the run date.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()), DateUtil.getSpecifiedDayBefore(1));
		try {
			// An empty string must raise PropertyErrorException, not ParseException.
			DateUtil.stringToDate("", "yyyy-MM-dd");
			throw new AssertionError();
		} catch (PropertyErrorException expected) {
		}
		try {
			// Non-empty text that does not fit the pattern raises ParseException instead.
			DateUtil.stringToDate("yesterday", "yyyy-MM-dd");
			throw new AssertionError();
		} catch (ParseException expected) {
		}
	}

	@Test
	public void isNullWhenAnyIsNullOrBlank() {
		// true if any argument is null or blank; a lone space counts as blank.
		assertTrue(StringUtils.isNull("a", " "));
		assertTrue(StringUtils.isNull("a", null));
		assertFalse(StringUtils.isNull("a", "b"));
	}

	@Test
	public void cacheKeepsUntilRemovedOrCleared() {
		CacheUtil.setAttribute("nowChild", "x");
		assertEquals("x", CacheUtil.getAttrubute("nowChild"));
		// Setting null leaves getAttrubute returning null for the key.
		CacheUtil.setAttribute("nowChild", null);
		assertNull(CacheUtil.getAttrubute("nowChild"));
		CacheUtil.setAttribute("classList", "y");
		// clearCache removes keys such as classList, which TeacherMainActivity checks before
		// opening its repeat screens.
		CacheUtil.clearCache();
		assertNull(CacheUtil.getAttrubute("classList"));
	}
}
