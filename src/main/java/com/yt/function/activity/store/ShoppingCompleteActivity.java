/*
 * Confirms a finished purchase by showing the current child's name, taken from the cached
 * "nowChild" entry. Pressing the button closes this screen and asks the shopping cart screen,
 * through its static thisActivity reference, to refresh the child's points and the cart contents.
 * Touches on the screen and the menu key are consumed.
 */
package com.yt.function.activity.store;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevo.common.utils.CacheUtil;
import com.yt.user.form.ChildInfoBean;
import com.yt.ustudy.R;

/**
 * 购物完成，跳转界面
 * 
 */
public class ShoppingCompleteActivity extends Activity implements View.OnClickListener {
	
	private TextView desc;
	
	private Button button;
	
	private LinearLayout layout;
	
	private ChildInfoBean childInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
		initData();
		initListener();
	}

	private int initLayout() {
		return R.layout.shopping_complete;
	}

	private void initData() {
		childInfo=(ChildInfoBean)CacheUtil.getAttrubute("nowChild");
		// Needs "nowChild" in the cache; a missing entry throws here.
		desc.setText("您的孩子"+childInfo.getZhName()+"可以去bobo课堂学习新内容了");
	}

	private void initView() {
		desc = (TextView) findViewById(R.id.shopping_complete_desc);
		button = (Button) findViewById(R.id.shopping_complete_btn);
		layout = (LinearLayout) findViewById(R.id.shopping_complete_layout);
	}
	
	private void initListener() {
		button.setOnClickListener(this);
		// The layout's clicks reach onClick but match no case, so taps on the background are only
		// swallowed.
		layout.setOnClickListener(this);
	}
	
	//屏蔽屏幕点击事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    // Every action returns true, so each touch not taken by a child view is consumed.
	    switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
             return true;
         case MotionEvent.ACTION_MOVE:
             return true;
         case MotionEvent.ACTION_UP:
             return true;
         case MotionEvent.ACTION_CANCEL:
             return true;
         default:
             break;
         }
         return true;
	}
		
	//屏蔽系统菜单
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return (keyCode == KeyEvent.KEYCODE_MENU) ? true : super.onKeyDown(keyCode, event);
    } 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shopping_complete_btn:
			finish();
			// finish only schedules closing, so these calls still run; they need
			// ShoppingCartActivity.thisActivity to be set.
			ShoppingCartActivity.thisActivity.updateChildPoint();
			ShoppingCartActivity.thisActivity.initFetchCart();
			break;
		default:
			break;
		}
	}
	
}
