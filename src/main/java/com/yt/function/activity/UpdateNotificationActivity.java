/*
 * Shows progress for an app update downloaded by DownloadService. On resume or a new intent, if
 * the screen has not yet been stopped and a download is flagged, it starts and binds the service.
 * Once connected, it registers a callback and tells the binder to start. The callback sends
 * percentages to the progress bar, and through mHandler to the text, and it closes the screen on
 * "finish". The cancel button and onDestroy release the binding, and onDestroy also stops the
 * service when the binder reports a cancel.
 */
package com.yt.function.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normevo.common.base.BaseActivity;
import com.yt.function.service.DownloadService;
import com.yt.function.service.DownloadService.DownloadBinder;
import com.yt.ustudy.R;
import com.yt.ustudy.SlidingActivity;

/**
 * 通知更新
 *
 */
@SuppressLint("HandlerLeak")
public class UpdateNotificationActivity extends BaseActivity{
	
	private Button btn_cancel;             	// 取消按钮
	private TextView tv_progress;			// 下载进度文字信息
	private ProgressBar mProgressBar;		// 进度条
	/**
	 * Starts true and turns false at the first onStop, so binding happens only before the screen
	 * has first left the foreground.
	 */
	private boolean isDestroy = true;		// 是否被自动销毁
	
	private DownloadBinder binder;
	private boolean isBinded;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
		initData(); 
	}

	@Override
	public int initLayout() {
		return R.layout.update;
	}

	@Override
	public void initData() {
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No binder yet when the service has not connected, or this screen did not bind.
				if (binder != null) {
					binder.cancel();
					binder.cancelNotification();
				}
				finish();
			}
		});
	}

	@Override
	public void initView() {
		btn_cancel = (Button)findViewById(R.id.update_cancel);
		tv_progress = (TextView)findViewById(R.id.currentProgress);
		mProgressBar = (ProgressBar)findViewById(R.id.update_progressbar);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onNewIntent checks the same two flags. startService starts the service and bindService
		// supplies the binder used for cancel and progress.
		if(isDestroy && SlidingActivity.isDownload){
			// bindService
			Intent it = new Intent(this,DownloadService.class);
			startService(it);
			bindService(it, conn, Context.BIND_AUTO_CREATE);
		}
		Log.i("login", "notification  " + "onresume");
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(isDestroy && SlidingActivity.isDownload){
			// bindService
			Intent it = new Intent(this,DownloadService.class);
			startService(it);
			bindService(it, conn, Context.BIND_AUTO_CREATE);
		}
		Log.i("login", "notification  " + "onNewIntent");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.i("login", "notification  " + "onPause");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Once this is false, coming back to the screen does not bind again.
		isDestroy = false;
		Log.i("login", "notification  " + "onStop");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds only if onServiceConnected ran and no disconnection was reported after it.
		if(isBinded){
			Log.i("login", "onDestroy   " + "unbindservice");
			unbindService(conn);
		}
		// Stops the service only when a binder exists and reports a cancel; otherwise the started
		// service is left running.
		if(binder != null && binder.isCanceled()){
			// stop service
			Log.i("login", "onDestroy   " + "stopservice");
			Intent it = new Intent(this,DownloadService.class);
			stopService(it);
		}
	}
	
	
	ServiceConnection conn = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			isBinded = false;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (DownloadBinder) service;
			Log.i("login", "服务启动!!!");
			isBinded = true;
			// The callback is registered before start, so reports from the started download have a
			// listener.
			binder.addCallback(callback);
			// 先执行
			binder.start();
		}
	};
	
	
	/**
	 *  the callback for downloadService
	 */
	private ICallbackResult callback = new ICallbackResult() {
		
		@Override
		public void OnBackResult(Object result) {
			// "finish" arrives as a string; any other result is cast to Integer and treated as the
			// percent done.
			if("finish".equals(result)){
				finish();
			}else {
				int i = (Integer)result;
				mProgressBar.setProgress(i);
				// The percent travels as the message's what value; for example, 42 becomes "当前进度 ：
				// 42%".
				mHandler.sendEmptyMessage(i);
			}
		}
	};
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			tv_progress.setText("当前进度 ： " + msg.what + "%");
		};
	};
	
	public interface ICallbackResult{
		public void OnBackResult(Object result);
	}
	
}
