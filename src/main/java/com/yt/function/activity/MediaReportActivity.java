/*
 * Shows the media report layout under a top action bar, which gets its title string and this
 * activity as its parent. The menu key does nothing on this screen.
 */
package com.yt.function.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.normevo.common.base.BaseActivity;
import com.yt.function.view.TopActionBar;
import com.yt.ustudy.R;

/**
 * 媒体报告
 *
 */
public class MediaReportActivity extends BaseActivity {
	private TopActionBar topAction;
	private MediaReportActivity mediaReportActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
		initData();
	}

	@Override
	public int initLayout() {
		return R.layout.media_report;
	}

	@Override
	public void initData() {
		mediaReportActivity = this;
		// This relies on onCreate calling initView before initData, because topAction is only
		// found there.
		topAction.setText(mediaReportActivity, R.string.media_report);
		topAction.setParent(mediaReportActivity);
		
	}

	@Override
	public void initView() {
		topAction = (TopActionBar)findViewById(R.id.top_action_media_report);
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
