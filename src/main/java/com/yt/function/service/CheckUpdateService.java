/*
 * Checks for a newer app version once per start command: a background thread fetches the server's
 * version text, compares it part by part with the installed versionName, broadcasts "update" with
 * the version when the server's is higher, and then stops the service.
 */
package com.yt.function.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.normevo.common.utils.HttpUtils;
import com.normevo.module.network.HttpContants;
import com.yt.function.utils.UpdateUtil;

import java.io.UnsupportedEncodingException;

/**
 * 检测版本更新：读取服务器上的版本号，比本应用的版本新时发出"update"广播(带"versionName")，然后停止自己
 */
public class CheckUpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The network call runs off the main thread, and this thread always ends the service with
		// stopSelf, whether an update was found, the request failed or the text didn't parse.
		new Thread() {
			@Override
			public void run() {
				byte[] data = HttpUtils.httpclientGet(HttpContants.UPDATE_CHECK_PATH_URL);
				if (data != null) {
					try {
						// trim drops trailing newlines or spaces so the text splits cleanly into
						// numbers.
						String versionName = new String(data, "UTF-8").trim();
						if (isNewer(versionName, UpdateUtil.getVerName(CheckUpdateService.this))) {
							Intent update = new Intent("update");
							update.putExtra("versionName", versionName);
							sendBroadcast(update);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				stopSelf();
			}
		}.start();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 按"."分段逐段比较数字，如"2.0"比"1.9"新；不是数字的版本号不算新
	 */
	private static boolean isNewer(String server, String local) {
		try {
			String[] s = server.split("\\.");
			String[] l = local.split("\\.");
			for (int i = 0; i < Math.max(s.length, l.length); i++) {
				// A missing part counts as 0, so "1.2" equals "1.2.0" and "1.2.1" beats "1.2" at
				// the third part; e.g. "2.0" vs "1.9" decides at the first part, 2 > 1.
				int sv = i < s.length ? Integer.parseInt(s[i]) : 0;
				int lv = i < l.length ? Integer.parseInt(l[i]) : 0;
				if (sv != lv) {
					return sv > lv;
				}
			}
		} catch (NumberFormatException e) {
			// Any part that isn't a plain integer, on either side, ends the comparison as not
			// newer.
			e.printStackTrace();
		}
		return false;
	}
}
