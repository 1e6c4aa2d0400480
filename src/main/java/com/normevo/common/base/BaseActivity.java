/*
 * Base activity that stores itself as context in onCreate. Each subclass gives a layout id, finds
 * its views and then loads data, calling the three hooks itself in that order.
 */
package com.normevo.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * 所有界面的父类：initLayout给出布局，initView找出控件，initData准备数据
 */
public abstract class BaseActivity extends Activity {
	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	public abstract int initLayout();

	public abstract void initView();

	public abstract void initData();
}
