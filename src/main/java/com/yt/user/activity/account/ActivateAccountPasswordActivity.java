/*
 * Checks the password the user types against the one texted by the server and, if they match, runs
 * a background activation request with the details passed in by ActivateAccountActivity, then
 * opens ActivateCompleteActivity. A resend button lets the user request a new password; it stays
 * disabled during a 60-second countdown driven by a worker thread that posts ticks to a handler on
 * the main thread. The fields count, flag and workThread are shared by the click handler, the
 * worker thread and the handler, and together decide whether a countdown is running.
 */
package com.yt.user.activity.account;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.yt.user.mgr.UserMgr;
import com.yt.user.mgr.imple.UserMgrImple;
import com.yt.ustudy.R;

/**
 * 激活密码
 */
public class ActivateAccountPasswordActivity extends BaseActivity {

	/**
	 * Set in initData and used as the context for toasts and for the next screen's intent.
	 */
	public static ActivateAccountPasswordActivity thisActivity = null;
	private UserMgr userMgr;
	private TextView account_mobile = null;
	private EditText edit_account_password = null;// 输入密码
	private Button account_resent_pwd = null;// 重发密码
	
	private Intent intent;
	
	private String stuAccount;
	private String stuName;
	private String parName;
	private String parMobile;
	private String stuNumber;
	
	/**
	 * Starts as the password extra from the previous screen and is replaced whenever a resend
	 * succeeds, so only the latest password is accepted.
	 */
	private String getPassword;
	private String inputPassword;//输入密码
	
	private FetchPasswordAsynTask fetchPasswordAsynTask;//重发密码任务
	/**
	 * Each task field is non-null only while its request runs, which keeps repeated taps from
	 * starting a second request; each task clears its own field when done.
	 */
	private ActivateAccountAsynTask activateAccountAsynTask;
	
	/**
	 * Keeps the worker thread's loop running; the thread clears it itself once count reaches zero.
	 */
	private boolean flag = true;
	private WorkThread workThread = null;
	/**
	 * Remaining countdown in milliseconds; the worker subtracts 1000 per second and the handler
	 * shows it divided by 1000.
	 */
	private int count = 60000;//计时器时间
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, because initData writes the parent mobile into
		// account_mobile.
		setContentView(initLayout());// 设置
		// 注册view
		initView();
		// 初始化数据
		initData();
		
