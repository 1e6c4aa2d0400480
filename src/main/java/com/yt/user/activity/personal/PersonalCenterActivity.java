/*
 * Shows the cached user's profile and sends each row to its own editing screen, except sex, which
 * is edited in place. initView looks up the views and helpers, and initData copies the cached bean
 * into them. onRestart repeats initData, so edits made by the child screens appear on return.
 * Picking a sex in the dialog updates index, and confirming sends it through PersonalSexAsynTask.
 * That task allows one submission at a time through asynTask, shows a progress dialog, and on
 * success updates the cache and redraws. A watcher thread and the handler reset the same state if
 * the request passes 30 seconds.
 */
package com.yt.user.activity.personal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.BaseContants;
import com.normevo.common.base.NormalRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.yt.function.view.TopActionBar;
import com.yt.user.form.UserInfoBean;
import com.yt.user.mgr.UserMgr;
import com.yt.user.mgr.imple.UserMgrImple;
import com.yt.ustudy.R;
import com.yt.ustudy.SlidingActivity;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PersonalCenterActivity extends BaseActivity implements BaseContants{
	
	private PersonalCenterActivity personalCenterActivity;
	
	private ProgressDialog mDialog;
	
	private PersonalSexAsynTask asynTask;

	private TopActionBar topAction;
	
	private TextView accountView;
	
	private TextView nameView;
	
	private TextView sexView;
	
	private TextView emailView;
	
	private TextView mobileView;
	
	private TextView qqView;
	
	private TextView addressView;
	
	private UserInfoBean userInfoBean;
	
	private UserMgr userMgr;
	
	/**
	 * index is the dialog's selected position: 0 for the first entry of sexs, 1 for the second.
	 * initData resets it from the cached bean, and the dialog both reads and writes it.
	 */
	private int index = 0;
	private String [] sexs = {"男","女"};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
		// initView must come before initData, which fills the views it found.
		initData();
		registerListener();
	}

	@Override
	public int initLayout() {
		return R.layout.personal_center;
	}

	@Override
	public void initData() {
		// Expects a UserInfoBean under this key, stored by another screen; without it the
		// following lines throw.
		this.userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
		this.accountView.setText(this.userInfoBean.getAccount());
		this.nameView.setText(this.userInfoBean.getZhName());
		// Only the code "1" maps to the first entry and index 0; any other value, null included,
		// shows the second entry and sets index 1.
		if("1".equals(this.userInfoBean.getUserSex())){
			this.sexView.setText("男");
			index = 0;
		}else{
			this.sexView.setText("女");
			index = 1;
		}
		this.emailView.setText(this.userInfoBean.getUserEmail());
		this.mobileView.setText(this.userInfoBean.getMobile());
		this.qqView.setText(this.userInfoBean.getQq());
		this.addressView.setText(this.userInfoBean.getAddress());
	}

	@Override
	public void initView() {
		// Also sets personalCenterActivity and userMgr, which later clicks and the task depend on.
		personalCenterActivity = this;
		userMgr = new UserMgrImple(this);
		topAction = (TopActionBar) findViewById(R.id.top_action_personal);
		accountView = (TextView) findViewById(R.id.personal_center_account_text);
		nameView = (TextView) findViewById(R.id.personal_center_name_text);
		sexView = (TextView) findViewById(R.id.personal_center_sex_text);
		emailView = (TextView) findViewById(R.id.personal_center_email_text);
		mobileView = (TextView) findViewById(R.id.personal_center_mobile_text);
		qqView = (TextView) findViewById(R.id.personal_center_qq_text);
		addressView = (TextView) findViewById(R.id.personal_center_address_text);
		// 初始化头部
		topAction.setText(personalCenterActivity, R.string.main_personal);
		topAction.setParent(personalCenterActivity);
	}

	private void registerListener() {
		
	}

	public void doClick(View v) {
		// One Intent serves every branch; each branch sets its own target class before starting
		// it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.personal_name_layout:
			//通过昵称修改个人信息
			intent.setClass(personalCenterActivity, PersonalNameActivity.class);
			personalCenterActivity.startActivity(intent);
			break;
		case R.id.personal_sex_layout:
			//打开性别操作框
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择性别");  
			builder.setIcon(R.drawable.hint);  
			// which here is the tapped row's position, saved into index so the confirm button can
			// read it.
			builder.setSingleChoiceItems(sexs, index, new DialogInterface.OnClickListener(){  
			    @Override
			    public void onClick(DialogInterface dialog, int which) {  
			    	index = which;  
			    }  
			}); 
			  
			builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {  
			          
			    @Override
			    public void onClick(DialogInterface dialog, int which) {  
			    	// The positive button's which is the button id, so the choice comes from
			    	// index: index 0 sends "1" and index 1 sends "2", matching the codes initData
			    	// reads back.
			    	String sex = "";
			    	if (index == 0) {
			    		sex = "1";
					}else {
						sex = "2";
					}
			    	if(!SlidingActivity.isConnect){
						Toast.makeText(personalCenterActivity, "网络连接已断开，请检查网络", Toast.LENGTH_SHORT).show();
					}else{
						// Skips the request while a previous one still holds asynTask.
						if (asynTask == null) {
							asynTask = new PersonalSexAsynTask();
							asynTask.execute(sex);
						}
					}
			    }
			}); 
			builder.create().show();
			break;
		case R.id.personal_email_layout:
			intent.setClass(personalCenterActivity, PersonalEmailActivity.class);
			personalCenterActivity.startActivity(intent);
			break;
		case R.id.personal_mobile_layout:
			intent.setClass(personalCenterActivity, PersonalMobileActivity.class);
			personalCenterActivity.startActivity(intent);
			break;
		case R.id.personal_qq_layout:
			intent.setClass(personalCenterActivity, PersonalQQActivity.class);
			personalCenterActivity.startActivity(intent);
			break;
		case R.id.personal_address_layout:
			intent.setClass(personalCenterActivity, PersonalAddressActivity.class);
			personalCenterActivity.startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		//个人中心信息发生变化后重新载入信息
		this.initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {//此处为得到菜单键代码  
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	//性别更新异步请求
	class PersonalSexAsynTask extends BaseAsyncTask {

		RetCode retCode = new NormalRetCode();

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			// Only the user id, the new sex code and the session id are sent, with "6" as the
			// second argument where the address screen passes "4".
			UserInfoBean userInfoBeanTemp = new UserInfoBean();
			userInfoBeanTemp.setUserId(userInfoBean.getUserId());
			userInfoBeanTemp.setUserSex(params[0]);
			userInfoBeanTemp.setSessionId(userInfoBean.getSessionId());
			try {
				
				retCode = userMgr.modifySingerUserInfo(userInfoBeanTemp,"6");

				// On code 0 the shared bean and the cache take the new code, so the initData call
				// after it, and later restarts, show the new value.
				if (retCode.getRetCode() == 0) {
					//同步更新缓存数据
					userInfoBean.setUserSex(params[0]);
					CacheUtil.setAttribute("userInfoBean", userInfoBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An exception before assignment leaves the default NormalRetCode as the result.
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				//更新成功后重新载入信息
				if (retCode.getRetCode() == 0) {
					Toast.makeText(personalCenterActivity,
							retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
					initData();
				} else {
					Toast.makeText(personalCenterActivity,
							retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Clears the dialog and asynTask on every outcome so the next selection can be
				// submitted.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				asynTask = null;
			}

		}

		@Override
		public void onPreExecuteMethod() {
			// The mDialog check keeps a second dialog and watcher from starting while one is
			// already showing.
			if (mDialog == null) {
				mDialog = ProgressDialog.show(personalCenterActivity, "温馨提示：",
						"请求发送中，请稍候...", true);
				mDialog.show();
				new Thread() {
					@Override
					public void run() {
						try {
							// Waits at most 30 seconds; on TimeoutException it posts 4097, and
							// other failures end the watcher silently.
							PersonalSexAsynTask.this.get(30, TimeUnit.SECONDS);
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
			// Handles only the watcher's 4097: it resets the dialog and asynTask and reports a
			// timeout, leaving the cached bean unchanged.
			if (msg.what == 4097) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				asynTask = null;
				Toast.makeText(personalCenterActivity, "网络连接超时！请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
