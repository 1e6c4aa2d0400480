/*
 * Shows a static about screen: onCreate sets the layout, then initView finds the top bar before
 * initData sets its title and parent, an order that matters since topAction is null until initView
 * runs.
 */
package com.yt.function.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.normevo.common.base.BaseActivity;
import com.yt.function.view.TopActionBar;
import com.yt.ustudy.R;

public class AboutUsActivity extends BaseActivity{
	
	private AboutUsActivity aboutUsActivity;
	private TopActionBar topAction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(initLayout());
		initView();
		initData();
	}

	@Override
	public int initLayout() {
		return  R.layout.about_us;
	}

	@Override
	public void initData() {
		aboutUsActivity = this;
		topAction.setText(aboutUsActivity, R.string.about_ustudy);
		topAction.setParent(aboutUsActivity);
	}

	@Override
	public void initView() {
		topAction = (TopActionBar) findViewById(R.id.top_action_about_us);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the menu key stops any options menu; back and other keys keep default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
