/*
 * Shows one child's details, received as a serializable ChildInfoBean extra, in a layout that acts
 * like a dialog. Taps on the content show a hint, while touches that reach the activity itself
 * close it. initView binds the views and sets the hint listener, then initData fills them, so that
 * order in onCreate matters.
 */
package com.yt.function.activity.child;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yt.user.form.ChildInfoBean;
import com.yt.ustudy.R;

/**
 * 
 * 
 * 描述：查看孩子详细信息
 */
public class ChildInfoActivity extends Activity {

	private TextView name, account, password, school, className, integral, vipCount,
			point, type, vipEnd;
	private LinearLayout layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		// The views must be bound before initData writes to them.
		initView();
		initData();
	}

	/**
	 * 初始化布局
	 */
	private int initLayout() {
		return R.layout.child_info;
	}

	/**
	 * The extra key is the bean's full class name; if no extra is present, childInfo is null.
	 */
	private void initData() {
		// 得到孩子详细信息
		ChildInfoBean childInfo = (ChildInfoBean) getIntent()
				.getSerializableExtra("com.yt.user.form.ChildInfoBean");
		// 设置孩子信息
		name.setText(childInfo.getZhName());
		account.setText(childInfo.getAccount());
		password.setText(childInfo.getPassword());
		school.setText(childInfo.getSchoolName());
		className.setText(childInfo.getclassName());
		// Numeric fields are turned into text by appending an empty string, since setText with an
		// int would look it up as a resource id.
		integral.setText(childInfo.getNowIntegral() + "");
		point.setText(childInfo.getNowPoint() + "");
		vipCount.setText(childInfo.getVipCount() + "");
		// 判断vip到期
		if (childInfo.getVipEndTime().toString().equals("")) {
			// An empty end time shows "无" instead of a blank field.
			vipEnd.setText("无");
		} else {
			vipEnd.setText(childInfo.getVipEndTime());
		}
		// 判断用户类型 1、普通用户，2、试用VIP，3、正式VIP，4、免费VIP
		if (childInfo.getType() == 1) {
			// A type outside 1–4 matches no branch and leaves the text view as the layout set it.
			type.setText("普通用户");
		} else if (childInfo.getType() == 2) {
			type.setText("试用VIP");
		} else if (childInfo.getType() == 3) {
			type.setText("正式VIP");
		} else if (childInfo.getType() == 4) {
			type.setText("免费VIP");
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		name = (TextView) findViewById(R.id.child_info_name);
		account = (TextView) findViewById(R.id.child_info_account);
		password = (TextView) findViewById(R.id.child_info_password);
		school = (TextView) findViewById(R.id.child_info_school);
		className = (TextView) findViewById(R.id.child_info_class);
		integral = (TextView) findViewById(R.id.child_info_nowintegral);
		vipCount = (TextView) findViewById(R.id.child_info_vipcount);
		point = (TextView) findViewById(R.id.child_info_nowpoint);
		type = (TextView) findViewById(R.id.child_info_type);
		vipEnd = (TextView) findViewById(R.id.child_info_vip_end_time);
		layout = (LinearLayout) findViewById(R.id.child_info_layout);
		// Clicks inside the content are consumed here, so they show the hint rather than reaching
		// onTouchEvent and closing the screen.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(ChildInfoActivity.this, "提示：点击窗口外部关闭窗口！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 屏幕点击退出
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no view handled reach this method, such as those outside the content.
		// The first such event, usually the press itself, closes the screen.
		finish();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the menu key so it does nothing here.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
