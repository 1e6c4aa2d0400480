/*
 * Downloads the new APK to external storage on a background thread while a bound screen controls
 * it through DownloadBinder. start resets the shared state, shows an ongoing progress notification
 * and launches the worker. The worker streams the file and pushes each rising percentage through
 * sendResult. When it is done it posts to the main thread to clear the notification, send
 * "finish", open the installer and stop the service. canceled and progress are shared between the
 * binder and the worker, and the callback and all UI work run on the main looper.
 */
package com.yt.function.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.normevo.module.network.HttpContants;
import com.yt.function.activity.UpdateNotificationActivity;
import com.yt.function.activity.UpdateNotificationActivity.ICallbackResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包到SD卡，在通知栏和绑定者的回调里报告进度(百分比Integer，完成时"finish")，下载完成后打开安装界面
 */
public class DownloadService extends Service {

	/**
	 * One fixed id, so every showNotification call replaces the same notification and cancel
	 * removes it.
	 */
	private static final int NOTIFY_ID = 0;

	private DownloadBinder binder = new DownloadBinder();
	private NotificationManager mNotificationManager;
	private Handler handler = new Handler(Looper.getMainLooper());	//回调都在主线程执行
	private ICallbackResult callback;
	private Thread downLoadThread;
	/**
	 * Set by cancel; the read loop checks it before every chunk, and sendResult stops refreshing
	 * the notification once it is true.
	 */
	private boolean canceled;
	/**
	 * Last reported percent, from 0 to 100; start resets it and only the worker raises it.
	 */
	private int progress;

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class DownloadBinder extends Binder {

		/**
		 * 开始下载；正在下载时只继续报告进度
		 */
		public void start() {
			// A second start while the thread is still alive does nothing, so repeated taps never
			// run two downloads into the same file.
			if (downLoadThread == null || !downLoadThread.isAlive()) {
				canceled = false;
				progress = 0;
				showNotification();
				downLoadThread = new Thread(downloadRunnable);
				downLoadThread.start();
			}
		}

		public void cancel() {
			canceled = true;
		}

		public boolean isCanceled() {
			return canceled;
		}

		public void cancelNotification() {
			mNotificationManager.cancel(NOTIFY_ID);
		}

		/**
		 * Only one callback is held; a later call replaces the earlier one, and each posted task
		 * delivers to whichever callback is set when it runs.
		 */
		public void addCallback(ICallbackResult callback) {
			DownloadService.this.callback = callback;
		}
	}

	private void showNotification() {
		Intent intent = new Intent(this, UpdateNotificationActivity.class);
		// FLAG_UPDATE_CURRENT reuses one pending intent across the repeated refreshes instead of
		// making a new one each time.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		@SuppressWarnings("deprecation")
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle("正在下载新版本")
				.setContentText("当前进度 ： " + progress + "%")
				.setProgress(100, progress, false)
				.setOngoing(true)
				.setContentIntent(contentIntent)
				.build();
		mNotificationManager.notify(NOTIFY_ID, notification);
	}

	private void sendResult(final Object result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Only Integer progress refreshes the notification, and not after cancel; the
				// callback still gets every value.
				if (result instanceof Integer && !canceled) {
					showNotification();
				}
				if (callback != null) {
					callback.OnBackResult(result);
				}
			}
		});
	}

	private Runnable downloadRunnable = new Runnable() {
		@Override
		public void run() {
			File apkFile = null;
			HttpURLConnection conn = null;
			try {
				File dir = new File(Environment.getExternalStorageDirectory(), HttpContants.DOWNLOAD_SD_PATH);
				dir.mkdirs();
				apkFile = new File(dir, HttpContants.DOWNLOAD_APK_NAME);
				conn = (HttpURLConnection) new URL(HttpContants.DOWNLOAD_NEW_APK_URL).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				// A non-200 answer is thrown so it takes the same path as a network error: toast,
				// no file, no installer.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new Exception("下载失败：" + conn.getResponseCode());
				}
				// This is -1 when the server sends no length; the percentage below then stays 0
				// and no progress is reported.
				int length = conn.getContentLength();
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(apkFile);
				byte[] buffer = new byte[4096];
				int count = 0;
				int len;
				while (!canceled && (len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					count += len;
					// 100L makes the multiplication a long so large files can't overflow an int;
					// e.g. 50000 of 200000 bytes gives 5000000 / 200000 = 25.
					int now = length > 0 ? (int) (count * 100L / length) : 0;
					// Only a rise is sent, so each percent is posted once instead of once per 4 KB
					// chunk.
					if (now > progress) {
						progress = now;
						sendResult(progress);
					}
				}
				out.close();
				in.close();
				// A cancelled download returns here once finally has disconnected, so this thread
				// posts no finish callback, install screen or stopSelf.
				if (canceled) {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(DownloadService.this, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});
				// A null file tells the final step to skip the installer but still clear the
				// notification, report finish and stop.
				apkFile = null;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			// Copied into a final local so the posted Runnable can capture it.
			final File file = apkFile;
			handler.post(new Runnable() {
				@Override
				public void run() {
					mNotificationManager.cancel(NOTIFY_ID);
					if (callback != null) {
						callback.OnBackResult("finish");
					}
					if (file != null) {
						// 打开安装界面
						Intent install = new Intent(Intent.ACTION_VIEW);
						install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						// The activity is started from a Service context, which has no task of its
						// own, so NEW_TASK is required.
						install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(install);
					}
					stopSelf();
				}
			});
		}
	};
}
