/*
 * First step of password recovery: it reads a phone number, validates it with a regular
 * expression, and asks the server for a verification code. A click runs checkMobileRule;
 * GetCodeAsynTask then calls getCheckCode off the UI thread. On success the returned code and the
 * number go to CheckCodeActivity; otherwise the server's description is toasted. The static
 * instance reference lets the final recovery screen close this one.
 */
package com.yt.user.activity.password;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.StringUtils;
import com.yt.function.view.TopActionBar;
import com.yt.user.mgr.imple.UserMgrImple;
import com.yt.ustudy.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPwdActivity extends BaseActivity {
	/**
	 * Static so that SetPasswordCompleteActivity can finish this screen after login.
	 */
	public static ForgetPwdActivity forgetPwdActivity = null;// activity对象
	private TopActionBar topAction;// 顶部ActionBar

	private EditText editText = null;// 输入手机号码
	private String mobile = null;
	private GetCodeAsynTask getCodeAsynTask = null;
	private UserMgrImple userMgr;// 用户管理者-对象操作

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
		initData();
		
		editText.requestFocus();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public int initLayout() {
		return R.layout.activity_forget_pwd;
	}

	@Override
	public void initData() {
		userMgr = new UserMgrImple(this);
		forgetPwdActivity = this;
		topAction.setText(forgetPwdActivity, R.string.find_pwd);
		topAction.setParent(forgetPwdActivity);

	}

	@Override
	public void initView() {
		editText = (EditText) findViewById(R.id.et_input_mobile);
		topAction = (TopActionBar) findViewById(R.id.top_action_forget_pwd);

	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getcode:
			mobile = editText.getText().toString();
			if (checkMobileRule(mobile)) {
				// Only one request runs at a time; the reference is cleared in the finally block
				// of onPostExecuteMethod.
				if (getCodeAsynTask == null) {
					getCodeAsynTask = new GetCodeAsynTask();
					getCodeAsynTask.execute(mobile);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 验证手机合法性
	 * 
	 * @param mobile
	 * @return
	 */
	private boolean checkMobileRule(String mobile) {
		boolean b = false;
		String msg = "";
		// Empty input and a failing pattern each get their own message; true only when both checks
		// pass.
		if (StringUtils.isNull(mobile)) {
			msg = "请输入您的手机号码";
		} else if (!isMobile(mobile)) {
			msg = "请输入正确的手机号码";
		} else {
			b = true;
		}

		if (!b) {
			Toast.makeText(ForgetPwdActivity.this, msg, Toast.LENGTH_SHORT)
					.show();
		}

		return b;
	}

	private boolean isMobile(String mobile) {
		// An optional plus sign with digits, then 1, a digit from 3 to 9 and nine more digits.
		// matches() needs the whole string to fit, so "13812345678" passes and "12812345678" fails
		// on its second digit.
		Pattern p = Pattern.compile("(\\+\\d+)?1[3-9]\\d{9}$");
		Matcher m = p.matcher(mobile);
		return m.matches();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取验证码
	 * 
	 */
	class GetCodeAsynTask extends BaseAsyncTask {
		RetCode retCode = new ResultRetCode();

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				// If the call throws, the default ResultRetCode is returned.
				retCode = userMgr.getCheckCode(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retCode;
		}

		@Override
		public void onPreExecuteMethod() {
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {

				// Zero means success; the result is cast to ResultRetCode and the string form of
				// its object is forwarded as the "code" extra.
				if (retCode.getRetCode() == 0) {

					Toast.makeText(ForgetPwdActivity.this, "温馨提示：短信已发送，请注意查收！",
							Toast.LENGTH_SHORT).show();
					
					ResultRetCode r = (ResultRetCode) retCode;
					String checkCode = r.getObj().toString();

					Intent intent = new Intent();
					intent.setClass(ForgetPwdActivity.this,
							CheckCodeActivity.class);
					intent.putExtra("mobile", mobile);
					intent.putExtra("code", checkCode);
					ForgetPwdActivity.this.startActivity(intent);
				} else {// 获取失败
					Toast.makeText(ForgetPwdActivity.this,
							retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Cleared in every outcome so the button can request a code again.
				getCodeAsynTask = null;
			}
		}
	}
}
