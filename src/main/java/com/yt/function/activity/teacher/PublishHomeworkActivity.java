/*
 * Shows the publish_homework screen; initView and initData are empty, so the activity only sets
 * its layout, swallows the menu key and passes every other key to the default handling.
 */
package com.yt.function.activity.teacher;

import android.os.Bundle;
import android.view.KeyEvent;

import com.normevo.common.base.BaseActivity;
import com.yt.ustudy.R;

public class PublishHomeworkActivity extends BaseActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
		initData();
	}

	@Override
	public int initLayout() {
		return R.layout.publish_homework;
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
