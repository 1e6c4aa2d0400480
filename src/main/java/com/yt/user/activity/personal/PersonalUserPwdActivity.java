/*
 * Lets the signed-in user change their password. The old entry is checked against the password in
 * the cached "userInfoBean", and the new one is sent through UserMgr.modifyParentPwd. doClick runs
 * checkUserPwdRule and, when SlidingActivity reports a connection and no request is pending,
 * starts a PersonalUserPwdAsynTask. The task shows a progress dialog and starts a watcher thread
 * that asks handler to report a timeout after 30 seconds. On success it updates the cached bean,
 * resets the saved password entries in the "userLoginInfo" preferences and closes the screen.
 * asynTask and mDialog are shared by doClick, the task and handler, and are reset whenever a
 * request ends or times out.
 */
package com.yt.user.activity.personal;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.normevo.common.utils.ShrefUtil;
import com.normevo.common.utils.StringUtils;
import com.yt.function.view.TopActionBar;
import com.yt.user.UserMathRule;
import com.yt.user.form.UserInfoBean;
import com.yt.user.mgr.UserMgr;
import com.yt.user.mgr.imple.UserMgrImple;
import com.yt.ustudy.R;
import com.yt.ustudy.SlidingActivity;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonalUserPwdActivity extends BaseActivity implements
		UserMathRule, BaseContants {

	private EditText oldEditText;
	private EditText newEditText;
	private EditText confimEditText;
	private TopActionBar topAction;

	private UserInfoBean userInfoBean;
	private UserMgr userMgr;
	private PersonalUserPwdAsynTask asynTask;
	private PersonalUserPwdActivity personalUserPwdActivity;
	/**
	 * The handler is built on the activity's creating thread, so it may touch the UI. On 4097 from
	 * the watcher thread it dismisses the dialog, clears asynTask so the user can resubmit, and
	 * shows a timeout toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4097) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				asynTask = null;
				Toast.makeText(PersonalUserPwdActivity.this, "网络连接超时！请稍后再试",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private ProgressDialog mDialog;
	private ShrefUtil shrefUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		// initView has to come first, because initData calls methods on topAction, which it looks
		// up.
		initView();
		initData();
		oldEditText.requestFocus();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public int initLayout() {
		return R.layout.personal_user_pwd;
	}

	@Override
	public void initData() {
		// The success path writes to this preferences store.
		shrefUtil = new ShrefUtil(this, "userLoginInfo");
		userMgr = new UserMgrImple(this);
		userInfoBean = (UserInfoBean) CacheUtil
				.getAttrubute("userInfoBean");
		personalUserPwdActivity = this;
		topAction.setText(personalUserPwdActivity, R.string.update_pwd_title);
		topAction.setParent(personalUserPwdActivity);
	}

	@Override
	public void initView() {
		oldEditText = (EditText) findViewById(R.id.old_pwd_text);
		newEditText = (EditText) findViewById(R.id.new_pwd_text);
		confimEditText = (EditText) findViewById(R.id.confim_pwd_text);
		topAction = (TopActionBar) findViewById(R.id.top_action_per_password);
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.user_pwd_ok_btn:
			String oldPwd = oldEditText.getText().toString();
			String newPwd = newEditText.getText().toString();
			String confimPwd = confimEditText.getText().toString();
			if (checkUserPwdRule(oldPwd, newPwd, confimPwd)) {
				if (!SlidingActivity.isConnect) {
					Toast.makeText(this, "网络连接已断开，请检查网络", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (asynTask == null) {
						asynTask = new PersonalUserPwdAsynTask();
						// params[0] is the old password and params[1] the new one; the task sends
						// only params[1].
						asynTask.execute(oldPwd, newPwd);
					}
				}
			}
			break;
		case R.id.user_pwd_cancel_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Rules are checked in order, and the first failure alone is toasted. With the correct old
	 * password, "abc12" passes isPwd but fails the 6–16 length check. A new password equal to the
	 * old one is rejected, and the confirmation must equal the new password exactly.
	 */
	private boolean checkUserPwdRule(String userPwd, String newPwd,
			String confimPwd) {
		boolean result = false;
		String errorMsg = "";
		if (StringUtils.isNull(userPwd)) {
			errorMsg = "请输入原密码";
		} else if (!userPwd.equals(userInfoBean.getUserPwd())) {
			errorMsg = "原密码不正确";
		} else if (StringUtils.isNull(newPwd)) {
			errorMsg = "请输入新密码";
		} else if (!isPwd(newPwd)) {
			errorMsg = "密码只能包含数字、英文";
		} else if (newPwd.length() < 6 || newPwd.length() > 16) {
			errorMsg = "新密码过长，请设置长度在6-16位之间的数字和字母";
		} else if (newPwd.equals(userInfoBean.getUserPwd())) {
			errorMsg = "新密码与原密码不能一致";
		} else if (StringUtils.isNull(confimPwd)) {
			errorMsg = "请输入确认密码";
		} else if (!newPwd.equals(confimPwd)) {
			errorMsg = "两次输入密码不一致";
		} else {
			result = true;
		}
		if (!result) {
			Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
		}
		return result;

	}

	/***
	 * 密码只能输入数字和英文
	 */
	private boolean isPwd(String pwd) {
		// The whole string must be 5 to 18 letters or digits. With the length check in
		// checkUserPwdRule, the accepted range is 6 to 16.
		Pattern pattern = Pattern.compile("^[a-zA-Z0-9][a-zA-Z0-9]{4,17}$");
		Matcher matcher = pattern.matcher(pwd);
		return matcher.matches();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return (keyCode == KeyEvent.KEYCODE_MENU) ? true : super.onKeyDown(
				keyCode, event);
	}

	class PersonalUserPwdAsynTask extends BaseAsyncTask {

		/**
		 * If modifyParentPwd throws, doInBackgroundMethod returns this initial NormalRetCode
		 * unchanged.
		 */
		RetCode retCode = new NormalRetCode();

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				// Only the session id, account and new password are sent. The cached bean takes
				// the new password only on code 0, so later old-password checks compare against
				// it.
				retCode = userMgr.modifyParentPwd(userInfoBean.getSessionId(),
						userInfoBean.getAccount(), params[1]);
				if (retCode.getRetCode() == 0) {
					userInfoBean.setUserPwd(params[1]);
					CacheUtil.setAttribute("userInfoBean", userInfoBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				// On code 0 the server text is toasted, the stored login entries are reset and the
				// screen closes. Any other code only shows the text and leaves the form open for
				// another try.
				if (retCode.getRetCode() == 0) {
					Toast.makeText(PersonalUserPwdActivity.this,
							retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
					shrefUtil.write("user_password", ""); // 清除保存的密码
					shrefUtil.write("if_remember", false); // 取消记住密码
					finish();
				} else {
					Toast.makeText(PersonalUserPwdActivity.this,
							retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				asynTask = null;
			}
		}

		@Override
		public void onPreExecuteMethod() {
			if (mDialog == null) {
				mDialog = ProgressDialog.show(PersonalUserPwdActivity.this,
						"温馨提示：", "请求发送中，请稍候...", true);
				mDialog.show();
				// This thread blocks in get for up to 30 seconds. Only a TimeoutException posts
				// 4097 to handler; interrupt and execution errors are swallowed.
				new Thread() {
					@Override
					public void run() {
						try {
							PersonalUserPwdAsynTask.this.get(30L, TimeUnit.SECONDS);
						} catch (InterruptedException e) {
						} catch (ExecutionException e) {
						} catch (TimeoutException e) {
							handler.sendEmptyMessage(4097);
						}
					}
				}.start();

			}
		}
	}

}
