/*
 * Exercises the child's homework, learning task, score report, repeat homework, test paper and
 * exercise screens against the server's data. Each test logs in as a parent with a child index,
 * starts a screen, waits until expected text appears, then clicks rows, switches tabs or pulls
 * lists. Tests that change records in server.getStore() put the values back in finally. The
 * helpers reach rows by their text, switch tabs, and fake pull-to-refresh gestures by sending
 * touch events straight to the list.
 */
package com.yt.function.activity.Homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.megait.lib.pulltorefresh.PullToRefreshListView;
import com.normevo.common.utils.CacheUtil;
import com.yt.user.form.ChildInfoBean;
import com.yt.user.form.UserInfoBean;
import com.yt.ustudy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

import standin.ScreenTest;

/** The homework, learning task, score report, repeat homework, test paper and exercise screens for child 101 (李小华, class 11) as the server's data has them. */
public class HomeworkScreensTest extends ScreenTest {

	/** Clicks the row showing the text and starts the screen that it opens. */
	private static Activity open(Activity from, String text) {
		ArrayList<View> found = new ArrayList<View>();
		from.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// FIND_VIEWS_WITH_TEXT matches case-insensitive substrings, so the first view whose text
		// contains the given text is used. If nothing matches, get(0) throws.
		View row = found.get(0);
		// Climbs from the matched text view to the nearest ancestor with a click listener, which
		// is the row that opens the next screen.
		while (!row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		row.performClick();
		// Waits until a start is recorded without removing it, then next takes that intent and
		// returns the started screen.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from);
	}

	private static void tab(Activity screen, int id, int tab, String shown) {
		((TabHost) screen.findViewById(id)).setCurrentTab(tab);
		// Waits until the text appears anywhere on the screen, not only inside the chosen tab.
		waitUntil(() -> texts(screen).contains(shown));
	}

	/** Pulls the list down (header) or up (footer) far enough and lets go. */
	private static PullToRefreshListView pull(Activity screen, int id, boolean header) {
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(id);
		// A header pull drags from y=400 down to 800, and a footer pull drags from 400 up to 0;
		// 400px either way is enough to start a refresh.
		float to = header ? 800 : 0;
		// The events go straight to onTouchEvent, skipping dispatch and interception. All use time
		// 0 and x 0.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, to, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, to, 0));
		return list;
	}

	/** Chooses the newest tab and, before its list has come, the overdue tab: each gets its own. */
	private static void newestThenOverdue(Activity screen, int host, String newest, String overdue) {
		TabHost tabs = (TabHost) screen.findViewById(host);
		// Tabs 1 and 2 are chosen one after the other without waiting, so tab 2 is chosen before
		// tab 1's list has arrived.
		tabs.setCurrentTab(1);
		tabs.setCurrentTab(2);
		// getTabContentView has one child per tab, in tab order, so children 1 and 2 are the
		// newest and overdue contents.
		View newTab = tabs.getTabContentView().getChildAt(1);
		View overdueTab = tabs.getTabContentView().getChildAt(2);
		waitUntil(() -> texts(overdueTab).contains(overdue) && texts(newTab).contains(newest));
		// Text from the newest tab must not end up in the overdue tab's list as well.
		assertFalse(texts(overdueTab).contains(newest));
	}

	/** Loads the newest and the overdue tab, then the newest list's next page: the overdue list keeps its own. */
	private static void nextNewestPage(Activity screen, int host, int newList, String newest, String overdue) {
		// Both tabs load first, so each list has content before the next page is requested.
		tab(screen, host, 1, newest);
		tab(screen, host, 2, overdue);
		// The footer must show at once and later hide: that marks the start and the end of the
		// next-page request.
		PullToRefreshListView list = pull(screen, newList, false);
		assertTrue(list.isFooterShown());
		waitUntil(() -> !list.isFooterShown());
		// After the page arrives, the overdue tab still lacks the newest text, so the new page
		// went only into the newest list.
		assertFalse(texts(((TabHost) screen.findViewById(host)).getTabContentView().getChildAt(2)).contains(newest));
	}

	@Test
	public void homeworkMainListsTheWorkAndOpensAResult() throws Exception {
		login("parent01", "123456", 0);
		HomeworkMainActivity screen = start(HomeworkMainActivity.class, null);
		waitUntil(() -> texts(screen).contains("Unit 1 单词抄写"));
		tab(screen, R.id.tab_host_homework, 1, "课外口语：介绍我的家人");
		tab(screen, R.id.tab_host_homework, 2, "自定义作业：画出彩虹并写出颜色");
		// The clicked result row opens the oral detail screen, which shows the item's title and
		// text.
		Activity detail = open(screen, "Unit 1 Hello! 课文跟读");
		assertEquals(HomeworkDetialOralActivity.class, detail.getClass());
		assertTrue(texts(detail).contains("Unit 1 Hello! 课文跟读|Hello! I'm Mike.\nHi! My name's Sarah."));
	}

	@Test
	public void resultsWithNoOriginOrTeacherAudioOpen() throws Exception {
		login("parent01", "123456", 0);
		// Each record is found by its pid; a put on these maps changes what the server returns to
		// later requests.
		Map<String, Object> oral = server.getStore().find("homeworkResults", "pid", 7001);
		Map<String, Object> write = server.getStore().find("homeworkResults", "pid", 7002);
		// With the origin audio and teacher audio removed, both detail screens must disable their
		// comment play buttons.
		oral.put("originAudiopath", null);
		oral.put("thAudioName", null);
		write.put("thAudioName", null);
		try {
			HomeworkMainActivity screen = start(HomeworkMainActivity.class, null);
			waitUntil(() -> texts(screen).contains("Unit 1 单词抄写"));
			// Both opens start from the same list screen; the second searches screen again after
			// the first detail has been started.
			assertFalse(open(screen, "Unit 1 Hello! 课文跟读").findViewById(R.id.oral_comment_play).isEnabled());
			assertFalse(open(screen, "Unit 1 单词抄写").findViewById(R.id.write_comment_play).isEnabled());
		} finally {
			oral.put("originAudiopath", "");
			oral.put("thAudioName", "audio.wav");
			write.put("thAudioName", "");
		}
	}

	@Test
	public void aTabChosenWhileAnotherLoadsGetsItsOwnList() throws Exception {
		login("parent01", "123456", 0);
		// Each screen gets the same quick tab switch. For RepeatHomeworkActivity, the overdue text
		// expected is its empty-list message.
		newestThenOverdue(start(HomeworkMainActivity.class, null), R.id.tab_host_homework, "课外口语：介绍我的家人",
				"自定义作业：画出彩虹并写出颜色");
		newestThenOverdue(start(RepeatHomeworkActivity.class, null), R.id.tab_host_repeat_homework, "单词听写", "暂无逾期预复习");
		newestThenOverdue(start(TestPaperActivity.class, null), R.id.tab_host_test_paper, "三年级上册第二单元测验", "三年级上册单词小测");
	}

	@Test
	public void theNewestNextPageStaysInItsList() throws Exception {
		login("parent01", "123456", 0);
		nextNewestPage(start(HomeworkMainActivity.class, null), R.id.tab_host_homework, R.id.homework_new, "课外口语：介绍我的家人",
				"自定义作业：画出彩虹并写出颜色");
		nextNewestPage(start(TestPaperActivity.class, null), R.id.tab_host_test_paper, R.id.test_paper_new, "三年级上册第二单元测验",
				"三年级上册单词小测");
	}

	@Test
	public void testListLoadingWhenTheResultsTabIsChosenStillShows() throws Exception {
		login("parent01", "123456", 0);
		TestPaperActivity screen = start(TestPaperActivity.class, null);
		TabHost tabs = (TabHost) screen.findViewById(R.id.tab_host_test_paper);
		// Tab 1 is chosen and left again before its list arrives.
		tabs.setCurrentTab(1);
		tabs.setCurrentTab(0);
		// Coming back to tab 1 must still show its list, so a load that finishes while another tab
		// is showing is not lost.
		tab(screen, R.id.tab_host_test_paper, 1, "三年级上册第二单元测验");
	}

	@Test
	public void aFooterPullDuringTheFirstLoadLeavesThePage() throws Exception {
		login("parent01", "123456", 0);
		PastWorkActivity past = start(PastWorkActivity.class, null);
		((TabHost) past.findViewById(R.id.tab_host_past_homework)).setCurrentTab(1);
		// A footer pull sent during the first load must not stop that load's rows from showing.
		pull(past, R.id.past_homework_list, false);
		waitUntil(() -> texts(past).contains("自定义作业：画出彩虹并写出颜色"));
		// The same check for the newest list of TestPaperActivity.
		TestPaperActivity test = start(TestPaperActivity.class, null);
		((TabHost) test.findViewById(R.id.tab_host_test_paper)).setCurrentTab(1);
		pull(test, R.id.test_paper_new, false);
		waitUntil(() -> texts(test).contains("三年级上册第二单元测验"));
	}

	@Test
	public void aFailedPullEndsItsIndicator() throws Exception {
		UserInfoBean user = login("parent01", "123456", 0);
		Activity[] screens = { start(HomeworkMainActivity.class, null), start(PastWorkActivity.class, null),
				start(RepeatHomeworkActivity.class, null), start(TestPaperActivity.class, null), start(ExcriseActivity.class, null) };
		int[] lists = { R.id.homework_complete, R.id.past_repeat_list, R.id.repeat_homework_complete, R.id.test_paper_complete,
				R.id.excrise_list };
		for (int i = 0; i < screens.length; i++) {
			// An adapter on every list shows its first load has finished, so the pulls below are
			// refreshes, not part of a first load.
			ListView list = ((PullToRefreshListView) screens[i].findViewById(lists[i])).getRefreshableView();
			waitUntil(() -> list.getAdapter() != null);
		}
		// login returned the user the screens use; from here every request carries the session id
		// "none" and fails.
		user.setSessionId("none");
		for (int i = 0; i < screens.length; i++) {
			PullToRefreshListView list = pull(screens[i], lists[i], true);
			// The header shows at once when the pull starts a refresh, and must hide again after
			// the request fails.
			assertTrue(list.isHeaderShown());
			waitUntil(() -> !list.isHeaderShown());
		}
	}

	@Test
	public void learningTaskAndPastWork() throws Exception {
		login("parent01", "123456", 0);
		LearningTaskActivity screen = start(LearningTaskActivity.class, null);
		// The expected strings list one row's texts in order, so they also check the order of the
		// fields inside a row.
		waitUntil(() -> texts(screen).contains("课外口语|Unit 2 Colours|完成期限：后天|"));
		assertTrue(texts(screen).contains("读单词|Unit 2 Colours|"));
		// task_to_past opens the past-work screen, whose three tabs are checked below.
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
		// put returns the old classId, which finally restores; class 13 has no learning tasks in
		// the server data, so the empty-list message must show.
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
		// The first view containing this text opens the written result detail.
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
		// ExtraTrainingActivity is started on its own and must show its empty message.
		assertTrue(texts(start(ExtraTrainingActivity.class, null)).contains("暂无课外训练"));
	}

	@Test
	public void aChildNotTheParentsIsRefused() throws Exception {
		login("parent01", "123456", 0);
		((ChildInfoBean) CacheUtil.getAttrubute("nowChild")).setUserId(103);
		// With the cached current child changed to 103 just above, the server refuses the request
		// and the screen shows that refusal as a toast.
		start(HomeworkMainActivity.class, null);
		waitUntil(() -> "孩子不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}
