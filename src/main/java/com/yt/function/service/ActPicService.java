/*
 * Downloads one image per start request on a new background thread, stores its bytes through the
 * DAO under the URL, and then broadcasts the URL and bytes with action "activity" so a receiver
 * can refresh its screen. onCreate builds the DAO before any start request can run the thread. A
 * missing or failed download ends the thread without storing or broadcasting anything.
 */
package com.yt.function.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.normevo.common.utils.HttpUtils;
import com.yt.function.DAO.PicDataDao;

public class ActPicService extends Service {
	
	private PicDataDao picDataDao;
	/**
	 * Holds only the thread from the latest start request; each call to onStartCommand replaces
	 * it.
	 */
	private Thread thread = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is used through start requests.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		picDataDao = new PicDataDao(this);
	}
	
	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		
		 thread =  new Thread(){
			@Override
			public void run() {
				// With no "pic_url" extra nothing is fetched, stored or broadcast; nor with no intent,
				// as when the system restarts this sticky service.
				String URL = intent == null ? null : intent.getStringExtra("pic_url");
				if (null != URL) {
					// A null result means no bytes were fetched, and then nothing is stored or
					// broadcast.
					byte[] pic_data = HttpUtils.httpclientGet(URL);
					
					if (null != pic_data) {
						picDataDao.insert(URL, pic_data);
						
						// Callback Refresh UI
						Intent intent = new Intent("activity");
						intent.putExtra("act_url", URL);
						// The receiver gets the raw image bytes in the intent itself, so it does
						// not need to read them back from the DAO.
						intent.putExtra("act_url_pic", pic_data);
						sendBroadcast(intent);
					}
				}
			}
		};
		thread.start();
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (thread != null) {
			thread = null;
		}
	}
}
