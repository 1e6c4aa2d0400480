/*
 * Shows the "more" menu: the title bar is set up, and each row click is mapped by view id to a
 * target activity that is then started. initView must run before initData, because initData uses
 * topAction. moreActivity holds the latest created instance in a static field.
 */
package com.yt.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.normevo.common.base.BaseActivity;
import com.yt.function.activity.AboutUsActivity;
import com.yt.function.activity.ExitAppActivity;
import com.yt.function.activity.FeedBackActivity;
import com.yt.function.activity.InstructionsActivity;
import com.yt.function.activity.WeiXinActivity;
import com.yt.function.view.TopActionBar;
import com.yt.user.activity.personal.PersonalUserPwdActivity;
import com.yt.ustudy.R;

/**
 * 说明: 更多
 * 
 */
public class MoreActivity extends BaseActivity {
    public static MoreActivity moreActivity;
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
		return R.layout.more;
	}

	/**
	 * 说明：初始化数据
	 * */
	@Override
	public void initData() {
		moreActivity = this;
		topAction.setText(moreActivity, R.string.more);
		topAction.setParent(moreActivity);
		
	}

	@Override
	public void initView() {
		topAction = (TopActionBar) findViewById(R.id.top_action_more);
	}
public void doClickMore(View v) {
	// A fresh intent is built on each click, and the matching case sets only its target class.
	Intent intent = new Intent();
	switch (v.getId()) {
	
		
		case R.id.personal_userpwd_layout://用户密码设置
			intent.setClass(MoreActivity.this, PersonalUserPwdActivity.class);
			break;
		case R.id.instruction_book_layout:// 操作说明
			intent.setClass(MoreActivity.this, InstructionsActivity.class);
			break;
		case R.id.feed_back_layout://意见反馈
			intent.setClass(MoreActivity.this, FeedBackActivity.class);
			break;
		case R.id.weixin_layout://关注微信
			intent.setClass(MoreActivity.this, WeiXinActivity.class);
	        break;
		case R.id.about_us_layout://关于我们
			intent.setClass(MoreActivity.this, AboutUsActivity.class);
	        break;
		case R.id.exit_login_btn://退出应用
			intent.setClass(MoreActivity.this, ExitAppActivity.class);
        break;
	default:
		break;
	}
	// Called after the switch for every click, whichever case matched.
	startActivity(intent);
}


	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // The menu key is swallowed here, as on the login screen.
	        if (keyCode == KeyEvent.KEYCODE_MENU) {
	            return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }

}
