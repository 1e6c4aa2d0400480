/*
 * Shows the check_homework layout for a homework-checking screen; its data and view setup hooks
 * are empty.
 */
package com.yt.function.activity.teacher;

import android.os.Bundle;
import android.view.KeyEvent;

import com.normevo.common.base.BaseActivity;
import com.yt.ustudy.R;

/**
 * 新批改作业  暂无实现
 * 
 */
public class CheckHomeworkActivity extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
		initData();
	}
	
	@Override
	public int initLayout() {
		return R.layout.check_homework;
	}

	@Override
	public void initData() {
		
	}
	
	@Override
	public void initView() {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu key presses are used up here and do nothing; every other key goes to the base
		// handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
