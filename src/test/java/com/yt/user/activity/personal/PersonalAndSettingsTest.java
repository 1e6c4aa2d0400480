/*
 * Tests the personal centre and the settings screen, both reached through more. more logs in as
 * parent01, opens the main page, switches to its more tab and returns the screen that the chosen
 * item launches. edit opens an editor from the centre, saves, waits for the editor to finish and
 * then restarts the centre before reading its texts. Some tests change server data such as the
 * password and then restore it, because later tests log in with the original.
 */
package com.yt.user.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.widget.EditText;
import android.widget.ListView;

import com.normevo.common.utils.CacheUtil;
import com.yt.function.activity.MyFeedbackActivity;
import com.yt.function.mgr.imple.FeedbackMgrImple;
import com.yt.user.activity.LoginActivity;
import com.yt.user.form.UserInfoBean;
import com.yt.user.mgr.imple.UserMgrImple;
import com.yt.ustudy.R;
import com.yt.ustudy.SlidingActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ScreenTest;

/** Personal data (from the main page's more page) and the settings screen. */
public class PersonalAndSettingsTest extends ScreenTest {

	static Activity click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
		return screen;
	}

	/** Opens an item of the main page's more page. */
	static Activity more(int item) throws Exception {
		login("parent01", "123456", 0);
		SlidingActivity main = start(SlidingActivity.class, null);
		waitUntil(() -> texts(main).contains("李小华"));
		click(main, R.id.radio_button4);
		return next(click(main, item));
	}

	/** Opens an editing screen, types, saves, and comes back to the personal centre. */
	static String edit(Activity center, int item, int input, String value, int save) {
		Activity editor = next(click(center, item));
		((EditText) editor.findViewById(input)).setText(value);
		click(editor, save);
		waitUntil(editor::isFinishing);
		new Instrumentation().callActivityOnRestart(center);
		return texts(center);
	}

	@Test
	public void personalDataEditsAreSavedAndShown() throws Exception {
		Activity center = more(R.id.more_personal);
		assertTrue(texts(center).contains("|李建国|"));
		// The "|" on both sides require the whole field to equal the value, not merely contain it.
		assertTrue(edit(center, R.id.personal_name_layout, R.id.personal_name_content, "李建华", R.id.personal_name_save).contains("|李建华|"));
		assertTrue(edit(center, R.id.personal_email_layout, R.id.personal_email_content, "jianhua@mail.example", R.id.email_submit_btn).contains("|jianhua@mail.example|"));
		assertTrue(edit(center, R.id.personal_mobile_layout, R.id.personal_mobile_content, "13912345678", R.id.mobile_submit_btn).contains("|13912345678|"));
		assertTrue(edit(center, R.id.personal_qq_layout, R.id.personal_qq_content, "87654321", R.id.qq_submit_btn).contains("|87654321|"));
		assertTrue(edit(center, R.id.personal_address_layout, R.id.personal_address_content, "上海市浦东新区世纪大道8号", R.id.address_submit_btn).contains("|上海市浦东新区世纪大道8号|"));
		click(center, R.id.personal_sex_layout);
		// Item 1 is the second choice. After confirming, the centre shows 女 and the server stores
		// sex 2.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		confirmDialog();
		waitUntil(() -> texts(center).contains("|女|"));
		// A new login fetches the stored profile, which proves the edits reached the server and
		// not only the screen.
		UserInfoBean stored = login("parent01", "123456", 0);
		assertEquals("李建华 2 87654321", stored.getZhName() + " " + stored.getUserSex() + " " + stored.getQq());
	}

	@Test
	public void refusedInputStaysWithItsMessage() throws Exception {
		Activity center = more(R.id.more_personal);
		Activity editor = next(click(center, R.id.personal_email_layout));
		((EditText) editor.findViewById(R.id.personal_email_content)).setText("jianhua@");
		click(editor, R.id.email_submit_btn);
		// No wait is needed: click has already idled, and the refusal toast appears while the
		// editor stays open.
		assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
	}

	@Test
	public void passwordChangeThenTheNewPasswordLogsIn() throws Exception {
		Activity settings = more(R.id.more_setting);
		Activity screen = next(click(settings, R.id.personal_userpwd_layout));
		((EditText) screen.findViewById(R.id.old_pwd_text)).setText("123456");
		((EditText) screen.findViewById(R.id.new_pwd_text)).setText("xyz2468");
		((EditText) screen.findViewById(R.id.confim_pwd_text)).setText("xyz2468");
		click(screen, R.id.user_pwd_ok_btn);
		waitUntil(screen::isFinishing);
		UserMgrImple users = new UserMgrImple(null);
		assertEquals(0, users.userLogin("parent01", "xyz2468").getRetCode());
		assertTrue(users.userLogin("parent01", "123456").getRetCode() != 0);
		// Restores the original password. The new password is used to log in first, to get a
		// session for the change.
		users.modifyParentPwd(login("parent01", "xyz2468", 0).getSessionId(), "parent01", "123456");
	}

	@Test
	public void feedbackIsListedAndSettingsScreensOpen() throws Exception {
		Activity settings = more(R.id.more_setting);
		Activity feedback = next(click(settings, R.id.feed_back_layout));
		((EditText) feedback.findViewById(R.id.feed_back_content)).setText("希望增加错题本功能");
		click(feedback, R.id.feed_back_commit_btn);
		waitUntil(feedback::isFinishing);
		// The feedback screen is opened again, and its "mine" button lists what was just
		// committed.
		Activity mine = next(click(next(click(settings, R.id.feed_back_layout)), R.id.mine_feed_back_btn));
		waitUntil(() -> texts(mine).contains("希望增加错题本功能"));
		assertTrue(texts(next(click(settings, R.id.about_us_layout))).contains("关于优学"));
		assertTrue(texts(next(click(settings, R.id.instruction_book_layout))).contains("使用说明"));
		assertTrue(texts(next(click(settings, R.id.weixin_layout))).contains("微信公众号"));
	}

	@Test
	public void aFeedbackPageThatFailedIsAskedForAgain() throws Exception {
		UserInfoBean user = login("parent01", "123456", 0);
		// Commits until at least 12 feedback records exist, so the list ends with a load-more row.
		while (server.getStore().list("feedbacks").size() < 12) {
			new FeedbackMgrImple(null).commitFeedback("1", "希望增加听写练习", user.getSessionId());
		}
		SlidingActivity.isConnect = true; // as the main page finds the network
		ListView list = start(MyFeedbackActivity.class, null).findViewById(R.id.feedback_list);
		waitUntil(() -> list.getAdapter() != null);
		server.getStore().endSessions(user.getUserId()); // the session runs out
		// The last adapter row holds the load-more button. getView builds that row afresh on every
		// run.
		Runnable more = () -> list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.load_more_btn).performClick();
		more.run();
		waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// The new session goes into the bean the earlier login returned. The retry can only
		// succeed if the screen reads its session from that bean.
		user.setSessionId(((UserInfoBean) new UserMgrImple(null).userLogin("parent01", "123456").getObj()).getSessionId());
		more.run();
		// The count must reach every stored record, so the page that failed has to be requested
		// again rather than skipped.
		waitUntil(() -> list.getAdapter().getCount() == server.getStore().list("feedbacks").size());
	}

	@Test
	public void mediaReportOpensAndLogoutReturnsToLogin() throws Exception {
		Activity settings = more(R.id.more_setting);
		Activity exit = next(click(settings, R.id.exit_login_btn));
		// Confirming logout starts the login screen, finishes settings and the main page, and
		// clears the cached user.
		click(exit, R.id.exitBtn0);
		waitUntil(() -> Shadows.shadowOf(exit).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing() && SlidingActivity.slidingActivity.isFinishing());
		assertNull(CacheUtil.getAttrubute("userInfoBean"));
		// more logs in again, so the media page opens even after the logout.
		assertTrue(texts(more(R.id.more_media)).contains("媒体报道"));
	}
}
