/*
 * Shows the account and password created for a new child, taken from the launching intent's
 * "account" and "password" extras. Its OK button closes the whole add-child flow by finishing the
 * earlier screens through their static thisActivity fields.
 */
package com.yt.function.activity.child;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.normevo.common.base.BaseActivity;
import com.yt.ustudy.R;

/**
 * 
 * 
 * 描述：添加孩子完成提示界面
 */
public class AddChildCompleteActivity extends BaseActivity {

	private TextView complete_account, complete_pwd;
	private Intent intent;
	private AddChildCompleteActivity thisActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		// initView must come first, since initData writes into the text views it finds.
		initView();
		initData();
	}

	/**
	 * 初始化布局
	 */
	@Override
	public int initLayout() {
		return R.layout.add_child_complete;
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		thisActivity = this;
		intent = thisActivity.getIntent();
		complete_account.setText(intent.getStringExtra("account"));
		complete_pwd.setText(intent.getStringExtra("password"));
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initView() {
		complete_account = (TextView) findViewById(R.id.complete_account);
		complete_pwd = (TextView) findViewById(R.id.complete_pwd);
	}

	public void doClick(View v) {
		switch (v.getId()) {
		// Back finishes only this screen, leaving the add screens open beneath it.
		case R.id.add_child_complete_back:
			thisActivity.finish();
			break;
		case R.id.add_child_complete_ok:
			// 关闭上个窗口
			if (AddChildActivity.thisActivity != null) {
				AddChildActivity.thisActivity.finish();
			}
			if (AddChildBySerialActivity.thisActivity != null) {
				AddChildBySerialActivity.thisActivity.finish();
			}
			thisActivity.finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the menu key so it does nothing here.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