		edit_account_password.requestFocus();// 设置光标
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);// 显示键盘
		
		//启动重发倒计时
				flag = true;
		        // The null check keeps a single countdown thread; the handler sets workThread back
		        // to null when the countdown ends.
		        if(workThread == null) {
		        	workThread = new WorkThread();
		        	workThread.start();
		        }
	}

	@Override
	public int initLayout() {
		return R.layout.activate_account_password;
	}

	@Override
	public void initData() {
		thisActivity = this;
		userMgr = new UserMgrImple(this);
		
		// Keys here match the extras put by ActivateAccountActivity; a missing key leaves the
		// field null.
		intent = this.getIntent();
		stuAccount = intent.getStringExtra("stuAccount");
		stuName = intent.getStringExtra("stuName");
		parName = intent.getStringExtra("parName");
		parMobile = intent.getStringExtra("parMobile");
		getPassword = intent.getStringExtra("password");
		stuNumber = intent.getStringExtra("stuNo");
		
		account_mobile.setText(parMobile);
	}

	@Override
	public void initView() {
		edit_account_password = (EditText) findViewById(R.id.edit_account_password);
		account_resent_pwd = (Button) findViewById(R.id.account_resent_pwd);
		account_mobile = (TextView) findViewById(R.id.account_mobile);
	}
	
	/*
	 * 按钮点击事件
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.account_password_back://返回
			this.finish();
			break;
		case R.id.account_password_next://下一步
			//判断输入密码，请求服务器
			inputPassword = edit_account_password.getText().toString();
			// The activation request is sent only when the typed password equals the one held
			// locally.
			if (checkPassword(inputPassword,getPassword)) {
				if (activateAccountAsynTask == null) {
					activateAccountAsynTask = new ActivateAccountAsynTask();
					activateAccountAsynTask.execute();
				}
			}
			break;
		case R.id.account_resent_pwd://重新发送
			//开启dialog，确认手机号
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("确认手机号码");
			builder.setIcon(R.drawable.hint);
			builder.setMessage("我们将发送密码到这个手机号码：" + "\n" + parMobile);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Resetting count restarts the countdown at 60 seconds; if a worker is
							// still running it keeps going from the new value instead of a second
							// thread being started.
							count = 60000;
							flag = true;
							if (fetchPasswordAsynTask == null) {
								fetchPasswordAsynTask = new FetchPasswordAsynTask();
								fetchPasswordAsynTask
										.execute(new String[] { parMobile });
							}
							if (workThread == null) {
								workThread = new WorkThread();
								workThread.start();
							}
						}
					});
			builder.setNegativeButton("取消", null);
			AlertDialog dialog = builder.create();
			dialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * 校验输入密码
	 * @param inputPwd
	 * @param getPwd
	 * @return
	 */
	private boolean checkPassword(String inputPwd,String getPwd) {
		boolean result = false;
		String errorMsg = "";
		// An empty entry gets its own message; otherwise any mismatch, including a difference in
		// letter case, is reported as a wrong password.
		if (StringUtils.isNull(inputPwd)) {
			errorMsg = "请输入密码";
		} else if (!inputPwd.equals(getPwd)) {
			errorMsg = "请输入正确的密码";
		} else {
			result = true;
		}
		if (!result) {
			Toast.makeText(thisActivity, errorMsg, Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/************************* 激活任务 ***********************************************/
	class ActivateAccountAsynTask extends BaseAsyncTask {

		RetCode retCode = new ResultRetCode();

		@Override
		public void onPreExecuteMethod() {

		}

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				// inputPassword is the value checked on the click that started this task.
				retCode = userMgr.activateAccount(stuAccount, stuName, parName,
						parMobile, inputPassword,stuNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				// On code 0 the account, mobile and typed password move on to
				// ActivateCompleteActivity; otherwise the server's description is shown and the
				// user stays here.
				if (retCode.getRetCode() == 0) {
					Log.i("login", "学生账号："+stuAccount);
					Log.i("login", "家长手机："+parMobile);
					Intent intent = new Intent();
					intent.setClass(thisActivity, ActivateCompleteActivity.class);
					intent.putExtra("stuAccount", stuAccount);
					intent.putExtra("parMobile", parMobile);
					intent.putExtra("password", inputPassword);
					startActivity(intent);
				} else {
					Toast.makeText(thisActivity, retCode.getRetDesc(),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Cleared in finally so the next button press can start a new activation even if
				// the reply handling threw.
				activateAccountAsynTask = null;
			}
		}
	}
	/************************* 重新发送密码异步任务 ***********************************************/
	class FetchPasswordAsynTask extends BaseAsyncTask {

		RetCode retCode = new ResultRetCode();

		@Override
		public void onPreExecuteMethod() {

		}

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				retCode = userMgr.fetchPassword(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				if (retCode.getRetCode() == 0) {
					Toast.makeText(thisActivity, "密码已发送，请注意查收短信", Toast.LENGTH_SHORT).show();
					// A successful resend replaces the stored password, so the code from the
					// earlier text no longer passes checkPassword.
					getPassword = ((ResultRetCode) retCode).getObj().toString();
				} else {
					Toast.makeText(thisActivity,
							retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				fetchPasswordAsynTask = null;
			}
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0x1001) {
				account_resent_pwd.setEnabled(false);
				// Each tick disables the button and shows whole seconds, e.g. arg1 of 60000 reads
				// "(60秒)重新发送" and 5000 reads "(5秒)重新发送".
				count = msg.arg1;
				account_resent_pwd.setText( "(" + count / 1000
						+ "秒)" + "重新发送");
				// The tick carrying 0 triggers the end message, which re-enables the button.
				if (count == 0) {
					handler.sendEmptyMessage(0x1002);
				}
			} else if (msg.what == 0x1002) {
				// Clearing workThread lets the resend handler start a fresh countdown thread next
				// time.
				workThread = null;
				account_resent_pwd.setEnabled(true);
				account_resent_pwd.setText("重新发送");
			}
		}
	};
	
	// 状态更新处理类
	private class WorkThread extends Thread {

		@Override
		public void run() {
			// Each pass sends the current count, sleeps one second and subtracts 1000, so starting
			// from 60000 gives 61 ticks, from 60 down to 0 seconds, before the loop stops.
			while (flag) {
				Message message = handler.obtainMessage();
				// Reaching zero clears flag so this pass is the last; the tick still goes out as
				// 0x1001 with arg1 0, and the handler reacts to that value.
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
				// After the final pass count is left at -1000 until a resend sets it back to
				// 60000.
				count -= 1000;
			}
		}
	}
}
