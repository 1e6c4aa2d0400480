/*
 * Shows the screen for a failed password setting: it titles the top action bar with the
 * find-password string, hands the bar this activity, and closes itself when the reset button is
 * pressed.
 */
package com.yt.user.activity.password;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.normevo.common.base.BaseActivity;
import com.yt.function.view.TopActionBar;
import com.yt.ustudy.R;

public class SetPasswordFailActivity extends BaseActivity {

	private SetPasswordFailActivity setPasswordFailActivity;

	private TopActionBar topAction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView has to run before initData, since initData dereferences the topAction found
		// there.
		setContentView(initLayout());
		initView();
		initData();
	}

	@Override
	public int initLayout() {
		return R.layout.activity_set_password_fail;
	}

	@Override
	public void initData() {
		setPasswordFailActivity = this;
		// 初始化头部
		topAction.setText(setPasswordFailActivity, R.string.find_pwd);
		topAction.setParent(setPasswordFailActivity);
	}

	@Override
	public void initView() {
		topAction = (TopActionBar) findViewById(R.id.top_action_set_pwd_fail);
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reset_password:
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports the menu key as consumed so it does nothing here; all other keys fall through to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
