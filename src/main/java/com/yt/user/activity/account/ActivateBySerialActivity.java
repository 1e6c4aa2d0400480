/*
 * Collects an activation code, student and parent names, a parent mobile number and a student
 * number, and checks them. Once the user confirms the mobile number in a dialog, it requests a
 * password for that number in the background. On success it forwards all entered values plus the
 * returned password to ActivateSerialPasswordActivity. The entered values are kept in fields so
 * the task's completion can read them. A single task reference blocks overlapping requests and is
 * cleared when the task finishes.
 */
package com.yt.user.activity.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.yt.user.mgr.UserMgr;
import com.yt.user.mgr.imple.UserMgrImple;
import com.yt.ustudy.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivateBySerialActivity extends BaseActivity {
	/**
	 * Static reference set in initData so that ActivateCompleteActivity can finish this screen
	 * after a successful login; it always points at the most recently created instance.
	 */
	public static ActivateBySerialActivity thisActivity;
	private EditText edit_serial;// 激活码
	private EditText edit_stu_name;// 学生姓名
	private EditText edit_parent_name;// 家长姓名
	private EditText edit_mobile;// 手机号码
	private EditText edit_number;// 学生学号

	/**
	 * Filled from the inputs on each confirm click and read later by FetchPasswordAsynTask when it
	 * builds the Intent.
	 */
	private String serial = null;
	private String stuName = null;
	private String parName = null;
	private String parMobile = null;
	private String getPassword = null;
	private String stu_number = null;

	private UserMgr userMgr;
	/**
	 * Non-null while a password request is running; reset in the finally block of
	 * onPostExecuteMethod.
	 */
	private FetchPasswordAsynTask fetchPasswordAsynTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
		initData();
		edit_serial.requestFocus();// 获得焦点
		// 获得焦点，并且显示输入法
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public int initLayout() {
		return R.layout.activate_account_by_serial;
	}

	@Override
	public void initData() {
		userMgr = new UserMgrImple(this);
		thisActivity = this;
	}

	@Override
	public void initView() {
		edit_serial = (EditText) findViewById(R.id.edit_serial);
		edit_stu_name = (EditText) findViewById(R.id.edit_stu_name);
		edit_parent_name = (EditText) findViewById(R.id.edit_parent_name);
		edit_mobile = (EditText) findViewById(R.id.edit_mobile);
		edit_number = (EditText) findViewById(R.id.edit_stu_number);
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.serial_cancel_btn:// 取消按钮
			finish();
			break;
		case R.id.serial_next_btn:// 确定按钮
			// Copied into fields before validation, so the dialog and the task use the text as it
			// was when the button was pressed.
			serial = edit_serial.getText().toString();
			stuName = edit_stu_name.getText().toString();
			parName = edit_parent_name.getText().toString();
			parMobile = edit_mobile.getText().toString();
			stu_number = edit_number.getText().toString();

			if (checkActivateRule(serial, stuName, parName, parMobile,
					stu_number)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("确认手机号码");
				builder.setIcon(R.drawable.hint);
				builder.setMessage("我们将发送密码到这个手机号码：\n" + parMobile);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Ignores further confirmations while a request is outstanding; for
						// example, tapping confirm in two quickly opened dialogs starts only one
						// task.
						if (fetchPasswordAsynTask == null) {
							fetchPasswordAsynTask = new FetchPasswordAsynTask();
							fetchPasswordAsynTask.execute(parMobile);
						}
					}
				});
				builder.setNegativeButton("取消", null);
				AlertDialog dialog = builder.create();
				dialog.show();
			}
			break;
		default:
			break;
		}
	}

	// 验证输入规则
	private boolean checkActivateRule(String serial, String stuName,
			String parName, String mobile, String stuNumber) {
		// Rules run in a fixed order and only the first failure is shown; an empty serial reports
		// only the serial message, even if every other field is empty too.
		boolean result = false;
		String errorMsg = "";
		if (StringUtils.isNull(serial)) {
			errorMsg = "请输入激活码";
		} else if (serial.length() > 32) {
			errorMsg = "激活码长度过长，请重新输入";
		} else if (StringUtils.isNull(stuName)) {
			errorMsg = "请输入学生姓名";
		} else if (!isChinese(stuName)) {
			errorMsg = "请输入正确的中文名";
		} else if (StringUtils.isNull(parName)) {
			errorMsg = "请输入家长姓名";
		} else if (!isChinese(parName)) {
			errorMsg = "请输入正确的中文名";
		} else if (StringUtils.isNull(mobile)) {
			errorMsg = "请输入您的手机号码";
		} else if (!isMobile(mobile)) {
			errorMsg = "请输入正确的手机号码";
		} else if (stuNumber.length() > 10) {
			errorMsg = "学号长度过长，请重新输入";
		} else {
			result = true;
		}

		if (!result) {
			Toast.makeText(ActivateBySerialActivity.this, errorMsg,
					Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	// 验证手机号码的正确性
	private boolean isMobile(final String mobile) {
		// Because matches() checks the whole string, this accepts an optional "+" with digits
		// followed by an 11-digit number that starts with 1 and then 3–9, e.g. "13812345678" or
		// "+8613812345678"; "12812345678" fails.
		Pattern p = Pattern.compile("(\\+\\d+)?1[3-9]\\d{9}$"); // 验证手机号
		Matcher m = p.matcher(mobile);
		return m.matches();
	}

	// 验证姓名合法性
	private boolean isChinese(final String name) {
		// Requires one or more characters in the range U+4E00–U+9FA5 and nothing else, so names
		// with spaces, digits or Latin letters fail.
		Pattern p = Pattern.compile("^[\\u4e00-\\u9fa5]+$"); // 验证汉字
		Matcher m = p.matcher(name);
		return m.matches();
	}

	// 获取密码
	class FetchPasswordAsynTask extends BaseAsyncTask {
		/**
		 * Returned unchanged if fetchPassword throws, so onPostExecuteMethod always receives a
		 * non-null result.
		 */
		RetCode retCode = new ResultRetCode();

		@Override
		public void onPreExecuteMethod() {
		}

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				// params[0] is the parent mobile passed to execute in the dialog callback.
				retCode = userMgr.fetchPassword(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode resultRetCode) {
			try {
				if (resultRetCode.getRetCode() == 0) {
					Toast.makeText(ActivateBySerialActivity.this, "密码已发送，请注意查收短信", Toast.LENGTH_SHORT).show();
					// Success assumes a ResultRetCode carrying an object; if the object is
					// missing, the exception is caught below and no navigation happens, although
					// the toast has already been shown.
					getPassword = ((ResultRetCode) resultRetCode).getObj()
							.toString();
					Intent intent = new Intent();
					intent.setClass(ActivateBySerialActivity.this,
							ActivateSerialPasswordActivity.class);
					intent.putExtra("serial", serial);
					intent.putExtra("stuName", stuName);
					intent.putExtra("parName", parName);
					intent.putExtra("parMobile", parMobile);
					intent.putExtra("password", getPassword);
					intent.putExtra("stuNo", stu_number);
					startActivity(intent);
				} else {
					Toast.makeText(ActivateBySerialActivity.this, 
							resultRetCode.getRetDesc(), Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Cleared whatever the outcome, so the user can confirm again and start a new
				// request.
				fetchPasswordAsynTask = null;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the MENU key so it does nothing on this screen; every other key goes to the
		// default handling.
		switch (keyCode) {
		// 拦截MENU按钮点击事件
		case KeyEvent.KEYCODE_MENU:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
