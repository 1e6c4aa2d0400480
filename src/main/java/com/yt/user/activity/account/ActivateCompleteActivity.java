/*
 * Shows the student and parent accounts with the shared password received through the Intent, and
 * logs the parent in when the login button is pressed. LoginAsynTask shows a progress dialog and
 * starts a watcher thread that waits up to 30 seconds for the task to finish. On timeout, the
 * watcher posts message 4097 to the handler, which dismisses the dialog and cancels the task. On
 * success the user object is cached, the account is saved in preferences, the main screen opens,
 * and each screen of the activation and login flow is finished through its static reference. The
 * handler and the task share mDialog and loginTask, and whichever finishes first resets them to
 * null.
 */
package com.yt.user.activity.account;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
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

public class ActivateCompleteActivity extends BaseActivity {
	private TopActionBar topAction;
	private TextView stuAccount = null;
	private TextView stuPassword = null;
	private TextView parAccount = null;
	private TextView parPassword = null;
	private String account;
	private String password;
	private LoginAsynTask loginTask = null;
	private ProgressDialog mDialog = null;

	private ShrefUtil shrefUtil;
	private UserMgr userMgr;
	private ActivateCompleteActivity activateCompleteActivity;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 登录超时
			if (msg.what == 4097) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				if (loginTask != null) {
					loginTask.cancel(true);
				}
				// Clearing loginTask lets the login button start a fresh attempt after a timeout.
				loginTask = null;
				Toast.makeText(ActivateCompleteActivity.this, "网络连接超时！请稍后再试",
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
		initData();
	}

	@Override
	public int initLayout() {
		return R.layout.activity_activate_complete;
	}

	@Override
	public void initData() {
		userMgr = new UserMgrImple(this);
		activateCompleteActivity = this;
		topAction.setText(activateCompleteActivity, R.string.activate);
		topAction.setParent(activateCompleteActivity);

		shrefUtil = new ShrefUtil(this, "userLoginInfo");
		Intent data = getIntent();
		// The same password extra is displayed for both the student and the parent account.
		String stu_account = data.getStringExtra("stuAccount");
		account = data.getStringExtra("parMobile");
		password = data.getStringExtra("password");
		stuAccount.setText("孩子账号：" + stu_account);
		stuPassword.setText("孩子密码：" + password);
		parAccount.setText("家长账号：" + account);
		parPassword.setText("家长密码：" + password);
	}

	@Override
	public void initView() {
		topAction = (TopActionBar) findViewById(R.id.top_action_activate_complete);

		stuAccount = (TextView) findViewById(R.id.tv_student_account);
		stuPassword = (TextView) findViewById(R.id.tv_student_password);
		parAccount = (TextView) findViewById(R.id.tv_parent_account);
		parPassword = (TextView) findViewById(R.id.tv_parent_password);
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_now:
			// Only one login runs at a time; the arguments are passed, but doInBackgroundMethod
			// reads the account and password fields directly.
			if (loginTask == null) {
				loginTask = new LoginAsynTask();
				loginTask.execute(account, password);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// 拦截MENU按钮点击事件
		case KeyEvent.KEYCODE_MENU:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class LoginAsynTask extends BaseAsyncTask {

		RetCode retCode = new ResultRetCode();

		@Override
		public void onPreExecuteMethod() {
			if (mDialog == null) {
				mDialog = ProgressDialog.show(ActivateCompleteActivity.this,
						"温馨提示：", "正在登陆，请稍后...", true);
				mDialog.show();
				// Blocks off the main thread on get with a 30-second limit. Only a timeout reaches
				// the handler; interruption or a failed task is ignored.
				new Thread() {

					@Override
					public void run() {
						try {
							LoginAsynTask.this.get(30L,
									TimeUnit.SECONDS);// 设置30秒超时
						} catch (InterruptedException e) {
						} catch (ExecutionException e) {
						} catch (TimeoutException e) {
							handler.sendEmptyMessage(4097);
						}
					}

				}.start();
			}
		}

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			// If either value is empty, no request is made and the default retCode is returned.
			if (StringUtils.isNotNull(account)
					&& StringUtils.isNotNull(password)) {
				try {
					retCode = userMgr.userLogin(account,
							password);
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("login", "登录失败!" + e.getMessage());
				}
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode resultRetCode) {
			try {
				if (resultRetCode.getRetCode() == 0) {
					// Caches the user object only when the result carries one; the preferences are
					// written either way.
					if (resultRetCode instanceof ResultRetCode) {
						CacheUtil.setAttribute("userInfoBean",
								((ResultRetCode) resultRetCode).getObj());
					}
					// Stores the account but turns off the remember option for this login.
					shrefUtil.write("if_remember", false);
					shrefUtil.write("user_account", account);
					startActivity(new Intent(ActivateCompleteActivity.this,
							SlidingActivity.class));
					finish();
					
					// 销毁激活账号界面Activity
					if (ActivateAccountActivity.thisActivity != null) {
						ActivateAccountActivity.thisActivity.finish();
					}
					
					// 销毁输入密码界面
					if (ActivateAccountPasswordActivity.thisActivity != null) {
						ActivateAccountPasswordActivity.thisActivity.finish();
					}
					// 销毁激活码激活页面
					if(ActivateBySerialActivity.thisActivity != null) {
						ActivateBySerialActivity.thisActivity.finish();
					}
					// 销毁激活成功后密码展示页面
					if(ActivateSerialPasswordActivity.thisActivity != null) {
						ActivateSerialPasswordActivity.thisActivity.finish();
					}
					// 销毁登录界面
					if(LoginActivity.loginActivity != null) {
						LoginActivity.loginActivity.finish();
					}
				} else {
					Toast.makeText(ActivateCompleteActivity.this,
							resultRetCode.getRetDesc(), Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "登录发生错误：" + e.getMessage());
			} finally {
				// Runs on every outcome, so a failed login dismisses the dialog and lets the user
				// try again.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				loginTask = null;
			}
		}

	}
}
