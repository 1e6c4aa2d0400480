/*
 * Fetches one picture per start command on a new thread. It reads url from the start Intent,
 * downloads the bytes, stores them in PicDataDao keyed by that url, then broadcasts them. A
 * missing url or a null download ends the thread quietly with nothing stored and no broadcast.
 * Each start command gets its own thread, so several downloads can run at once.
 */
package com.yt.user.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.normevo.common.utils.HttpUtils;
import com.yt.function.DAO.PicDataDao;

/**
 * 下载"url"指定的头像，存入PicDataDao，并以"home"广播(带"url"和"url_pic")通知主页面
 */
public class UserPicService extends Service {

	private PicDataDao picDataDao;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		picDataDao = new PicDataDao(this);
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		new Thread() {
			@Override
			public void run() {
				String url = intent.getStringExtra("url");
				// With no url extra, nothing is fetched and no "home" broadcast is sent.
				if (url != null) {
					byte[] pic_data = HttpUtils.httpclientGet(url);
					if (pic_data != null) {
						picDataDao.insert(url, pic_data);
						Intent home = new Intent("home");
						home.putExtra("url", url);
						home.putExtra("url_pic", pic_data);
						sendBroadcast(home);
					}
				}
			}
		}.start();
		// Returns the superclass default at once, while the download thread is still running.
		return super.onStartCommand(intent, flags, startId);
	}
}
