/*
 * Shows an order received through the launching Intent, lets the user choose invoice options and
 * type an invoice heading, then submits the edited order and moves on to payment selection.
 * onCreate looks up the views first, then loads the order into them, then attaches the radio
 * listeners. The radio callbacks and doClick all write into the same userOrder object that
 * initData read from the Intent. A submit runs MotifyOrderAsynTask, and the field holding that
 * task also works as a busy flag: it is set when the task starts and cleared in
 * onPostExecuteMethod. On success, the order returned by alipayMgr, not the local copy, is
 * forwarded to SelectPayMethodActivity.
 */
package com.yt.function.activity.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.BaseContants;
import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.yt.function.activity.pay.SelectPayMethodActivity;
import com.yt.function.form.UserOrderBean;
import com.yt.function.mgr.AlipayMgr;
import com.yt.function.mgr.imple.AlipayMgrImple;
import com.yt.function.view.TopActionBar;
import com.yt.user.form.UserInfoBean;
import com.yt.ustudy.R;
import com.yt.ustudy.SlidingActivity;

/**
 * 确认订单
 */

public class ConfirmOrderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,BaseContants{
	
	/**
	 * Points at the most recently created instance; it is assigned in initData and never cleared
	 * in this class.
	 */
	public static ConfirmOrderActivity confirmVipOrderActivity;
	
	private TopActionBar topAction;
	
	private TextView account;
	
	private TextView orderID;
	
	private TextView mealName;
	
	private TextView money;
	
	private TextView orderState;
	
	private EditText editText_invoiceHeadName;

	private RadioGroup rg_need_invoice;
	
	private RadioGroup rg_invoiceHeadType;
	
	/**
	 * Order taken from the Intent extra. Its invoice fields are edited in place, and it is the
	 * object sent to motifyOrder.
	 */
	private UserOrderBean userOrder;
	
	private AlipayMgr alipayMgr;
	
	private UserInfoBean userInfoBean;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(this.initLayout());
		// initView must run before initData, because initData writes into the top bar and
		// TextViews that initView looks up. initData must also come before any radio callback,
		// because onCheckedChanged writes into userOrder.
		this.initView();
		this.initData();
		this.initListener();
	}

	@Override
	public int initLayout() {
		return R.layout.confirm_vip_order;
	}

	@Override
	public void initData() {
		
		alipayMgr = new AlipayMgrImple(this);
		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
		confirmVipOrderActivity = this;
		topAction.setText(confirmVipOrderActivity, R.string.confirm_order);
		topAction.setParent(confirmVipOrderActivity);	

		// The extra key is the same string OpenVipActivity uses when it starts this screen. A
		// missing extra leaves userOrder null, and the setText calls below then throw.
		userOrder = (UserOrderBean) this.getIntent().getSerializableExtra("com.yt.user.form.UserOrderBean");
		
		account.setText(userOrder.getAccount());
		orderID.setText(userOrder.getOrderId());
		mealName.setText(userOrder.getOrderName());
		// The amount is shown with 元 appended, so a money value of 30 displays as 30元.
		money.setText(userOrder.getMoney()+"元");
		orderState.setText(userOrder.getTradeStatusDisplay());
	}
	
	@Override
	public void initView() {
		topAction = (TopActionBar) findViewById(R.id.top_action_confirm_vip_order);
		account = (TextView) findViewById(R.id.text_order_account);
		orderID = (TextView) findViewById(R.id.text_order_number);
		mealName = (TextView) findViewById(R.id.text_order_meal_name);
		money = (TextView) findViewById(R.id.text_order_meal_money);
		orderState = (TextView) findViewById(R.id.text_order_state); 
		
		editText_invoiceHeadName = (EditText) findViewById(R.id.editText_invoiceHeadName);
		rg_need_invoice = (RadioGroup) findViewById(R.id.rg_need_invoice);
		rg_invoiceHeadType = (RadioGroup) findViewById(R.id.rg_invoiceHeadType);
	}
	
	private void initListener() {
		rg_need_invoice.setOnCheckedChangeListener(this);
		rg_invoiceHeadType.setOnCheckedChangeListener(this);
	}
	
	public void doClick(View v){
		switch (v.getId()) {
			case R.id.btn_confirm_vip_order:
				// The heading text is copied into the order on every tap, even when the network
				// check below fails, so the order always carries the latest typed text.
				userOrder.setInvoiceHeadName(editText_invoiceHeadName.getText().toString());
				if (!SlidingActivity.isConnect) {
					Toast.makeText(this, "网络连接已断开，请检查网络", Toast.LENGTH_SHORT).show();
				}else{
					// A non-null task means a submission is still pending; further taps do nothing
					// until onPostExecuteMethod clears the field.
					if (motifyOrderAsynTask == null) {
						motifyOrderAsynTask = new MotifyOrderAsynTask();
						motifyOrderAsynTask.execute();
					}
				}
				break;
	
			default:
				break;
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both invoice groups share this listener, and the checked id alone tells which field to
		// set. needInvoice is 1 for yes and 0 for no; invoiceHeadType is 1 for personal and 2 for
		// company, the codes OrderDetailActivity reads back. Any id not listed, such as -1 from a
		// cleared group, changes nothing.
		switch (checkedId) {
			case R.id.rb_need_invoice_yes:
				userOrder.setNeedInvoice(1);
				break;
			case R.id.rb_need_invoice_no:
				userOrder.setNeedInvoice(0);
				break;
			case R.id.rb_invoiceHead_personal:
				userOrder.setInvoiceHeadType(1);
				break;
			case R.id.rb_invoiceHead_company:
				userOrder.setInvoiceHeadType(2);
				break;
			default:
				break;
		}	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The menu key is consumed here so it never reaches the base class; other keys keep their
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private MotifyOrderAsynTask motifyOrderAsynTask;
	class MotifyOrderAsynTask extends BaseAsyncTask{

		/**
		 * Default result returned when motifyOrder throws, including the NullPointerException
		 * raised when no userInfoBean was cached.
		 */
		RetCode retCode  = new ResultRetCode();
		
		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				retCode = alipayMgr.motifyOrder(userOrder,userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try{
				// Only code 0 counts as success; the cast expects the manager to have put a
				// UserOrderBean in the result object.
				if (retCode.getRetCode() == 0) {
					UserOrderBean userOrderTemp = (UserOrderBean) ((ResultRetCode)retCode).getObj();
					//准备跳转界面
					Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("com.yt.user.form.UserOrderBean", userOrderTemp);
					intent.putExtras(mBundle);
					intent.setClass(ConfirmOrderActivity.this, SelectPayMethodActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(ConfirmOrderActivity.this, retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}finally{
				// Cleared in finally, so after a server error or an exception while building the
				// Intent, the user can still tap confirm again.
				motifyOrderAsynTask = null;
			}
		}

		@Override
		public void onPreExecuteMethod() {
			
		}
		
	}
}
