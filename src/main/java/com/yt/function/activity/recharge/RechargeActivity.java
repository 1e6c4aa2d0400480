/*
 * Lets a parent pick one of their children and one of four point packages, then submits a points
 * order and moves to ConfirmOrderActivity with the returned order. onCreate binds the views, reads
 * the cached user and child list, and fills the child spinner. Radio changes store the package in
 * mealID, and spinner selection stores the child's account in childAccount. doClick checks both
 * choices and the network, then runs CreatePointOrderAsynTask, which reads those fields and the
 * cached user to build the order.
 */
package com.yt.function.activity.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.BaseContants;
import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.yt.function.form.UserOrderBean;
import com.yt.function.mgr.AlipayMgr;
import com.yt.function.mgr.imple.AlipayMgrImple;
import com.yt.function.view.TopActionBar;
import com.yt.user.form.ChildInfoBean;
import com.yt.user.form.UserInfoBean;
import com.yt.ustudy.R;
import com.yt.ustudy.SlidingActivity;

import java.util.ArrayList;
import java.util.List;

public class RechargeActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener, BaseContants {

	/**
	 * Set in initData to the current instance and also passed to the action bar.
	 */
	public static RechargeActivity rechargeActivity;
	private RadioGroup charge_radio_1;
	private RadioGroup charge_radio_2;
	private ArrayAdapter<String> adapter;
	private List<String> childNames;
	private List<ChildInfoBean> childInfoList;
	private RadioButton rb_charge_1, rb_charge_2, rb_charge_3, rb_charge_4;
	private TopActionBar topAction;
	private Spinner spinner;
	private String childAccount;
	private AlipayMgr alipayMgr;
	private UserInfoBean userInfoBean;
	/**
	 * Package code sent with the order: 5 to 8, one per radio button, and 0 until a button is
	 * checked.
	 */
	private int mealID;
	private CreatePointOrderAsynTask createPointOrderAsynTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		// Must run before initData, which uses topAction, and initData must run before
		// initSpinner, which needs childNames.
		initView();
		initData();
		initListener();
		initSpinner();
	}

	@Override
	public int initLayout() {
		return R.layout.recharge;
	}

	@Override
	public void initData() {
		rechargeActivity = this;
		topAction.setText(rechargeActivity, R.string.charge);
		topAction.setParent(rechargeActivity);
		alipayMgr = new AlipayMgrImple(this);
		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
		childInfoList = (List<ChildInfoBean>) CacheUtil.getAttrubute("childInfoList");
		// Spinner labels follow childInfoList index for index, so onItemSelected can map a
		// position straight back to a ChildInfoBean.
		childNames = new ArrayList<String>();
		for (int i = 0; i < childInfoList.size(); i++) {
			childNames.add(childInfoList.get(i).getZhName());
		}
	}

	@Override
	public void initView() {
		topAction = (TopActionBar) findViewById(R.id.top_action_recharge);
		spinner = (Spinner) findViewById(R.id.charge_select_child);
		charge_radio_1 = (RadioGroup) findViewById(R.id.charge_radio_1);
		charge_radio_2 = (RadioGroup) findViewById(R.id.charge_radio_2);
		rb_charge_1 = (RadioButton) findViewById(R.id.rb_charge_1);
		rb_charge_2 = (RadioButton) findViewById(R.id.rb_charge_2);
		rb_charge_3 = (RadioButton) findViewById(R.id.rb_charge_3);
		rb_charge_4 = (RadioButton) findViewById(R.id.rb_charge_4);
	}

	private void initListener() {
		charge_radio_1.setOnCheckedChangeListener(this);
		charge_radio_2.setOnCheckedChangeListener(this);
		spinner.setOnItemSelectedListener(this);
	}

	private void initSpinner() {
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, childNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	// Guards against re-entry while the other radio group is being cleared
	private Boolean changeGroup = false;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Two groups form one 2x2 choice, so clearing the other group fires this listener again
		// with -1; the checkedId test and the changeGroup flag make that callback a no-op.
		// Example: with rb_charge_1 checked, tapping rb_charge_3 fires for charge_radio_2, clears
		// charge_radio_1 (callback ignored) and sets mealID to 7.
		if (group != null && checkedId > -1 && !changeGroup) {
			if (group == charge_radio_1) {
				changeGroup = true;
				charge_radio_2.clearCheck();
				switch (checkedId) {
				case R.id.rb_charge_1:
					mealID = 5;
					break;
				case R.id.rb_charge_2:
					mealID = 6;
					break;
				default:
					break;
				}
				changeGroup = false;
			} else if (group == charge_radio_2) {
				changeGroup = true;
				charge_radio_1.clearCheck();
				switch (checkedId) {
				case R.id.rb_charge_3:
					mealID = 7;
					break;
				case R.id.rb_charge_4:
					mealID = 8;
					break;
				default:
					break;
				}
				changeGroup = false;
			}
		}
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.charge_next:
			// Checks run in order: package, then child, then network, each stopping at its own
			// toast.
			if (!rb_charge_1.isChecked() && !rb_charge_2.isChecked()
					&& !rb_charge_3.isChecked() && !rb_charge_4.isChecked()) {
				Toast.makeText(this, "请选择需要充值的点数！", Toast.LENGTH_SHORT).show();
				break;
			}
			// Stays null until the spinner reports a selection, for example when the cached child
			// list is empty.
			if (childAccount == null) {
				Toast.makeText(this, "您还没有添加孩子", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!SlidingActivity.isConnect) {
				Toast.makeText(this, "网络连接已断开，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			}
			// A non-null task means an order is already in flight, so repeated taps start nothing
			// until onPostExecuteMethod clears the field.
			if (createPointOrderAsynTask == null) {
				createPointOrderAsynTask = new CreatePointOrderAsynTask();
				createPointOrderAsynTask.execute();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes childInfoList directly, because the adapter was built from names in
		// that same order.
		childAccount = childInfoList.get(position).getAccount();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the menu key so it does nothing on this screen.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	class CreatePointOrderAsynTask extends BaseAsyncTask {
		/**
		 * Starts as an empty ResultRetCode, so if commitParentOrder throws, this default is what
		 * reaches onPostExecuteMethod.
		 */
		RetCode retCode = new ResultRetCode();

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				// Numeric package and user id are sent as decimal strings, for example mealID 7
				// becomes "7".
				retCode = alipayMgr.commitParentOrder(mealID + "",
						userInfoBean.getUserId() + "", childAccount,
						userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				// Code 0 means success and carries the order in the ResultRetCode object; any
				// other code only shows its description.
				if (retCode.getRetCode() == 0) {
					UserOrderBean userOrder = (UserOrderBean) ((ResultRetCode) retCode).getObj();
					Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					// The order travels as a Serializable extra under this key, so the confirm
					// screen must read the same string.
					mBundle.putSerializable("com.yt.user.form.UserOrderBean",userOrder);
					intent.putExtras(mBundle);
					intent.setClass(RechargeActivity.this, ConfirmOrderActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(RechargeActivity.this, retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs even when the cast or navigation throws, so a new order can always be
				// started afterwards.
				createPointOrderAsynTask = null;
			}
		}

		@Override
		public void onPreExecuteMethod() {

		}
	}
}
