/*
 * Calls the homework, repeat-homework, test-paper, time and teachbook managers directly against
 * the server the base class provides, passing a fresh login's session id as each call's last
 * argument. Every reply is a RetCode. obj asserts code 0 and unwraps the ResultRetCode payload,
 * which the test casts to the list, map or bean it expects. Within a test the steps change server
 * state in order: publish, list, mark checked, count again. Each later assertion depends on the
 * earlier calls.
 */
package com.yt.function.mgr.imple;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.utils.DateUtil;
import com.yt.function.form.HomeWorkBean;
import com.yt.function.form.HomeworkResultBean;
import com.yt.function.form.NewRepeatHomeworkBean;
import com.yt.function.form.TestPaperResultBean;
import com.yt.function.form.UserTimeBean;
import com.yt.user.form.UserInfoBean;
import com.yt.user.mgr.imple.UserMgrImple;

import standin.WithStandInServer;

public class HomeworkTeacherTimeTest extends WithStandInServer {
	private final HomeworkMgrImple homeworkMgr = new HomeworkMgrImple(null);
	private final RepeatMgrImple repeatMgr = new RepeatMgrImple(null);
	private final TestpaperMgrImple testpaperMgr = new TestpaperMgrImple(null);
	private final TimeMgrImple timeMgr = new TimeMgrImple(null);
	private final TeachbookMgrImple teachbookMgr = new TeachbookMgrImple(null);

	/**
	 * Every account here uses the same password. Only the session id of the returned bean is kept.
	 */
	private String login(String account) throws Exception {
		return ((UserInfoBean) new UserMgrImple(null).userLogin(account, "123456").getObj()).getSessionId();
	}

	/**
	 * Checks the code first, with retDesc as the failure message, so a refusal reports the
	 * server's own reason instead of a cast error. Success replies are assumed to be
	 * ResultRetCode.
	 */
	private static Object obj(RetCode r) {
		assertEquals(r.getRetDesc(), 0, r.getRetCode());
		return ((ResultRetCode) r).getObj();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void repeatHomeworkPublishedListedAndChecked() throws Exception {
		String s = login("teacher01");
		// Offset -1 is the day after today (0 is today and 6 is six days back, as used below). The
		// deadline therefore passes the not-before-today check that the refusal test trips with a
		// past date.
		assertEquals(0, repeatMgr.publishRepeatHomeWork(51, "Unit 3", "读单词,读句子", DateUtil.getSpecifiedDayBefore(-1),
				"3013", "11", "1,2", "", s).getRetCode());
		NewRepeatHomeworkBean first = ((List<NewRepeatHomeworkBean>) obj(repeatMgr.getTeacherRepeatHomeWorkList(51, 3, null, 1, 10, s))).get(0);
		// The listed unit name is longer than the "Unit 3" string that was published, so this
		// value comes from the server's unit data rather than from the argument.
		assertEquals("Unit 3 Look at me", first.getUnitName());
		assertEquals(2, first.getNoCommitCount());
		// Takes comma-separated class ids and answers one count per id in the same order: "1,0"
		// before homework 401 is marked, "0,0" after.
		assertEquals("1,0", obj(repeatMgr.getNoCheckCount("3,5", "51", s)));
		assertEquals(0, repeatMgr.updateRepeatWorkState("401", s).getRetCode());
		assertEquals("0,0", obj(repeatMgr.getNoCheckCount("3,5", "51", s)));
		assertEquals("李小龙", ((List<NewRepeatHomeworkBean>) obj(repeatMgr.getNoCommitStudentName("403", s))).get(0).getStuName());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void parentReadsWorkResultsTestsAndTime() throws Exception {
		String s = login("parent01");
		String today = DateUtil.getSpecifiedDayBefore(0);
		// The payload maps a date string to that day's homework list. Exactly two dates hold work.
		Map<String, Object> work = (Map<String, Object>) obj(homeworkMgr.getChildHomeWorkList("101", "11", 1, 1, 10, s));
		assertEquals("Unit 2 句型仿写", ((List<HomeWorkBean>) work.get(today)).get(0).getWorkBookTitle());
		assertEquals(2, work.size());
		HomeworkResultBean result = (HomeworkResultBean) obj(homeworkMgr.getChildHomeWorkResultInfo("7001", s));
		assertEquals("张老师", result.getThName());
		assertEquals(2, result.getSentenceBeans().size());
		// Three counts come back joined by commas, compared as one string.
		assertEquals("3,5,1", obj(homeworkMgr.getHomeworkCount("102", "12", s)));
		Map<String, Object> tests = (Map<String, Object>) obj(testpaperMgr.getTestPaperResultList(101, 1, 10, s));
		assertEquals(92, ((List<TestPaperResultBean>) tests.get(DateUtil.getSpecifiedDayBefore(3))).get(0).getScore());
		// Start six days back through today, both ends included, gives 6+1 = 7 entries.
		List<UserTimeBean> week = (List<UserTimeBean>) obj(timeMgr.fetchSevenDayTime(DateUtil.getSpecifiedDayBefore(6), today, 101, s));
		assertEquals(7, week.size());
		// The login total is in seconds: 95 × 60 = 5700. Delta 0 demands an exact match.
		assertEquals(95 * 60, ((UserTimeBean) obj(timeMgr.fetchDayTime(today, 101, s))).getLoginTotalTime(), 0);
	}

	@Test
	public void refusalsCarryTheirReason() throws Exception {
		String s = login("parent01");
		assertEquals("孩子不存在", homeworkMgr.getChildHomeWorkList("103", "11", 1, 1, 10, s).getRetDesc());
		assertEquals("您不是老师，不能使用该功能", repeatMgr.getTeacherRepeatHomeWorkList(1, 3, null, 1, 10, s).getRetDesc());
		// "none" is not a session the server issued, so even a valid child id is refused.
		assertEquals("登录已失效，请重新登录", testpaperMgr.getTestPaperList(101, 11, 1, 1, 10, "none").getRetDesc());
		assertEquals("开始日期不能晚于结束日期", timeMgr.fetchSevenDayTime("2024-09-08", "2024-09-01", 101, s).getRetDesc());
		String t = login("teacher01");
		assertEquals("完成期限不能早于今天", repeatMgr.publishRepeatHomeWork(51, "Unit 3", "读单词", "2020-01-01", "3013", "11", "1", "", t).getRetDesc());
		assertEquals("教材不存在", teachbookMgr.getUnitListByBook(999, t).getRetDesc());
	}
}
