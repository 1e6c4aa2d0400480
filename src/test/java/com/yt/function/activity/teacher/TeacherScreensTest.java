/*
 * Covers the teacher's homework screens: publishing a repeat exercise for a unit and class, and
 * the check page listing published homework per grade in a ViewPager. It also covers the detail
 * screen with per-class scores and who has not committed, and how the screens behave when a swipe,
 * pull or publish overlaps a load. openCheckRepeat, openScores and gradeList reach pages and lists
 * inside pagers by child index. pull feeds raw touch events to the pull-to-refresh lists. After
 * each test a static screen reference on CheckRepeatActivity is cleared.
 */
package com.yt.function.activity.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.megait.lib.pulltorefresh.PullToRefreshListView;
import com.yt.ustudy.R;
import com.yt.ustudy.TeacherMainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ScreenTest;

public class TeacherScreensTest extends ScreenTest {

	/** Robolectric does not destroy the screens a test leaves open; a check page left would make later publish pages take themselves for opened from it. */
	@After
	public void leaveCheckPage() {
		CheckRepeatActivity.thisActivity = null;
	}

	@Test
	public void publishedRepeatShowsWithScoresAndWhoHasNotCommitted() throws Exception {
		login("teacher01", "123456", 0);
		TeacherMainActivity main = start(TeacherMainActivity.class, null);
		main.findViewById(R.id.teacher_publish_repeat).performClick();
		Activity publish = next(main);
		waitUntil(() -> texts(publish).contains("Unit 1 Hello!"));
		publish.findViewById(R.id.select_unit).performClick();
		// The unit chooser opens as a dialog. Idling lets its grid fill before the third unit is
		// picked, and the check list later shows "Unit 3 Look at me" first.
		Dialog units = ShadowDialog.getLatestDialog();
		idle();
		((ViewGroup) units.findViewById(R.id.unit_gridview)).getChildAt(2).performClick();
		publish.findViewById(R.id.ten_minute_homework).performClick();
		waitUntil(() -> texts(publish).contains("读短文"));
		((ViewGroup) publish.findViewById(R.id.current_class_list)).getChildAt(0).performClick();
		publish.findViewById(R.id.publish_repeat_homework).performClick();
		// Publishing closes the publish screen once the server has accepted it, and the success
		// toast follows.
		waitUntil(publish::isFinishing);
		assertEquals("布置成功!", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.teacher_check_repeat).performClick();
		Activity check = next(main);
		ListView rows = ((PullToRefreshListView) check.findViewById(R.id.teacher_repeat_list)).getRefreshableView();
		waitUntil(() -> rows.getChildCount() > 0);
		// The homework just published heads the list: its unit name, then the parts chosen.
		assertTrue(texts(rows.getChildAt(0)).startsWith("Unit 3 Look at me|读单词,读句子,读短文|"));
		rows.getChildAt(0).performClick();
		Activity detail = next(check);
		// Both pupils of the class show as not finished, and the no-commit screen lists them under
		// their class.
		waitUntil(() -> texts(detail).contains("李小华|未完成|王小红|未完成|"));
		assertTrue(texts(detail).contains("三年级2班"));
		detail.findViewById(R.id.no_commit_stu).performClick();
		Activity noCommit = next(detail);
		waitUntil(() -> texts(noCommit).contains("三年级2班|李小华|王小红|"));
	}

