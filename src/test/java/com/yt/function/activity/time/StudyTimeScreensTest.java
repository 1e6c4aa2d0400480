/*
 * Checks the two study-time screens for child 101 against server data, reading each screen's
 * visible texts joined by "|". The day screen opens the seven-day screen through its count button.
 * Week rows are dated with LocalDate.now(), so expected strings follow the device date.
 */
package com.yt.function.activity.time;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.yt.ustudy.R;

import org.junit.Test;

import java.time.LocalDate;

import standin.ScreenTest;

/** Study time for child 101: today 95 min logged in, 30 homework, 25 exercise and 10 improving. */
public class StudyTimeScreensTest extends ScreenTest {

	@Test
	public void dayTimeShowsTodayAndOpensTheLastSevenDays() throws Exception {
		login("parent01", "123456", 0);
		DayTimeActivity screen = start(DayTimeActivity.class, null);
		// 95 minutes logged in shows as hours: 95 / 60 ≈ 1.583, displayed as 1.58.
		waitUntil(() -> texts(screen).contains("|1.58小时|作业|30.0分钟|练习|34.8分钟|其他|30.0分钟|"));
		screen.findViewById(R.id.btn_day_time_count).performClick();
		Activity week = next(screen);
		waitUntil(() -> texts(week).contains("今天30分钟|练习|今天25分钟|其他|今天39分钟|"));
	}

	@Test
	public void weekTimeShowsEachDay() throws Exception {
		login("parent01", "123456", 0);
		WeekTimeActivity screen = start(WeekTimeActivity.class, null);
		waitUntil(() -> texts(screen).contains(LocalDate.now() + "|1.17小时|" + LocalDate.now().minusDays(1) + "|0.75小时|"));
	}
}
