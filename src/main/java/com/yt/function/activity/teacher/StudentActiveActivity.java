/*
 * Displays the student_active layout with no data loading: both init hooks are empty, the menu key
 * is consumed with no action, and all other keys get the default handling.
 */
package com.yt.function.activity.teacher;

import android.os.Bundle;
import android.view.KeyEvent;

import com.normevo.common.base.BaseActivity;
import com.yt.ustudy.R;

/**
 * 学生活跃度
 */
public class StudentActiveActivity extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
		initData();
	}

	@Override
	public int initLayout() {
		return R.layout.student_active;
	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_MENU){
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
