/*
 * Lets the user pick a payment method for an order passed in the launching intent, then carries
 * out that method. A radio selection sets payType. The pay button then either opens
 * SmsPayActivity, shows a not-supported toast, or starts a background fetch of Alipay keys. With
 * the keys, an order string is built and the Alipay pay call runs on a separate thread, whose
 * result comes back through mHandler. A status of "9000" starts a second task that reports the
 * order to the server, closes the recharge and order screens and opens the matching order list.
 */
package com.yt.function.activity.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.BaseContants;
import com.normevo.common.base.NormalRetCode;
import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.yt.function.activity.recharge.ConfirmOrderActivity;
import com.yt.function.activity.recharge.OpenVipActivity;
import com.yt.function.activity.recharge.PointOrderActivity;
import com.yt.function.activity.recharge.RechargeActivity;
import com.yt.function.activity.recharge.VipOrderActivity;
import com.yt.function.form.AlipayKeysBean;
import com.yt.function.form.UserOrderBean;
import com.yt.function.mgr.AlipayMgr;
import com.yt.function.mgr.imple.AlipayMgrImple;
import com.yt.function.utils.AlipayUtils;
import com.yt.function.utils.Result;
import com.yt.function.view.TopActionBar;
import com.yt.user.form.ChildInfoBean;
import com.yt.user.form.UserInfoBean;
import com.yt.ustudy.R;
import com.yt.ustudy.SlidingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择支付方式
 *
 */
public class SelectPayMethodActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, BaseContants {
	/** 应用界面 */
	private SelectPayMethodActivity selectPayMethodActivity;

	/** 自定义actionbar */
	private TopActionBar topAction;
	/** 选择支付方式按钮组 */
	private RadioGroup rg_select_pay_way;

	/**
	 * Built from the fetched keys in GetAlipayKeyAsynTask and used to format the order string
	 * handed to the pay call.
	 */
	private AlipayUtils alipayUtils;

	/** 用户信息 */
	private UserInfoBean userInfoBean;
	/** 选择课程 */
	private UserOrderBean userOrder;
	/** 用户所有孩子 */
	private List<ChildInfoBean> childInfoList = new ArrayList<ChildInfoBean>();

	/**
	 * Created in initData and used by both the key fetch and the order update, so initData must
	 * run before either task starts.
	 */
	private AlipayMgr alipayMgr;
	/** 支付宝key */
	private AlipayKeysBean alipayKeys;

	/** 获取支付宝key异步任务 */
	private GetAlipayKeyAsynTask getAlipayKeyAsynTask;

	/** 更新订单异步任务 */
	private UpdateOrderAsynTask asynTask;

	/** 学生Id */
	private int studentId = 0;
	/** 支付类型 */
	private int payType = 0;

