/*
 * Lets a parent choose one of the cached children and one of five plan buttons, then creates an
 * order for that child and opens ConfirmOrderActivity with it. The children come from CacheUtil,
 * and their display names feed the spinner in the same order, so a spinner position indexes
 * childInfoList directly. Choosing a child stores its account, clears any plan choice and starts
 * CheckProxyAsynTask, which switches between the has_proxy and no_proxy layouts. The plan buttons
 * sit in three RadioGroups that this class keeps mutually exclusive, recording the choice in
 * mealID. Each async task field stays non-null while its task runs, which blocks starting a second
 * task of that kind.
 */
package com.yt.function.activity.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.yt.function.mgr.ChildMgr;
import com.yt.function.mgr.imple.AlipayMgrImple;
import com.yt.function.mgr.imple.ChildMgrImple;
import com.yt.function.view.TopActionBar;
import com.yt.user.form.ChildInfoBean;
import com.yt.user.form.UserInfoBean;
import com.yt.ustudy.R;
import com.yt.ustudy.SlidingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 购买会员套餐页
 */
public class OpenVipActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, BaseContants {

	/**
	 * Points at the most recently created instance; it is assigned in initData and never cleared
	 * in this class.
	 */
	public static OpenVipActivity openVipActivity;

	private TopActionBar topAction;

	private Spinner spinner;

	private RadioGroup vip_radio_1;
	private RadioGroup vip_radio_2;
	private RadioGroup vip_radio_3;

	/**
	 * Set while one group clears the other two, so the callbacks those clearCheck calls trigger do
	 * not start clearing groups again.
	 */
	private Boolean changeGroup = false;
	private RadioButton rb_vip_1;
	private RadioButton rb_vip_2;
	private RadioButton rb_vip_3;
	private RadioButton rb_vip_4;
	private RadioButton rb_vip_5;

	private List<String> childNames;

	private ArrayAdapter<String> adapter;

	private AlipayMgr alipayMgr;

	private ChildMgr childMgr;

	private UserInfoBean userInfoBean;

	// 存储所选择孩子的账号
	private String childAccount;

	private ImageView vip_image;

	private DisplayMetrics dm;

	// 存储选择的套餐ID
	private int mealID;

	// 获取已添加的孩子列表
	private List<ChildInfoBean> childInfoList;

	/**
	 * Alternative layouts. After a successful proxy check, one is made visible and the other gone.
	 */
	private LinearLayout has_proxy;
	private LinearLayout no_proxy;

