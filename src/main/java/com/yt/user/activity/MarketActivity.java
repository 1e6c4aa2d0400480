/*
 * Market screen holder whose constructor takes a context and a view, keeps neither, and calls
 * initView then initData, both empty.
 */
package com.yt.user.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 说明: 行情页面
 * 
 */
public class MarketActivity extends Activity {
	@SuppressWarnings("unused")
	public MarketActivity(  Context context, View view) {
		initView();
		initData();
	}

	/**
	 * 说明：初始化数据
	 * */
	private void initData() {
	}

	/**
	 * 说明：初始化view
	 * */
	private void initView() {
		

	}

	
}
