/*
 * Displays the fields of one order, passed in the launching Intent, as a read-only page. initView
 * looks up every TextView first; initData then fills them from the UserOrderBean extra and decides
 * whether the invoice rows appear. Apart from swallowing the menu key, the screen handles no
 * input.
 */
package com.yt.function.activity.recharge;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.normevo.common.base.BaseActivity;
import com.yt.function.form.UserOrderBean;
import com.yt.function.view.TopActionBar;
import com.yt.ustudy.R;

/**
 * <p>
 * 订单详情页
 */
public class OrderDetailActivity extends BaseActivity {

	/**
	 * An instance field, unlike the static instance fields of the other order screens; it is set
	 * to this in initData.
	 */
	private OrderDetailActivity orderDetailActivity;
	
	private TopActionBar topAction;
	
	private UserOrderBean userOrder;
	
	//订单ID
	private TextView order_detail_ID;
	//套餐名称
	private TextView order_detail_mealName;
	//创建时间
	private TextView order_detail_createTime;
	//支付时间
	private TextView order_detail_payTime;
	//订单内容
	private TextView order_detail_content;
	//订单状态
	private TextView order_detail_state;
	//套餐费用
	private TextView order_detail_money;
	//充值账号
	private TextView order_detail_account;
	//发票类型
	private TextView order_detail_invoiceHeadType;
	//发票抬头
	private TextView order_detail_invoiceHeadName;
	
	/**
	 * Label views for the invoice rows. They are hidden together with the value views when no
	 * invoice was requested.
	 */
	private TextView order_detail_invoiceHeadType_title;
	
	private TextView order_detail_invoiceHeadName_title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(this.initLayout());
		// initView must run first, because initData writes into every view it looks up.
		this.initView();
		this.initData();
	}

	@Override
	public int initLayout() {
		return R.layout.order_detail;
	}

	@Override
	public void initData() {
		orderDetailActivity = this;
		topAction.setText(orderDetailActivity, R.string.order_detail);
		topAction.setParent(orderDetailActivity);
		//获取填充信息
		userOrder = (UserOrderBean) this.getIntent().getSerializableExtra("com.yt.user.form.UserOrderBean");
		
		// A needInvoice of 0 hides all four invoice views, and any other value shows them. A
		// missing extra makes userOrder null, and this call then throws.
		if(userOrder.getNeedInvoice() == 0){
			order_detail_invoiceHeadType.setVisibility(View.GONE);
			order_detail_invoiceHeadName.setVisibility(View.GONE);
			order_detail_invoiceHeadType_title.setVisibility(View.GONE);
			order_detail_invoiceHeadName_title.setVisibility(View.GONE);
		}else{
			// Type 1 shows 个人 (personal); every other value shows 公司 (company), including 2, which
			// ConfirmOrderActivity's company button sets.
			if(userOrder.getInvoiceHeadType() == 1){
				order_detail_invoiceHeadType.setText("个人");
			}else{
				order_detail_invoiceHeadType.setText("公司");
			}
			order_detail_invoiceHeadName.setText(userOrder.getInvoiceHeadName());
		}
		
		order_detail_ID.setText(userOrder.getOrderId());
		order_detail_mealName.setText(userOrder.getOrderName());
		order_detail_createTime.setText(userOrder.getCreateTime());
		order_detail_payTime.setText(userOrder.getPayTime());
		order_detail_content.setText(userOrder.getOrderContent());
		order_detail_state.setText(userOrder.getTradeStatusDisplay());
		// The amount is shown with 元 appended, so a money value of 30 displays as 30元.
		order_detail_money.setText(userOrder.getMoney() + "元");
		order_detail_account.setText(userOrder.getAccount());
	}
	
	@Override
	public void initView() {
		topAction = (TopActionBar) findViewById(R.id.top_action_order_detail);
		order_detail_ID = (TextView) findViewById(R.id.order_detail_ID);
		order_detail_mealName = (TextView) findViewById(R.id.order_detail_mealName);
		order_detail_createTime = (TextView) findViewById(R.id.order_detail_createTime);
		order_detail_payTime = (TextView) findViewById(R.id.order_detail_payTime);
		order_detail_content = (TextView) findViewById(R.id.order_detail_content);
		order_detail_state = (TextView) findViewById(R.id.order_detail_state);
		order_detail_money = (TextView) findViewById(R.id.order_detail_money);
		order_detail_account = (TextView) findViewById(R.id.order_detail_account);
		order_detail_invoiceHeadType = (TextView) findViewById(R.id.order_detail_invoiceHeadType);
		order_detail_invoiceHeadName = (TextView) findViewById(R.id.order_detail_invoiceHeadName);
		order_detail_invoiceHeadType_title = (TextView) findViewById(R.id.order_detail_invoiceHeadType_title);
		order_detail_invoiceHeadName_title  = (TextView) findViewById(R.id.order_detail_invoiceHeadName_title);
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

}
