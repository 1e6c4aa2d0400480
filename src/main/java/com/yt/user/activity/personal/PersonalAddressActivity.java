/*
 * Lets the user edit their address. The field is prefilled from the cached user bean, and a
 * non-blank value is sent through UserMgr by one PersonalAddressAsynTask at a time. While the
 * request runs, a progress dialog is shown and a watcher thread waits up to 30 seconds for it. The
 * dialog and the asynTask guard are cleared either by onPostExecuteMethod or, on timeout, by the
 * handler, so another submit can start. A successful update also rewrites the cached bean and
 * closes the screen.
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

public class PersonalAddressActivity extends BaseActivity implements BaseContants{
	
	private PersonalAddressActivity personalAddressActivity;
	
	private EditText editText; 
	
	private ProgressDialog mDialog;

	private PersonalAddressAsynTask asynTask;
	
	private UserMgr userMgr;
	
	private UserInfoBean userInfoBean;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
		initData();
		// Focuses the field and asks for the soft keyboard to be visible, so typing can start at
		// once.
		this.editText.requestFocus();
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public int initLayout() {
		return R.layout.personal_address;
	}

	@Override
	public void initData() {
		// Relies on another screen having stored a UserInfoBean under this key; if the entry is
		// missing, the next line throws. The task later mutates this same object and writes it
		// back.
		this.userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
		this.editText.setText(this.userInfoBean.getAddress());
		userMgr = new UserMgrImple(this);
		personalAddressActivity = this;
	}

	@Override
	public void initView() {
		editText = (EditText) findViewById(R.id.personal_address_content);
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.address_cancel_btn:
			// 取消按钮
			personalAddressActivity.finish();
			break;
		case R.id.address_submit_btn:
			// 确认提交按钮
			String address = editText.getText().toString();
			// Invalid input has already shown its own toast in checkAddressRule, so nothing else
			// happens here.
			if (checkAddressRule(address)) {
				if(!SlidingActivity.isConnect){
					Toast.makeText(personalAddressActivity, "网络连接已断开，请检查网络", Toast.LENGTH_SHORT).show();
				}else{
					// A non-null asynTask means a request is still in flight, so further taps are
					// ignored until it is reset to null.
					if (asynTask == null) {
						asynTask = new PersonalAddressAsynTask();
						asynTask.execute(address);
					}
				}
				
			}
			break;
		}

	}
	
	/**
	 * Returns false and shows a prompt toast when StringUtils.isNull flags the address; otherwise
	 * returns true.
	 */
	private boolean checkAddressRule(String address){
		boolean result = false;
		String errorMsg = "";
		if (StringUtils.isNull(address)) {
			errorMsg = "请输入您的常用地址";
		}else {
			result = true;
		}
		if (!result) {
			Toast.makeText(personalAddressActivity, errorMsg, Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	
	//地址更新异步请求
	class PersonalAddressAsynTask extends BaseAsyncTask {

		RetCode retCode = new NormalRetCode();

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			// Sends a fresh bean that carries only the user id, the new address and the session
			// id, leaving the cached bean untouched until the server accepts the change.
			UserInfoBean userInfoBeanTemp = new UserInfoBean();
			userInfoBeanTemp.setUserId(userInfoBean.getUserId());
			userInfoBeanTemp.setAddress(params[0]);
			userInfoBeanTemp.setSessionId(userInfoBean.getSessionId());
			try {
				
				retCode = userMgr.modifySingerUserInfo(userInfoBeanTemp,"4");

				// A code of 0 counts as success; only then are the address and the cache updated,
				// so a rejected change never reaches the cache.
				if (retCode.getRetCode() == 0) {
					//同步更新缓存数据
					userInfoBean.setAddress(params[0]);
					CacheUtil.setAttribute("userInfoBean", userInfoBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If the call throws, the NormalRetCode created with the task is returned unchanged.
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				//更新成功
				if (retCode.getRetCode() == 0) {
					Toast.makeText(personalAddressActivity,
							retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
					personalAddressActivity.finish();
				} else {
					Toast.makeText(personalAddressActivity,
							retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every outcome, so the dialog closes and asynTask is freed for the next
				// submit.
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
				mDialog = ProgressDialog.show(personalAddressActivity, "温馨提示：",
						"请求发送中，请稍候...", true);
				mDialog.show();
				// The watcher blocks on get with a 30 second limit. Only a timeout is acted on, by
				// posting 4097; interruption and a failed task are ignored.
				new Thread() {
					@Override
					public void run() {
						try {
							PersonalAddressAsynTask.this.get(30, TimeUnit.SECONDS);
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
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 4097 comes only from the watcher thread. It undoes the same state as the
			// finally block and tells the user the connection timed out.
			if (msg.what == 4097) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				asynTask = null;
				Toast.makeText(personalAddressActivity, "网络连接超时！请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {//此处为得到菜单键代码  
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
