/*
 * Constructed with a context and view, it runs initView and then initData.
 */
package com.yt.user.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class ChildManagerActivity extends Activity{

	public ChildManagerActivity(Context context, View view) {
		initView();
		initData();
	}

	private void initData() {
		
	}

	private void initView() {
		
	}
	
}
