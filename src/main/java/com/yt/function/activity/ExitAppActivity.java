/*
 * Shows a sign-out dialog: exitBtn0 runs LoginOutAsynTask to log the cached user out through
 * UserMgr, while exitBtn1 or a touch outside the panel just closes it. When the task ends, the
 * finally block always clears cached user data, closes this dialog plus the More and Sliding
 * screens through their static fields, and starts LoginActivity, whatever the server replied.
 * initView must precede initData, which reads mainLayout.
 */
package com.yt.function.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.normevo.common.base.NormalRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.yt.user.activity.LoginActivity;
import com.yt.user.activity.MoreActivity;
import com.yt.user.form.UserInfoBean;
import com.yt.user.mgr.UserMgr;
import com.yt.user.mgr.imple.UserMgrImple;
import com.yt.ustudy.R;
import com.yt.ustudy.SlidingActivity;

public class ExitAppActivity extends Activity {
	
	private UserMgr userMgr;
	/**
	 * Non-null while a sign-out is running, so repeated taps on exitBtn0 start only one task;
	 * cleared after it finishes.
	 */
	private LoginOutAsynTask loginOutAsynTask;
	private RelativeLayout mainLayout;
	private DisplayMetrics dm;
	private LinearLayout layout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(initLayout());
		initView();
		initData();
	}

	public int initLayout() {
		return R.layout.exit_dialog_from_settings;
	}

	public void initData() {
		userMgr = new UserMgrImple(this);
		dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams lp = mainLayout.getLayoutParams();
        lp.width = dm.widthPixels;
	}

	public void initView() {
		mainLayout = (RelativeLayout) this.findViewById(R.id.exit_main);
		layout = (LinearLayout) this.findViewById(R.id.exit_layout2);
		// Taps inside the panel only show a hint; because this listener consumes them, they never
		// reach onTouchEvent and so do not close the dialog.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//提醒
				Toast.makeText(
						getApplicationContext(),
						"提示：点击窗口外部关闭窗口！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
	
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.exitBtn0:
			if (loginOutAsynTask == null) {
				loginOutAsynTask = new LoginOutAsynTask();
				loginOutAsynTask.execute();
			}
			break;
		case R.id.exitBtn1:
			finish();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/*
	 * 主界面点击，[退出当前用户]的逻辑放到这了
	 */
	class LoginOutAsynTask extends BaseAsyncTask {

		/**
		 * Starts as a NormalRetCode so this default is returned when the call throws.
		 */
		RetCode retCode = new NormalRetCode();

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				// A null cached user makes getUserId throw, which the catch absorbs, leaving the
				// default retCode.
				UserInfoBean userInfoBean= (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
				retCode = userMgr.loginOut(userInfoBean.getUserId());
			} catch (Exception e) {
				e.printStackTrace();
			}

			return retCode;
		}

		@Override
		public void onPreExecuteMethod() {
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				if (retCode.getRetCode() == 0) {
					Log.i("login", "退出成功");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "退出失败");
			} finally {
				// Runs whatever the result or exception, so local data is always cleared and the
				// toast always reports success.
				CacheUtil.removeAttribute("childInfoList");//清除孩子列表信息
				CacheUtil.removeAttribute("userInfoBean");//清除用户信息
				CacheUtil.clearCache();//清除记录信息
				loginOutAsynTask = null;
				Toast.makeText(ExitAppActivity.this, "退出成功", Toast.LENGTH_SHORT)
						.show();
				ExitAppActivity.this.finish();
				// Both static references must be set here; a null one throws before LoginActivity
				// starts.
				MoreActivity.moreActivity.finish();
				SlidingActivity.slidingActivity.finish();
				Intent intent = new Intent();
				intent.setClass(ExitAppActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		}
	}
}