	/**
	 * Message codes for mHandler; only RQF_PAY is sent by this class and handled in handleMessage.
	 */
	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, because initData writes to topAction, which initView
		// looks up.
		setContentView(initLayout());
		initView();
		initData();
		initListener();
	}

	@Override
	public int initLayout() {
		return R.layout.select_pay_method;
	}

	@Override
	public void initData() {
		selectPayMethodActivity = this;

		topAction.setText(selectPayMethodActivity, R.string.select_pay_way);
		topAction.setParent(selectPayMethodActivity);

		alipayMgr = new AlipayMgrImple(selectPayMethodActivity);

		// The launching screen must put the order under this key; userOrder is dereferenced
		// without a null check in the loop below and in every pay path.
		userOrder = (UserOrderBean) getIntent().getSerializableExtra(
				"com.yt.user.form.UserOrderBean");

		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");

		// Matches the order's account against each cached child to find the student the purchase
		// is for. If several children share the account the last one wins, and with no match
		// studentId stays 0. The cached list must be non-null because size() is called on it.
		childInfoList = (List<ChildInfoBean>) CacheUtil
				.getAttrubute("childInfoList");
		for (int i = 0; i < childInfoList.size(); i++) {
			if (userOrder.getAccount().equals(childInfoList.get(i).getAccount())) {
				studentId = childInfoList.get(i).getUserId();
			}
		}
	}

	@Override
	public void initView() {
		topAction = (TopActionBar) findViewById(R.id.top_action_select_pay_method);
		rg_select_pay_way = (RadioGroup) findViewById(R.id.rg_select_pay_way);
	}

	private void initListener() {
		rg_select_pay_way.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only Alipay (1) and SMS (4) can be chosen here; any other id leaves payType unchanged,
		// so the branches for 2 and 3 in doClick are never reached from this listener.
		switch (checkedId) {
		case R.id.rb_pay_zfb:// 支付宝支付
			payType = 1;
			break;
		case R.id.rb_pay_sms:// 短信支付
			payType = 4;
			break;
		default:
			break;
		}
	}

	public void doClick(View v) {
		// All actions are blocked while SlidingActivity.isConnect is false. The null check on
		// getAlipayKeyAsynTask keeps repeated taps from starting a second key fetch until
		// onPostExecuteMethod clears it.
		if (!SlidingActivity.isConnect) {
			Toast.makeText(SelectPayMethodActivity.this, "网络连接已断开，请检查网络",
					Toast.LENGTH_SHORT).show();
		} else {
			switch (v.getId()) {
			case R.id.btn_go_pay:
				if (payType == 1) {
					if (getAlipayKeyAsynTask == null) {
						getAlipayKeyAsynTask = new GetAlipayKeyAsynTask();
						getAlipayKeyAsynTask.execute();
					}
				} else if (payType == 2) {
					Toast.makeText(SelectPayMethodActivity.this, "暂不支持该付款方式",
							Toast.LENGTH_SHORT).show();
				} else if (payType == 3) {
					Toast.makeText(SelectPayMethodActivity.this, "暂不支持该付款方式",
							Toast.LENGTH_SHORT).show();
				} else if (payType == 4) {
					Intent intent = new Intent();
					intent.setClass(selectPayMethodActivity,
							SmsPayActivity.class);
					intent.putExtra("name", userOrder.getOrderName());
					// The price travels as a string, e.g. money 30 becomes "30", which
					// SmsPayActivity shows as given.
					intent.putExtra("price", userOrder.getMoney() + "");
					startActivity(intent);
				} else {
					Toast.makeText(SelectPayMethodActivity.this, "请选择付款方式!",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the menu key stops it from reaching the base activity; other keys pass through
		// unchanged.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取alipay异步任务
	 * 
	 */
	class GetAlipayKeyAsynTask extends BaseAsyncTask {
		/**
		 * Starts as an empty ResultRetCode, so that if the fetch throws, a result object is still
		 * returned to onPostExecuteMethod.
		 */
		RetCode retCode = new ResultRetCode();

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				retCode = alipayMgr.fetchAlipayKey(userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				// 成功处理
				if (retCode.getRetCode() == 0) {
					// A code of 0 is expected to carry a ResultRetCode holding an AlipayKeysBean;
					// a different type fails the cast and is caught below.
					alipayKeys = (AlipayKeysBean) ((ResultRetCode) retCode)
							.getObj();
					alipayUtils = new AlipayUtils(alipayKeys);
					// Only the first 15 characters of the order id go to Alipay, e.g. a
					// 20-character id is cut to its first 15. An id shorter than 15 throws here,
					// and the catch below means no payment starts.
					String orderInfo = alipayUtils.getNewOrderInfo(userOrder
							.getOrderId().substring(0, 15), userOrder
							.getOrderName(), userOrder.getOrderContent(),
							userOrder.getMoney() + "");
					// alipay.pay returns the result string when the payment call ends, so it runs
					// off the main thread and posts that string back to mHandler as RQF_PAY.
					Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							// 构造AliPay 对象
							AliPay alipay = new AliPay(
									SelectPayMethodActivity.this, mHandler);
							// 调用支付接口，获取支付结果
							String result = alipay.pay(orderInfo);
							Message msg = new Message();
							msg.what = RQF_PAY;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					};

					// 在子线程中调用支付
					Thread payThread = new Thread(payRunnable);
					payThread.start();

				} else {
					Toast.makeText(SelectPayMethodActivity.this, "生成支付宝订单失败，请稍后重试",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Clearing the field in finally lets the pay button start a new fetch whether this
				// one succeeded, failed or threw.
				getAlipayKeyAsynTask = null;
			}
		}

		@Override
		public void onPreExecuteMethod() {
			Toast.makeText(SelectPayMethodActivity.this, "正在生成支付宝订单...",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 更新订单异步任务
	 * 
	 */
	class UpdateOrderAsynTask extends BaseAsyncTask {
		/**
		 * Returned unchanged as the result if building the map or the server call throws.
		 */
		RetCode retCode = new NormalRetCode();

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				Map<String, Object> map = new HashMap<String, Object>();// 将需要的属性方到map中
				map.put("sessionId", userInfoBean.getSessionId());
				map.put("money", userOrder.getMoney());
				map.put("stuId", studentId);// 买给谁的
				map.put("payId", userOrder.getUserId());// 谁支付的
				map.put("orderId", userOrder.getOrderId());// 订单id
				// The payment type is always sent as Alipay, with status "TRADE_SUCCESS" and an
				// empty trade number, because this task is started from mHandler after status
				// "9000".
				map.put("payType", "1");// 支付类型：1支付宝支付
				map.put("mealType", userOrder.getStudyType()); // 1VIP课程
																	// 2点播课程
				map.put("zfbNumber", ""); // 支付宝交易号
				map.put("orderStatus", "TRADE_SUCCESS");// 本地自己生成
				retCode = alipayMgr.updateOrder(map);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				// 成功处理
				if (retCode.getRetCode() == 0) {
					Toast.makeText(SelectPayMethodActivity.this, "交易成功",
							Toast.LENGTH_SHORT).show();

					// Finishes each flow screen still referenced through its static field, so the
					// back stack no longer holds the purchase flow when the order list opens.
					if (OpenVipActivity.openVipActivity != null) {
						OpenVipActivity.openVipActivity.finish();
					}
					if (RechargeActivity.rechargeActivity != null) {
						RechargeActivity.rechargeActivity.finish();
					}
					if (ConfirmOrderActivity.confirmVipOrderActivity != null) {
						ConfirmOrderActivity.confirmVipOrderActivity.finish();
					}
					if (VipOrderActivity.vipOrderActivity != null) {
						VipOrderActivity.vipOrderActivity.finish();
					}
					if (PointOrderActivity.pointOrderActivity != null) {
						PointOrderActivity.pointOrderActivity.finish();
					}

					Intent intent = new Intent();
					// A study type of 1 opens VipOrderActivity; any other value opens
					// PointOrderActivity.
					if (userOrder.getStudyType() == 1) {
						intent.setClass(SelectPayMethodActivity.this,
								VipOrderActivity.class);
					} else {
						intent.setClass(SelectPayMethodActivity.this,
								PointOrderActivity.class);
					}
					// 表示已提交完成
					intent.putExtra("hasPay", true);
					selectPayMethodActivity.startActivity(intent);
					selectPayMethodActivity.finish();
				} else {
					Toast.makeText(SelectPayMethodActivity.this,
							retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Reset in finally so that a later successful payment message can start a new
				// update.
				asynTask = null;
			}
		}

		@Override
		public void onPreExecuteMethod() {
			Toast.makeText(SelectPayMethodActivity.this, "正在处理交易...",
					Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Parsed with alipayKeys, which the key task sets before it starts the pay thread.
			Result resultObj = new Result((String) msg.obj, alipayKeys);
			switch (msg.what) {
			case RQF_PAY:
				// Any status other than "9000" shows the Result's message and leaves the order
				// unreported. The asynTask check keeps a second success message from starting a
				// second update.
				if (resultObj.getStatus().equals("9000")) {
					Toast.makeText(SelectPayMethodActivity.this, "付款成功",
							Toast.LENGTH_SHORT).show();
					if (asynTask == null) {
						asynTask = new UpdateOrderAsynTask();
						asynTask.execute();
					}
				} else {
					Toast.makeText(SelectPayMethodActivity.this,
							resultObj.getResult(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
}
