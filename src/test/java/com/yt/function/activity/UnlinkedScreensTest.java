/*
 * Checks that the calendar screen and the test screen, which no other screen opens, still start.
 * The calendar's centre label must follow the right and left buttons month by month, and the test
 * screen must not finish as soon as it starts.
 */
package com.yt.function.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.yt.ustudy.R;

import org.junit.Test;

import java.util.Calendar;

import standin.ScreenTest;

/** The screens that nothing else opens still open. */
public class UnlinkedScreensTest extends ScreenTest {

	@Test
	public void calendarTurnsTheMonthAndTestScreenOpens() {
		CalendarActivity calendar = start(CalendarActivity.class, null);
		TextView month = (TextView) calendar.findViewById(R.id.calendarCenter);
		Calendar shown = Calendar.getInstance();
		shown.set(Calendar.DAY_OF_MONTH, 1);
		assertEquals(yearAndMonth(shown), month.getText().toString());
		calendar.findViewById(R.id.calendarRight).performClick();
		shown.add(Calendar.MONTH, 1);
		assertEquals(yearAndMonth(shown), month.getText().toString());
		calendar.findViewById(R.id.calendarLeft).performClick();
		calendar.findViewById(R.id.calendarLeft).performClick();
		// Two left taps undo the earlier right tap and go one month further back, so the expected
		// month moves by -2 in all. Calendar carries the year across, for example from January
		// back to December.
		shown.add(Calendar.MONTH, -2);
		assertEquals(yearAndMonth(shown), month.getText().toString());

		assertFalse(start(TestActivity.class, null).isFinishing());
	}

	private static String yearAndMonth(Calendar month) {
		// Calendar months count from zero, hence the +1: March 2025 gives "2025年3月".
		return month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月";
	}
}
