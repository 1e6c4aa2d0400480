/*
 * Edits the user's Chinese name. Saving checks that the text is non-empty, made only of CJK
 * characters and 2 to 8 characters long, then checks SlidingActivity.isConnect, then starts a
 * PersonalNameAsynTask unless one is pending. The task sends the user id, session id and new name
 * to UserMgr.modifySingerUserInfo and updates the cached UserInfoBean on return code 0, after
 * which the screen closes. A pending request is marked by mDialog and asynTask, which are cleared
 * by onPostExecuteMethod or by the handler after the 30 second watchdog times out.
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

/** 
 * 个人资料之姓名
 */
public class PersonalNameActivity extends BaseActivity implements BaseContants{

	private EditText editText;
	
	private UserInfoBean userInfoBean;
	private UserMgr userMgr;
	private PersonalNameAsynTask asynTask;
	/**
	 * Non-null from onPreExecuteMethod until the result or the timeout message clears it.
	 */
	private ProgressDialog mDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
		// initView runs before initData, which puts the cached name into editText.
		initData();
		editText.requestFocus(); // 获取焦点 
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); 
	}

	@Override
	public int initLayout() {
		return R.layout.personal_name;
	}

	@Override
	public void initData() {
		// Uses the same cache key that a successful save rewrites.
		userInfoBean = (UserInfoBean)CacheUtil.getAttrubute("userInfoBean");
		userMgr = new UserMgrImple(this);
		editText.setText(userInfoBean.getZhName());
	}

	@Override
	public void initView() {
		editText = (EditText)findViewById(R.id.personal_name_content);
	}
	
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.personal_name_save:		// 保存
			String zhName = editText.getText().toString();
			if (checkRule(zhName)) {			// 先验证规则
				// Reached only after the name passes checkRule.
				if(!SlidingActivity.isConnect){
					Toast.makeText(this, "网络连接已断开，请检查网络", Toast.LENGTH_SHORT).show();
					break;
				}
				// Non-null while a request is pending, so repeated taps send one request.
				if(asynTask==null){
					asynTask = new PersonalNameAsynTask();
					asynTask.execute(new String[]{zhName});
				}
			}
			break;

		case R.id.personal_name_back:				// 返回
			finish();
			break;
			
		default:
			break;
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
				// Resetting asynTask after a timeout allows a new save.
				asynTask = null;
				Toast.makeText(PersonalNameActivity.this, "网络连接超时！请稍后再试", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	/**
	 * 审查输入的姓名规则是否正确
	 * @param zhName
	 * @return
	 */
	private boolean checkRule(String zhName){
		boolean result = false;		//默认为false
		String errorMsg = "";		//默认错误错误信息为空
		// The checks run in order and stop at the first failure: "张三" passes, "Zhang" fails the
		// character check, "张" fails the length check, and blank input never reaches the pattern.
		if(StringUtils.isNull(zhName)){					//检查姓名是否有内容
			errorMsg = "请输入您的姓名";
		}else if(!isChinese(zhName)){				//检查姓名是否为中文
			errorMsg = "请输入正确的中文姓名";
		}else if(zhName.length()<2||zhName.length()>8){		//检查姓名长度是否符合标准
			errorMsg = "姓名长度有误，请设置2-8位的中文姓名";
		}else{
			result = true;
		}
		if(!result){
			Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	
	/**
	 * 正则表达式，判断是否为中文
	 * @param zhName
	 * @return
	 */
	private boolean isChinese(String zhName){
		// Every character must lie between U+4E00 and U+9FA5. A single letter, digit, space or
		// middle dot makes the whole name fail.
		String chinseRule = "^[\u4E00-\u9FA5]+$";
		Pattern pattern = Pattern.compile(chinseRule);
		Matcher matcher = pattern.matcher(zhName);
		return matcher.matches();
	}
	
	/**
	 * 屏蔽菜单按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_MENU) {// 屏蔽菜单
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	class PersonalNameAsynTask extends BaseAsyncTask{

		/**
		 * Returned as is if the update call throws, so onPostExecuteMethod still gets a result.
		 */
		RetCode retCode = new NormalRetCode();

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			// Only the id, session and new name go into the request.
			UserInfoBean userInfoBeanTemp = new UserInfoBean();
			userInfoBeanTemp.setUserId(userInfoBean.getUserId());
			userInfoBeanTemp.setZhName(params[0]);
			userInfoBeanTemp.setSessionId(userInfoBean.getSessionId());
			try {
				retCode = userMgr.modifySingerUserInfo(userInfoBeanTemp, "5");
				// The cached name changes only on return code 0.
				if(retCode.getRetCode()==0){
					userInfoBean.setZhName(params[0]);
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
				switch (retCode.getRetCode()) {
				case 0:
					Toast.makeText( PersonalNameActivity.this,retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
					// Only success closes the screen. Other codes show the description and keep
					// the input.
					finish();
					break;

				default:
					Toast.makeText( PersonalNameActivity.this,retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				asynTask = null;
			}
		}

		@Override
		public void onPreExecuteMethod() {
			// Prevents a second dialog and watchdog while one is still showing.
			if (mDialog == null) {
				mDialog = ProgressDialog.show(PersonalNameActivity.this, "温馨提示：",
						"请求发送中，请稍候...", true);
				mDialog.show();
				// The watchdog waits on the task's get for up to 30 seconds. If the task ends or
				// fails sooner, the thread exits without a message.
				new Thread() {
					@Override
					public void run() {
						try {
							PersonalNameAsynTask.this.get(
									30L,
									TimeUnit.SECONDS);
						} catch (InterruptedException | ExecutionException e) {
						} catch (TimeoutException e) {
								// 0x1001 is the code handleMessage checks for.
								handler.sendEmptyMessage(0x1001);
						}
					};
				}.start();
			}
		}

	}

}