	// 记录孩子是否有代理 0表示没，1表示有
	private int ifProxy = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(this.initLayout());
		this.initView();
		// initView comes first because initData resizes vip_image and sets the top bar. initData
		// must precede initSpinner, which needs childNames, and the first spinner selection, which
		// uses childInfoList, childMgr and userInfoBean.
		this.initData();
		this.initListener();
		// The adapter is set after the listener is attached, so Android's initial selection of
		// item 0 reaches onItemSelected and fills childAccount. With no children there is no
		// selection, and childAccount stays null.
		this.initSpinner();
	}

	@Override
	public int initLayout() {
		return R.layout.open_vip;
	}

	@Override
	public void initData() {
		openVipActivity = this;
		topAction.setText(openVipActivity, R.string.open_vip);
		topAction.setParent(openVipActivity);
		dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 得到相应的长高
		ViewGroup.LayoutParams lp = vip_image.getLayoutParams();
		// The banner is sized from the screen width at a 2:1 ratio, so a 1080 px wide screen gives
		// 1080 x 540. The params object is modified in place.
		lp.width = dm.widthPixels;
		lp.height = dm.widthPixels / 2;

		// The cached list must be present; if it is null, the loop below throws.
		childInfoList = (List<ChildInfoBean>) CacheUtil
				.getAttrubute("childInfoList");

		childNames = new ArrayList<String>();
		// Names are added in list order, which keeps spinner positions aligned with childInfoList
		// indices.
		for (int i = 0; i < childInfoList.size(); i++) {
			childNames.add(childInfoList.get(i).getZhName());
		}

		alipayMgr = new AlipayMgrImple(OpenVipActivity.this);
		childMgr = new ChildMgrImple(OpenVipActivity.this);

		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
	}

	@Override
	public void initView() {
		topAction = (TopActionBar) findViewById(R.id.top_action_open_vip);
		vip_image = (ImageView) findViewById(R.id.vip_image);
		spinner = (Spinner) findViewById(R.id.vip_select_child);

		vip_radio_1 = (RadioGroup) findViewById(R.id.vip_radio_1);
		vip_radio_2 = (RadioGroup) findViewById(R.id.vip_radio_2);
		rb_vip_1 = (RadioButton) findViewById(R.id.rb_vip_1);
		rb_vip_2 = (RadioButton) findViewById(R.id.rb_vip_2);
		rb_vip_3 = (RadioButton) findViewById(R.id.rb_vip_3);
		rb_vip_4 = (RadioButton) findViewById(R.id.rb_vip_4);

		vip_radio_3 = (RadioGroup) findViewById(R.id.vip_radio_3);
		rb_vip_5 = (RadioButton) findViewById(R.id.rb_vip_5);
		
		has_proxy = (LinearLayout) findViewById(R.id.has_proxy);
		no_proxy = (LinearLayout) findViewById(R.id.no_proxy);
	}

	private void initListener() {
		vip_radio_1.setOnCheckedChangeListener(this);
		vip_radio_2.setOnCheckedChangeListener(this);
		vip_radio_3.setOnCheckedChangeListener(this);
		spinner.setOnItemSelectedListener(this);
	}

	private void initSpinner() {
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, childNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	public void doClick(View v) {
		switch (v.getId()) {
		// 开通会员下一步
		case R.id.open_vip_next:
			// Reads the buttons rather than mealID, because mealID keeps its last value after the
			// groups are cleared.
			if (rb_vip_1.isChecked() || rb_vip_2.isChecked()
					|| rb_vip_3.isChecked() || rb_vip_4.isChecked()
					|| rb_vip_5.isChecked()) {
				// childAccount is set only in onItemSelected, so null means no child has been
				// selected, which is how an empty child list shows up.
				if (childAccount == null) {
					Toast.makeText(OpenVipActivity.this, "您还没有添加孩子", Toast.LENGTH_SHORT).show();
				} else {
					if (!SlidingActivity.isConnect) {
						Toast.makeText(this, "网络连接已断开，请检查网络", Toast.LENGTH_SHORT)
								.show();
					} else {
						// A pending create-order task makes further taps do nothing until its
						// onPostExecuteMethod clears the field.
						if (createOrderAsynTask == null) {
							createOrderAsynTask = new CreateOrderAsynTask();
							createOrderAsynTask.execute();
						}
					}
				}
			} else {
				Toast.makeText(this, "请选择套餐！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedID) {
		// clearCheck reports -1, which this test drops. A real selection in one group then clears
		// the other two under the changeGroup guard.
		if (radioGroup != null && checkedID > -1) {
			// 根据选择控制另外所有按钮的状态
			if (!changeGroup) {
				if (radioGroup == vip_radio_1) {
					changeGroup = true;
					vip_radio_2.clearCheck();
					vip_radio_3.clearCheck();
					// rb_vip_1 maps to plan id 1 and rb_vip_2 to plan id 2.
					switch (checkedID) {
					case R.id.rb_vip_1:
						mealID = 1;
						break;
					case R.id.rb_vip_2:
						mealID = 2;
						break;
					}
					changeGroup = false;
				} else if (radioGroup == vip_radio_2) {
					changeGroup = true;
					vip_radio_1.clearCheck();
					vip_radio_3.clearCheck();
					// rb_vip_3 maps to plan id 3 and rb_vip_4 to plan id 4.
					switch (checkedID) {
					case R.id.rb_vip_3:
						mealID = 3;
						break;
					case R.id.rb_vip_4:
						mealID = 4;
						break;
					}
					changeGroup = false;
				} else if (radioGroup == vip_radio_3) {
					changeGroup = true;
					vip_radio_1.clearCheck();
					vip_radio_2.clearCheck();
					switch (checkedID) {
					case R.id.rb_vip_5:
						mealID = 3;
						break;
					}
					changeGroup = false;
				}
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int pos, long id) {
		// pos indexes childInfoList directly because childNames was built in the same order.
		childAccount = childInfoList.get(pos).getAccount();
		// Any plan choice is dropped when the child changes, so Next demands a fresh plan
		// selection for each child.
		vip_radio_1.clearCheck();
		vip_radio_2.clearCheck();
		vip_radio_3.clearCheck();
		// The proxy check is keyed on the child's user id, not on the account stored above.
		checkProxy(childInfoList.get(pos).getUserId());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 检查该孩子是否有代理
	 * 
	 * @param stuID
	 *            孩子id
	 */
	private void checkProxy(int stuID) {
		// A selection made while a check is still running starts no new check; the layouts show
		// the result of the check that was already running.
		if (checkProxyAsynTask == null) {
			checkProxyAsynTask = new CheckProxyAsynTask();
			// The id is passed as text because the task takes String parameters;
			// doInBackgroundMethod parses it back with Integer.parseInt.
			checkProxyAsynTask.execute(stuID + "");
		}
	}

	private CheckProxyAsynTask checkProxyAsynTask;

	class CheckProxyAsynTask extends BaseAsyncTask {

		/**
		 * Default result returned when getChildIfProxy throws.
		 */
		RetCode retCode = new ResultRetCode();

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				retCode = childMgr.getChildIfProxy(
						Integer.parseInt(params[0]),
						userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				if (retCode.getRetCode() == 0) {
					// The result object is read through its string form, so an Integer 1 and a
					// String "1" both give ifProxy 1. A non-numeric value throws
					// NumberFormatException, which is caught below, and both layouts stay as they
					// were.
					ifProxy = Integer.parseInt(((ResultRetCode) retCode)
							.getObj().toString());
					Log.i("login","ifProxy:" + ifProxy);
					// Any value other than 1 counts as no proxy.
					if (ifProxy == 1) {
						// 有代理
						has_proxy.setVisibility(View.VISIBLE);
						no_proxy.setVisibility(View.GONE);
					} else {
						// 无代理
						no_proxy.setVisibility(View.VISIBLE);
						has_proxy.setVisibility(View.GONE);
					}
				} else {
					Toast.makeText(OpenVipActivity.this, retCode.getRetDesc(),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// Cleared in finally, so a later spinner selection can start a new check whatever
				// this one returned.
				checkProxyAsynTask = null;
			}
		}

		@Override
		public void onPreExecuteMethod() {

		}
	}

	private CreateOrderAsynTask createOrderAsynTask;

	class CreateOrderAsynTask extends BaseAsyncTask {

		RetCode retCode = new ResultRetCode();

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				// The plan id and the parent's user id are sent as strings, together with the
				// selected child's account and the session id.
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
				if (retCode.getRetCode() == 0) {
					UserOrderBean userOrder = (UserOrderBean) ((ResultRetCode) retCode)
							.getObj();
					// 准备跳转界面
					Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					// Uses the same extra key that ConfirmOrderActivity.initData reads.
					mBundle.putSerializable("com.yt.user.form.UserOrderBean",
							userOrder);
					intent.putExtras(mBundle);
					intent.setClass(OpenVipActivity.this,
							ConfirmOrderActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(OpenVipActivity.this, retCode.getRetDesc(),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// Cleared in finally, so the Next button works again after success, a server error
				// or an exception.
				createOrderAsynTask = null;
			}
		}

		@Override
		public void onPreExecuteMethod() {

		}

	}

}