	@Test
	public void checkPageWaitsForTheClassList() throws Exception {
		// Ending the teacher's server sessions right after login makes the class list request
		// fail.
		server.getStore().endSessions(login("teacher01", "123456", 0).getUserId()); // the class list request fails
		TeacherMainActivity main = start(TeacherMainActivity.class, null);
		main.findViewById(R.id.teacher_check_repeat).performClick();
		// Without a class list, the tap must start no screen and only show the waiting toast.
		assertNull(Shadows.shadowOf(main).peekNextStartedActivity());
		assertEquals("正在获取班级列表，请稍候", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void swipingToAnotherBookWhileUnitsLoadShowsItsUnits() throws Exception {
		login("teacher01", "123456", 0);
		TeacherMainActivity main = start(TeacherMainActivity.class, null);
		main.findViewById(R.id.teacher_publish_repeat).performClick();
		Activity publish = next(main);
		waitUntil(() -> texts(publish).contains("Unit 1 Hello!"));
		ViewPager books = (ViewPager) publish.findViewById(R.id.select_book);
		// Two quick page changes while the first book's units are still loading. Only the last
		// book's units may show in the end.
		books.setCurrentItem(1);
		books.setCurrentItem(2);
		waitUntil(() -> texts(publish).contains("Unit 1 What's he like?"));
	}

	@Test
	public void publishingFromTheFifthGradePageShowsItsBook() throws Exception {
		Activity check = openCheckRepeat();
		((ViewPager) check.findViewById(R.id.check_repeat_pager)).setCurrentItem(1);
		check.findViewById(R.id.publish_repeat_now).performClick();
		Activity publish = next(check);
		waitUntil(() -> texts(publish).contains("Unit 1 What's he like?"));
		// Publishing from check page 1 must open the publish pager on book 2.
		assertEquals(2, ((ViewPager) publish.findViewById(R.id.select_book)).getCurrentItem());
	}

	@Test
	public void publishingAfterPullingUpShowsTheNewHomework() throws Exception {
		Activity check = openCheckRepeat();
		PullToRefreshListView list = gradeList(check, 0);
		// dy = -400 pulls up to load more. The wait lasts until the footer is gone and that load
		// has ended.
		pull(list, -400);
		waitUntil(() -> !list.isFooterShown());
		check.findViewById(R.id.publish_repeat_now).performClick();
		Activity publish = next(check);
		waitUntil(() -> texts(publish).contains("Unit 1 Hello!"));
		publish.findViewById(R.id.ten_minute_homework).performClick();
		waitUntil(() -> texts(publish).contains("读短文"));
		((ViewGroup) publish.findViewById(R.id.current_class_list)).getChildAt(0).performClick();
		publish.findViewById(R.id.publish_repeat_homework).performClick();
		// After the earlier load-more, the new homework must still head the first grade's list.
		waitUntil(() -> texts(list.getRefreshableView().getChildAt(0)).startsWith("Unit 1 Hello!|读单词,读句子,读短文|"));
	}

	@Test
	public void swipingToAnotherGradeWhileAListLoadsShowsThatGradesList() throws Exception {
		Activity check = openCheckRepeat();
		// The first grade's pull down is still loading when the pager moves to grade two. Grade
		// two must still show its own list.
		pull(gradeList(check, 0), 400);
		((ViewPager) check.findViewById(R.id.check_repeat_pager)).setCurrentItem(1);
		waitUntil(() -> texts(gradeList(check, 1)).contains("Unit 1 What's he like?"));
	}

	@Test
	public void pullingUpWhileAGradesListLoadsStillShowsIt() throws Exception {
		Activity check = openCheckRepeat();
		((ViewPager) check.findViewById(R.id.check_repeat_pager)).setCurrentItem(1);
		pull(gradeList(check, 1), -400);
		waitUntil(() -> texts(gradeList(check, 1)).contains("Unit 1 What's he like?"));
	}

	@Test
	public void rowTappedBackFromAnotherGradeOpensItsOwnHomework() throws Exception {
		Activity check = openCheckRepeat();
		ViewPager pager = (ViewPager) check.findViewById(R.id.check_repeat_pager);
		pager.setCurrentItem(1);
		waitUntil(() -> texts(gradeList(check, 1)).contains("Unit 1 What's he like?"));
		pager.setCurrentItem(0);
		View row = gradeList(check, 0).getRefreshableView().getChildAt(0);
		row.performClick();
		// The unit name sent to the next screen as "unitName" must be the tapped row's first text,
		// not one from the other grade's list.
		assertEquals(texts(row).split("\\|")[0], Shadows.shadowOf(check).getNextStartedActivity().getStringExtra("unitName"));
	}

	@Test
	public void pullingUpWhileATasksScoresLoadStillShowsThem() throws Exception {
		ViewGroup classPage = openScores();
		((RadioGroup) classPage.findViewById(R.id.rg_nav_content)).getChildAt(1).performClick();
		View task = ((ViewGroup) classPage.findViewById(R.id.mViewPager)).getChildAt(1);
		pull((PullToRefreshListView) task.findViewById(R.id.stu_repeat_score_list), -400);
		waitUntil(() -> texts(task).contains("李小华"));
	}

	@Test
	public void switchingTaskWhileMoreScoresLoadShowsItsScores() throws Exception {
		ViewGroup classPage = openScores();
		ViewGroup tasks = (ViewGroup) classPage.findViewById(R.id.mViewPager);
		pull((PullToRefreshListView) tasks.getChildAt(0).findViewById(R.id.stu_repeat_score_list), -400);
		((RadioGroup) classPage.findViewById(R.id.rg_nav_content)).getChildAt(1).performClick();
		waitUntil(() -> texts(tasks.getChildAt(1)).contains("李小华"));
	}

	/** Opens the scores of "Unit 2 Colours" from the check page; gives the class page once the first task's scores show. */
	private static ViewGroup openScores() throws Exception {
		Activity check = openCheckRepeat();
		ListView rows = gradeList(check, 0).getRefreshableView();
		int row = 0;
		// The loop is unbounded: if no laid-out row starts with the unit, getChildAt returns null
		// and texts is given null.
		while (!texts(rows.getChildAt(row)).startsWith("Unit 2 Colours|")) {
			row++;
		}
		rows.getChildAt(row).performClick();
		Activity detail = next(check);
		waitUntil(() -> texts(detail).contains("李小华"));
		// Page 0 of the detail pager is the first class's page, which holds the task tabs and the
		// score pages.
		return (ViewGroup) ((ViewGroup) detail.findViewById(R.id.repeat_detail_pager)).getChildAt(0);
	}

	/** Opens the check page from the teacher's main page and waits for the first grade's list. */
	private static Activity openCheckRepeat() throws Exception {
		login("teacher01", "123456", 0);
		TeacherMainActivity main = start(TeacherMainActivity.class, null);
		main.findViewById(R.id.teacher_check_repeat).performClick();
		Activity check = next(main);
		waitUntil(() -> texts(check).contains("Unit 2 Colours"));
		return check;
	}

	private static PullToRefreshListView gradeList(Activity check, int page) {
		// The page is taken by child index of the pager, so it must already be created.
		return (PullToRefreshListView) ((ViewGroup) check.findViewById(R.id.check_repeat_pager)).getChildAt(page).findViewById(R.id.teacher_repeat_list);
	}

	/** Pulls the list down (dy > 0) or up (dy < 0) by dy pixels and lets go, as a finger does. */
	private static void pull(PullToRefreshListView list, int dy) {
		// All four events share one timestamp. The finger goes down at (100, 300), moves to (100,
		// 300 + dy) and lifts there. For example, dy = -400 ends at y = -100.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 300 + dy, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 300 + dy, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
	}

	@Test
	public void parentOnTeacherPageIsToldByServer() throws Exception {
		login("parent01", "123456", 0);
		start(TeacherMainActivity.class, null);
		// A parent's login opening the teacher page must be refused by the server, and the refusal
		// shows as this toast.
		waitUntil(() -> "您不是老师，不能使用该功能".equals(ShadowToast.getTextOfLatestToast()));
	}
}
