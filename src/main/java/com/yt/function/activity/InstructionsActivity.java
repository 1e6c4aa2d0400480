/*
 * Shows a static usage-instructions layout under a top action bar, which gets its title from a
 * string resource and this activity as its parent. The menu key is swallowed.
 */
package com.yt.function.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.normevo.common.base.BaseActivity;
import com.yt.function.view.TopActionBar;
import com.yt.ustudy.R;

/**
 *  使用说明
 */
public class InstructionsActivity extends BaseActivity {
	private TopActionBar topAction;
	private InstructionsActivity instructionsActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
		initData();
	}

	@Override
	public int initLayout() {
		return R.layout.instructions;
	}

	@Override
	public void initData() {
		instructionsActivity = this;
		// topAction is looked up in initView, which onCreate runs first, so it is already set when
		// this line runs.
		topAction.setText(instructionsActivity, R.string.instruction_title);
		topAction.setParent(instructionsActivity);
	}

	@Override
	public void initView() {
		topAction = (TopActionBar)findViewById(R.id.top_action_instructions);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_MENU){
			// 屏蔽
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
