/*
 * Shows the user's VIP orders in two tabs, unpaid and completed, each loaded page by page through
 * alipayMgr.fetchParentOrderList. onCreate builds the views, reads the cached user and child list,
 * then picks the starting tab from the "hasPay" extra and starts a load. Switching tabs empties
 * the shared vipOrderList, resets that tab's paging and loads page 1 again. Both tabs share one
 * list and one adapter, and the state flag set by initTask tells the fetch result, the row buttons
 * and the load-more click which tab is current. A footer button fetches the next page, and the
 * footer is removed on the last page; unpaid rows offer pay and delete, and delete rebuilds the
 * list from the cache.
 */
package com.yt.function.activity.recharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.BaseContants;
import com.normevo.common.base.NormalRetCode;
import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.yt.function.activity.pay.SelectPayMethodActivity;
import com.yt.function.form.UserOrderBean;
import com.yt.function.mgr.AlipayMgr;
import com.yt.function.mgr.imple.AlipayMgrImple;
import com.yt.function.view.MyListView;
import com.yt.function.view.TopActionBar;
import com.yt.function.wapper.OrderWapper;
import com.yt.user.form.ChildInfoBean;
import com.yt.user.form.UserInfoBean;
import com.yt.ustudy.R;
import com.yt.ustudy.SlidingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class VipOrderActivity extends BaseActivity implements TabHost.OnTabChangeListener, View.OnClickListener,
		AbsListView.OnScrollListener, BaseContants
{

	/**
	 * Static reference to the running instance, set in initData.
	 */
	public static VipOrderActivity vipOrderActivity;
	private AlipayMgr alipayMgr;
	private TabHost tabHost;
	private Button btn_1, btn_2;
	/**
	 * Footers for each list, inflated once and reused for every page; each holds a load-more
	 * button routed to onClick.
	 */
	private View load_more1,load_more2;
	/**
	 * Non-null only while a list fetch shows its progress dialog; onPreExecuteMethod opens a new
	 * one only when this is null.
	 */
	private ProgressDialog mDialog;
	/**
	 * Non-null while a page fetch runs, so initTask ignores new requests until onPostExecuteMethod
	 * clears it in its finally block.
	 */
	private GetVipOrderListAsynTask getVipOrderListAsynTask;
	private LayoutInflater layoutInflater;
	private TopActionBar topAction;
	private MyListView order_list_vip1,order_list_vip2;
	private VipOrderListAdapter vipOrderListAdapter;
	private TextView no_vip_order1,no_vip_order2;
	private UserInfoBean userInfoBean;
	private DisplayMetrics dm;
	private int screenWidth;
	/**
	 * Holds rows of the current tab only; onTabChanged empties it, and each successful fetch
	 * appends one page.
	 */
	private List<UserOrderBean> vipOrderList = new ArrayList<UserOrderBean>();
	private List<ChildInfoBean> childInfoList = new ArrayList<ChildInfoBean>();
	private boolean state = false; //true判断为已支付;false判断为未支付
	private DeleteOrderAsynTask deleteOrderAsynTask;
	/**
	 * Index of the last row visible in each list, written by onScroll and read by
	 * onScrollStateChanged.
	 */
	private int lastVisibleIndex1 = 0;
	private int lastVisibleIndex2 = 0;
	/**
	 * Page counters per tab; each tab's reset in onTabChanged sets its counter to 1 before
	 * fetching.
	 */
	private int nowPage_false = 1;
	private int nowPage_true = 0;
	private int totalPageSize1= 0;
	private int totalPageSize2= 0;
	private boolean hasChild = false;
	private boolean hasPay=false;//标记用户是否为付费用户，是则直接跳转到已付款界面
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// initView must run before initData, which calls topAction, and initListener needs the
		// views and buttons found there.
		setContentView(initLayout());
		initView();
		initData();
		initListener();
		// Offline, no fetch starts and both lists stay empty.
		if (SlidingActivity.isConnect == false)
		{
			Toast.makeText(this, "网络连接已断开，请检查网络", Toast.LENGTH_SHORT).show();
		}else {
			// When hasPay is true, setCurrentTab(1) fires onTabChanged, which sets nowPage_true to
			// 1 and starts the fetch, so the following request for page 0 finds a task running and
			// is skipped. Tab 0 is already current after initTabHost, so setCurrentTab(0) fires no
			// change and the request below does the loading.
			if (hasPay)
			{
				tabHost.setCurrentTab(1);
				initTask(true,"2", nowPage_true);
			}else {
				tabHost.setCurrentTab(0);
				initTask(false,"1", nowPage_false);
			}
		}
	}

	@Override
	public int initLayout()
	{
		return R.layout.vip_order_list;
	}

	@Override
	public void initData()
	{
		alipayMgr = new AlipayMgrImple(this);
		vipOrderActivity = this;
		topAction.setText(vipOrderActivity, R.string.my_vip_order);
		topAction.setParent(vipOrderActivity);
		userInfoBean = (UserInfoBean) CacheUtil
				.getAttrubute("userInfoBean");
		childInfoList = (List<ChildInfoBean>) CacheUtil
				.getAttrubute("childInfoList");
		
		// hasChild gates the pay button in each row.
		if (childInfoList.size() > 0)
		{
			hasChild= true;
		}else {
			hasChild = false;
		}
		// A missing extra counts as paid, so the activity then opens on the completed tab.
		hasPay = getIntent().getBooleanExtra("hasPay", true);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		
	}

	@Override
	public void initView()
	{
		layoutInflater = LayoutInflater.from(this);
		topAction = (TopActionBar) findViewById(R.id.top_action_vip_order);
		tabHost =(TabHost) findViewById(R.id.tab_host_vip);
		// Tabs are set up right after the TabHost is found, before the list views inside its tab
		// content are looked up.
		initTabHost();
		order_list_vip1 = (MyListView)findViewById(R.id.order_list_vip1);
		no_vip_order1 = (TextView) findViewById(R.id.has_no_vip_order1);
		
		order_list_vip2 = (MyListView)findViewById(R.id.order_list_vip2);
		no_vip_order2 = (TextView) findViewById(R.id.has_no_vip_order2);
		
		load_more1 =  layoutInflater.inflate(R.layout.load_more_new, null);
		btn_1 = (Button)load_more1.findViewById(R.id.load_more_btn);
		
		load_more2 =  layoutInflater.inflate(R.layout.load_more_new, null);
		btn_2 = (Button)load_more2.findViewById(R.id.load_more_btn);
		
	}
	/**
	 * Records which tab the coming result belongs to, then starts a fetch only if none is running;
	 * type and page go in as strings and are read back in doInBackgroundMethod.
	 */
	private void initTask(boolean orderState,String type, int nowPage)
	{
		state = orderState;
		if (getVipOrderListAsynTask == null)
		{
			getVipOrderListAsynTask = new GetVipOrderListAsynTask();
			getVipOrderListAsynTask.execute(new String[]
			{ type,nowPage+"" });
		}
	}
	private void initTabHost()
	{
		RelativeLayout layout_1 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_top, null);
		TextView textView_1 = (TextView) layout_1.findViewById(R.id.tab_text);
		textView_1.setText("未付款");
		
		RelativeLayout layout_2 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_top, null);
		TextView textView_2 = (TextView) layout_2.findViewById(R.id.tab_text);
		textView_2.setText("已完成");
		
		// setup() must come before addTab because this TabHost is found by id rather than hosted
		// by a TabActivity.
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("tab_vip1").setIndicator(layout_1)
				.setContent(R.id.tab_vip1));
		tabHost.addTab(tabHost.newTabSpec("tab_vip2").setIndicator(layout_2)
				.setContent(R.id.tab_vip2));
		
		
	}
	
	private void initListener()
	{
		tabHost.setOnTabChangedListener(this);

		btn_1.setOnClickListener(this);
		btn_2.setOnClickListener(this);
		
		order_list_vip1.setOnScrollListener(this);
		order_list_vip2.setOnScrollListener(this);
		
	}
	/**
	 * Reloads vipOrderList from the cache, toggles the empty label of the current tab and redraws
	 * the adapter; the delete task calls it after updating the cache.
	 */
	private void refresh()
	{
		vipOrderList = (List) CacheUtil.getAttrubute("vipOrderList");
		if (state)
		{
			if (vipOrderList.size() == 0)
			{
				no_vip_order2.setVisibility(View.VISIBLE);
			}else
			{
				no_vip_order2.setVisibility(View.GONE);
			}
		}else {
			if (vipOrderList.size() == 0)
			{
				no_vip_order1.setVisibility(View.VISIBLE);
			}else
			{
				no_vip_order1.setVisibility(View.GONE);
			}
		}
		vipOrderListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer is dropped only when scrolling stops on the last row and the tab has no pages
		// or is on its last one, e.g. totalPageSize1 3 with nowPage_false 3.
		if (view == order_list_vip1) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE 
                && lastVisibleIndex1 == order_list_vip1.getCount() - 1) 
            {
            	if (totalPageSize1 == 0)
            	{
            		order_list_vip1.removeFooterView(load_more1);
				}else if(nowPage_false == totalPageSize1){
					order_list_vip1.removeFooterView(load_more1);
				}
            }
        }else if (view == order_list_vip2) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE 
                && lastVisibleIndex2 == order_list_vip2.getCount() - 1) {
            	if (totalPageSize2 == 0)
            	{
            		order_list_vip2.removeFooterView(load_more2);
				}else if(nowPage_true == totalPageSize2){
					order_list_vip2.removeFooterView(load_more2);
				}
            }
        }
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(view == order_list_vip1){
			 // For example, first row 5 with 8 rows visible gives 12; the footer counts in
			 // getCount, so at the bottom this equals getCount() - 1.
			 lastVisibleIndex1 = firstVisibleItem + visibleItemCount - 1;
		}else if (view == order_list_vip2) {
			lastVisibleIndex2 = firstVisibleItem + visibleItemCount - 1;
		}
	}
	@Override
	public void onClick(View v) {
		// Both footer buttons share this handler; state picks the counter to advance and the type
		// sent, "2" for completed, "1" for unpaid.
		if (state) {
			nowPage_true ++;
			initTask(state,"2", nowPage_true);
		}else {
			nowPage_false ++;
			initTask(state,"1", nowPage_false);
		}
	}

	@Override
	public void onTabChanged(String tabId)
	{
		if (tabId.equals("tab_vip1"))
		{
			// The footer is removed here because the page-1 result adds it again, and the adapter
			// is dropped so that result builds a new one.
			order_list_vip1.removeFooterView(load_more1);
			// removeAll with the list itself empties it in place, which the adapter also reads.
			vipOrderList.removeAll(vipOrderList);
			vipOrderListAdapter = null;
			if (SlidingActivity.isConnect == false)
			{
				Toast.makeText(this, "网络连接已断开，请检查网络", Toast.LENGTH_SHORT).show();
			}else {
				nowPage_false = 1;
				lastVisibleIndex1 = 0;
				totalPageSize1 = 0;
				initTask(false,"1", nowPage_false);
			}
		}else if (tabId.equals("tab_vip2")) {
			order_list_vip2.removeFooterView(load_more2);
			vipOrderList.removeAll(vipOrderList);
			vipOrderListAdapter = null;
			if (SlidingActivity.isConnect == false)
			{
				Toast.makeText(this, "网络连接已断开，请检查网络", Toast.LENGTH_SHORT).show();
			}else {
				nowPage_true = 1;
				lastVisibleIndex2 = 0;
				totalPageSize2 = 0;
				initTask(true,"2", nowPage_true);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed and does nothing.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	class GetVipOrderListAsynTask extends BaseAsyncTask
	{
		/**
		 * Returned unchanged by doInBackgroundMethod if the fetch throws.
		 */
		RetCode retCode = new ResultRetCode();

		@Override
		public void onPreExecuteMethod()
		{
			if (mDialog == null)
			{
				mDialog = ProgressDialog.show(context, "温馨提示：",
						"正在加载...", true);
				mDialog.show();
				// The watcher thread only waits up to 30 seconds and logs a timeout; it neither
				// cancels the task nor closes the dialog.
				new Thread()
				{
					public void run()
					{
						try
						{
							// Waits on this task itself, not the field, which onPostExecuteMethod
							// may already have cleared.
							GetVipOrderListAsynTask.this.get(30, TimeUnit.SECONDS);
						} catch (InterruptedException e)
						{

						} catch (ExecutionException e)
						{

						} catch (TimeoutException e1)
						{
							Log.i("login", "获取订单超时");
						}
					};
				}.start();
			}
		}

		@Override
		public RetCode doInBackgroundMethod(String... params)
		{

			try
			{
				// The page string is parsed back to an int; any exception here leaves the default
				// retCode in place.
				retCode = alipayMgr.fetchParentOrderList(
						userInfoBean.getUserId(), 1,params[0],
						Integer.parseInt(params[1]),
						10, userInfoBean.getSessionId());
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return retCode;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onPostExecuteMethod(RetCode retCode)
		{
			try
			{
				// Only code 0 appends rows; any other code shows retDesc as an error.
				if (retCode.getRetCode() == 0)
				{
					List<UserOrderBean> vipOrderListTemp = (List<UserOrderBean>) ((ResultRetCode) retCode)
							.getObj();
					// Pages accumulate in the shared list, and the cache copy is what refresh
					// reads later.
					vipOrderList.addAll(vipOrderListTemp);
					CacheUtil.setAttribute("vipOrderList", vipOrderList);
					if (state)
					{
						// On success retDesc carries the total page count; a non-numeric value
						// throws into the catch below, which steps the page back.
						totalPageSize2 =Integer.parseInt(retCode.getRetDesc());
						if (vipOrderList.size() == 0)
						{
							no_vip_order2.setVisibility(View.VISIBLE);
						}else
						{
							no_vip_order2.setVisibility(View.GONE);
						}
						// Page 1 creates the adapter and adds the footer before setAdapter, while
						// later pages only redraw. With totalPageSize2 1, the footer is added and
						// then removed in the next check.
						if (nowPage_true == 1)
						{
							vipOrderListAdapter = new VipOrderListAdapter(screenWidth);
							order_list_vip2.addFooterView(load_more2);
							order_list_vip2.setAdapter(vipOrderListAdapter);
						}else if (nowPage_true >1) {
							vipOrderListAdapter.notifyDataSetChanged();
						}
						if (nowPage_true == totalPageSize2)
						{
							vipOrderListAdapter.notifyDataSetChanged();
							order_list_vip2.removeFooterView(load_more2);
						}
						// Zero pages means no footer at all.
						if (totalPageSize2 == 0)
						{
							order_list_vip2.removeFooterView(load_more2);
						}
					}else {
						totalPageSize1 =Integer.parseInt(retCode.getRetDesc());
						if (vipOrderList.size() == 0)
						{
							no_vip_order1.setVisibility(View.VISIBLE);
						}else
						{
							no_vip_order1.setVisibility(View.GONE);
						}
						if (nowPage_false == 1)
						{
							vipOrderListAdapter = new VipOrderListAdapter(screenWidth);
							order_list_vip1.addFooterView(load_more1);
							order_list_vip1.setAdapter(vipOrderListAdapter);
						}else if (nowPage_false >1) {
							vipOrderListAdapter.notifyDataSetChanged();
						}
						if (nowPage_false == totalPageSize1)
						{
							vipOrderListAdapter.notifyDataSetChanged();
							order_list_vip1.removeFooterView(load_more1);
						}
						if (totalPageSize1 == 0)
						{
							order_list_vip1.removeFooterView(load_more1);
						}
					}
					
				}else {
					Toast.makeText(VipOrderActivity.this,
							retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
					// 这一页没取到：页码退回，再点加载更多时重取这一页
					if (state && nowPage_true > 1)
					{
						nowPage_true--;
					}else if (!state && nowPage_false > 1)
					{
						nowPage_false--;
					}
				}

				
			} catch (Exception e)
			{
				e.printStackTrace();
				// Same rollback when parsing or casting the result throws.
				if (state && nowPage_true > 1)
				{
					nowPage_true--;
				}else if (!state && nowPage_false > 1)
				{
					nowPage_false--;
				}
			}finally {
				// Clearing both fields lets the next initTask start a task and lets it open a new
				// dialog.
				if (mDialog != null)
				{
					mDialog.dismiss();
				}
				mDialog = null;
				getVipOrderListAsynTask = null;
			}
		}

	}
	
	/**
	 * Reads the activity's vipOrderList directly, so any change to that list shows after
	 * notifyDataSetChanged.
	 */
	class VipOrderListAdapter extends BaseAdapter
	{
		private int mScreentWidth;
		public VipOrderListAdapter(int screenWidth) {
			mScreentWidth = screenWidth;
		}
		@Override
		public int getCount() {
			return vipOrderList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the order; rows read orders from vipOrderList themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			if (view == null)
			{
				// OrderWapper is stored as the tag so recycled rows skip the child lookups.
				view = layoutInflater.inflate(R.layout.item_order, null);
				OrderWapper wapper = new OrderWapper(view);
				view.setTag(wapper);
				
			} 
			OrderWapper wapper = (OrderWapper) view.getTag();
			final HorizontalScrollView order_scroll = wapper.getOrder_scroll();
			final RelativeLayout order_content = wapper.getOrder_content();
			final LinearLayout order_action = wapper.getOrder_action();
			RelativeLayout order_image = wapper.getOrder_image();
			TextView orderName = wapper.getOrderName();
			TextView mealName = wapper.getMealName();
			TextView orderDate = wapper.getCreateDate();
			final Button btn_pay = wapper.getPay();
			final Button btn_delOrder = wapper.getDelete();
			
			final UserOrderBean orderBean = vipOrderList.get(position);
			ViewGroup.LayoutParams lp = order_content.getLayoutParams(); 
			// The row content is made as wide as the screen, so the horizontal scroll view reaches
			// order_action only by scrolling.
			lp.width = mScreentWidth;
			
			view.setOnTouchListener(new View.OnTouchListener()
			{
				
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					switch (event.getAction())
					{
					case MotionEvent.ACTION_UP:
						int scrollX = order_scroll.getScrollX();
						int actionW = order_action.getWidth();
						// On release the row snaps to the nearer end, e.g. with actionW 200 a
						// scrollX of 90 closes it and 120 opens it to 200; returning true consumes
						// the release.
						if (scrollX < actionW / 2)
						{
							order_scroll.smoothScrollTo(0, 0);
						}else {
							order_scroll.smoothScrollTo(actionW, 0);
						}
						return true;
					}
					return false;
				}
			});
			// Recycled rows may still be scrolled open from an earlier order, so they are shown
			// closed.
			if (order_scroll.getScrollX() != 0)
			{
				order_scroll.scrollTo(0, 0);
			}
			order_content.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					// The order travels as a Serializable under its class-name key, as for the pay
					// screen below.
					mBundle.putSerializable("com.yt.user.form.UserOrderBean", orderBean);
					intent.putExtras(mBundle);
					intent.setClass(VipOrderActivity.this, OrderDetailActivity.class);
					startActivity(intent);
				}
			});
			
			btn_pay.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// Paying needs at least one child in the cached childInfoList.
					if (hasChild)
					{
						Intent intent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("com.yt.user.form.UserOrderBean", orderBean);
						intent.putExtras(mBundle);
						intent.setClass(VipOrderActivity.this, SelectPayMethodActivity.class);
						startActivity(intent);
					}else {
						Toast.makeText(VipOrderActivity.this, "你还没有绑定孩子，不能进行付款操作！", Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			btn_delOrder.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("提示信息");
					builder.setIcon(R.drawable.hint);
					builder.setMessage("订单尚未付款,是否确定删除?");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Only one delete runs at a time; a second confirm while one runs does
							// nothing.
							if (deleteOrderAsynTask == null)
							{
								deleteOrderAsynTask = new DeleteOrderAsynTask();
								deleteOrderAsynTask.orderBean = orderBean;
								deleteOrderAsynTask.execute(new String[]{orderBean.getOrderId()});
							}
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
					{
						
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Cancelling closes the row if it was scrolled open.
							if (order_scroll.getScrollX() != 0)
							{
								order_scroll.scrollTo(0, 0);
							}
							
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			});
			
			orderName.setTag(orderBean);
			orderDate.setTag(orderBean);
			btn_pay.setTag(orderBean);
			btn_delOrder.setTag(orderBean);
			
			
			order_image.setBackgroundResource(R.drawable.vip_back);
			// Order state 1 shows the creation time, any other state shows the payment time.
			if (orderBean.getOrderState() == 1)
			{
				orderDate.setText(orderBean.getCreateTime());
			}else {
				orderDate.setText(orderBean.getPayTime());
			}
			mealName.setText(orderBean.getOrderName());
			if (orderBean.getSetMealId() == 1)
			{
				orderName.setText("一个月");
			}else if (orderBean.getSetMealId() == 2)
			{
				orderName.setText("一学期");
			}else if (orderBean.getSetMealId() == 3)
			{
				orderName.setText("一学年");
			}else if (orderBean.getSetMealId() == 4)
			{
				orderName.setText("两学年");
			}
			// Completed orders get no pay or delete buttons.
			if (state)
			{
				btn_pay.setVisibility(View.GONE);
				btn_delOrder.setVisibility(View.GONE);
			}else {
				btn_pay.setVisibility(View.VISIBLE);
				btn_delOrder.setVisibility(View.VISIBLE);
			}
			return view;
		}
	}
	
	
	class DeleteOrderAsynTask extends BaseAsyncTask{
		/**
		 * Returned unchanged if deleteOrder throws.
		 */
		RetCode retCode = new NormalRetCode();
		UserOrderBean orderBean;
		@Override
		public RetCode doInBackgroundMethod(String... params)
		{
			
			try
			{
				retCode = alipayMgr.deleteOrder(params[0],userInfoBean.getSessionId());
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return retCode;
		}

		@Override
		public void onPreExecuteMethod()
		{
			
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode)
		{
			try
			{
				if (retCode.getRetCode() == 0)
				{
					// The row leaves the list only once the server has deleted the order. The
					// cache is rewritten before refresh, because refresh reads the list back
					// from the cache.
					vipOrderList.remove(orderBean);
					CacheUtil.removeAttribute("vipOrderList");
					CacheUtil.setAttribute("vipOrderList", vipOrderList);
					refresh();
					Toast.makeText(VipOrderActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				}else
				{
					Toast.makeText(VipOrderActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}finally {
				// Cleared on every outcome so the next confirm can start a new delete.
				deleteOrderAsynTask = null;
			}
		}
		
	}
	
}
