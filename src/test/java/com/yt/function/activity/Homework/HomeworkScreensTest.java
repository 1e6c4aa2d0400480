package com.yt.function.activity.Homework;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.ScreenTest;

public class HomeworkScreensTest extends ScreenTest {

	@Test
	public void homeworkMainShowsTheChildsResults() throws Exception {
		login("parent01", "123456", 0);
		HomeworkMainActivity screen = start(HomeworkMainActivity.class, null);
		waitUntil(() -> texts(screen).contains("Unit 1"));
	}
}
