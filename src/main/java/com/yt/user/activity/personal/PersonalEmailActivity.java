/*
 * Edits the signed-in user's email. The field is filled from the cached UserInfoBean. On submit
 * the text is validated and SlidingActivity.isConnect is checked, then a PersonalEmailAsynTask
 * starts unless one is already pending. The task sends the user id, session id and new email
 * through UserMgr.modifySingerUserInfo, and on return code 0 writes the email back into the cached
 * bean. mDialog and asynTask mark a pending request: both are set when it starts and cleared by
 * onPostExecuteMethod, or by the handler when a watchdog thread reaches its 30 second limit.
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
 * 个人资料之邮箱
 */
public class PersonalEmailActivity extends BaseActivity implements UserMathRule, BaseContants{

	private EditText editText;						//输入邮箱	
	
	/**
	 * Non-null only from onPreExecuteMethod until the result or the timeout message clears it.
	 */
	private ProgressDialog mDialog;
	private UserInfoBean userInfoBean;
	private UserMgr userMgr;
	private PersonalEmailAsynTask asynTask;
	/**
	 * Set to this in initData and used as the Context for every toast and the dialog.
	 */
	private PersonalEmailActivity personalEmailActivity; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		// initView must run first, because initData writes the cached email into editText.
		initView();
		initData();
		editText.requestFocus(); // 获取焦点 
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); 
	}

	@Override
	public int initLayout() {
		return R.layout.personal_email;
	}


	@Override
	public void initData() {
		// This is the same cache key the task rewrites after a successful change.
		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
		editText.setText(userInfoBean.getUserEmail());
		
		//用户操作层
		userMgr = new UserMgrImple(this);
		personalEmailActivity = this;
	}

	@Override
	public void initView() {
		editText = (EditText)findViewById(R.id.personal_email_content);
	}
	
	/**
	 * 常规点击事件
	 * 
	 * @param v
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.email_cancel_btn:		// 取消
			finish();
			break;
			
		case R.id.email_submit_btn:    // 修改邮箱
			
			String email = editText.getText().toString();
			if (checkEmailRule(email)) {			// 先验证规则
				// Checked only after the email passes, so bad input gets its own message even when
				// offline.
				if(!SlidingActivity.isConnect){
					Toast.makeText(personalEmailActivity, "网络连接已断开，请检查网络", Toast.LENGTH_SHORT).show();
					break;
				}
				// asynTask stays non-null while a request is pending, so repeated taps send one
				// request.
				if(asynTask==null){
					asynTask = new PersonalEmailAsynTask();
					asynTask.execute(new String[]{email});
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
				// Clearing asynTask after a timeout lets the next tap start a new request.
				asynTask = null;
				Toast.makeText(personalEmailActivity, "网络连接超时！请稍后再试", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	/**
	 * 审查输入的邮箱规则是否正确
	 * @param email
	 * @return
	 */
	private boolean checkEmailRule(String email){
		boolean result = false;		//默认为false
		String errorMsg = "";		//默认错误错误信息为空
		// Input rejected by StringUtils.isNull gets the first message and never reaches the
		// pattern. Only input that passes both checks returns true with no toast.
		if(StringUtils.isNull(email)){					//检查邮箱是否有内容
			errorMsg = "请输入您的常用邮箱";
		}else if(!isEmail(email)){						//检查邮箱是否符合类型
			errorMsg = "请输入正确的邮箱地址";
		}else{
			result = true;
		}
		if(!result){
			Toast.makeText(personalEmailActivity, errorMsg, Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	
	/**
	 * 正则表达式，判断是否将邮箱地址规范
	 * @param email
	 * @return
	 */
	private boolean isEmail(String email){
		String emailRule = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
		Pattern pattern = Pattern.compile(emailRule);
		Matcher matcher = pattern.matcher(email);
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
	
	/**
	 * 异步线程
	 */
	class PersonalEmailAsynTask extends BaseAsyncTask{

		/**
		 * If modifySingerUserInfo throws, this initial NormalRetCode is what gets returned, so
		 * onPostExecuteMethod still has a result to read.
		 */
		RetCode retCode = new NormalRetCode();

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			
			// Only the user id, session id and new email are sent, not the whole cached bean.
			UserInfoBean userInfoBeanTemp = new UserInfoBean();
			userInfoBeanTemp.setUserId(userInfoBean.getUserId());
			userInfoBeanTemp.setUserEmail(params[0]);
			userInfoBeanTemp.setSessionId(userInfoBean.getSessionId());
			try {
				retCode = userMgr.modifySingerUserInfo(userInfoBeanTemp, "1");
				
				// The cached bean changes only on return code 0, so a refused change leaves the
				// old email cached.
				if(retCode.getRetCode()==0){
					userInfoBean.setUserEmail(params[0]);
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
					Toast.makeText(personalEmailActivity,retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
					// Only success closes the screen. Any other code shows the returned
					// description and keeps the input for another try.
					finish();
					break;

				default:
					Toast.makeText(personalEmailActivity,retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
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
			if (mDialog == null) {
				mDialog = ProgressDialog.show(personalEmailActivity, "温馨提示：",
						"请求发送中，请稍候...", true);
				mDialog.show();
				// Watchdog: blocks its own thread on the task's get for up to 30 seconds and
				// simply ends if the task completes or fails first.
				new Thread() {
					@Override
					public void run() {
						try {
							PersonalEmailAsynTask.this.get(
									30L,
									TimeUnit.SECONDS);
						} catch (InterruptedException | ExecutionException e) {
						} catch (TimeoutException e) {
								// 0x1001 is the one code handleMessage acts on.
								handler.sendEmptyMessage(0x1001);
						}
					};
				}.start();
			}
		}

	}

}
