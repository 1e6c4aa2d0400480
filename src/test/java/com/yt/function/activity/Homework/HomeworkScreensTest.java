package com.yt.function.activity.Homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TabHost;

import com.normevo.common.utils.CacheUtil;
import com.yt.user.form.ChildInfoBean;
import com.yt.ustudy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

import standin.ScreenTest;

/** Jobs 8 to 12 for child 101 (李小华, class 11) as the server's data has them. */
public class HomeworkScreensTest extends ScreenTest {

	/** Clicks the row showing the text and starts the screen that it opens. */
	private static Activity open(Activity from, String text) {
		ArrayList<View> found = new ArrayList<View>();
		from.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		View row = found.get(0);
		while (!row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		row.performClick();
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from);
	}

	private static void tab(Activity screen, int id, int tab, String shown) {
		((TabHost) screen.findViewById(id)).setCurrentTab(tab);
		waitUntil(() -> texts(screen).contains(shown));
	}

	@Test
	public void homeworkMainListsTheWorkAndOpensAResult() throws Exception {
		login("parent01", "123456", 0);
		HomeworkMainActivity screen = start(HomeworkMainActivity.class, null);
		waitUntil(() -> texts(screen).contains("Unit 1 单词抄写"));
		tab(screen, R.id.tab_host_homework, 1, "课外口语：介绍我的家人");
		tab(screen, R.id.tab_host_homework, 2, "自定义作业：画出彩虹并写出颜色");
		Activity detail = open(screen, "Unit 1 Hello! 课文跟读");
		assertEquals(HomeworkDetialOralActivity.class, detail.getClass());
		assertTrue(texts(detail).contains("Unit 1 Hello! 课文跟读|Hello! I'm Mike.\nHi! My name's Sarah."));
	}

	@Test
	public void learningTaskAndPastWork() throws Exception {
		login("parent01", "123456", 0);
		LearningTaskActivity screen = start(LearningTaskActivity.class, null);
		waitUntil(() -> texts(screen).contains("课外口语|Unit 2 Colours|完成期限：后天|"));
		assertTrue(texts(screen).contains("读单词|Unit 2 Colours|"));
		screen.findViewById(R.id.task_to_past).performClick();
		Activity past = next(screen);
		waitUntil(() -> texts(past).contains("读句子|Unit 1 Hello!|"));
		tab(past, R.id.tab_host_past_homework, 1, "自定义作业：画出彩虹并写出颜色");
		tab(past, R.id.tab_host_past_homework, 2, "三年级上册单词小测");
	}

	@Test
	public void aChildWithNoWorkIsToldSo() throws Exception {
		login("parent01", "123456", 1);
		Map<String, Object> child = server.getStore().find("children", "userId", 102);
		Object classId = child.put("classId", 13);
		try {
			LearningTaskActivity screen = start(LearningTaskActivity.class, null);
			waitUntil(() -> texts(screen).contains("暂无学习任务"));
		} finally {
			child.put("classId", classId);
		}
	}

	@Test
	public void scoreReportOpensAWrittenResult() throws Exception {
		login("parent01", "123456", 0);
		ScoreReportActivity screen = start(ScoreReportActivity.class, null);
		waitUntil(() -> texts(screen).contains("课堂书面|Unit 1 Hello!|"));
		assertTrue(texts(screen).contains("读单词|Unit 2 Colours|"));
		Activity detail = open(screen, "课堂书面");
		assertEquals(HomeworkDetialWriteActivity.class, detail.getClass());
		assertTrue(texts(detail).contains("Unit 1 单词抄写|hello hello hello\nhi hi hi"));
	}

	@Test
	public void repeatHomeworkShowsResultsAndNewWork() throws Exception {
		login("parent01", "123456", 0);
		RepeatHomeworkActivity screen = start(RepeatHomeworkActivity.class, null);
		waitUntil(() -> texts(screen).contains("Unit 2 Colours|选词义|"));
		tab(screen, R.id.tab_host_repeat_homework, 1, "Unit 2 Colours|单词听写|");
	}

	@Test
	public void testPaperShowsScoresAndNewPapers() throws Exception {
		login("parent01", "123456", 0);
		TestPaperActivity screen = start(TestPaperActivity.class, null);
		waitUntil(() -> texts(screen).contains("92分|三年级上册第一单元测试卷|"));
		tab(screen, R.id.tab_host_test_paper, 1, "三年级上册第二单元测验");
	}

	@Test
	public void exercisesShowTheUnitsAndExtraTrainingOpens() throws Exception {
		login("parent01", "123456", 0);
		ExcriseActivity screen = start(ExcriseActivity.class, null);
		waitUntil(() -> texts(screen).contains("人教版PEP三年级上册Unit 2 Colours|飞机大战|"));
		assertTrue(texts(start(ExtraTrainingActivity.class, null)).contains("暂无课外训练"));
	}

	@Test
	public void aChildNotTheParentsIsRefused() throws Exception {
		login("parent01", "123456", 0);
		((ChildInfoBean) CacheUtil.getAttrubute("nowChild")).setUserId(103);
		start(HomeworkMainActivity.class, null);
		waitUntil(() -> "孩子不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}
