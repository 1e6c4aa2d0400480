/*
 * Shows the weixin layout under a TopActionBar titled from R.string.weixin and parented to this
 * activity. initView must run before initData, which uses topAction. The menu key is consumed and
 * all other keys go to BaseActivity.
 */
package com.yt.function.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.normevo.common.base.BaseActivity;
import com.yt.function.view.TopActionBar;
import com.yt.ustudy.R;

public class WeiXinActivity extends BaseActivity
{

	private TopActionBar topAction;
	private WeiXinActivity	weiXinActivity; 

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
		return R.layout.weixin;
	}

	@Override
	public void initData()
	{
		weiXinActivity = this;
		topAction.setText(weiXinActivity, R.string.weixin);
		topAction.setParent(weiXinActivity);
	}

	@Override
	public void initView()
	{
		topAction = (TopActionBar) findViewById(R.id.top_action_weixin);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode == KeyEvent.KEYCODE_MENU){
			
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
