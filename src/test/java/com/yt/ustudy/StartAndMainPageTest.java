package com.yt.ustudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.normevo.common.utils.CacheUtil;
import com.yt.user.activity.GuideActivity;
import com.yt.user.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.ScreenTest;

public class StartAndMainPageTest extends ScreenTest {

	@Test
	public void guideLeadsToLoginAndTheRememberedAccountToTheMainPage() throws Exception {
		GuideActivity guide = start(GuideActivity.class, null);
		((ViewPager) guide.findViewById(R.id.guide_page)).setCurrentItem(2);
		idle();
		assertTrue(guide.findViewById(R.id.to_login).isShown());
		guide.findViewById(R.id.to_login).performClick();
		assertTrue(guide.isFinishing());
		// next() builds the screen from the intent the guide recorded, so the login screen starts
		// with whatever extras the guide put in.
		LoginActivity login = (LoginActivity) next(guide);
		// Checking the remember box here is what makes the fresh LoginActivity below come up with
		// both fields filled.
		logIn(login, "123456", true);
		waitUntil(login::isFinishing);
		SlidingActivity page = (SlidingActivity) next(login);
		// The title only shows the first child's name after the main screen's background loading
		// has finished, so it is polled.
		waitUntil(() -> "李小华".equals(((TextView) page.findViewById(R.id.tv_wb)).getText().toString()));

		// This is a brand new instance, not a recreated one, so the filled fields cannot come from
		// saved view state.
		LoginActivity again = start(LoginActivity.class, null);
		assertEquals("parent01", ((EditText) again.findViewById(R.id.login_user_edit)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.login_passwd_edit)).getText().toString());
		// Logging in with the box unchecked keeps the account but drops the remembered password,
		// as the third instance shows.
		logIn(again, "123456", false);
		waitUntil(again::isFinishing);
		LoginActivity third = start(LoginActivity.class, null);
		assertEquals("parent01", ((EditText) third.findViewById(R.id.login_user_edit)).getText().toString());
		assertEquals("", ((EditText) third.findViewById(R.id.login_passwd_edit)).getText().toString());
	}

	@Test
	public void emptyOrWrongPasswordStaysOnLogin() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		// The empty-password toast is checked straight after logIn. The wrong-password toast
		// carries the server's message from AccountServices.login, so it is polled for.
		logIn(login, "", false);
		assertEquals("温馨提示：密码不能为空", ShadowToast.getTextOfLatestToast());
		logIn(login, "654321", false);
		waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// Null here means the screen launched nothing after either failed attempt.
		assertNull(Shadows.shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void sideMenuSwitchesChildAndBackTwiceExits() throws Exception {
		// Seeds the cache as a real login would, with child 0 as the current child, so the main
		// screen opens straight away.
		login("parent01", "123456", 0);
		SlidingActivity page = start(SlidingActivity.class, null);
		TextView title = page.findViewById(R.id.tv_wb);
		// texts() joins every visible text with '|'. startsWith allows more texts after the three
		// counts of the current child.
		waitUntil(() -> texts(page.findViewById(R.id.has_child)).startsWith("任务|4|报告|7|训练|2|"));
		assertEquals("李小华", title.getText().toString());
		page.findViewById(R.id.btn_child).performClick();
		ListView list = page.findViewById(R.id.children_list);
		// Measuring and laying out the list by hand makes it build its row views, which texts()
		// and getChildAt(1) need.
		list.measure(0, 0);
		list.layout(0, 0, 400, 800);
		assertEquals("李小华|李小龙|", texts(list));
		// Row 1 is the second child. Picking it switches the current child, retitles the screen
		// and reloads the counts checked below.
		list.getChildAt(1).performClick();
		assertEquals("李小龙", title.getText().toString());
		assertEquals("您已切换到李小龙小朋友", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> texts(page.findViewById(R.id.has_child)).startsWith("任务|3|报告|5|训练|1|"));

		// The same key-down event is sent twice in quick succession. The first only warns with a
		// toast; the second closes the screen.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		page.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		page.dispatchKeyEvent(back);
		assertTrue(page.isFinishing());
	}

	@Test
	public void mainPageStartedOfflineSurvivesComingBack() throws Exception {
		login("parent01", "123456", 0);
		// With the child list gone from the cache and both network types reported absent, the main
		// screen has to start with no data and no connection.
		CacheUtil.removeAttribute("childInfoList");
		ConnectivityManager net = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		Shadows.shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		Shadows.shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		// buildActivity is used instead of start() to keep the controller for the lifecycle calls
		// below.
		ActivityController<SlidingActivity> page = Robolectric.buildActivity(SlidingActivity.class).setup();
		assertEquals("网络连接已断开，请检查网络", ShadowToast.getTextOfLatestToast());
		// Goes through a full pause, stop and restart. The test passes when nothing threw and the
		// screen is still open afterwards.
		page.pause().stop().restart().start().resume();
		assertFalse(page.get().isFinishing());
	}

	/**
	 * Always types the account parent01. The idle after the click only flushes work already
	 * posted, so callers wait for server replies themselves.
	 */
	private static void logIn(LoginActivity login, String password, boolean remember) {
		((EditText) login.findViewById(R.id.login_user_edit)).setText("parent01");
		((EditText) login.findViewById(R.id.login_passwd_edit)).setText(password);
		((CheckBox) login.findViewById(R.id.cb_remember_password)).setChecked(remember);
		login.findViewById(R.id.login_login_btn).performClick();
		idle();
	}
}
