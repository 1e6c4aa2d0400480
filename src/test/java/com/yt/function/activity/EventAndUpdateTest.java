/*
 * Drives SlidingActivity through its notices tab and its update check. login, start, waitUntil,
 * texts, next and idle come from ScreenTest. Robolectric only records service starts, so
 * runStarted takes recorded start intents until one matches, then creates that service and runs
 * its start command by hand. The update test also registers a real DownloadService binder ahead of
 * time, so the bind made by the update screen reaches a working service.
 */
package com.yt.function.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.yt.function.activity.event.WebViewActivity;
import com.yt.function.service.ActPicService;
import com.yt.function.service.CheckUpdateService;
import com.yt.function.service.DownloadService;
import com.yt.user.activity.ActivityCenterActivity;
import com.yt.ustudy.R;
import com.yt.ustudy.SlidingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.ScreenTest;

/** The activity notices and the version update from the main page; Robolectric records started services, the tests run them. */
public class EventAndUpdateTest extends ScreenTest {

	/** Runs a service the main page started, found by its class or its action. */
	private static void runStarted(SlidingActivity main, Class<? extends Service> service, String action) {
		Intent intent;
		// getNextStartedService removes each intent it returns, so any start skipped on the way to
		// a match is gone for later calls.
		while ((intent = shadowOf(main).getNextStartedService()) != null) {
			// Matches an implicit intent by action or an explicit one by component class. With the
			// empty action the notice test passes, a match comes only from the class, unless an
			// intent's action is the empty string.
			if (action.equals(intent.getAction())
					|| intent.getComponent() != null && service.getName().equals(intent.getComponent().getClassName())) {
				// flags 0, startId 1.
				Robolectric.buildService(service, intent).create().startCommand(0, 1);
				return;
			}
		}
		throw new AssertionError("not started: " + service);
	}

	@Test
	public void noticesShowTheirPicturesAndOneOpensInTheWebView() throws Exception {
		login("parent01", "123456", 0);
		// pic_map is static and cleared first, so the picture checked below can only come from
		// running ActPicService in this test.
		ActivityCenterActivity.pic_map.clear();
		SlidingActivity main = start(SlidingActivity.class, null);
		// radio_button2 shows the notices list on the main page.
		main.findViewById(R.id.radio_button2).performClick();
		ListView notices = main.findViewById(R.id.now_activity);
		waitUntil(() -> notices.getChildCount() == 2);
		assertTrue(texts(notices).startsWith("秋季英语朗读比赛|上传朗读作品即可参加，优秀作品可获得学习点数奖励。|2024年10月08日|单词闯关月|"));
		// The picture service runs only after the list has its two rows, so the picture can land
		// in the second row.
		runStarted(main, ActPicService.class, "");
		ImageView picture = notices.getChildAt(1).findViewById(R.id.act_pic);
		// The drawable is set asynchronously, so the test polls instead of asserting at once.
		waitUntil(() -> picture.getDrawable() != null);
		notices.getChildAt(1).findViewById(R.id.activity_content).performClick();
		Activity web = next(main);
		assertEquals(WebViewActivity.class, web.getClass());
		// The web view must have loaded the page that belongs to the second notice.
		assertEquals("http://www.learnapp.example/act/words.html", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
		login("parent01", "123456", 0);
		SlidingActivity main = start(SlidingActivity.class, null);
		// The update service is matched by its action string, which here equals the service's
		// class name.
		runStarted(main, CheckUpdateService.class, "com.yt.function.service.CheckUpdateService");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "检测到有更新".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前版本：1.0\n最新版本：2.0\n是否下载安装最新版本?", shadowOf(dialog).getMessage());
		// UpdateNotificationActivity binds DownloadService: Robolectric hands it this instance's binder.
		DownloadService download = Robolectric.buildService(DownloadService.class).create().get();
		// Registered before the positive click, because UpdateNotificationActivity binds
		// DownloadService as it starts.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), download.onBind(null));
		// The positive button accepts the offer; idle then lets the click's queued work start the
		// update screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Activity update = next(main);
		assertEquals(UpdateNotificationActivity.class, update.getClass());
		// The update screen finishes itself once the download is done, so finishing marks the end
		// of the download.
		waitUntil(() -> update.isFinishing());
		File apk = new File(Environment.getExternalStorageDirectory(), "/ustudy/download/Ustudy.apk");
		// The file at the fixed external-storage path must match the server's file byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/standin-files/app.apk")), Files.readAllBytes(apk.toPath()));
		// The last step opens the downloaded package with ACTION_VIEW.
		assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}

	@Test
	public void cancelWithoutADownloadClosesTheUpdateScreen() throws Exception {
		// isDownload is static. With it false, the screen has no download to bind, so cancel only
		// closes it.
		SlidingActivity.isDownload = false; // opened from the download notification, nothing to bind
		Activity update = start(UpdateNotificationActivity.class, null);
		update.findViewById(R.id.update_cancel).performClick();
		assertTrue(update.isFinishing());
	}
}
