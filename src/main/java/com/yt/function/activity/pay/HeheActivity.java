/*
 * Sets the hehe layout, finds the top bar, then gives it the sms_pay title and this activity as
 * its parent. initView must run before initData, because initData uses topAction.
 */
package com.yt.function.activity.pay;

import android.os.Bundle;

import com.normevo.common.base.BaseActivity;
import com.yt.function.view.TopActionBar;
import com.yt.ustudy.R;

/**
 * 短信支付结果页（替身）：短信计费服务在此无法使用，只告诉用户没有支付，不改变任何订单
 */
public class HeheActivity extends BaseActivity {

	private TopActionBar topAction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
		initData();
	}

	@Override
	public int initLayout() {
		return R.layout.hehe;
	}

	@Override
	public void initView() {
		topAction = (TopActionBar) findViewById(R.id.top_action_hehe);
	}

	@Override
	public void initData() {
		topAction.setText(this, R.string.sms_pay);
		topAction.setParent(this);
	}
}
