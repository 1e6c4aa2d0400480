package standin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normevo.common.base.ResultRetCode;
import com.normevo.common.utils.CacheUtil;
import com.yt.function.mgr.imple.ChildMgrImple;
import com.yt.user.form.ChildInfoBean;
import com.yt.user.form.UserInfoBean;
import com.yt.user.mgr.imple.UserMgrImple;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the screen tests: Robolectric with the stand-in server, a login as the app does it, and
 * waiting for the screens' background tasks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest extends WithStandInServer {

	@After
	public void clearCache() {
		// CacheUtil is static, so without this a user cached by one test would still be logged in
		// for the next.
		CacheUtil.clearCache();
	}

	/** Logs in as LoginActivity and SlidingActivity do: userInfoBean, childInfoList and nowChild cached. */
	@SuppressWarnings("unchecked")
	protected static UserInfoBean login(String account, String password, int child) throws Exception {
		UserInfoBean user = (UserInfoBean) new UserMgrImple(null).userLogin(account, password).getObj();
		CacheUtil.setAttribute("userInfoBean", user);
		List<ChildInfoBean> children = (List<ChildInfoBean>) ((ResultRetCode) new ChildMgrImple(null)
				.getChildList(user.getUserId(), user.getSessionId())).getObj();
		// With no children, neither childInfoList nor nowChild is cached. Otherwise child must be
		// a valid index into the list, e.g. 1 for the second child.
		if (children != null && !children.isEmpty()) {
			CacheUtil.setAttribute("childInfoList", children);
			CacheUtil.setAttribute("nowChild", children.get(child));
		}
		return user;
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setClass changes a given intent in place, which lets next() keep the extras of the
		// intent the previous screen sent.
		Intent start = intent == null ? new Intent() : intent;
		start.setClass(RuntimeEnvironment.getApplication(), screen);
		// setup() takes the activity through create, start, resume and making it visible; idle()
		// then runs what those steps posted.
		T activity = Robolectric.buildActivity(screen, start).setup().get();
		idle();
		return activity;
	}

	/** Starts the activity that the given one started last. */
	protected static Activity next(Activity from) {
		// This removes the intent from Robolectric's record. When nothing was started it is null,
		// and the next line throws NullPointerException.
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return start(screen, intent);
		} catch (ClassNotFoundException e) {
			// Turns a class that cannot be loaded into a test failure instead of a checked
			// exception that next() would have to declare.
			throw new AssertionError(e);
		}
	}

	/** Waits until the screen has started another (after its background task), then starts that one. */
	protected static Activity nextWhenStarted(Activity from) {
		// peekNextStartedActivity leaves the intent in place, so next() can still take it.
		waitUntil(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
		return next(from);
	}

	/** Clicks 确定 on the dialog shown last. */
	protected static void confirmDialog() {
		// Throws NullPointerException when no dialog has been shown, since there is then no latest
		// dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Runs the main looper until the condition holds (background tasks post their results there). */
	protected static void waitUntil(BooleanSupplier condition) {
		// 10_000_000_000 ns is a 10 second limit. Each idle() round takes about 100 ms, so the
		// condition is checked roughly 100 times before the test times out.
		long end = System.nanoTime() + 10_000_000_000L;
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out");
			}
			idle();
		}
	}

	protected static void idle() {
		// Five rounds of running the main looper and sleeping 20 ms give background threads about
		// 100 ms to post their results. The last idle delivers whatever arrived during the final
		// sleep.
		for (int i = 0; i < 5; i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait at once and skips the final looper run.
				return;
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** Every text shown under the view, joined. */
	protected static String texts(View view) {
		// For example, visible TextViews reading 任务 and 4, in that order in the tree, give 任务|4|.
		// Texts follow the view tree depth first.
		StringBuilder texts = new StringBuilder();
		collect(view, texts);
		return texts.toString();
	}

	protected static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View view, StringBuilder texts) {
		// A hidden or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and EditTexts are TextViews too, so their texts are included.
		if (view instanceof TextView) {
			texts.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** Pulls a pull-to-refresh list by dy pixels (down on its header when dy > 0, up on its footer when dy < 0) and lets go. */
	protected static void pull(View list, int dy) {
		long now = android.os.SystemClock.uptimeMillis();
		// Each pair is an action and a y offset: press at y 400, move to 400 + dy, then release
		// there. For example, dy 200 gives 400, 600, 600.
		int[][] steps = {{android.view.MotionEvent.ACTION_DOWN, 0}, {android.view.MotionEvent.ACTION_MOVE, dy}, {android.view.MotionEvent.ACTION_UP, dy}};
		for (int[] step : steps) {
			// Down time and event time are the same for all three events, and x stays at 10.
			android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, step[0], 10, 400 + step[1], 0);
			list.dispatchTouchEvent(event);
			event.recycle();
		}
		idle();
	}

	/** Cuts the app off from the stand-in server (its proxy port is closed), or connects it again. */
	protected static void network(boolean up) {
		System.setProperty("http.proxyPort", up ? String.valueOf(server.getPort()) : "1");
	}
}
