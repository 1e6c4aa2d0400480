/*
 * Last step of password recovery: it logs in with the number and new password handed over in the
 * intent. A click starts LoginAsynTask, whose pre-execute step shows a progress dialog and starts
 * a watcher thread that waits 30 seconds on the task. On timeout the watcher posts a message whose
 * handler dismisses the dialog, cancels the task and shows a toast. On success the user info is
 * cached, the account is written to the userLoginInfo preferences, SlidingActivity opens, and this
 * screen plus the earlier recovery and login screens are finished through their static references.
 */
package com.yt.user.activity.password;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.normevo.common.utils.ShrefUtil;
import com.normevo.common.utils.StringUtils;
import com.yt.function.view.TopActionBar;
import com.yt.user.activity.LoginActivity;
import com.yt.user.mgr.UserMgr;
import com.yt.user.mgr.imple.UserMgrImple;
import com.yt.ustudy.R;
import com.yt.ustudy.SlidingActivity;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SetPasswordCompleteActivity extends BaseActivity {
	private SetPasswordCompleteActivity setPasswordCompleteActivity = null;// activity对象
	private TopActionBar topAction;// 顶部ActionBar
	private Intent intent = null;
	private String account = null;// 用户名
	private String password = null;// 密码
	/**
	 * Non-null while a login runs; it blocks repeat clicks and is cleared by either the result or
	 * the timeout handler.
	 */
	private LoginAsynTask loginTask = null;// 登录异步
	private ProgressDialog mDialog = null;// 加载进度条对话框
	private UserMgr userMgr;// 用户管理 -对象
	private ShrefUtil shrefUtil;// 本地数据轻量级存储

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
		initData();
	}

	@Override
	public int initLayout() {
		return R.layout.activity_set_password_success;
	}

	@Override
	public void initData() {
		shrefUtil = new ShrefUtil(this, "userLoginInfo");
		userMgr = new UserMgrImple(this);
		setPasswordCompleteActivity = this;
		topAction.setText(setPasswordCompleteActivity, R.string.find_pwd);
		topAction.setParent(setPasswordCompleteActivity);

		intent = getIntent();
		account = intent.getStringExtra("mobile");
		password = intent.getStringExtra("password");

	}

	@Override
	public void initView() {
		topAction = (TopActionBar) findViewById(R.id.top_action_set_pwd_success);

	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_now_sps:

			if (loginTask == null) {
				loginTask = new LoginAsynTask();
				loginTask.execute();
			}

			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 登录异步任务
	 * 
	 */
	class LoginAsynTask extends BaseAsyncTask {
		RetCode retCode = new ResultRetCode();

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			// Skips the request when either value is empty, returning the default ResultRetCode
			// unchanged.
			if (StringUtils.isNotNull(account) && StringUtils.isNotNull(password)) {
				try {
					retCode = userMgr.userLogin(account, password);
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("login", "登录失败!" + e.getMessage());
				}
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				if (retCode.getRetCode() == 0) {// 登录成功
					if (retCode instanceof ResultRetCode) {
						ResultRetCode r = (ResultRetCode) retCode;
						// Only a ResultRetCode carries the user object, which is cached under
						// "userInfoBean".
						CacheUtil.setAttribute("userInfoBean", r.getObj());
					}

					// Stores the account for the login screen and turns off the remember flag.
					shrefUtil.write("if_remember", false);
					shrefUtil.write("user_account", account);
					Intent intent = new Intent();
					intent.setClass(SetPasswordCompleteActivity.this,
							SlidingActivity.class);
					SetPasswordCompleteActivity.this.startActivity(intent);
					SetPasswordCompleteActivity.this.finish();
					// Each of these static references is set in that screen's initData; finishing
					// them leaves SlidingActivity as the only screen of this flow.
					ForgetPwdActivity.forgetPwdActivity.finish();
					CheckCodeActivity.checkCodeActivity.finish();
					SetNewPasswordActivity.setNewPasswordActivity.finish();
					LoginActivity.loginActivity.finish();
				} else {// 登录失败
					Toast.makeText(SetPasswordCompleteActivity.this,
							retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "登录发生错误：" + e.getMessage());
			} finally {
				// Runs on success, failure and exception, so the dialog never stays up after a
				// result arrives.
				if (mDialog != null)
					mDialog.dismiss();
				mDialog = null;
				loginTask = null;
			}
		}

		@Override
		public void onPreExecuteMethod() {
			// mDialog doubles as a guard, so only one dialog and one watcher thread start per
			// attempt.
			if (mDialog == null) {
				mDialog = ProgressDialog.show(SetPasswordCompleteActivity.this,
						"温馨提示：", "正在登陆，请稍后...", true);
				mDialog.show();

				// 登录超过30秒则通知超时
				new Thread() {
					public void run() {
						try {
							// get blocks this thread, not the UI, for up to 30 seconds; finishing
							// in time or failing ends the thread silently, and only a timeout
							// posts 0x1001.
							LoginAsynTask.this.get(30, TimeUnit.SECONDS);
						} catch (InterruptedException e) {

						} catch (ExecutionException e) {

						} catch (TimeoutException e) {
							handler.sendEmptyMessage(0x1001);
						}
					}
				}.start();
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the UI thread; cancel(true) asks for the background work to be interrupted,
			// and clearing loginTask lets the next click start a new attempt.
			if (msg.what == 0x1001) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				if (loginTask != null) {
					loginTask.cancel(true);
				}
				loginTask = null;
				Toast.makeText(SetPasswordCompleteActivity.this, "网络连接超时！请稍后再试",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
}
