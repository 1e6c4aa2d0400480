/*
 * Chooser shown as a window over the screen: it offers activation with an existing student account
 * or with a serial number, opens the matching activity and closes itself. Touches outside the
 * inner layout close it, and clicks on the inner layout only show a hint.
 */
package com.yt.user.activity.account;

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

public class SelectActivateActivity extends Activity
{
	private RelativeLayout mainLayout;
	private LinearLayout layout ;
	//屏幕的宽高
	private DisplayMetrics dm;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
		initData();
	}
	private int initLayout()
	{
		return R.layout.select_activate;
	}
	
	private void initData()
	{
		//屏幕的宽高
		dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		//屏幕宽高
		ViewGroup.LayoutParams lp = mainLayout.getLayoutParams();
		lp.width =  dm.widthPixels;//宽为全屏 
	}
	
	private void initView()
	{
		mainLayout = (RelativeLayout) findViewById(R.id.select_activate_main);
		layout = (LinearLayout) findViewById(R.id.select_activate_lin);
		// Because this layout handles its own clicks, taps on it are consumed and never reach
		// onTouchEvent, so they do not close the window.
		layout.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				Toast.makeText(SelectActivateActivity.this, "提示：点击窗口外部关闭窗口", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	//点击窗口外部时关闭窗口
	@Override
    public boolean onTouchEvent(MotionEvent event) 
	{
		// Receives only touches that no child view consumed, so any touch outside the content
		// closes the window.
		finish();  
		return true;
	}
	
	public void doClick(View v)
	{
		Intent intent_account;
		Intent intent_serial;
		
		switch (v.getId())
		{
			//已有学生账号
			case R.id.select_activate_has_account:
				intent_account = new Intent();
				intent_account.setClass(this, ActivateAccountActivity.class);
				startActivity(intent_account);
				// The chooser closes after it starts the next screen, so going back does not
				// return to it.
				finish();
				break;
			//已有学生激活码
			case R.id.select_activate_has_serial:
				intent_serial = new Intent();
				intent_serial.setClass(this, ActivateBySerialActivity.class);
				startActivity(intent_serial);
				finish();
				break;
			//取消
			case R.id.select_activate_cancel:
				finish();
				break;
		}
	}
	 @Override  
	    public boolean onKeyDown(int keyCode, KeyEvent event)  
	    {  
	        // The menu key is consumed so it has no effect here.
	        if ((keyCode == KeyEvent.KEYCODE_MENU))  
	        {  
	            return true;  
	        }  
	        return super.onKeyDown(keyCode, event);  
	    }  
}
