/*
 * Shows a parent's point orders in two tabs, unpaid and completed, each a paged list filled by a
 * background task that calls AlipayMgr for pages of 10. One shared list, pointOrderList, and one
 * adapter back whichever tab is active. Switching tabs empties the list, drops the adapter and
 * restarts that tab at page 1, and the boolean state records which tab the latest request was for.
 * Each tab keeps its own page counter, page total and last-visible index, and a "load more" footer
 * advances its page. Rows slide sideways to reveal pay and delete actions; a delete runs a second
 * task and then redraws from the cached list.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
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

public class PointOrderActivity extends BaseActivity implements OnScrollListener, OnTabChangeListener, OnClickListener, BaseContants {

	/**
	 * Assigned in initData to the current instance, so any code reading it gets the most recently
	 * created activity.
	 */
	public static PointOrderActivity pointOrderActivity;
	private AlipayMgr alipayMgr;
	private DisplayMetrics dm;
	private LayoutInflater layoutInflater;
	
	private TopActionBar topAction;
	private TabHost tabHost;
	private MyListView order_list_point1;
	private TextView no_point_order1;
	private MyListView order_list_point2;
	private TextView no_point_order2;
	private View load_more1;
	private Button btn_1;
	private View load_more2;
	private Button btn_2;
	
	private PointOrderListAdapter pointOrderListAdapter;
	private GetPointOrderListAsynTask getPointOrderListAsynTask;
	private ProgressDialog mDialog;
	private DeleteOrderAsynTask deleteOrderAsynTask;

	private List<UserOrderBean> pointOrderList = new ArrayList<UserOrderBean>();
	private List<ChildInfoBean> childInfoList = new ArrayList<ChildInfoBean>();
	private UserInfoBean userInfoBean;
	/**
	 * False pairs with the unpaid tab and type "1", true with the completed tab and type "2".
	 * initTask sets it, and onPostExecuteMethod, refresh, onClick and getView read it to pick the
	 * tab's views, counters and buttons.
	 */
	private boolean state = false;
	private int screenWidth;

	/**
	 * Set by onScroll to the adapter position of the last visible row, footer included, and
	 * compared with getCount() - 1 when scrolling stops.
	 */
	private int lastVisibleIndex1 = 0;
	private int lastVisibleIndex2 = 0;
	private int nowPage_false = 1;
	/**
	 * Starts at 0, unlike nowPage_false. onTabChanged sets it to 1 before the completed tab's
	 * first fetch, and onPostExecuteMethod builds an adapter only when the page is 1.
	 */
	private int nowPage_true = 0;
	/**
	 * Total pages parsed from the server reply after each successful fetch; 0 means the tab has no
	 * orders and the footer is taken away.
	 */
	private int totalPageSize1 =0;
	private int totalPageSize2 =0;
	
	private boolean hasChild = false;
	/**
	 * Picks the starting tab in onCreate; it is true when the intent lacks the extra.
	 */
	private boolean hasPay = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView runs findViewById, and initView must run before
		// initData, which uses topAction.
		setContentView(initLayout());
		
		initView();
		initData();
		// Listeners are registered before the tab is chosen below. Switching to tab 1 therefore
		// fires onTabChanged, which starts the first completed-tab fetch, and the initTask call
		// below then finds that task still set and does nothing.
		initListener();
		
		if (!SlidingActivity.isConnect) {
			Toast.makeText(this, "网络连接已断开，请检查网络", Toast.LENGTH_SHORT).show();
		} else {
			if(hasPay){
				tabHost.setCurrentTab(1);
				initTask(true, "2", nowPage_true);
			}else{
				tabHost.setCurrentTab(0);
				initTask(false, "1", nowPage_false);
			}
		}
	}
	
	@Override
	public int initLayout() {
		return R.layout.point_order_list;
	}
	
	@Override
	public void initData() {
		alipayMgr = new AlipayMgrImple(this);
		pointOrderActivity = this;

		topAction.setText(pointOrderActivity, R.string.my_point_order);
		topAction.setParent(pointOrderActivity);
		
		//获取用户信息
		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
		childInfoList = (List<ChildInfoBean>) CacheUtil.getAttrubute("childInfoList");
		if (childInfoList.size() > 0) {
			hasChild = true;
		} else {
			hasChild = false;
		}

		// Without the extra the completed tab is shown first.
		hasPay = getIntent().getBooleanExtra("hasPay", true);
		
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Passed to the adapter so each row's content pane fills the screen and its action buttons
		// start off-screen.
		screenWidth = dm.widthPixels;
	}
	
	@Override
	public void initView() {
		layoutInflater = LayoutInflater.from(this);
		topAction = (TopActionBar) findViewById(R.id.top_action_point_order);

		tabHost = (TabHost) findViewById(R.id.tab_host_point);
		initTabHost();
		
		order_list_point1 = (MyListView) findViewById(R.id.order_list_point1);
		no_point_order1 = (TextView) findViewById(R.id.has_no_point_order1);
		order_list_point2 = (MyListView) findViewById(R.id.order_list_point2);
		no_point_order2 = (TextView) findViewById(R.id.has_no_point_order2);
		
		// Each footer is inflated once and reused: onPostExecuteMethod adds it on page 1 and
		// removes it once the last page is shown.
		load_more1 = layoutInflater.inflate(R.layout.load_more_new, null);
		btn_1 = (Button) load_more1.findViewById(R.id.load_more_btn);
		load_more2 = layoutInflater.inflate(R.layout.load_more_new, null);
		btn_2 = (Button) load_more2.findViewById(R.id.load_more_btn);
	}

	private void initTabHost() {
		RelativeLayout unpaidTab = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_top, null);
		((TextView) unpaidTab.findViewById(R.id.tab_text)).setText("未付款");
		RelativeLayout completedTab = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_top, null);
		((TextView) completedTab.findViewById(R.id.tab_text)).setText("已完成");

		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("tab_point1").setIndicator(unpaidTab).setContent(R.id.tab_point1));
		tabHost.addTab(tabHost.newTabSpec("tab_point2").setIndicator(completedTab).setContent(R.id.tab_point2));
	}
	
	/**
	 * Records the tab, then starts a fetch only when no list request is pending.
	 * onPostExecuteMethod clears the field in its finally block, so at most one list request runs
	 * at a time.
	 */
	private void initTask(boolean orderState, String type, int nowPage) {
		this.state = orderState;
		
		if (getPointOrderListAsynTask == null) {
			getPointOrderListAsynTask = new GetPointOrderListAsynTask();
			// The task takes String arguments, so the page number is turned into text here and
			// parsed back in doInBackgroundMethod.
			getPointOrderListAsynTask.execute("" + type, "" + nowPage); 
		}
	}
	
	private void initListener() {
		tabHost.setOnTabChangedListener(this);
		btn_1.setOnClickListener(this);
		btn_2.setOnClickListener(this);
		order_list_point1.setOnScrollListener(this);
		order_list_point2.setOnScrollListener(this);
	}
	
	
	class GetPointOrderListAsynTask extends BaseAsyncTask{
		/**
		 * If the fetch below throws, this initial object is the one handed to onPostExecuteMethod.
		 */
		RetCode retCode = new ResultRetCode();
		@SuppressWarnings("unchecked")
		@Override
		public RetCode doInBackgroundMethod(String... params) {

			try {
				// The page number is parsed back from the text initTask passed, and 10 is the page
				// size sent with each request.
				retCode = alipayMgr.fetchParentOrderList(userInfoBean.getUserId(),2, params[0], Integer.parseInt(params[1]), 10, userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
			} 

			return retCode;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				if (retCode.getRetCode() == 0) {
					List<UserOrderBean> pointOrderListTemp = (List<UserOrderBean>) ((ResultRetCode) retCode).getObj();
					// Pages are appended, so the list grows with each "load more". It is emptied
					// only in onTabChanged.
					pointOrderList.addAll(pointOrderListTemp);
					// Cached so that refresh can read the list back after a delete.
					CacheUtil.setAttribute("pointOrderList", pointOrderList);
					
					if (state) {
						// On success the reply's description carries the total page count.
						// Non-numeric text throws here and lands in the catch block, which rolls
						// the page back.
						totalPageSize2 = Integer.parseInt(retCode.getRetDesc());
						if (pointOrderList.size() == 0) {
							no_point_order2.setVisibility(View.VISIBLE);
						} else {
							no_point_order2.setVisibility(View.GONE);
						}
						
						if (nowPage_true == 1) {
							// On page 1 a fresh adapter is built and the footer is added before
							// setAdapter, which older ListView versions require. Later pages only
							// redraw.
							pointOrderListAdapter = new PointOrderListAdapter(screenWidth);
							order_list_point2.addFooterView(load_more2);
							order_list_point2.setAdapter(pointOrderListAdapter);
						} else if (nowPage_true > 1) {
							pointOrderListAdapter.notifyDataSetChanged();
						}
						// Example: with totalPageSize2 = 3, the second "load more" click makes
						// nowPage_true 3, so the footer goes and no further page can be asked for.
						if (nowPage_true == totalPageSize2) {
							pointOrderListAdapter.notifyDataSetChanged();
							order_list_point2.removeFooterView(load_more2);
						}
						if (totalPageSize2 == 0) {
							order_list_point2.removeFooterView(load_more2);
						}
					} else {
						totalPageSize1 = Integer.parseInt(retCode.getRetDesc());
						if (pointOrderList.size() == 0) {
							no_point_order1.setVisibility(View.VISIBLE);
						} else {
							no_point_order1.setVisibility(View.GONE);
						}
						
						if (nowPage_false == 1) {
							pointOrderListAdapter = new PointOrderListAdapter(screenWidth);
							order_list_point1.addFooterView(load_more1);
							order_list_point1.setAdapter(pointOrderListAdapter);
						} else if (nowPage_false > 1) {
							pointOrderListAdapter.notifyDataSetChanged();
						}
						if (nowPage_false == totalPageSize1) {
							pointOrderListAdapter.notifyDataSetChanged();
							order_list_point1.removeFooterView(load_more1);
						}
						if (totalPageSize1 == 0) {
							order_list_point1.removeFooterView(load_more1);
						}
					}
				} else {
					Toast.makeText(PointOrderActivity.this, retCode.getRetDesc(),
							Toast.LENGTH_SHORT).show();
					// 这一页没取到：页码退回，再点加载更多时重取这一页
					if (state && nowPage_true > 1) {
						nowPage_true--;
					} else if (!state && nowPage_false > 1) {
						nowPage_false--;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// A parse or cast failure rolls the page back the same way as a server failure, so
				// the next click asks for the same page again.
				if (state && nowPage_true > 1) {
					nowPage_true--;
				} else if (!state && nowPage_false > 1) {
					nowPage_false--;
				}
			} finally {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				// Clearing the field lets the next initTask start a new request.
				getPointOrderListAsynTask = null;
			}
		}

		@Override
		public void onPreExecuteMethod() {
			// Shows a blocking dialog for the request. The helper thread waits on the task result
			// for up to 30 seconds and only logs a timeout; it neither cancels the task nor closes
			// the dialog.
			if (mDialog == null) {
				mDialog = ProgressDialog.show(context, "温馨提示：", "正在加载...", true);
				mDialog.show();
				new Thread() {
					public void run() {
						try {
							GetPointOrderListAsynTask.this.get(30, TimeUnit.SECONDS);
						} catch (InterruptedException | ExecutionException e) {
							// 线程中断或计算抛出异常时忽略
						} catch (TimeoutException e) {
							Log.i("login", "获取订单超时");
						}
					}
				}.start();
			}
		}

	}

	// 删除订单
	class DeleteOrderAsynTask extends BaseAsyncTask{

		/**
		 * Used when the task is created outside the confirm dialog; the dialog fills orderBean
		 * before execute so the matching row can be removed on success.
		 */
		RetCode retCode = new NormalRetCode();
		UserOrderBean orderBean;

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				// params[0] is the order id that the delete button passed.
				retCode = alipayMgr.deleteOrder(params[0],userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retCode;
		}

		@Override
		public void onPreExecuteMethod() {
			
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				if (retCode.getRetCode() == 0) {
					// The server deleted the order, so its row leaves pointOrderList now. This
					// puts that list back into the cache so refresh reads the updated contents.
					pointOrderList.remove(orderBean);
					CacheUtil.removeAttribute("pointOrderList");
					CacheUtil.setAttribute("pointOrderList", pointOrderList);
					// Redraws the list and toggles the empty message for the tab given by state.
					refresh();
					Toast.makeText(PointOrderActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PointOrderActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Clearing the field lets the next delete start, whether this one succeeded or
				// failed.
				deleteOrderAsynTask = null;
			}
		}

	}
	
	/**
	 * Reads the list back from the cache into pointOrderList, which the adapter reads through
	 * getCount and getView. The adapter exists here because a delete needs a row, and rows appear
	 * only after a page-1 load built it.
	 */
	private void refresh() {
		pointOrderList = (List<UserOrderBean>) CacheUtil.getAttrubute("pointOrderList");

		if (state) {
			if (pointOrderList.size() == 0) {
				no_point_order2.setVisibility(View.VISIBLE);
			} else {
				no_point_order2.setVisibility(View.GONE);
			}
		} else {
			if (pointOrderList.size() == 0) {
				no_point_order1.setVisibility(View.VISIBLE);
			} else {
				no_point_order1.setVisibility(View.GONE);
			}
		}
		pointOrderListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops with the last row, the footer, in view, the footer is removed if
		// the tab has no pages or its last page is already loaded.
		if (view == order_list_point1) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& lastVisibleIndex1 == order_list_point1.getCount() - 1) {
				if (totalPageSize1 == 0) {
					order_list_point1.removeFooterView(load_more1);
				}else if (nowPage_false == totalPageSize1) {
					order_list_point1.removeFooterView(load_more1);
				}
			}
		} else if (view == order_list_point2) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& lastVisibleIndex2 == order_list_point2.getCount() - 1) {
				if (totalPageSize2 == 0) {
					order_list_point2.removeFooterView(load_more2);
				}else if (nowPage_true == totalPageSize2) {
					order_list_point2.removeFooterView(load_more2);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view == order_list_point1) {
			// Example: rows 5 to 8 visible gives firstVisibleItem 5 and visibleItemCount 4, so the
			// last visible index is 8.
			lastVisibleIndex1 = firstVisibleItem + visibleItemCount - 1;
		} else if (view == order_list_point2) {
			lastVisibleIndex2 = firstVisibleItem + visibleItemCount - 1;
		}
	}
	
	@Override
	public void onTabChanged(String tabId) {
		if (tabId.equals("tab_point1")) {
			// The footer is removed so the page-1 load can add it again without a duplicate. The
			// shared list is emptied and the adapter dropped, so the new tab starts from nothing.
			order_list_point1.removeFooterView(load_more1);
			pointOrderList.removeAll(pointOrderList);
			pointOrderListAdapter = null;
			
			if (!SlidingActivity.isConnect) {
				Toast.makeText(this, "网络连接已断开，请检查网络",Toast.LENGTH_SHORT).show();
			} else {
				// The counters are reset only when online; offline, the tab stays empty with its
				// old counters.
				nowPage_false = 1;
				lastVisibleIndex1 = 0;
				totalPageSize1 = 0;
				
				initTask(false, "1", nowPage_false);
			}
		} else if (tabId.equals("tab_point2")) {
			order_list_point2.removeFooterView(load_more2);
			pointOrderList.removeAll(pointOrderList);
			pointOrderListAdapter = null;
			
			if (!SlidingActivity.isConnect) {
				Toast.makeText(this, "网络连接已断开，请检查网络", Toast.LENGTH_SHORT).show();
			} else {
				nowPage_true = 1;
				lastVisibleIndex2 = 0;
				totalPageSize2 = 0;
				
				initTask(true, "2", nowPage_true);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Both footer buttons share this handler, and state picks which tab's page moves forward.
		// The page is raised before the fetch, and onPostExecuteMethod lowers it again if the
		// fetch fails.
		if (state) {
			nowPage_true += 1;
			
			initTask(this.state, "2", nowPage_true);
		} else {
			nowPage_false += 1;
			
			initTask(this.state, "1", nowPage_false);
		}
	}
	
	/**
	 * Reads the shared pointOrderList directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class PointOrderListAdapter extends BaseAdapter{

		private int mScreentWidth;
		
		public PointOrderListAdapter(int screenWidth) {
			mScreentWidth = screenWidth;
		}
		
		@Override
		public int getCount() {
			return pointOrderList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the order, so callers cannot get a UserOrderBean through
			// getItem.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View view = convertView;
			
			if (view == null) {
				// Each new row gets an OrderWapper as its tag, so recycled rows reuse the
				// looked-up child views.
				view = layoutInflater.inflate(R.layout.item_order, null);
				OrderWapper wapper = new OrderWapper(view);
				view.setTag(wapper);
			}
			
			OrderWapper wapper = (OrderWapper)view.getTag();
			final HorizontalScrollView order_scroll = wapper.getOrder_scroll();
			final RelativeLayout order_content = wapper.getOrder_content();
			final LinearLayout order_action = wapper.getOrder_action();
			RelativeLayout order_image = wapper.getOrder_image();
			TextView orderName = wapper.getOrderName();
			TextView mealName = wapper.getMealName();
			TextView orderDate = wapper.getCreateDate();
			Button btn_pay = wapper.getPay();
			Button btn_delOrder = wapper.getDelete();
			
			final UserOrderBean orderBean = pointOrderList.get(position);
			
			LayoutParams lp = order_content.getLayoutParams();
			// The content pane takes the full screen width, so the HorizontalScrollView holds the
			// action pane past the right edge until the row is swiped.
			lp.width = mScreentWidth;
			
			view.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean flag = false;
					// Only a finger lift is handled and consumed. Example: with actionW 200,
					// scrollX 120 is at least 100, so the row snaps open to 200; scrollX 80 snaps
					// it back to 0.
					switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							 // 获取当前滚动的距离  
	                        int scrollX = order_scroll.getScrollX();  
	                        // 获得操作区域的宽度  
	                        int actionW = order_action.getWidth();  
	                        // 注意使用smoothScrollTo,这样效果看起来比较圆滑,不生硬  
	                        // 如果手指移动的距离超过操作区域宽度的一半,就让操作区域显示出来  
	                        if (scrollX < actionW / 2) {
	                            order_scroll.smoothScrollTo(0, 0);  
	                        } else {
	                            order_scroll.smoothScrollTo(actionW, 0);  
	                        }
	                        flag = true;
	                        break;
	        		}
					return flag;
				}
			});
			
			// 让内容回到原位置
	        if (order_scroll.getScrollX() != 0) {
	        	// A recycled row may still be slid open from the order it showed before.
	        	order_scroll.scrollTo(0, 0); 
	        }
			
			order_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					// The order travels under this key, which the receiving activity must read
					// with the same string.
					mBundle.putSerializable("com.yt.user.form.UserOrderBean", orderBean);
			        intent.putExtras(mBundle);
					intent.setClass(PointOrderActivity.this, OrderDetailActivity.class);
					PointOrderActivity.this.startActivity(intent);
				}
			});
		
			// 去付款
			btn_pay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Paying needs at least one child in the cached child list read in initData.
					if (hasChild) {
						Intent intent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("com.yt.user.form.UserOrderBean", orderBean);
				        intent.putExtras(mBundle);
						intent.setClass(PointOrderActivity.this, SelectPayMethodActivity.class);
						PointOrderActivity.this.startActivity(intent);
					} else {
						Toast.makeText(PointOrderActivity.this, "你还没有绑定孩子，不能进行付款操作！", Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			// 删除订单
			btn_delOrder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);    
				    builder.setTitle("提示信息");
				    builder.setIcon(R.drawable.hint);
				    builder.setMessage("订单尚未付款,是否确定删除?");
				    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//删除订单
							if (deleteOrderAsynTask == null) {
								// Only one delete runs at a time. The row is removed once the
								// server accepts the delete.
								deleteOrderAsynTask = new DeleteOrderAsynTask();
								// Set before execute so onPostExecuteMethod knows which row to
								// drop.
								deleteOrderAsynTask.orderBean = orderBean;
								deleteOrderAsynTask.execute(orderBean.getOrderId());
							}
						}
					});
				    
				    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 让内容回到原位置
					        if (order_scroll.getScrollX() != 0) {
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
			
			order_image.setBackgroundResource(R.drawable.point_back);
			
			// Orders in state 1 show their creation time, and all others show their pay time.
			if(orderBean.getOrderState()==1){
				orderDate.setText(orderBean.getCreateTime());
			}else{
				orderDate.setText(orderBean.getPayTime());
			}
			mealName.setText(orderBean.getOrderName());
			
			// Meal ids 5 to 8 map to point labels; any other id leaves orderName unchanged here.
			if (orderBean.getSetMealId() == 5 ) {
				orderName.setText("50点");
			} else if(orderBean.getSetMealId() == 6){
				orderName.setText("100点");
			} else if (orderBean.getSetMealId() == 7) {
				orderName.setText("200点");
			} else if (orderBean.getSetMealId() == 8) {
				orderName.setText("500点");
			}
			
			// Completed orders offer neither paying nor deleting.
			if (state) {
				btn_pay.setVisibility(View.GONE);
				btn_delOrder.setVisibility(View.GONE);
			} else {
				btn_pay.setVisibility(View.VISIBLE);
				btn_delOrder.setVisibility(View.VISIBLE);
			}
			
			return view;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed and does nothing on this screen.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
