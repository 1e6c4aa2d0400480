/*
 * Collects a student's account, name and student number plus a parent's name and mobile, validates
 * them, and after the user confirms the number in a dialog runs a background task asking the
 * server to text a password to that mobile. On success the task passes every entered value, plus
 * the password the server returned, to ActivateAccountPasswordActivity through intent extras. The
 * form values are copied into fields on the next-button click and read later by the task's
 * completion callback, so the task forwards what was on screen at the time of that click.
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

/**
 * 激活账号页面
 */

public class ActivateAccountActivity extends BaseActivity {
	/**
	 * Set in initData; the cancel button finishes the screen through this reference.
	 */
	public static ActivateAccountActivity thisActivity = null;
	private UserMgr userMgr;

	private EditText stu_name = null;// 学生姓名
	private EditText stu_account = null;// 学生账号
	private EditText par_mobile = null;// 家长手机号
	private EditText par_name = null;// 家长姓名
	private EditText stu_num = null;// 学号

	private String stuName = null;// 学生姓名
	private String stuAccount = null;// 学生帐号
	private String parName = null;// 家长姓名
	private String parMobile = null;// 家长手机号
	/**
	 * Filled only from the server reply in the fetch task and forwarded as the "password" extra.
	 */
	private String getPassword = null;// 服务器获取密码
	private String stuNumber = null;// 学号

	/**
	 * Non-null only while a fetch is running; the confirm handler checks it so repeated taps start
	 * one request, and the task clears it when it completes.
	 */
	private FetchPasswordAsynTask fetchPasswordAsynTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, since findViewById only finds views in the
		// content view.
		setContentView(initLayout());
		// 注册view
		initView();
		// 初始化数据
		initData();
		stu_name.requestFocus();// 设置光标
		getWindow().setSoftInputMode(
				 WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);//显示键盘
	}

	public int initLayout() {
		return R.layout.activity_activate_account;
	}

	public void initData() {
		userMgr = new UserMgrImple(this);
		thisActivity = this;
	}

	@Override
	public void initView() {
		stu_name = (EditText) findViewById(R.id.et_stu_name);
		stu_account = (EditText) findViewById(R.id.et_stu_account);
		par_name = (EditText) findViewById(R.id.et_par_name);
		par_mobile = (EditText) findViewById(R.id.et_par_mobile);
		stu_num = (EditText) findViewById(R.id.et_stu_number);
	}

	/*
	 * 按钮点击事件
	 */
	public void doClick(View v) {
		// Buttons wired to this method are told apart by id; ids not listed are ignored.
		switch (v.getId()) {
		case R.id.account_cancel_btn:
			thisActivity.finish();
			break;
		case R.id.account_next_btn://下一步
			// 获取输入框内容
			stuName = stu_name.getText().toString();
			stuAccount = stu_account.getText().toString();
			parName = par_name.getText().toString();
			parMobile = par_mobile.getText().toString();
			stuNumber = stu_num.getText().toString();
			// The confirmation dialog is shown only when every rule passes; on failure
			// checkActivateRule has already shown the reason.
			if (checkActivateRule(stuAccount, stuName, parName, parMobile,stuNumber)) {
				// 开启dialog
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("确认手机号码");
				builder.setIcon(R.drawable.hint);
				builder.setMessage("我们将发送密码到这个手机号码：" + "\n" + parMobile);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (fetchPasswordAsynTask == null) {
									fetchPasswordAsynTask = new FetchPasswordAsynTask();
									fetchPasswordAsynTask
											.execute(new String[] { parMobile });
								}
							}
						});
				// A null listener means cancel just dismisses the dialog without sending anything.
				builder.setNegativeButton("取消", null);
				AlertDialog dialog = builder.create();
				dialog.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 激活规则
	 * 
	 * @param account
	 * @param stuName
	 * @param parName
	 * @param mobile
	 * @param stuNum
	 * @return
	 */
	private boolean checkActivateRule(String account, String stuName,
			String parName, String mobile,String stuNum) {
		// Rules are tested in order and the first one that fails supplies the only message shown;
		// e.g. an account of 21 characters stops at the length rule even if every other field is
		// empty.
		boolean result = false;
		String errorMsg = "";
		if (StringUtils.isNull(account)) {
			errorMsg = "请输入学生账号";
		} else if (account.length() > 20) {
			errorMsg = "账号长度过长，请重新输入";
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
		}else if (stuNum.length() > 10) {
			errorMsg = "学号长度过长，请重新输入";
		} else {
			result = true;
		}
		if (!result) {
			Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	/**
	 * 正则匹配 是否是手机号
	 */
	private boolean isMobile(String mobile) {
		// matches() needs the whole input to fit: an optional plus sign with digits, then 1, a
		// digit from 3 to 9 and nine more digits. So 13812345678 passes, 12812345678 fails on its
		// second digit, and 1381234567 fails with only ten digits.
		String reg = "(\\+\\d+)?1[3-9]\\d{9}$";
		Pattern compile = Pattern.compile(reg);
		Matcher matcher = compile.matcher(mobile);
		return matcher.matches();
	}

	/**
	 * 正则匹配 是否是中文
	 */
	private boolean isChinese(String name) {
		String reg = "^[\u4e00-\u9fa5]+$";
		Pattern compile = Pattern.compile(reg);
		Matcher matcher = compile.matcher(name);
		return matcher.matches();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the menu key so no options menu opens; every other key falls
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/************************* 获取密码异步任务 ***********************************************/
	class FetchPasswordAsynTask extends BaseAsyncTask {

		/**
		 * If fetchPassword throws, this initial instance is what the background step returns.
		 */
		RetCode retCode = new ResultRetCode();

		@Override
		public void onPreExecuteMethod() {

		}

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				// params[0] is the parent mobile passed to execute by the confirm handler.
				retCode = userMgr.fetchPassword(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				// A return code of 0 means the server accepted the request; any other code shows
				// the server's description instead.
				if (retCode.getRetCode() == 0) {
					Toast.makeText(ActivateAccountActivity.this,
							"密码已发送，请注意查收短信", Toast.LENGTH_SHORT).show();
					// The reply object carries the password, which the next screen compares with
					// what the user types.
					getPassword = ((ResultRetCode) retCode).getObj().toString();
					Intent intent = new Intent();
					intent.setClass(ActivateAccountActivity.this,
							ActivateAccountPasswordActivity.class);
					// These extra keys must match the ones ActivateAccountPasswordActivity reads
					// in its initData, including "stuNo" for the student number.
					intent.putExtra("stuAccount", stuAccount);
					intent.putExtra("stuName", stuName);
					intent.putExtra("parName", parName);
					intent.putExtra("parMobile", parMobile);
					intent.putExtra("password", getPassword);
					intent.putExtra("stuNo", stuNumber);
					startActivity(intent);
				} else {
					Toast.makeText(ActivateAccountActivity.this,
							retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Cleared in finally so a new request can be started even if handling the reply
				// threw.
				fetchPasswordAsynTask = null;
			}
		}
	}

}
