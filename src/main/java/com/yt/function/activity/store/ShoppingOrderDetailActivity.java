/*
 * Shows the contents of one purchase order as an expandable list grouped by product category.
 * onCreate finds the views, reads the order id and point total from the launching Intent, then
 * starts one background fetch. The fetch returns a map from category code to purchased items,
 * which is split into the parallel lists group_list and item_list that ExpandAdapter reads by
 * position. A progress dialog covers the fetch, and a watcher thread plus the handler close it if
 * no result comes within 30 seconds. Group taps are handled here to toggle expansion.
 */
package com.yt.function.activity.store;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.yt.function.form.UstudyCartResult;
import com.yt.function.mgr.MarketMgr;
import com.yt.function.mgr.imple.MarketMgrImple;
import com.yt.function.view.TopActionBar;
import com.yt.user.form.UserInfoBean;
import com.yt.ustudy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 
 * 用户订单详情Activity
 * 
 * @Type ShoppingOrderDetailActivity
 * 
 */
public class ShoppingOrderDetailActivity extends BaseActivity implements
		ExpandableListView.OnGroupClickListener {
	private ShoppingOrderDetailActivity thisActivity;
	// 上下文actionBar
	private TopActionBar topAction;
	private ExpandableListView order_detail_list;
	private TextView order_detail_id;
	private TextView order_detail_point;

	private LayoutInflater layoutInflater;
	private Intent intent;

	// 需要传值的订单ID
	private String orderId;
	/**
	 * Point total passed in by the caller; it is 0 when the Intent lacks the extra.
	 */
	private int totalPoint;

	// 组视图的label
	private List<String> group_list;
	// 项视图的数据
	private List<List<UstudyCartResult>> item_list;

	/**
	 * Created once, on the first successful fetch that returns a non-empty map.
	 */
	private ExpandAdapter adapter;

	private MarketMgr marketMgr;
	// 保存当前登录用户
	private UserInfoBean userInfoBean;

	// 进度条
	private ProgressDialog mDialog;

	/**
	 * Non-null while a fetch is pending, so initAsynTask starts only one at a time; both
	 * onPostExecuteMethod and the timeout handler reset it to null.
	 */
	private FetchOrderDetailAsynTask fetchOrderDetailAsynTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initView must run before initData, which writes to topAction and the two TextViews.
		// initListener must follow initData because it registers thisActivity, which initData
		// assigns.
		setContentView(initLayout());
		initView();
		initData();
		initAsynTask();
		initListener();

	}

	@Override
	public int initLayout() {
		return R.layout.shopping_order_detail;
	}

	@Override
	public void initData() {
		thisActivity = this;
		layoutInflater = LayoutInflater.from(thisActivity);

		// 初始化标题栏参数
		topAction.setText(thisActivity, R.string.order_detail);
		topAction.setParent(thisActivity);

		marketMgr = new MarketMgrImple(thisActivity);

		// The session id of this cached user is sent with the detail fetch.
		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");

		intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		totalPoint = intent.getIntExtra("totalPoint", 0);

		order_detail_id.setText("订单ID：" + orderId);
		order_detail_point.setText(totalPoint + "点");

		// Index i of group_list labels the item list at index i of item_list, and the two are only
		// ever appended together.
		group_list = new ArrayList<String>();
		item_list = new ArrayList<List<UstudyCartResult>>();

	}

	@Override
	public void initView() {
		topAction = (TopActionBar) findViewById(R.id.top_action_market_order_detail);
		order_detail_id = (TextView) findViewById(R.id.shop_order_id);
		order_detail_point = (TextView) findViewById(R.id.shop_order_point);

		order_detail_list = (ExpandableListView) findViewById(R.id.shop_order_list);

	}

	private void initAsynTask() {
		if (fetchOrderDetailAsynTask == null) {
			fetchOrderDetailAsynTask = new FetchOrderDetailAsynTask();
			fetchOrderDetailAsynTask.execute();
		}
	}

	private void initListener() {
		order_detail_list.setOnGroupClickListener(thisActivity);
	}

	/**
	 * 获取订单明细
	 * 
	 * 
	 */
	class FetchOrderDetailAsynTask extends BaseAsyncTask {

		/**
		 * Returned unchanged from doInBackgroundMethod when the call throws, so
		 * onPostExecuteMethod then receives this default object.
		 */
		RetCode retCode = new ResultRetCode();

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				retCode = marketMgr.fetchUserShoppingOrderInfo(orderId,
						userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取订单明细出错啦！！！");
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				// A code of 0 means success; any other code shows the server's description in a
				// toast and builds no list.
				if (retCode.getRetCode() == 0) {
					ResultRetCode resultRetCode = (ResultRetCode) retCode;
					Map<String, Object> orderDetailMap = (HashMap<String, Object>) resultRetCode
							.getObj();
					if (orderDetailMap != null && orderDetailMap.size() > 0) {
						Iterator<String> it = orderDetailMap.keySet()
								.iterator();
						while (it.hasNext()) {
							String type_text = "";
							// Codes 1 to 4 map to display labels. Any other code leaves the label
							// empty but still adds its items.
							String type = it.next().toString();
							List<UstudyCartResult> child = (List<UstudyCartResult>) orderDetailMap
									.get(type);
							if ("1".equals(type))
								type_text = "试卷";
							else if ("2".equals(type))
								type_text = "教辅";
							else if ("3".equals(type))
								type_text = "阅读";
							else if ("4".equals(type))
								type_text = "歌曲";

							// 无购买记录的点击项就不显示啦
							if (child.size() > 0) {
								// Only categories with at least one item get a group. For example,
								// a map {"1": [a, b], "2": []} yields the single group 试卷 with two
								// children.
								group_list.add(type_text);
								item_list.add(child);
							}

						}

						// The adapter is attached only once, and then every group is expanded so
						// all items are visible without tapping.
						if (adapter == null) {
							adapter = new ExpandAdapter();
							order_detail_list.setAdapter(adapter);
							for (int i = 0; i < group_list.size(); i++) {
								order_detail_list.expandGroup(i);
							}
						}
					}

				} else {
					Toast.makeText(thisActivity, retCode.getRetDesc(),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取订单明细失败啦！！！");
			} finally {
				// Runs whether parsing succeeded or threw, so the dialog closes and the task
				// reference is cleared in every case.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				fetchOrderDetailAsynTask = null;
			}
		}

		@Override
		public void onPreExecuteMethod() {
			// The dialog and watcher thread start only when no dialog is already showing.
			if (mDialog == null) {
				mDialog = ProgressDialog.show(context, "温馨提示：", "正在加载...",
						true);
				mDialog.show();

				// The watcher blocks on get for up to 30 seconds off the UI thread. Only a timeout
				// posts 0x1001 to handler; an interruption or a failed computation is ignored.
				new Thread() {

					@Override
					public void run() {
						try {
							FetchOrderDetailAsynTask.this.get(30, TimeUnit.SECONDS);
						} catch (InterruptedException e) {
						} catch (ExecutionException e) {
						} catch (TimeoutException e) {
							handler.sendEmptyMessage(0x1001);
						}
					}
				}.start();
			}
		}
	}

	class ExpandAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return group_list.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return item_list.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return group_list.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return item_list.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, which stay stable because the lists only change before the
			// adapter is attached.
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup paramViewGroup) {
			GroupHolder groupHolder = null;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item_order_group,
						null);
				groupHolder = new GroupHolder();
				groupHolder.name = (TextView) convertView
						.findViewById(R.id.order_group_name);
				groupHolder.count = (TextView) convertView
						.findViewById(R.id.order_group_count);
				groupHolder.point = (TextView) convertView
						.findViewById(R.id.order_group_point);

				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}

			// countString starts as "0" and becomes the measure word for the four known labels, so
			// a group holding 2 试卷 items shows "2张".
			String countString = "0";
			String group = group_list.get(groupPosition);
			// The group total sums getPoint over its items, so items worth 5 and 10 show "15点".
			// Child rows show getTotalPoint instead.
			int groupPoint = 0;
			List<UstudyCartResult> itemList = item_list.get(groupPosition);
			for (UstudyCartResult ustudyCart : itemList) {
				groupPoint += ustudyCart.getPoint();
			}

			groupHolder.name.setText("" + group);
			if (group.equals("试卷"))
				countString = "张";
			else if (group.equals("教辅"))
				countString = "本";
			else if (group.equals("阅读"))
				countString = "篇";
			else if (group.equals("歌曲"))
				countString = "首";

			groupHolder.count.setText(itemList.size() + countString);
			groupHolder.point.setText(groupPoint + "点");

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ItemHolder itemHolder = null;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item_order_child,
						null);
				itemHolder = new ItemHolder();
				itemHolder.name = (TextView) convertView
						.findViewById(R.id.order_child_name);
				itemHolder.type = (TextView) convertView
						.findViewById(R.id.order_child_type);
				itemHolder.point = (TextView) convertView
						.findViewById(R.id.order_child_point);

				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}

			String typeString = "";
			UstudyCartResult ustudyCart = item_list.get(groupPosition).get(
					childPosition);
			itemHolder.name.setText("" + ustudyCart.getProName());
			itemHolder.point.setText(ustudyCart.getTotalPoint() + "点");

			// Only types 3 and 4 get a subtype label. Any other type sets empty text, which also
			// clears a label left on a recycled row.
			if (ustudyCart.getType() == 3)
				typeString = "普通阅读";
			else if (ustudyCart.getType() == 4)
				typeString = "精品阅读";
			itemHolder.type.setText(typeString);

			return convertView;
		}

	}

	class GroupHolder {
		public TextView name;
		public TextView count;
		public TextView point;
	}

	class ItemHolder {
		public TextView name;
		public TextView point;
		public TextView type;
	}

	@Override
	@SuppressLint("NewApi")
	public boolean onGroupClick(ExpandableListView parent, View view,
			int groupPositon, long id) {
		// Returning true consumes the tap, so the list does not also run its own toggle. The
		// two-argument expandGroup expands without animation, and NewApi lint is suppressed for
		// that call.
		if (parent.isGroupExpanded(groupPositon)) {
			parent.collapseGroup(groupPositon);
		} else {
			// 不使用平滑滚动展开
			parent.expandGroup(groupPositon, false);
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is swallowed; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Timeout path from the watcher thread. It repeats the cleanup in onPostExecuteMethod
			// and tells the user the network timed out; onPostExecuteMethod can still run later if
			// the fetch does finish.
			if (msg.what == 0x1001) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				fetchOrderDetailAsynTask = null;
				Toast.makeText(context, "网络连接超时！请稍后再试", Toast.LENGTH_SHORT).show();
			}
		};
	};
}
