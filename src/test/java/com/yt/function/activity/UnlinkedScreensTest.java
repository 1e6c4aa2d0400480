package com.yt.function.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.yt.ustudy.R;

import org.junit.Test;

import standin.ScreenTest;

/** Job 23: the screens that nothing else opens still open. */
public class UnlinkedScreensTest extends ScreenTest {

	@Test
	public void calendarTurnsTheMonthAndTestScreenOpens() {
		CalendarActivity calendar = start(CalendarActivity.class, null);
		TextView month = (TextView) calendar.findViewById(R.id.calendarCenter);
		assertEquals("2015年1月", month.getText().toString());
		calendar.findViewById(R.id.calendarRight).performClick();
		assertEquals("2015年2月", month.getText().toString());
		calendar.findViewById(R.id.calendarLeft).performClick();
		calendar.findViewById(R.id.calendarLeft).performClick();
		assertEquals("2014年12月", month.getText().toString());

		assertFalse(start(TestActivity.class, null).isFinishing());
	}
}
