/*
 * Runs the login screen: it fills the form from the "userLoginInfo" preferences, checks the input
 * on the login click, and runs the login in a LoginAsynTask through UserMgr. On success the
 * returned UserInfoBean is cached under "userInfoBean", the account is saved, the password is
 * saved or cleared depending on the checkbox, and SlidingActivity replaces this screen. loginTask
 * and mDialog are shared by the task, its 30-second timeout watcher and the handler, and whichever
 * finishes first resets them.
 */
package com.yt.user.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.normevo.common.utils.ShrefUtil;
import com.normevo.common.utils.StringUtils;
import com.yt.function.view.TopActionBar;
import com.yt.user.activity.account.SelectActivateActivity;
import com.yt.user.activity.password.ForgetPwdActivity;
import com.yt.user.form.UserInfoBean;
import com.yt.user.mgr.UserMgr;
import com.yt.user.mgr.imple.UserMgrImple;
import com.yt.ustudy.R;
import com.yt.ustudy.SlidingActivity;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 说明：登录页面
 */
public class LoginActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	private UserMgr userMgr;
	private EditText et_account = null;
	private EditText et_password = null;
	private CheckBox cb_remember_password = null;//是否记录账户
	private ShrefUtil shrefUtil;
	/**
	 * Captured on the login click; the background task and success path read these fields rather
	 * than the task's params.
	 */
	private String account = null, password = null;
	private TopActionBar topAction;
	public static LoginActivity loginActivity;
	/**
	 * Non-null while a login is running, so repeated clicks cannot start a second task.
	 */
	private LoginAsynTask loginTask = null;
	private ProgressDialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		// initView must run before initData, which uses topAction, and initData before
		// initAccount, which needs shrefUtil.
		initView();
		initData();
		initAccount();
		initListener();
	}

	@Override
	public int initLayout() {
		return R.layout.activity_login;
	}

	@Override
	public void initData() {
		shrefUtil = new ShrefUtil(this, "userLoginInfo");
		userMgr = new UserMgrImple(LoginActivity.this);

		loginActivity = this;
		topAction.setText(LoginActivity.this, R.string.login);
		topAction.setParent(LoginActivity.this);
		topAction.getBtn_back().setVisibility(View.GONE);
	}

	@Override
	public void initView() {
		et_account = (EditText) this.findViewById(R.id.login_user_edit);
		et_password = (EditText) this.findViewById(R.id.login_passwd_edit);
		cb_remember_password = (CheckBox) this
				.findViewById(R.id.cb_remember_password);
		cb_remember_password.setOnCheckedChangeListener(this);
		topAction = (TopActionBar) findViewById(R.id.top_action_login);
	}

	/**
	 * 说明： 初始化账号界面
	 * */
	private void initAccount() {
		// With the remember flag set, both account and password are restored; otherwise only a
		// stored account is.
		Boolean bolean = shrefUtil.readBoolean("if_remember");
		if (bolean) {
			// The checkbox listener is already registered, so this also rewrites "if_remember" as
			// true.
			cb_remember_password.setChecked(true);
			et_account.setText(shrefUtil.readString("user_account"));
			et_password.setText(shrefUtil.readString("user_password"));

		} else if (shrefUtil.readString("user_account") != null) {
			et_account.setText(shrefUtil.readString("user_account"));
		}
	}

	private void initListener() {
		et_account.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Clears the password whenever a key event finds the account empty; returning
				// false lets the key be handled normally.
				if (et_account.getText().toString().equals("")) {
					et_password.setText("");
				}
				return false;
			}
		});
	}

	public void doClick(View v) {
		switch (v.getId()) {

		case R.id.forget_passwd:
			Intent intent_forgetPwd = new Intent();
			intent_forgetPwd.setClass(LoginActivity.this,
					ForgetPwdActivity.class);
			startActivity(intent_forgetPwd);
			break;
		case R.id.login_btn_activate:
			Intent intent_activate = new Intent();
			intent_activate.setClass(LoginActivity.this,
					SelectActivateActivity.class);
			startActivity(intent_activate);
			break;
		case R.id.login_login_btn:
			account = et_account.getText().toString();
			password = et_password.getText().toString();
			if (StringUtils.isNull(account)) {

				Toast.makeText(this, "温馨提示：账号不能为空", Toast.LENGTH_SHORT).show();

			} else if (StringUtils.isNull(password)) {

				Toast.makeText(this, "温馨提示：密码不能为空", Toast.LENGTH_SHORT).show();

			} else if (password.length() < 6) {
                 Toast.makeText(this, "温馨提示：密码长度不能少于6", Toast.LENGTH_SHORT).show();
			} else {
				if (loginTask == null) {
					loginTask = new LoginAsynTask();
					loginTask.execute(new String[] { account, password });
				}

			}
			break;
		default:
			break;
		}

	}

	class LoginAsynTask extends BaseAsyncTask {
		RetCode retCode = new ResultRetCode();

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			// params is ignored; if userLogin throws, the initial ResultRetCode is returned
			// unchanged.
			if (StringUtils.isNotNull(account)
					&& StringUtils.isNotNull(password)) {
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
				// A code of 0 means success, and only then is the result cast to ResultRetCode to
				// read the UserInfoBean.
				if (retCode.getRetCode() == 0) {
					UserInfoBean userInfoBean = (UserInfoBean) ((ResultRetCode) retCode)
							.getObj();
					CacheUtil.setAttribute("userInfoBean", userInfoBean);

					shrefUtil.write("user_account", account);
					if (cb_remember_password.isChecked()) {
						shrefUtil.write("user_password", password);
					} else {
						shrefUtil.write("user_password", "");
					}
				
					Intent intent = new Intent();

					intent.setClass(LoginActivity.this, SlidingActivity.class);
					startActivity(intent);
					LoginActivity.this.finish();

				} else {
					Toast.makeText(LoginActivity.this, retCode.getRetDesc(),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "登录发生错误：" + e.getMessage());
			} finally {
				// Reset in finally so a new login can start after success, failure or an
				// exception.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				loginTask = null;
			}
		}

		@Override
		public void onPreExecuteMethod() {
			// The dialog and watcher thread are created only if no dialog is open yet.
			if (mDialog == null) {
				mDialog = ProgressDialog.show(LoginActivity.this, "温馨提示：",
						"正在登陆，请稍后...", true);// 获得ProgressDialog
				mDialog.show();
				// 登录超过30秒未返回时提示超时
				new Thread() {
					public void run() {
						try {
							// Waits up to 30 seconds for the task result; only a timeout reaches
							// the handler, and other failures are ignored.
							LoginAsynTask.this.get(30, TimeUnit.SECONDS);
						} catch (InterruptedException | ExecutionException e) {

						} catch (TimeoutException e) {
							handler.sendEmptyMessage(0x1001);
						}
					};
				}.start();
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0x1001) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				if (loginTask != null) {
					// Cancels the running login and clears loginTask, so the user can retry
					// immediately.
					loginTask.cancel(true);
				}
				loginTask = null;
				Toast.makeText(LoginActivity.this, "网络连接超时！请稍后再试",
						Toast.LENGTH_SHORT).show();
			}
		}

	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_remember_password:
			if (isChecked) {
				// The flag is saved on every toggle, even if no login follows.
				shrefUtil.write("if_remember", true);
			} else {
				shrefUtil.write("if_remember", false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed and ignored; all other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
