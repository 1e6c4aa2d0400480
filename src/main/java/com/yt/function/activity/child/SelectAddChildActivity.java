/*
 * Shows a chooser for adding a child, either with the child's existing account or with a serial
 * number, plus a cancel choice. The main layout is stretched to the screen width. A touch that no
 * view handles closes the chooser.
 */
package com.yt.function.activity.child;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yt.ustudy.R;

public class SelectAddChildActivity extends Activity {

	private DisplayMetrics dm;
	private RelativeLayout mainLayout;
	private LinearLayout layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
		initData();
	}
	
	private int initLayout() {
		return R.layout.select_add_child;
	}

	private void initData() {
		//获取屏幕分辩率
		dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		//设置布局宽度
		ViewGroup.LayoutParams lp = mainLayout.getLayoutParams();
		// The params object is edited in place during onCreate, so the new width applies at the
		// first layout pass.
		lp.width = dm.widthPixels;
	}

	private void initView() {
		mainLayout = (RelativeLayout) findViewById(R.id.add_child_main);
		layout = (LinearLayout) findViewById(R.id.add_child_lin);
		layout.setOnClickListener(new View.OnClickListener() {
			// The inner panel consumes its own clicks with this hint, so those touches never reach
			// onTouchEvent and do not close the chooser.
			public void onClick(View v) {
				Toast.makeText(SelectAddChildActivity.this, "提示：点击窗口外部关闭窗口", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	//点击外部退出
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no view consumed arrive here, and the first such event, usually the
		// press itself, finishes the activity.
		finish();
		return true;
	}
	
	//点击事件处理
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.add_child_has_account://用孩子已有账号进行添加
			Intent intent_account = new Intent();
			intent_account.setClass(this, AddChildActivity.class);
			startActivity(intent_account);
			// Finishing after starting the next screen keeps the chooser out of the back stack.
			finish();
			break;
		case R.id.add_child_has_serial://用序列号进行添加孩子
			Intent intent_serial = new Intent();
			intent_serial.setClass(this, AddChildBySerialActivity.class);
			startActivity(intent_serial);
			finish();
			break;
		case R.id.add_child_cancel://取消
			finish();
			break;

		default:
			break;
		}
	}
	
	
	//屏蔽菜单键
	@Override
	public boolean  onKeyDown ( int keyCode,  KeyEvent event)  {  
	    if (keyCode == KeyEvent.KEYCODE_MENU) {
	        return  true;  
	    } 
	    return  super.onKeyDown(keyCode, event);  
	} 
	
}
