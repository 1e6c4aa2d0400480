/*
 * Runs the login screen's forgotten-password flow and both activation flows screen by screen,
 * reading each launched activity with the base class's next or nextWhenStarted. click performs a
 * view click and then calls the inherited idle, so posted work runs before the next step. Codes
 * and generated passwords are read from the launching intents rather than received outside the
 * app. logsIn reuses the login screen to show which password the server accepts after a reset.
 */
package com.yt.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.yt.ustudy.R;
import com.yt.ustudy.SlidingActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import standin.ScreenTest;

/** Password recovery and the two activations, from the login screen. */
public class AccountScreensTest extends ScreenTest {

	/**
	 * Only sets the text; no listener runs until a click.
	 */
	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static Activity click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
		return screen;
	}

	/** Logs in on the login screen; true when the main page opens. */
	static boolean logsIn(String account, String password) {
		// Clears earlier toasts so a leftover one isn't taken as this attempt's failure.
		ShadowToast.reset();
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.login_user_edit, account);
		type(login, R.id.login_passwd_edit, password);
		click(login, R.id.login_login_btn);
		// Waits for either outcome: the screen finishing on success, or any toast on failure.
		waitUntil(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return login.isFinishing();
	}

	@Test
	public void recoveredPasswordIsTheOneThatLogsIn() {
		Activity forget = next(click(start(LoginActivity.class, null), R.id.forget_passwd));
		type(forget, R.id.et_input_mobile, "13800138000");
		// Fetching the code runs asynchronously, so this waits for the check screen. That screen
		// carries the expected code in its intent extra "code".
		Activity check = nextWhenStarted(click(forget, R.id.btn_getcode));
		String code = check.getIntent().getStringExtra("code");
		// Prefixing "1" makes a wrong code. The screen must toast and start nothing.
		type(check, R.id.et_input_code, "1" + code);
		click(check, R.id.btn_check_code);
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(check).getNextStartedActivity());
		type(check, R.id.et_input_code, code);
		Activity set = next(click(check, R.id.btn_check_code));
		type(set, R.id.et_input_new_password, "abc789");
		Activity done = nextWhenStarted(click(set, R.id.btn_reset_password));
		Activity main = nextWhenStarted(click(done, R.id.btn_login_now_sps));
		assertTrue(main instanceof SlidingActivity);
		// Short-circuit order matters: the old password must fail first, and only then is the new
		// one tried.
		assertTrue(!logsIn("parent01", "123456") && logsIn("parent01", "abc789"));
	}

	@Test
	public void unregisteredMobileGetsNoCode() {
		Activity forget = next(click(start(LoginActivity.class, null), R.id.forget_passwd));
		type(forget, R.id.et_input_mobile, "13811112222");
		click(forget, R.id.btn_getcode);
		waitUntil(() -> "该手机号码未注册".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void mobileStartingWith17IsSentToTheServer() {
		Activity forget = next(click(start(LoginActivity.class, null), R.id.forget_passwd));
		// Expects the same unregistered-number toast as the 138 number, so a 177 number must not
		// be turned away with a different message.
		type(forget, R.id.et_input_mobile, "17711112222");
		click(forget, R.id.btn_getcode);
		waitUntil(() -> "该手机号码未注册".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void activationByStudentAccountLogsTheParentIn() {
		Activity select = next(click(start(LoginActivity.class, null), R.id.login_btn_activate));
		Activity form = next(click(select, R.id.select_activate_has_account));
		type(form, R.id.et_stu_account, "stu104");
		type(form, R.id.et_stu_name, "赵小刚");
		type(form, R.id.et_par_name, "赵大刚");
		type(form, R.id.et_par_mobile, "13500135000");
		click(form, R.id.account_next_btn);
		// The next screen starts only after the confirmation dialog is accepted, hence
		// nextWhenStarted on the form itself.
		confirmDialog();
		Activity password = nextWhenStarted(form);
		// The password screen holds its expected password in the "password" extra, and typing it
		// back lets the flow continue.
		type(password, R.id.edit_account_password, password.getIntent().getStringExtra("password"));
		Activity done = nextWhenStarted(click(password, R.id.account_password_next));
		// The trailing "|" makes the match end at the field boundary, so a longer account would
		// fail.
		assertTrue(texts(done).contains("孩子账号：stu104|"));
		Activity main = nextWhenStarted(click(done, R.id.btn_login_now));
		waitUntil(() -> texts(main).contains("赵小刚"));
	}

	@Test
	public void activationBySerialLogsTheParentIn() {
		Activity select = next(click(start(LoginActivity.class, null), R.id.login_btn_activate));
		Activity form = next(click(select, R.id.select_activate_has_serial));
		type(form, R.id.edit_serial, "SN20240003");
		type(form, R.id.edit_stu_name, "孙小美");
		type(form, R.id.edit_parent_name, "孙大伟");
		type(form, R.id.edit_mobile, "13700137000");
		click(form, R.id.serial_next_btn);
		confirmDialog();
		Activity password = nextWhenStarted(form);
		type(password, R.id.edit_serial_password, password.getIntent().getStringExtra("password"));
		Activity done = nextWhenStarted(click(password, R.id.serial_password_next));
		// Serial activation makes the typed mobile number the parent account.
		assertTrue(texts(done).contains("家长账号：13700137000|"));
		Activity main = nextWhenStarted(click(done, R.id.btn_login_now));
		waitUntil(() -> texts(main).contains("孙小美"));
	}
}
