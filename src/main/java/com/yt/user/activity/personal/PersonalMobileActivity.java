/*
 * Edits the signed-in user's mobile number. Submitting checks that the text is present and matches
 * the mobile pattern, then checks SlidingActivity.isConnect, then starts a PersonalMobileAsynTask
 * if none is pending. The task sends a bean holding the user id, session id and new number to
 * UserMgr.modifySingerUserInfo; when the return code is 0 it stores the number in the cached
 * UserInfoBean. The activity finishes only on that code. mDialog and asynTask are set while a
 * request runs and reset either when its result arrives or when the 30 second watchdog's message
 * reaches the handler.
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

/**
 * 个人资料之手机
 */
public class PersonalMobileActivity extends BaseActivity implements UserMathRule, BaseContants{

	private EditText editText;						//输入手机号码
	
	/**
	 * Shown only while a request is pending; the null check in onPreExecuteMethod relies on it
	 * being reset afterwards.
	 */
	private ProgressDialog mDialog;
	private UserInfoBean userInfoBean;
	private UserMgr userMgr;
	/**
	 * Reset to null in onPostExecuteMethod and in the timeout handler.
	 */
	private PersonalMobileAsynTask asynTask;
	/**
	 * Assigned in initData and used as the Context for toasts and the progress dialog.
	 */
	private PersonalMobileActivity personalMobileActivity; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
		// initData fills editText, so initView has to have found it already.
		initData();
		editText.requestFocus(); // 获取焦点 
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); 
	}

	@Override
	public int initLayout() {
		return R.layout.personal_mobile;
	}

	@Override
	public void initData() {
		//用户操作层
		userMgr = new UserMgrImple(this);
		// Read under the same key that a successful update writes back.
		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
		editText.setText(userInfoBean.getMobile());
		
		personalMobileActivity = this;
	}

	@Override
	public void initView() {
		editText = (EditText)findViewById(R.id.personal_mobile_content);
	}
	
	/**
	 * 常规点击事件
	 * 
	 * @param v
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.mobile_cancel_btn:		// 取消
			finish();
			break;
			
		case R.id.mobile_submit_btn:    // 修改手机
			String mobile = editText.getText().toString();
			if (checkMobileRule(mobile)) {			// 先验证规则
				// The network flag is checked only after validation passes, so invalid input shows
				// its format message first.
				if(!SlidingActivity.isConnect){
					Toast.makeText(personalMobileActivity, "网络连接已断开，请检查网络", Toast.LENGTH_SHORT).show();
					break;
				}
				// A non-null asynTask means a request is pending, so extra taps are ignored.
				if(asynTask==null){
					asynTask = new PersonalMobileAsynTask();
					asynTask.execute(new String[]{mobile});
				}
			}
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
				// With asynTask back to null, a later tap can send a fresh request.
				asynTask = null;
				Toast.makeText(personalMobileActivity, "网络连接超时！请稍后再试", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	/**
	 * 审查输入的手机规则是否正确
	 * @param mobile
	 * @return
	 */
	private boolean checkMobileRule(String mobile){
		boolean result = false;		//默认为false
		String errorMsg = "";		//默认错误错误信息为空
		// The empty check comes first, so blank input gets "enter your number" instead of a format
		// error. The toast is shown only when a check fails.
		if(StringUtils.isNull(mobile)){					//检查手机号是否有内容
			errorMsg = "请输入您的手机号码";
		}else if(!isMobile(mobile)){						//检查手机号是否符合类型
			errorMsg = "请输入正确的手机号码";
		}else{
			result = true;
		}
		if(!result){
			Toast.makeText(personalMobileActivity, errorMsg, Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	
	/**
	 * 正则表达式，判断是否将手机号码规范
	 * @param mobile
	 * @return
	 */
	private boolean isMobile(String mobile){
		// matches() needs the whole input to fit: eleven digits starting 13 to 19,
		// optionally after "+" and digits. "13812345678" and "+8613812345678" pass; "12812345678"
		// and numbers with spaces or dashes fail.
		String mobileRule = "(\\+\\d+)?1[3-9]\\d{9}$";
		Pattern pattern = Pattern.compile(mobileRule);
		Matcher matcher = pattern.matcher(mobile);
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
	
	class PersonalMobileAsynTask extends BaseAsyncTask{

		/**
		 * Returned unchanged if the update call throws, so onPostExecuteMethod receives this
		 * default rather than nothing.
		 */
		RetCode retCode = new NormalRetCode();

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			// The request bean carries just the id, session and the new number.
			UserInfoBean userInfoBeanTemp = new UserInfoBean();
			userInfoBeanTemp.setUserId(userInfoBean.getUserId());
			userInfoBeanTemp.setMobile(params[0]);
			userInfoBeanTemp.setSessionId(userInfoBean.getSessionId());
			try {
				retCode = userMgr.modifySingerUserInfo(userInfoBeanTemp, "2");
				// Only return code 0 updates the cached number; other codes keep the old one.
				if(retCode.getRetCode()==0){
					userInfoBean.setMobile(params[0]);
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
					Toast.makeText(personalMobileActivity,retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
					// Success shows the returned description and closes the screen. Other codes
					// show it too but stay.
					finish();
					break;

				default:
					Toast.makeText(personalMobileActivity,retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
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
			// Skips creating a second dialog and watchdog while one is still up.
			if (mDialog == null) {
				mDialog = ProgressDialog.show(personalMobileActivity, "温馨提示：",
						"请求发送中，请稍候...", true);
				mDialog.show();
				// The watchdog waits on the task's get for at most 30 seconds on its own thread.
				// Completion or failure within that time ends it with no message.
				new Thread() {
					@Override
					public void run() {
						try {
							PersonalMobileAsynTask.this.get(
									30L,
									TimeUnit.SECONDS);
						} catch (InterruptedException | ExecutionException e) {
						} catch (TimeoutException e) {
								// The handler acts only on 0x1001.
								handler.sendEmptyMessage(0x1001);
						}
					};
				}.start();
			}
		}
		
	}
	

}
