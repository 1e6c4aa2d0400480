/*
 * Lets the user type feedback and submit it to the server through FeedbackMgr, and links to the
 * list of their past feedback. A submit creates CommitFeedbackAsynTask, which shows a progress
 * dialog and starts a watcher thread that waits up to 30 seconds for the task's result. When the
 * task completes, or when the watcher reports a timeout, the dialog is dismissed and the task
 * field is cleared. A null task field is what allows the next submit. The user id and session id
 * come from the cached user bean that initData loads.
 */
package com.yt.function.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.BaseContants;
import com.normevo.common.base.NormalRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.yt.function.mgr.FeedbackMgr;
import com.yt.function.mgr.imple.FeedbackMgrImple;
import com.yt.user.form.UserInfoBean;
import com.yt.ustudy.R;
import com.yt.ustudy.SlidingActivity;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 用户 反馈
 */
public class FeedBackActivity extends BaseActivity implements BaseContants{

	private CommitFeedbackAsynTask commitFeedbackAsynTask;
	private ProgressDialog mDialog;


	private FeedbackMgr feedbackMgr;
	private UserInfoBean userInfoBean;

	private EditText feed_back_content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
		initData();
		// Focusing the input and requesting a visible soft input state opens the keyboard as soon
		// as the screen appears.
		feed_back_content.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); 
	}

	@Override
	public int initLayout() {
		return R.layout.feed_back;
	}

	@Override
	public void initData() {
		feedbackMgr = new FeedbackMgrImple(FeedBackActivity.this);
		userInfoBean = (UserInfoBean)CacheUtil.getAttrubute("userInfoBean");
	}

	@Override
	public void initView() {
		feed_back_content = (EditText)findViewById(R.id.feed_back_content);
	}

	/**
	 * Dispatches clicks by view id: the back button closes the screen, the mine button opens
	 * MyFeedbackActivity, and the commit button validates the text and submits it.
	 */
	public void doClick(View v){
		switch (v.getId()) {
		case R.id.feed_back_btn:
			finish();
			break;
		case R.id.mine_feed_back_btn:
			Intent intent = new Intent();
			intent.setClass(FeedBackActivity.this, MyFeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.feed_back_commit_btn:
			String content = feed_back_content.getText().toString();
			// Only an exactly empty text is rejected, so text made only of spaces is still sent.
			if(content.equals("")){
				Toast.makeText(FeedBackActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
			}else {
				if(!SlidingActivity.isConnect){
					Toast.makeText(FeedBackActivity.this, "网络连接已断开，请检查网络", Toast.LENGTH_SHORT).show();
					return;
				}
				// A non-null task means a submit is still pending, so repeated taps do not send
				// the same feedback twice.
				if(commitFeedbackAsynTask == null){
					commitFeedbackAsynTask = new CommitFeedbackAsynTask();
					commitFeedbackAsynTask.execute(content);
				}
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// This code comes from the watcher thread when the task has not finished within 30
			// seconds. Clearing the task field here lets the user submit again.
			if (msg.what == 4097) {// 提交超时
				if (mDialog != null)
					mDialog.dismiss();
				mDialog = null;
				commitFeedbackAsynTask = null;
				Toast.makeText(FeedBackActivity.this, "网络连接超时！请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	};


	/**
	 *  提交反馈信息
	 */
	class CommitFeedbackAsynTask extends BaseAsyncTask{
		/**
		 * This default is returned unchanged when the request throws, so onPostExecuteMethod shows
		 * whatever code and text it holds.
		 */
		RetCode retCode = new NormalRetCode();

		@Override
		public RetCode doInBackgroundMethod(String... args) {
			try {
				retCode = feedbackMgr.commitFeedback(String.valueOf(userInfoBean.getUserId()), args[0], userInfoBean.getSessionId());
			}  catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "提交反馈出错");
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				// Code 0 means success: the server's message is shown and the screen closes. Any
				// other code only shows the message, so the typed text stays and the user can
				// retry.
				if (retCode.getRetCode() == 0) {
					Toast.makeText(FeedBackActivity.this, retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(FeedBackActivity.this,retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "提交反馈失败");
			}finally{
				// Runs after success, failure and exceptions alike, so the dialog is always
				// dismissed and a new submit becomes possible.
				if (mDialog != null)
					mDialog.dismiss();
				mDialog = null;
				commitFeedbackAsynTask = null;
			}

		}

		@Override
		public void onPreExecuteMethod() {
			// Only the first call opens a dialog. The watcher thread blocks on get, so the main
			// thread is not held while it waits.
			if(mDialog == null){
				mDialog = ProgressDialog.show(FeedBackActivity.this, "温馨提示：", "正在提交，请稍候...", true);
				mDialog.show();
				new Thread(){
					public void run() {
						try {
							CommitFeedbackAsynTask.this.get(30L, TimeUnit.SECONDS);
						} catch (InterruptedException e) {
						} catch (ExecutionException e) {
						} catch (TimeoutException e) {
							handler.sendEmptyMessage(4097);
						}
					};
				}.start();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the menu key, so pressing it has no effect on this screen.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			// 屏蔽
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
