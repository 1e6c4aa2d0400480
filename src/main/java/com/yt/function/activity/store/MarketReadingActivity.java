/*
 * Shows a paged list of reading resources for the current child, filtered by two spinners (kind
 * and sort order), with pull-to-refresh paging and an add-to-cart button on each row. The user and
 * child come from CacheUtil. Spinner selections and pulls set type, searchType and nowPage, then
 * call initAsynTask, which starts at most one GetReadingListAsynTask; its result replaces or
 * extends readingList behind ReadingAdapter. getReadingListAsynTask is the shared guard and is
 * cleared by a result, by the 30-second timeout routed through handler, or by a changed selection.
 * Cart additions go through AddUserCartAsynTask and are recorded in map so their rows stay
 * disabled.
 */
package com.yt.function.activity.store;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.megait.lib.pulltorefresh.PullToRefreshBase;
import com.megait.lib.pulltorefresh.PullToRefreshListView;
import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.yt.function.asyntask.AddUserCartAsynTask;
import com.yt.function.asyntask.GetUserCartCountAsynTask;
import com.yt.function.form.ReadingResourceBean;
import com.yt.function.mgr.MarketMgr;
import com.yt.function.mgr.imple.MarketMgrImple;
import com.yt.function.view.TopActionBar;
import com.yt.function.wapper.ReadingWapper;
import com.yt.user.form.ChildInfoBean;
import com.yt.user.form.UserInfoBean;
import com.yt.ustudy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class MarketReadingActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
	private Spinner reading_type;
	private Spinner reading_order;
	private PullToRefreshListView readingListView;
	private TopActionBar topAction;
	private List<String> readingTypeList;
	private ArrayAdapter<String> readingTypeAdapter;
	private List<String> readingOrderList;
	private ArrayAdapter<String> readingOrderAdapter;
	private LayoutInflater layoutInflater;
	private ReadingAdapter readingAdapter;
	private List<ReadingResourceBean> readingList = new ArrayList<ReadingResourceBean>();

	/**
	 * Assigned in initData and used as the Context by later setup steps, so initData must run
	 * before initListener, initCartCount and any list request.
	 */
	public static MarketReadingActivity thisActivity;
	private MarketMgr marketMgr;
	private GetReadingListAsynTask getReadingListAsynTask;
	private ProgressDialog mDialog;

	/**
	 * Keys are product ids as strings and values are the Integer list positions whose cart button
	 * was pressed in this session; getView disables a row when its position is among the values.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();

	private TextView childPoint;
	private TextView cartCount;

	private UserInfoBean userInfoBean;
	private ChildInfoBean childInfo;

	/**
	 * 1 for the first spinner kind, 2 for the second; sent as the first request parameter.
	 */
	private int type = 1;
	/**
	 * 1 for the first sort entry, 3 for the second, as mapped in SelectReadingOrder.
	 */
	private int searchType = 1;
	/**
	 * One-based page number; page 1 replaces the list and higher pages append to it.
	 */
	private int nowPage = 1;

	/**
	 * True while a request comes from pull-to-refresh, which has its own indicator, so
	 * onPreExecuteMethod skips the progress dialog and its timeout watchdog.
	 */
	private boolean flag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(initLayout());

		// initView must come first because initData writes to topAction and childPoint; initData
		// must precede the rest because they need thisActivity, userInfoBean and childInfo.
		initView();
		initData();
		initListener();
		initCartCount();

		initAsynTask(type, searchType, nowPage);
	}

	@Override
	public int initLayout() {
		return R.layout.market_reading;
	}

	@Override
	public void initView() {
		topAction = (TopActionBar) findViewById(R.id.top_action_market_reading);
		reading_type = (Spinner) findViewById(R.id.reading_type);
		reading_order = (Spinner) findViewById(R.id.reading_order);
		readingListView = (PullToRefreshListView) findViewById(R.id.market_reading_list);
		childPoint = (TextView) findViewById(R.id.reading_child_point);
		cartCount = (TextView) findViewById(R.id.reading_cart_count);
	}

	@Override
	public void initData() {
		thisActivity = this;
		layoutInflater = LayoutInflater.from(thisActivity);

		topAction.setText(thisActivity, R.string.select_reading);
		topAction.setParent(thisActivity);
		initSpinnerAdapter();

		marketMgr = new MarketMgrImple(thisActivity);
		// Both cache entries must be present; childInfo is dereferenced right away and throws if
		// it is null.
		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
		childInfo = (ChildInfoBean) CacheUtil.getAttrubute("nowChild");

		Log.i("login", "商城阅读：" + childInfo.getZhName());

		childPoint.setText("可用点数：" + childInfo.getNowPoint());
	}

	private void initSpinnerAdapter() {
		readingTypeList = new ArrayList<String>();
		readingTypeList.add("普通阅读");
		readingTypeList.add("精品阅读");
		readingTypeAdapter = new ArrayAdapter<String>(thisActivity, R.layout.item_spinner, readingTypeList) {
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				// A new row is inflated on every call, ignoring convertView; the row matching the
				// current selection gets the pressed blue background.
				View view = layoutInflater.inflate(R.layout.item_spinner_menu, null);
				TextView label = (TextView) view.findViewById(R.id.spinner_item_label);
				label.setText(readingTypeList.get(position));
				if (reading_type.getSelectedItemPosition() == position) {
					view.setBackgroundColor(getResources().getColor(R.color.btn_blue_press));
				} else {
					view.setBackgroundColor(getResources().getColor(R.color.btn_blue));
				}
				return view;
			}
		};
		readingTypeAdapter.setDropDownViewResource(R.layout.item_spinner_menu);
		reading_type.setAdapter(readingTypeAdapter);

		readingOrderList = new ArrayList<String>();
		readingOrderList.add("销量最高");
		readingOrderList.add("最新上架");
		readingOrderAdapter = new ArrayAdapter<String>(thisActivity, R.layout.item_spinner, readingOrderList) {
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View view = layoutInflater.inflate(R.layout.item_spinner_menu, null);
				TextView label = (TextView) view.findViewById(R.id.spinner_item_label);
				label.setText(readingOrderList.get(position));
				if (reading_order.getSelectedItemPosition() == position) {
					view.setBackgroundColor(getResources().getColor(R.color.btn_blue_press));
				} else {
					view.setBackgroundColor(getResources().getColor(R.color.btn_blue));
				}
				return view;
			}
		};
		readingOrderAdapter.setDropDownViewResource(R.layout.item_spinner_menu);
		reading_order.setAdapter(readingOrderAdapter);
	}

	private void initListener() {
		reading_type.setOnItemSelectedListener(new SelectReadingType());
		reading_order.setOnItemSelectedListener(new SelectReadingOrder());
		readingListView.setOnRefreshListener(thisActivity);
	}

	/**
	 * Spinner position 0 gives type 1 and position 1 gives type 2; other positions leave type
	 * unchanged.
	 */
	class SelectReadingType implements AdapterView.OnItemSelectedListener {

		@SuppressLint("NewApi")
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			int lastType = type;
			switch (position) {
			case 0:
				type = 1;
				break;
			case 1:
				type = 2;
				break;
			default:
				break;
			}

			// A spinner reports its initial selection once laid out, which can overlap the load
			// from onCreate; initAsynTask drops the duplicate while that one is still running. When
			// the type changed, a request still running for the old one is let go: its result is
			// dropped and the new one starts.
			flag = false;

			nowPage = 1;
			// Nulling the adapter makes the next page-1 result build a fresh ReadingAdapter and
			// set it on the list.
			readingAdapter = null;
			// Clearing map forgets session cart marks, since they are keyed by positions in the
			// list being replaced.
			map.clear();
			if (type != lastType) {
				getReadingListAsynTask = null;
			}
			initAsynTask(type, searchType, nowPage);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	class SelectReadingOrder implements AdapterView.OnItemSelectedListener {

		@SuppressLint("NewApi")
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 gives searchType 1 and position 1 gives searchType 3.
			int lastSearchType = searchType;
			switch (position) {
			case 0:
				searchType = 1;
				break;
			case 1:
				searchType = 3;
				break;
			default:
				break;
			}

			flag = false;

			nowPage = 1;
			readingAdapter = null;
			map.clear();
			if (searchType != lastSearchType) { // 正在加载的是原来排序的列表，不再等它
				getReadingListAsynTask = null;
			}
			initAsynTask(type, searchType, nowPage);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Only one list request runs at a time: while getReadingListAsynTask is non-null, further
	 * calls are dropped, not queued. The reference is cleared when the result arrives, when the
	 * 30-second watchdog fires, or by a changed selection, which lets the running request go.
	 */
	private void initAsynTask(int type, int searchType, int nowPage) {
		// A call while a request is running is ignored, so its arguments are lost rather than
		// queued.
		if (getReadingListAsynTask == null) {
			getReadingListAsynTask = new GetReadingListAsynTask();
			getReadingListAsynTask.execute(type + "", searchType + "", nowPage + "");
		}
	}

	/*
	 * 从记录中移除指定id（逗号分隔）
	 */
	protected void refreshMap(String id) {
		// For "12,15" the keys "12" and "15" are removed, which re-enables those rows' cart
		// buttons on the next redraw; ids not in map are skipped.
		String[] ids = id.split(",");
		for (String _id : ids) {
			if (map.containsKey(_id)) {
				map.remove(_id);
			}
		}
	}

	class GetReadingListAsynTask extends BaseAsyncTask {
		/**
		 * If the call below throws, this freshly made ResultRetCode is what onPostExecuteMethod
		 * receives.
		 */
		RetCode retCode = new ResultRetCode();

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				// Asks for the given kind, order and page with a page size of 10.
				retCode = marketMgr.getReadingList(childInfo.getUserId(), Integer.parseInt(params[0]), Integer.parseInt(params[1]),
						Integer.parseInt(params[2]), 10, userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取阅读列表出错啦！！！");
			}

			return retCode;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			// The result of a request let go by a selection change is dropped.
			if (getReadingListAsynTask != null && getReadingListAsynTask != this) {
				// This return comes before the try, so the finally block is skipped and the
				// dialog, refresh indicator and guard are left for the current request to close.
				return;
			}
			try {
				// Zero means success; any other code shows the server's description.
				if (retCode.getRetCode() == 0) {
					List<ReadingResourceBean> readingListTemp = (List<ReadingResourceBean>) ((ResultRetCode) retCode).getObj();

					// Page 1 replaces the whole list; any later page is appended to what is
					// already shown (onRefresh asks for page 1 while no adapter is set).
					if (nowPage == 1) {
						readingList.clear();
						readingList.addAll(readingListTemp);
						if (readingAdapter == null) {
							readingAdapter = new ReadingAdapter();
							readingListView.setAdapter(readingAdapter);
						} else {
							readingAdapter.notifyDataSetChanged();
						}
					} else {
						// Pages below 1 are ignored.
						if (nowPage > 1) {
							readingList.addAll(readingListTemp);
							readingAdapter.notifyDataSetChanged();
						}
					}

				} else {
					Toast.makeText(thisActivity, retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
					// Stepping back means the next footer pull asks for the same page again; e.g.
					// a failed page 3 leaves nowPage at 2, so the next pull requests 3.
					if (nowPage > 1) nowPage--;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取阅读列表失败啦！！！");
				if (nowPage > 1) nowPage--;
				return;
			} finally {
				// Runs even after the catch block's return, so the indicator, dialog and guard are
				// always released on this path.
				readingListView.onRefreshComplete();
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				getReadingListAsynTask = null;
			}
		}

		@Override
		public void onPreExecuteMethod() {
			// Only requests started with the dialog get the watchdog; pull-to-refresh requests
			// have no timeout.
			if (!flag) {
				if (mDialog == null) {
					mDialog = ProgressDialog.show(context, "温馨提示：", "正在加载列表...", true);
					mDialog.show();
					// A background thread blocks on the task's result for up to 30 seconds; on
					// timeout it posts 0x1001 to handler so the UI is reset on the main thread.
					// The task itself is not cancelled.
					new Thread() {
						public void run() {
							try {
								GetReadingListAsynTask.this.get(30, TimeUnit.SECONDS);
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

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (getReadingListAsynTask != null) { // 列表正在加载，不改页数
			readingListView.onRefreshComplete();
			return;
		}
		// Set only after the busy check, so an ignored pull does not suppress the dialog for a
		// later selection-driven load.
		flag = true;

		if (refreshView == readingListView) {
			if (readingListView.isHeaderShown()) {
				// A header pull reloads page 1, which replaces the list and keeps the current
				// adapter.
				nowPage = 1;

				initAsynTask(type, searchType, nowPage);
			} else if (readingListView.isFooterShown()) {
				nowPage = readingAdapter == null ? 1 : nowPage + 1; // 第一页未加载成功时先加载第一页

				initAsynTask(type, searchType, nowPage);
			}
		}
	}

	@SuppressLint("ResourceAsColor")
	class ReadingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return readingList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position as an Integer, not the bean; callers needing data must index
			// readingList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;

			// Rows are recycled with a ReadingWapper holder in the tag, so every branch below must
			// set visibility and enabled state explicitly.
			if (view == null) {
				view = layoutInflater.inflate(R.layout.item_market_reading, null);
				ReadingWapper wapper = new ReadingWapper(view);
				view.setTag(wapper);
			}
			ReadingWapper wapper = (ReadingWapper) view.getTag();
			final TextView en_title = wapper.getReading_en_title();
			final TextView ch_title = wapper.getReading_ch_title();
			final TextView point = wapper.getReading_point();
			final TextView sale_count = wapper.getReading_sale_count();
			TextView hasBuy = wapper.getReading_has_buy();
			final ImageButton add_cart = wapper.getReading_add_cart();

			final ReadingResourceBean reading = readingList.get(position);

			if (reading.getHasBuy() == 1) {
				hasBuy.setVisibility(View.VISIBLE);
				add_cart.setVisibility(View.INVISIBLE);
			} else {
				hasBuy.setVisibility(View.INVISIBLE);
				add_cart.setVisibility(View.VISIBLE);
			}

			en_title.setText(reading.getrEnTitle() + "");
			ch_title.setText(reading.getrTitle() + "");
			int price = reading.getPoint();
			// The discounted price is truncated; a point price of 7 gives 4.2, shown as 4.
			int vipPrice = (int) (price * 0.6);

			// Child types 1 and 2 see the full price; every other type sees the 60% price.
			if (childInfo.getType() == 1 || childInfo.getType() == 2) {
				point.setText(price + "");
			} else {
				point.setText(vipPrice + "");
			}
			sale_count.setText("销量:" + reading.getHasSale() + "份");

			// A server-reported cart item is always disabled; otherwise the session record in map
			// decides.
			if (reading.getInCart() == 1) {
				add_cart.setBackgroundResource(R.drawable.btn_market_cart_orange);
				add_cart.setEnabled(false);
			} else {
				// Items added to the cart during this session are remembered by position
				if (map.containsValue(position))
				{
					add_cart.setBackgroundResource(R.drawable.btn_market_cart_orange);
					add_cart.setEnabled(false);
				} else {
					add_cart.setBackgroundResource(R.drawable.btn_market_cart);
					add_cart.setEnabled(true);
				}
			}

			add_cart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button is disabled and the success toast shown before the add-to-cart
					// request runs, so a second tap cannot send it twice.
					add_cart.setBackgroundResource(R.drawable.btn_market_cart_orange);
					add_cart.setEnabled(false);

					// Recording the position lets getView keep this row disabled after it is
					// recycled or redrawn.
					map.put(reading.getPid() + "", position);
					notifyDataSetChanged();

					Toast toast = Toast.makeText(thisActivity, "成功加入购物车", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					Map<String, Object> json_map = new HashMap<String, Object>();

					json_map.put("sessionId", userInfoBean.getSessionId());
					json_map.put("parentId", userInfoBean.getUserId());
					json_map.put("sonId", childInfo.getUserId());
					json_map.put("proId", reading.getPid());
					json_map.put("proName", reading.getrTitle());
					json_map.put("picPath", "/Ustudy100/common/image/page_style/");
					json_map.put("picName", "yd.png");
					// Sends the price as displayed, so discounted children send the 60% value.
					json_map.put("point", point.getText());
					json_map.put("buyCount", 1);
					// A resource of type 1 is filed in the cart as type 3, any other as type 4.
					if (reading.getType() == 1) {
						json_map.put("type", 3);
					} else {
						json_map.put("type", 4);
					}

					AddUserCartAsynTask addCartAsynTask = new AddUserCartAsynTask(thisActivity, json_map);
					addCartAsynTask.setAsyntask(addCartAsynTask);
					addCartAsynTask.execute();
				}
			});

			return view;
		}
	}

	// 获取购物车数量
	private void initCartCount() {
		// Fetches the cart count for this parent and child; getCartCount updates the badge.
		GetUserCartCountAsynTask cartCountAsynTask = new GetUserCartCountAsynTask(thisActivity, userInfoBean.getUserId(),
				childInfo.getUserId(), userInfoBean.getSessionId());
		cartCountAsynTask.setAsyntask(cartCountAsynTask);
		cartCountAsynTask.execute();
	}

	public void getCartCount(int count) {
		// Zero or a negative count hides the badge instead of showing "0".
		if (count > 0) {
			cartCount.setText(count + "");
			cartCount.setVisibility(TextView.VISIBLE);
		} else {
			cartCount.setVisibility(TextView.INVISIBLE);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// The child is reread from the cache so the points shown reflect spending done elsewhere;
		// the page-1 reload is dropped if a request is still running.
		childInfo = (ChildInfoBean) CacheUtil.getAttrubute("nowChild");
		childPoint.setText("可用点数：" + childInfo.getNowPoint());
		nowPage = 1;
		initAsynTask(type, searchType, nowPage);
		initCartCount();
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.reading_goto_market:
			thisActivity.finish();
			break;
		case R.id.reading_goto_cart://跳转到购物车界面
			Intent intent = new Intent();
			intent.setClass(thisActivity, ShoppingCartActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Created on the main thread, so the watchdog's timeout message is handled there: it closes
	 * the dialog and clears the guard so new requests can start. A late result is still applied if
	 * no newer request has started.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0x1001) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				getReadingListAsynTask = null;
				Toast.makeText(context, "网络连接超时！请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// 屏蔽菜单键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
