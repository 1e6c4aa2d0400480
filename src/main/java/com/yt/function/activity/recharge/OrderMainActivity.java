/*
 * Shows the order menu screen: onCreate loads the layout, finds the title bar and three order
 * buttons, sets the title, then sends each button click to the matching order list activity with a
 * hasPay flag of false.
 */
package com.yt.function.activity.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.normevo.common.base.BaseActivity;
import com.normevo.common.utils.CacheUtil;
import com.yt.function.activity.store.ShoppingOrderListActivity;
import com.yt.function.view.TopActionBar;
import com.yt.user.form.ChildInfoBean;
import com.yt.ustudy.R;

/**
 * 我的订单
 * 
 */
public class OrderMainActivity extends BaseActivity implements OnClickListener {
	private TopActionBar topAction;
	private OrderMainActivity orderMainActivity;
	private ChildInfoBean childInfo;
	private LinearLayout btn_vip_order;
	private LinearLayout btn_point_order;
	private LinearLayout btn_shop_order;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(initLayout());
		// initView must run first, because initData and initListener use the views it finds.
		initView();
		initData();
		initListener();
	}

	public int initLayout() {
		return R.layout.my_order;
	}

	public void initData() {
		orderMainActivity = this;
		topAction.setText(orderMainActivity,R.string.btn_order);
		topAction.setParent(orderMainActivity);
		
		// Reads the currently selected child from the shared cache under the key nowChild; here it
		// is only logged.
		childInfo = (ChildInfoBean) CacheUtil.getAttrubute("nowChild");
		Log.i("login", "主订单：" + childInfo.getZhName());
	}

	public void initView() {
		topAction = (TopActionBar) findViewById(R.id.top_action_my_order);
		btn_vip_order = (LinearLayout) findViewById(R.id.btn_vip_order);
		btn_point_order = (LinearLayout) findViewById(R.id.btn_point_order);
		btn_shop_order = (LinearLayout) findViewById(R.id.btn_shop_order);
		
	}
	
	private void initListener() {
		btn_vip_order.setOnClickListener(this);
		btn_point_order.setOnClickListener(this);
		btn_shop_order.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_vip_order://套餐订单
			intent.setClass(this, VipOrderActivity.class);
			break;
		case R.id.btn_point_order://点数订单
			intent.setClass(this, PointOrderActivity.class);
			break;
		case R.id.btn_shop_order://购物订单
			intent.setClass(this, ShoppingOrderListActivity.class);
			break;
		}
		// Each order screen opened from this menu gets hasPay set to false.
		intent.putExtra("hasPay",false);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 菜单事件
		// Returns true for the menu key so no menu opens; other keys go to the default handling.
		return (keyCode == KeyEvent.KEYCODE_MENU) ? true : super.onKeyDown(
				keyCode, event);
	}
}
