/*
 * Second step of password recovery: it shows the masked phone number, compares the typed code with
 * the expected one, and runs a 60-second countdown that keeps the resend button disabled.
 * WorkThread lowers count once a second and posts messages to handler. The handler updates the
 * button label on the UI thread and re-enables the button at zero. A resend click resets count and
 * flag, asks for a fresh code through GetCodeAsynTask (whose result replaces checkCode), and
 * restarts the thread. A matching code opens SetNewPasswordActivity with the phone number.
 */
package com.yt.user.activity.password;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.StringUtils;
import com.yt.function.view.TopActionBar;
import com.yt.user.mgr.imple.UserMgrImple;
import com.yt.ustudy.R;

public class CheckCodeActivity extends BaseActivity {

	/**
	 * Static so that SetPasswordCompleteActivity can finish this screen after a successful login.
	 */
	public static CheckCodeActivity checkCodeActivity = null;// activity对象
	private static String mobile = null;// 手机号
	/**
	 * Expected code; it is set from the intent in initData and replaced whenever a resend
	 * succeeds.
	 */
	private static String checkCode = null;// 验证码

	private TopActionBar topAction;// 顶部ActionBar
	private TextView show_mobile;// 显示您的手机号

	private EditText inputCode = null;// 输入验证码
	private Button reSentCode = null;// 重新发送验证码

	private Intent intent = null;
	private GetCodeAsynTask getCodeAsynTask = null;
	private UserMgrImple userMgr;// 用户管理者-对象操作

	/** 是否开启计时器 */
	private boolean flag = true;

	/** 开始计时 */
	private WorkThread workThread = null;
	/** 计时器计时时间 */
	private int count = 60000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
		initData();
		inputCode.requestFocus();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		// Arms the timer loop for this instance; the null check ensures a thread is started only
		// when none is running.
		flag = true;
		if (workThread == null) {
			workThread = new WorkThread();
			workThread.start();
		}
	}

	@Override
	public int initLayout() {
		return R.layout.activity_check_code;
	}

	@Override
	public void initData() {
		userMgr = new UserMgrImple(this);
		checkCodeActivity = this;
		topAction.setText(checkCodeActivity, R.string.find_pwd);
		topAction.setParent(checkCodeActivity);

		intent = getIntent();
		checkCode = intent.getStringExtra("code");
		mobile = intent.getStringExtra("mobile");

		// The kept prefix is the length minus the length after index 3, i.e. the first three
		// characters. With "13812345678" the result is "138" + "****" + "5678". Needs at least
		// seven characters.
		String mobileString = mobile.substring(0, mobile.length()
				- mobile.substring(3).length());
		mobileString += "****";
		mobileString += mobile.substring(7);

		show_mobile.setText("您的手机：" + mobileString);
	}

	@Override
	public void initView() {
		topAction = (TopActionBar) findViewById(R.id.top_action_check_code);
		show_mobile = (TextView) findViewById(R.id.tv_show_mobile);
		inputCode = (EditText) findViewById(R.id.et_input_code);
		reSentCode = (Button) findViewById(R.id.btn_resent_code);
		reSentCode.setEnabled(false);

	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btn_resent_code:
			// Restarting from 60000 ms lets the countdown run again; the null checks keep at most
			// one request and one timer thread active.
			count = 60000;
			flag = true;
			if (getCodeAsynTask == null) {
				getCodeAsynTask = new GetCodeAsynTask();
				getCodeAsynTask.execute(mobile);
			}

			if (workThread == null) {
				workThread = new WorkThread();
				workThread.start();
			}
			break;
		case R.id.btn_check_code:
			String code = inputCode.getText().toString();
			if (checkCodeRule(code)) {
				Intent intent = new Intent();
				intent.setClass(CheckCodeActivity.this,
						SetNewPasswordActivity.class);
				intent.putExtra("mobile", mobile);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 校验输入的验证码
	 * 
	 * @param code
	 * @return
	 */
	private boolean checkCodeRule(String code) {
		boolean b = false;
		String msg = "";
		// Empty input and a mismatch each show their own toast; only an exact, case-sensitive
		// match with checkCode returns true.
		if (StringUtils.isNull(code)) {
			msg = "请输入验证码";
		} else if (!(checkCode.equals(code))) {
			msg = "请输入正确的验证码";
		} else {
			b = true;
		}

		if (!b) {
			Toast.makeText(CheckCodeActivity.this, msg, Toast.LENGTH_SHORT)
					.show();
		}

		return b;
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
				// If the call throws, the default ResultRetCode created above is returned instead.
				retCode = userMgr.getCheckCode(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {

				if (retCode.getRetCode() == 0) {
					ResultRetCode r = (ResultRetCode) retCode;
					// The resent code replaces the static checkCode, so later checks compare
					// against it.
					checkCode = r.getObj().toString();

				} else {// 获取失败
					Toast.makeText(CheckCodeActivity.this,
							retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Clearing the reference in finally lets the next resend click start a new task.
				getCodeAsynTask = null;
			}
		}

		@Override
		public void onPreExecuteMethod() {
			Toast.makeText(CheckCodeActivity.this, "温馨提示：短信已发送，请注意查收！",
					Toast.LENGTH_SHORT).show();
		}
	}

	// 计时器消息处理
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// 0x1001 carries the remaining milliseconds in arg1; the label shows whole seconds, so
			// 42000 shows "(42秒)".
			if (msg.what == 0x1001) {

				reSentCode.setEnabled(false);
				count = msg.arg1;
				reSentCode
						.setText(("(" + (count / 1000) + "秒)") + "重新发送");
				// At zero a second message re-enables the button.
				if (count == 0) {
					handler.sendEmptyMessage(0x1002);
				}

			} else if (msg.what == 0x1002) {
				// Dropping workThread lets the next resend click start a fresh timer thread.
				workThread = null;
				reSentCode.setEnabled(true);
				reSentCode.setText("重新发送");
			}

		}
	};

	/* 工作线程 */
	private class WorkThread extends Thread {

		@Override
		public void run() {
			// One message per second until flag is cleared at count zero, so starting from 60000
			// sends 61 messages, the last carrying 0.
			while (flag) {
				Message message = handler.obtainMessage();

				if (count == 0) {
					flag = false;
					message.what = 0x1002;
				}
				message.what = 0x1001;
				message.arg1 = count;

				handler.sendMessage(message);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				count -= 1000;
			}

		}
	}
}
