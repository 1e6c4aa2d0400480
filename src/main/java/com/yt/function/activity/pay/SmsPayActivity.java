/*
 * Shows the order name and price passed by SelectPayMethodActivity and simulates an SMS payment.
 * Tapping the pay button shows a progress dialog; five seconds later a timer thread dismisses it
 * and opens HeheActivity. The static thisActivity, set in initData, serves as the context for the
 * dialog and the next screen.
 */
package com.yt.function.activity.pay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.normevo.common.base.BaseActivity;
import com.yt.function.view.TopActionBar;
import com.yt.ustudy.R;

import java.util.Timer;
import java.util.TimerTask;

public class SmsPayActivity extends BaseActivity {

	/** 视图 */
	public static SmsPayActivity thisActivity;

	private ProgressDialog mDialog;

	/** 自定义actionbar */
	private TopActionBar topAction;

	private TextView t_name;
	private TextView t_price;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
		initData();
	}

	@Override
	public int initLayout() {
		return R.layout.sms_pay;
	}

	@Override
	public void initView() {
		topAction = (TopActionBar) findViewById(R.id.top_action_sms_pay);
		t_name = (TextView) findViewById(R.id.sms_name);
		t_price = (TextView) findViewById(R.id.sms_price);
	}

	@Override
	public void initData() {
		thisActivity = this;
		topAction.setText(thisActivity, R.string.sms_pay);
		topAction.setParent(thisActivity);

		Intent intent = getIntent();

		String name = intent.getStringExtra("name");
		String price = intent.getStringExtra("price");

		// Both extras are shown as passed; a missing extra appears as "null", since string
		// concatenation renders null that way.
		t_name.setText("您将购买：" + name);
		t_price.setText("需支付话费：" + price + "元");
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sms_pay:
			// A non-null mDialog marks a payment in progress, so repeated taps within the five
			// seconds start no second timer; the task sets it back to null.
			if (mDialog == null) {
				mDialog = ProgressDialog.show(thisActivity, "温馨提示：",
						"正在支付，请稍后...", true);
				mDialog.show();
				Timer timer = new Timer();
				TimerTask tast = new TimerTask() {
					@Override
					public void run() {
						if (mDialog != null) {
							mDialog.dismiss();
						}
						mDialog = null;

						Intent intent = new Intent();
						intent.setClass(thisActivity, HeheActivity.class);
						startActivity(intent);
					}
				};
				// The delay is in milliseconds, so the task runs once, 5 seconds after the tap.
				timer.schedule(tast, 5000);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
