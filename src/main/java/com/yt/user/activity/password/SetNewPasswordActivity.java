/*
 * Third step of password recovery: it takes a new password, validates it locally, and sends it to
 * the server with the phone number from the intent. doClick checks in order for empty input,
 * length 6 to 16, and letters and digits only; only input that passes all three starts
 * SetPasswordAsynTask. The task calls setNewPassword in the background. It then opens
 * SetPasswordCompleteActivity with the number and password on success, or SetPasswordFailActivity
 * otherwise. The check box switches the field between masked and visible text.
 */
package com.yt.user.activity.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.NormalRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.StringUtils;
import com.yt.function.view.TopActionBar;
import com.yt.user.mgr.imple.UserMgrImple;
import com.yt.ustudy.R;

public class SetNewPasswordActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	//--------------变量声明区-----------------
	public static SetNewPasswordActivity setNewPasswordActivity = null;// activity对象
	/**
	 * Static, and shared by the async task and the success intent.
	 */
	private static String mobile = null;// 手机号码
	private static String password = null;// 密码
	private CheckBox checkBox = null;// 显示密码
	private TopActionBar topAction;// 顶部ActionBar
	private Intent intent = null;
	private EditText editText = null;// 重设密码
	private SetPasswordAsynTask setPasswordAsynTask = null;// 重设密码任务
	private UserMgrImple userMgr;// 用户管理者-对象操作
	

	//--------------------方法重写区------------------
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
		return R.layout.activity_set_new_password;
	}

	@Override
	public void initData() {
		userMgr = new UserMgrImple(this);
		intent = getIntent();
		//获取传来的手机号码，用于重设密码
		mobile = intent.getStringExtra("mobile");
		
		//初始化Activity的Text和Tag
		setNewPasswordActivity = this;
		topAction.setText(setNewPasswordActivity, R.string.set_new_password);
		topAction.setParent(setNewPasswordActivity);

	}

	@Override
	public void initView() {
		topAction = (TopActionBar) findViewById(R.id.top_action_set_new_pwd);
		checkBox = (CheckBox) findViewById(R.id.cb_remember_password_snp);
		editText = (EditText) findViewById(R.id.et_input_new_password);
		// The activity itself handles the check box toggle in onCheckedChanged.
		checkBox.setOnCheckedChangeListener(this);
	}

	public void doClick(View v) {
		switch (v.getId()) {
		//重设密码
		case R.id.btn_reset_password:
			password = editText.getText().toString();
			
			// The pattern accepts only ASCII letters and digits (or an empty string), so "abc_123"
			// sets hasOtherChars while "abc123" does not.
			boolean hasOtherChars = password.matches("^[\\da-zA-Z]*$") ? false : true;
			
			if(StringUtils.isNull(password)){
				Toast.makeText(SetNewPasswordActivity.this, "温馨提示：密码不能为空！", Toast.LENGTH_SHORT).show();
			}else if(password.length()<6||password.length()>16){//验证密码长度是否符合规范
				Toast.makeText(SetNewPasswordActivity.this, "温馨提示：密码长度错误！请设置6~16位的密码", Toast.LENGTH_SHORT).show();
			}else if(hasOtherChars){//验证密码不包含特殊字符
				Toast.makeText(SetNewPasswordActivity.this, "温馨提示：密码不能含有数字和字母以外的字符！", Toast.LENGTH_SHORT).show();
			}else{
				// The null guard keeps a second click from starting another request while one is
				// pending.
				if (setPasswordAsynTask == null) {
					setPasswordAsynTask = new SetPasswordAsynTask();
					setPasswordAsynTask.execute(password);
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		//CheckBox设置是否查看密码
		switch (buttonView.getId()) {
		case R.id.cb_remember_password_snp:
			if (isChecked) {
				// The visible-password variation shows the characters; unchecking restores the
				// text class with the password variation, which masks them.
				editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				editText.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dropping the task reference when the screen is hidden lets a new submit start a task
		// after returning.
		setPasswordAsynTask = null;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The field is emptied whenever the user comes back to this screen from a later one.
		editText.setText("");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 重设密码异步任务
	 * 
	 */
	class SetPasswordAsynTask extends BaseAsyncTask {
		RetCode retCode = new NormalRetCode();

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			// Re-reads the field instead of using params, so the value sent is the field's current
			// text.
			password = editText.getText().toString();
			
			try {
				// Uses the static mobile from the intent; if the call throws, the default
				// NormalRetCode is returned.
				retCode = userMgr.setNewPassword(mobile, password);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				if (retCode.getRetCode() == 0) {// 设置成功
					Intent intent = new Intent();
					intent.setClass(SetNewPasswordActivity.this,
							SetPasswordCompleteActivity.class);
					intent.putExtra("mobile", mobile);
					// The password is forwarded so that the next screen can log in with it.
					intent.putExtra("password", password);
					SetNewPasswordActivity.this.startActivity(intent);
				} else {// 失败
					Intent intent = new Intent();
					intent.setClass(SetNewPasswordActivity.this,
							SetPasswordFailActivity.class);
					SetNewPasswordActivity.this.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Cleared in every outcome so the user can submit again.
				setPasswordAsynTask = null;
			}
		}

		@Override
		public void onPreExecuteMethod() {
		}
	}
}
