/*
 * Lists the current user's redemption orders for the currently selected child in a pull-to-refresh
 * list, fetched ten per page. A background task fetches the page held in nowPage. Page 1 replaces
 * orderList and later pages append to it, and an empty list shows the null_shop_order placeholder
 * instead of the list. Pulling the header reloads from page 1, and pulling the footer loads the
 * next page. Tapping an order opens ShoppingOrderDetailActivity with that order's id and point
 * total.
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.megait.lib.pulltorefresh.PullToRefreshBase;
import com.megait.lib.pulltorefresh.PullToRefreshListView;
import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.yt.function.form.OrderResultBean;
import com.yt.function.mgr.MarketMgr;
import com.yt.function.mgr.imple.MarketMgrImple;
import com.yt.function.view.TopActionBar;
import com.yt.function.wapper.ShopOrderWapper;
import com.yt.user.form.ChildInfoBean;
import com.yt.user.form.UserInfoBean;
import com.yt.ustudy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 
 * 用户兑换订单列表Activity
 * 
 * @Type ShoppingOrderListActivity
 * 
 */
public class ShoppingOrderListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	private ShoppingOrderListActivity thisActivity;
	// 上下文actionBar
	private TopActionBar topAction;

	private PullToRefreshListView shopping_order_list;
	private LinearLayout null_shop_order;

	private LayoutInflater layoutInflater;

	private List<OrderResultBean> orderList = new ArrayList<OrderResultBean>();
	private OrderAdapter orderAdapter;
	/**
	 * 1-based page last requested. onRefresh sets it before each pull-driven fetch, and a failed
	 * fetch of a page above 1 undoes the increment.
	 */
	private int nowPage = 1;
	/**
	 * Stays false until the first pull. While it is false, each fetch shows a progress dialog with
	 * a timeout watcher; after that, the pull indicator is the only progress shown.
	 */
	private boolean flag = false;

	private MarketMgr marketMgr;
	// 保存当前登录用户
	private UserInfoBean userInfoBean;
	private ChildInfoBean childInfo;

	// 进度条
	private ProgressDialog mDialog;

	/**
	 * Non-null while a fetch runs; initAsynTask and onRefresh both check it so fetches never
	 * overlap.
	 */
	private FetchOrderListAsynTask fetchOrderListAsynTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initView runs first because initData writes to topAction. initListener follows initData
		// because it registers thisActivity, which initData assigns.
		setContentView(initLayout());
		initView();
		initData();
		initListener();
		initAsynTask(nowPage);
	}

	@Override
	public int initLayout() {
		return R.layout.shopping_order;
	}

	@Override
	public void initData() {
		thisActivity = this;
		layoutInflater = LayoutInflater.from(thisActivity);

		// 初始化标题栏参数
		topAction.setText(thisActivity, R.string.my_shop_order);
		topAction.setParent(thisActivity);

		marketMgr = new MarketMgrImple(thisActivity);

		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");

		// 获取当前选择的孩子对象
		childInfo = (ChildInfoBean) CacheUtil.getAttrubute("nowChild");
		// childInfo must already be cached under nowChild: it is dereferenced here, and its user
		// id is sent with every fetch.
		Log.i("login", "商城订单：" + childInfo.getZhName());
	}

	@Override
	public void initView() {
		topAction = (TopActionBar) findViewById(R.id.top_action_market_order_list);
		shopping_order_list = (PullToRefreshListView) findViewById(R.id.market_order_list);
		null_shop_order = (LinearLayout) findViewById(R.id.null_shop_order);
	}

	private void initListener() {
		shopping_order_list.setOnRefreshListener(thisActivity);
	}

	private void initAsynTask(int page) {
		if (fetchOrderListAsynTask == null) {
			fetchOrderListAsynTask = new FetchOrderListAsynTask();
			fetchOrderListAsynTask.execute("" + page);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull while a fetch is running only ends the indicator: the page stays.
		if (fetchOrderListAsynTask != null) {
			shopping_order_list.onRefreshComplete();
			return;
		}
		flag = true;
		// 下拉刷新或上拉加载下一页
		if (refreshView == shopping_order_list) {

			// A pull on the header reloads from page 1. A pull on the footer requests the next
			// page, or page 1 while no page has loaded.
			if (shopping_order_list.isHeaderShown()) {
				nowPage = 1;
				initAsynTask(nowPage);
			}

			else if (shopping_order_list.isFooterShown()) {
				nowPage = orderAdapter == null ? 1 : nowPage + 1;
				initAsynTask(nowPage);
			}
		}
	}

	/**
	 * 获取兑换订单列表
	 * 
	 * 
	 */
	class FetchOrderListAsynTask extends BaseAsyncTask {

		RetCode retCode = new ResultRetCode();

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				// Sends the parent and child user ids, the page number parsed from params[0], a
				// page size of 10 and the session id.
				retCode = marketMgr.fetchUserShoppingOrderList(
						userInfoBean.getUserId(), childInfo.getUserId(),
						Integer.parseInt(params[0]), 10,
						userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取订单列表出错啦！！！");
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				// On success the list is rebuilt or extended according to nowPage. On failure a
				// toast shows the server's description.
				if (retCode.getRetCode() == 0) {
					ResultRetCode resultRetCode = (ResultRetCode) retCode;
					List<OrderResultBean> orderListTemp = (List<OrderResultBean>) resultRetCode
							.getObj();

					// 本次查询是第一页数据
					if (nowPage == 1) {
						// Page 1 replaces the whole list. Later pages append to it and expect the
						// adapter to exist from an earlier first-page load (onRefresh asks for page 1
						// until then).
						orderList.clear();
						orderList.addAll(orderListTemp);
						if (orderAdapter == null) {
							orderAdapter = new OrderAdapter();
							shopping_order_list.setAdapter(orderAdapter);
						} else {
							orderAdapter.notifyDataSetChanged();
						}
					}
					// 本次查询不是第一页数据
					else if (nowPage > 1) {
						orderList.addAll(orderListTemp);
						orderAdapter.notifyDataSetChanged();
					}

					// Checked after both the replace and the append paths, so the placeholder
					// reflects the whole list and not just the last page.
					if (orderList.size() == 0) {
						null_shop_order.setVisibility(View.VISIBLE);
						shopping_order_list.setVisibility(View.GONE);
					} else {
						null_shop_order.setVisibility(View.GONE);
						shopping_order_list.setVisibility(View.VISIBLE);
					}

				} else {
					Toast.makeText(thisActivity, retCode.getRetDesc(),
							Toast.LENGTH_SHORT).show();
					// For example, a failed footer pull for page 3 returns nowPage to 2, so the
					// next footer pull asks for page 3 again. Page 1 is never decremented.
					if (nowPage > 1) nowPage--;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取订单列表失败啦！！！");
				if (nowPage > 1) nowPage--;
			} finally {
				// Ends the pull indicator and clears the task reference on every outcome, which
				// lets onRefresh start the next fetch.
				shopping_order_list.onRefreshComplete();
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				fetchOrderListAsynTask = null;
			}
		}

		@Override
		public void onPreExecuteMethod() {
			// Pull-driven fetches skip the dialog and so also skip the 30-second watcher.
			if (!flag) {
				if (mDialog == null) {
					mDialog = ProgressDialog.show(context, "温馨提示：",
							"正在加载列表...", true);
					mDialog.show();
					new Thread() {

						@Override
						public void run() {
							try {
								FetchOrderListAsynTask.this.get(30, TimeUnit.SECONDS);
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
	}

	class OrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orderList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the order; rows read orderList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item_shop_order,
						null);
				ShopOrderWapper wapper = new ShopOrderWapper(convertView);
				convertView.setTag(wapper);
			}

			ShopOrderWapper wapper = (ShopOrderWapper) convertView.getTag();

			RelativeLayout shop_order_content = wapper.getShop_order_content();
			TextView order_name = wapper.getOrder_name();
			TextView order_date = wapper.getOrder_date();
			TextView order_time = wapper.getOrder_time();
			TextView order_total_point = wapper.getOrder_total_point();

			final OrderResultBean orderResult = orderList.get(position);

			order_name.setText("" + orderResult.getProName());
			order_date.setText("" + orderResult.getOperDate());
			order_time.setText("" + orderResult.getOperTime());
			order_total_point.setText("" + orderResult.getTotalPoint());

			// The listener is set again on every bind, so a recycled row opens the order it
			// currently shows.
			shop_order_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// These extras are read by ShoppingOrderDetailActivity under the same keys,
					// "orderId" and "totalPoint".
					intent.putExtra("orderId", orderResult.getOrderId());
					intent.putExtra("totalPoint", orderResult.getTotalPoint());
					intent.setClass(thisActivity,
							ShoppingOrderDetailActivity.class);
					thisActivity.startActivity(intent);
				}
			});

			return convertView;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Timeout path from the watcher thread. Clearing the task reference lets a later pull
			// start a new fetch even though the timed-out task may still complete and update the
			// list.
			if (msg.what == 0x1001) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				fetchOrderListAsynTask = null;
				Toast.makeText(context, "网络连接超时！请稍后再试", Toast.LENGTH_SHORT).show();
			}
		};
	};
}
