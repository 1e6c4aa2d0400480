/*
 * Lets the signed-in user edit the QQ number held in the cached "userInfoBean" and send it to the
 * server. onCreate fills the field from the cache. doClick validates the entry with checkQQRule
 * and, when connected with no request pending, starts one PersonalQQAsynTask. The task shows a
 * progress dialog and starts a watcher thread that waits up to 30 seconds for the result. It sends
 * the update through UserMgr and, on success, writes the new number into the cached bean and
 * closes the screen. doClick, the task and the timeout handler share asynTask and mDialog, which
 * are reset to null whenever a request ends or times out.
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
import com.normevo.common.utils.StringUtils;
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

public class PersonalQQActivity extends BaseActivity implements UserMathRule,
		BaseContants {

	private EditText editText;
	private UserInfoBean userInfoBean;
	private UserMgr userMgr;
	private PersonalQQAsynTask asynTask;
	private PersonalQQActivity personalQQActivity;
	private ProgressDialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		// initView must run before initData, because initData writes the cached number into
		// editText.
		initView();
		initData();
		editText.requestFocus();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

	}

	@Override
	public int initLayout() {
		return R.layout.personal_qq;
	}

	@Override
	public void initData() {
		userMgr = new UserMgrImple(this);
		userInfoBean = (UserInfoBean) CacheUtil
				.getAttrubute("userInfoBean");
		editText.setText(userInfoBean.getQq());
		// This reference is the Context that the inner task and the handler use for toasts and the
		// dialog.
		personalQQActivity = this;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler only reacts to 4097, the code the watcher thread sends on timeout. It
			// drops the dialog and clears asynTask so another submit is accepted.
			if (msg.what == 4097) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				asynTask = null;
				Toast.makeText(personalQQActivity, "网络连接超时！请稍后再试",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void initView() {
		editText = (EditText) findViewById(R.id.personal_qq_content);
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.qq_cancel_btn:
			finish();
			break;
		case R.id.qq_submit_btn:
			String qq = editText.getText().toString();
			if (checkQQRule(qq)) {
				if (!SlidingActivity.isConnect) {
					Toast.makeText(personalQQActivity, "网络连接已断开，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					// A non-null asynTask means a request is still running, so repeated taps never
					// start a second one.
					if (asynTask == null) {
						asynTask = new PersonalQQAsynTask();
						asynTask.execute(qq);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The checks run in order, and only the first failure's message is shown. For example, "12345"
	 * passes isQQ but fails the 6–15 length check, so only numbers of 6 to 15 digits with no
	 * leading zero get through.
	 */
	private boolean checkQQRule(String qq) {
		boolean result = false;
		String errorMsg = "";
		if (StringUtils.isNull(qq)) {
			errorMsg = "请输入您的QQ号";
		} else if (!isQQ(qq)) {
			errorMsg = "请输入正确的QQ号";
		} else if (qq.length() < 6 || qq.length() > 15) {
			errorMsg = "请输入正确的QQ号";
		} else {
			result = true;
		}
		if (!result) {
			Toast.makeText(personalQQActivity, errorMsg, Toast.LENGTH_SHORT)
					.show();
		}
		return result;
	}

	/***
	 * 匹配QQ号
	 */
	private boolean isQQ(String qq) {
		// matches() needs the whole string to fit: a digit 1–9 followed by at least four more
		// digits. So "0123456" and "12a456" both fail.
		Pattern pattern = Pattern.compile("[1-9][0-9]{4,}");
		Matcher matcher = pattern.matcher(qq);
		return matcher.matches();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The menu key is consumed and everything else goes to the default handling.
		return (keyCode == KeyEvent.KEYCODE_MENU) ? true : super.onKeyDown(
				keyCode, event);
	}

	class PersonalQQAsynTask extends BaseAsyncTask {

		/**
		 * If modifySingerUserInfo throws, doInBackgroundMethod returns this initial NormalRetCode
		 * unchanged.
		 */
		RetCode retCode = new NormalRetCode();

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			// A fresh bean carries only the user id, session id and new QQ. The cached bean
			// changes only after a return code of 0, so a failed request leaves the stored number
			// as it was.
			UserInfoBean userInfoBeanTemp = new UserInfoBean();
			userInfoBeanTemp.setUserId(userInfoBean.getUserId());
			userInfoBeanTemp.setQq(params[0]);
			userInfoBeanTemp.setSessionId(userInfoBean.getSessionId());
			try {
				retCode = userMgr.modifySingerUserInfo(userInfoBeanTemp,
						"3");
				if(retCode.getRetCode()==0) {
					userInfoBean.setQq(params[0]);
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
				// The server's description is toasted either way. The screen closes only on code
				// 0, so after a failure the user can edit and retry.
				if (retCode.getRetCode() == 0) {
					Toast.makeText(personalQQActivity, retCode.getRetDesc(),
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(personalQQActivity, retCode.getRetDesc(),
							Toast.LENGTH_SHORT).show();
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
				mDialog = ProgressDialog.show(personalQQActivity, "温馨提示：",
						"请求发送中，请稍候...", true);
				mDialog.show();
				// get blocks this extra thread for up to 30 seconds. Only a TimeoutException posts
				// to handler, which was created with the activity's thread looper and so can touch
				// the UI. Interrupt and execution errors are ignored.
				new Thread() {
					@Override
					public void run() {
						try {
							PersonalQQAsynTask.this.get(30L, TimeUnit.SECONDS);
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
