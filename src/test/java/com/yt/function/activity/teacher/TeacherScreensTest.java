package com.yt.function.activity.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;

import com.megait.lib.pulltorefresh.PullToRefreshListView;
import com.yt.ustudy.R;
import com.yt.ustudy.TeacherMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ScreenTest;

public class TeacherScreensTest extends ScreenTest {

	@Test
	public void publishedRepeatShowsWithScoresAndWhoHasNotCommitted() throws Exception {
		login("teacher01", "123456", 0);
		TeacherMainActivity main = start(TeacherMainActivity.class, null);
		main.findViewById(R.id.teacher_publish_repeat).performClick();
		Activity publish = next(main);
		waitUntil(() -> texts(publish).contains("Unit 1 Hello!"));
		publish.findViewById(R.id.select_unit).performClick();
		Dialog units = ShadowDialog.getLatestDialog();
		idle();
		((ViewGroup) units.findViewById(R.id.unit_gridview)).getChildAt(2).performClick();
		publish.findViewById(R.id.ten_minute_homework).performClick();
		waitUntil(() -> texts(publish).contains("读短文"));
		((ViewGroup) publish.findViewById(R.id.current_class_list)).getChildAt(0).performClick();
		publish.findViewById(R.id.publish_repeat_homework).performClick();
		waitUntil(publish::isFinishing);
		assertEquals("布置成功!", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.teacher_check_repeat).performClick();
		Activity check = next(main);
		ListView rows = ((PullToRefreshListView) check.findViewById(R.id.teacher_repeat_list)).getRefreshableView();
		waitUntil(() -> rows.getChildCount() > 0);
		assertTrue(texts(rows.getChildAt(0)).startsWith("Unit 3 Look at me|读单词,读句子,读短文|"));
		rows.getChildAt(0).performClick();
		Activity detail = next(check);
		waitUntil(() -> texts(detail).contains("李小华|未完成|王小红|未完成|"));
		assertTrue(texts(detail).contains("三年级2班"));
		detail.findViewById(R.id.no_commit_stu).performClick();
		Activity noCommit = next(detail);
		waitUntil(() -> texts(noCommit).contains("三年级2班|李小华|王小红|"));
	}

	@Test
	public void parentOnTeacherPageIsToldByServer() throws Exception {
		login("parent01", "123456", 0);
		start(TeacherMainActivity.class, null);
		waitUntil(() -> "您不是老师，不能使用该功能".equals(ShadowToast.getTextOfLatestToast()));
	}
}
