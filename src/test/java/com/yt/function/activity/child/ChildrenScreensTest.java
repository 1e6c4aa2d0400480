/*
 * Drives parent01's child screens: the list reached from the more tab, the info screen, removing
 * by long press and confirm, and adding by account or by serial. The static helpers return the
 * screen the next step acts on, so calls chain: click, then next for the screen it started.
 * Several tests keep one remove or add in flight while a second action starts. They then check
 * that the list shown matches only what the server finished.
 */
package com.yt.function.activity.child;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;

import com.yt.function.mgr.imple.ChildMgrImple;
import com.yt.user.form.UserInfoBean;
import com.yt.ustudy.R;
import com.yt.ustudy.SlidingActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.ScreenTest;

/** The children of parent01: list, info, remove, and adding by account and by serial. */
public class ChildrenScreensTest extends ScreenTest {

	/**
	 * Idles after the click so that work posted by the listener settles before the caller reads
	 * the screen. It returns the same screen so it can be passed straight to next.
	 */
	static Activity click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
		return screen;
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Scans only the rows laid out at the moment, not the whole adapter, so a child scrolled out
	 * of view is not found. Throwing AssertionError turns a missing child into a test failure
	 * instead of a null.
	 */
	static View row(Activity screen, String name) {
		ListView list = screen.findViewById(R.id.my_children_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(name)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(name + " not listed");
	}

	static SlidingActivity mainPage() throws Exception {
		login("parent01", "123456", 0);
		SlidingActivity main = start(SlidingActivity.class, null);
		// The main page loads the children after it starts, so 李小华 appearing shows the child data
		// has arrived before any navigation.
		waitUntil(() -> texts(main).contains("李小华"));
		return main;
	}

	static Activity myChildren(SlidingActivity main) {
		click(main, R.id.radio_button4);
		// radio_button4 switches to the more tab. Its more_child entry starts the list screen,
		// which next returns.
		return next(click(main, R.id.more_child));
	}

	/** Back on a screen: what Android calls when the screen above it closes. */
	static Activity back(Activity screen) {
		// Replays the return to this screen by calling onRestart directly. The tests use it to
		// make a screen reload its data after the screens above it are done.
		new Instrumentation().callActivityOnRestart(screen);
		idle();
		return screen;
	}

	/** The children in the main page's side menu, opened. */
	static String menu(SlidingActivity main) {
		// Tapping btn_child opens the side menu. The texts of its children_list are read straight
		// after the click has idled.
		return texts(click(main, R.id.btn_child).findViewById(R.id.children_list));
	}

	@Test
	public void childInfoAndRemove() throws Exception {
		SlidingActivity main = mainPage();
		Activity mine = myChildren(main);
		row(mine, "李小龙");
		row(mine, "李小华").performClick();
		Activity info = next(mine);
		// The info screen shows name, account, password and school as consecutive texts in this
		// order.
		assertTrue(texts(info).contains("|李小华|账号：|stu101|密码：|111111|学校：|实验小学|"));
		row(mine, "李小龙").performLongClick();
		// The long press asks first. Only the confirm sends the remove, and the toast shows the
		// server has answered.
		confirmDialog();
		waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(texts(mine).contains("李小龙"));
		row(mine, "李小华");
		click(main, R.id.radio_button0);
		// Switching to the home tab and replaying the return makes the main page reload. Its side
		// menu must then show the removal too.
		String menu = menu((SlidingActivity) back(main));
		assertTrue(menu.contains("李小华") && !menu.contains("李小龙"));
	}

	@Test
	public void aLongPressOnlyAsksToRemove() throws Exception {
		Activity mine = myChildren(mainPage());
		View row = row(mine, "李小华");
		// A real press held on the paused looper for twice the long-press timeout goes through the
		// touch path rather than performLongClick. Both the long-press and the release are
		// therefore delivered.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() * 2, TimeUnit.MILLISECONDS);
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// No screen may start: the release after the long press must not also count as a tap that
		// opens the info screen.
		assertNull(Shadows.shadowOf(mine).getNextStartedActivity());
	}

	@Test
	public void aSecondRemoveWhileOneRunsKeepsItsChild() throws Exception {
		UserInfoBean user = login("parent01", "123456", 0);
		// Adds a third child through the manager before the list loads, so there is a child to
		// remove while a second remove is tried.
		new ChildMgrImple(null).addChildBySerial(user.getUserId(), "SN20240003", "吴小军", "2024007", user.getSessionId());
		Activity mine = myChildren(mainPage());
		row(mine, "吴小军").performLongClick();
		// Confirms the first remove without idling, so its request is still open when the second
		// long press and confirm come.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		row(mine, "李小华").performLongClick();
		confirmDialog();
		waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Only the first remove may take effect: 吴小军 is gone and 李小华 is still listed.
		assertTrue(texts(mine).contains("李小华") && !texts(mine).contains("吴小军"));
	}

	@Test
	public void addByAccountShowsInMenuAndList() throws Exception {
		SlidingActivity main = mainPage();
		click(main, R.id.btn_child);
		// Takes the side-menu route: lin_add_child opens the choice screen, and
		// add_child_has_account opens the account form.
		Activity select = next(click(main, R.id.lin_add_child));
		Activity add = next(click(select, R.id.add_child_has_account));
		type(add, R.id.child_name_text, "王小红");
		type(add, R.id.child_account_text, "stu103");
		type(add, R.id.child_number_text, "2024003");
		click(add, R.id.btn_add_child_ok);
		confirmDialog();
		Activity done = nextWhenStarted(add);
		// The completion screen comes only after the add answers. It must show the child's account
		// and its password.
		assertTrue(texts(done).contains("stu103|") && texts(done).contains("333333|"));
		click(done, R.id.add_child_complete_ok);
		// After the return, the main page's menu must list the new child. The same child must also
		// open with the same account in the list and info screens.
		assertTrue(menu((SlidingActivity) back(main)).contains("王小红"));
		click(main, R.id.btn_child);
		Activity mine = myChildren(main);
		row(mine, "王小红").performClick();
		assertTrue(texts(next(mine)).contains("|王小红|账号：|stu103|密码：|333333|"));
	}

	@Test
	public void addBySerialShowsInList() throws Exception {
		Activity mine = myChildren(mainPage());
		Activity select = next(click(mine, R.id.my_child_add));
		Activity add = next(click(select, R.id.add_child_has_serial));
		type(add, R.id.name_serial, "周小明");
		type(add, R.id.text_serial, "SN20240001");
		type(add, R.id.number_serial, "2024005");
		click(add, R.id.serial_add_child_ok);
		confirmDialog();
		Activity done = nextWhenStarted(add);
		assertTrue(texts(done).contains("stu"));
		click(done, R.id.add_child_complete_ok);
		row(back(mine), "周小明");
	}

	@Test
	public void theListRefreshAfterAddingBySerialShowsItsProgress() throws Exception {
		mainPage();
		// A paused executor holds every AsyncTask until runAll. This lets the test stop between
		// the add finishing and the list refresh that the add's result starts.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		Activity add = start(AddChildBySerialActivity.class, null);
		type(add, R.id.name_serial, "郑小美");
		type(add, R.id.text_serial, "SN20240002");
		type(add, R.id.number_serial, "2024006");
		click(add, R.id.serial_add_child_ok);
		confirmDialog();
		background.runAll(); // the add; its result starts the list refresh
		idle();
		// With the refresh still held, its progress dialog must be on screen.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Running the held refresh lets the add screen move on to its completion screen.
		background.runAll();
		nextWhenStarted(add);
	}

	@Test
	public void childAlreadyListedIsNotAddedAgain() throws Exception {
		mainPage();
		Activity add = start(AddChildActivity.class, null);
		type(add, R.id.child_name_text, "李小华");
		type(add, R.id.child_account_text, "stu101");
		type(add, R.id.child_number_text, "2024001");
		click(add, R.id.btn_add_child_ok);
		confirmDialog();
		// Adding an account already linked to this parent must end in this toast, not in a
		// completion screen.
		waitUntil(() -> "该孩子已在您的孩子列表中".equals(ShadowToast.getTextOfLatestToast()));
	}
}
