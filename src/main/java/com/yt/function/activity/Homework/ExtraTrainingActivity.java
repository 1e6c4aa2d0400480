/*
 * Shows the extra_training layout with no view setup or data loading; the menu key is consumed and
 * all other keys are passed to BaseActivity.
 */
package com.yt.function.activity.Homework;

import android.os.Bundle;
import android.view.KeyEvent;

import com.normevo.common.base.BaseActivity;
import com.yt.ustudy.R;

public class ExtraTrainingActivity extends BaseActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
		initData();
	}

	@Override
	public int initLayout()
	{
		return R.layout.extra_training;
	}

	@Override
	public void initData()
	{

	}

	@Override
	public void initView()
	{
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode == KeyEvent.KEYCODE_MENU){
			
			return true;
		}
	
		return super.onKeyDown(keyCode, event);
	}
}
