/*
 * Shows the current child's shopping cart as an expandable list grouped by product type, totals
 * its points against the child's balance, and lets the user buy everything, delete one row by
 * swiping, or long-press into a multi-select mode to delete ticked rows. onCreate finds the views,
 * loads the cached user and child, then starts a background fetch whose result fills groupList,
 * sets totalPoint and builds the CartAdapter. Deletes and purchases run as async tasks that start
 * only when their field is null. Deletes update groupList and the totals locally before the server
 * answers, and tell any open market screens which product ids left the cart. Row views are cached
 * per position in activity-level maps and outlive the adapter, which is rebuilt each time
 * multi-select mode is entered or left.
 */
package com.yt.function.activity.store;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.yt.function.activity.recharge.RechargeActivity;
import com.yt.function.form.CartGroup;
import com.yt.function.form.UstudyCartResult;
import com.yt.function.mgr.MarketMgr;
import com.yt.function.mgr.imple.MarketMgrImple;
import com.yt.function.view.TopActionBar;
import com.yt.function.wapper.CartChildWapper;
import com.yt.function.wapper.CartGroupWapper;
import com.yt.user.form.ChildInfoBean;
import com.yt.user.form.UserInfoBean;
import com.yt.ustudy.R;
import com.yt.ustudy.SlidingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@SuppressLint("UseSparseArrays")
public class ShoppingCartActivity extends BaseActivity implements ExpandableListView.OnGroupClickListener,CompoundButton.OnCheckedChangeListener{
	//基础
	protected static ShoppingCartActivity thisActivity;
	private MarketMgr marketMgr;
	/**
	 * Read from the cache in initData; the tasks and the point display dereference these beans, so
	 * a cached user and current child must exist before onCreate runs.
	 */
	private ChildInfoBean childInfo;
	private UserInfoBean userInfoBean;
	
	//自定义控件
	private TopActionBar topAction;	//自定义头部nav
	private LinearLayout null_cart;
	private RelativeLayout has_cart;
	private RelativeLayout cart_operation_desc;
	private LinearLayout cart_operation_button;
	private RelativeLayout cart_operation_delete;
	private ExpandableListView cart_list;	//自定义预览列表
	private DisplayMetrics dm;
	private LayoutInflater layoutInflater;
	private CartAdapter adapter;
	/**
	 * Row last released after a swipe; together with if_scroll it lets a tap on any row close that
	 * row's revealed delete panel.
	 */
	private View scroll_view;
	/**
	 * Width in pixels given to each row's content, so the row's action panel sits just past the
	 * right screen edge.
	 */
	private int screenWidth;
	
	//数据
	private List<CartGroup> groupList = new ArrayList<CartGroup>();
	
	//标识位
	private int childPoint = 0;	//孩子点数
	/**
	 * Sum of getPoint over every item in the cart; raised by the fetch and lowered by each local
	 * delete before the server confirms it.
	 */
	private int totalPoint = 0;	//购物车总点数
	private boolean if_scroll = false;
	/**
	 * Read by the CartAdapter constructor and by getChildView; it must be set before a new adapter
	 * is built, so the adapter starts with checkboxes shown or hidden.
	 */
	private boolean isMulChoice = false;
	
	//异步请求
	private FetchUserCartAsynTask fetchUserCartAsynTask;
	private DeleteUserCartAsynTask deleteUserCartAsynTask;
	private UpdateUserCartAsynTask updateUserCartAsynTask;
	/**
	 * Loading dialog for the fetch; it is cleared either when the fetch finishes or by the timeout
	 * message, whichever comes first.
	 */
	private ProgressDialog mDialog ;
	
	//购物车布局
	private TextView cart_tv_2,cart_tv_4,cart_tv_5,cart_tv_6,cart_tv_7;
	private CheckBox all_select;
	
	//标识位
	private boolean ifChangeCheck = true;
	
	//缓存
	private Map<Integer,Map<Integer,View>> child_view = new HashMap<Integer,Map<Integer,View>>();
	/**
	 * Group header views by position; child_view holds child rows by group, then by child
	 * position. getGroupView and getChildView reuse these maps instead of convertView, so a row
	 * keeps its view and swipe state across adapter swaps.
	 */
	private Map<Integer,View> group_view = new HashMap<Integer, View>();
	/**
	 * Result ids, as strings, of rows ticked in multi-select mode; a set, so ticking twice adds
	 * the id once. Only its size decides whether the delete dialog opens; the dialog itself
	 * removes rows by their isChecked flag.
	 */
	private Set<String> selectid = new LinkedHashSet<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		// Order matters: initData uses the topAction that initView finds, the fetch needs
		// marketMgr and the cached beans from initData, and initListener passes thisActivity,
		// which initData sets.
		initView();
		initData();
		initFetchCart();
		initListener();
	}
	
	@Override
	public int initLayout() {
		return R.layout.shopping_cart;
	}

	@Override
	public void initData() {
		thisActivity = this;
		layoutInflater = LayoutInflater.from(thisActivity);
		
		topAction.setText(thisActivity, R.string.shopping_cart);
		topAction.setParent(thisActivity);
		marketMgr = new MarketMgrImple(thisActivity);
		
		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
		childInfo = (ChildInfoBean) CacheUtil.getAttrubute("nowChild");
		
		Log.i("login", "购物车："+childInfo.getZhName());
		
		// Screen width is measured once here; CartAdapter stretches each row's content to it.
		dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		screenWidth = dm.widthPixels;
	}

	@Override
	public void initView() {
		topAction = (TopActionBar) findViewById(R.id.top_action_market_cart);
		null_cart=  (LinearLayout) findViewById(R.id.null_cart);
		
		has_cart = (RelativeLayout) findViewById(R.id.has_cart);
		cart_operation_desc = (RelativeLayout) findViewById(R.id.cart_operation_desc);
		cart_operation_button = (LinearLayout) findViewById(R.id.cart_operation_button);
		cart_operation_delete = (RelativeLayout) findViewById(R.id.cart_operation_delete);
		
		cart_list = (ExpandableListView) findViewById(R.id.cart_list);
		cart_tv_2 = (TextView) findViewById(R.id.cart_tv_2);
		cart_tv_4 = (TextView) findViewById(R.id.cart_tv_4);
		cart_tv_5 = (TextView) findViewById(R.id.cart_tv_5);
		cart_tv_6 = (TextView) findViewById(R.id.cart_tv_6);
		cart_tv_7 = (TextView) findViewById(R.id.cart_tv_7);
		
		all_select = (CheckBox) findViewById(R.id.all_select);
	}
	
	private void initListener(){
		cart_list.setOnGroupClickListener(thisActivity);
		all_select.setOnCheckedChangeListener(thisActivity);
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.cart_operation_recharge:
			Intent r_intent = new Intent();
			r_intent.setClass(thisActivity, RechargeActivity.class);
			thisActivity.startActivity(r_intent);
			break;
		case R.id.cart_operation_buy:
			// Buying takes every item in the cart, not just ticked ones, and needs the balance to
			// cover the total. With childPoint 100 and totalPoint 80 it sends the ids; with
			// totalPoint 120 it shows the top-up toast instead.
			if(childPoint >= totalPoint){
				StringBuffer ids = new StringBuffer();
				for(CartGroup group : groupList){
					List<UstudyCartResult> list = group.getCartList();
					for(UstudyCartResult result : list){
						String id = result.getResultId()+"";
						ids.append(id+",");
					}
				}
				// Cuts the trailing comma, so "12,15," becomes "12,15". With no item loaded (the
				// fetch failed) there is nothing to buy.
				if(ids.length() > 0){
					String resultIds = ids.substring(0, ids.length()-1);
					initUpdateCart(resultIds);
				}
			}else{
				Toast toast = Toast.makeText(thisActivity, "孩子点数不足,请去充值", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			
			break;
		case R.id.cart_delete_button:
			// selectid only decides whether the dialog opens; the confirm handler walks the items'
			// isChecked flags.
			if(selectid.size()>0){
				final AlertDialog dialog = new AlertDialog.Builder(thisActivity).create();
				dialog.show();
				final Window window = dialog.getWindow();
				window.setContentView(R.layout.market_delete_dialog);
				Button delete = (Button) window.findViewById(R.id.cart_mul_delete);
				Button cancel = (Button) window.findViewById(R.id.cart_mul_delete_cancel);
				
				delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						StringBuffer ids = new StringBuffer();
						StringBuffer pids = new StringBuffer();
						// Removes each checked item through its iterator, which keeps the walk
						// over the list valid. It subtracts the item's points and collects result
						// ids for the server and product ids for the market screens.
						for(int i=0;i<groupList.size();i++){
							List<UstudyCartResult> list = groupList.get(i).getCartList();
							Iterator<UstudyCartResult> iter = list.iterator();
							while(iter.hasNext()){
								UstudyCartResult result = iter.next();
								if(result.isChecked()){
									totalPoint = totalPoint-result.getPoint();
									String id = result.getResultId()+"";
									ids.append(id+",");
									String pid = result.getProId()+"";
									pids.append(pid+",");
									iter.remove();
								}
							}
						}
						// Groups left empty are dropped, so no header is shown without rows.
						Iterator<CartGroup> g_iter = groupList.iterator();
						while(g_iter.hasNext()){
							CartGroup group = g_iter.next();
							if(group.getCartList().size() == 0){
								g_iter.remove();
							}
						}
						// Trims the trailing comma from both lists, e.g. "4,9," becomes "4,9".
						String resultIds = ids.substring(0, ids.length()-1);
						String proIds = pids.substring(0, pids.length()-1);
						
						// The rows are already gone locally; the server call runs in the
						// background and reports its outcome only by toast.
						initDeleteCart(resultIds);
						
						// Each market screen whose static reference is non-null is told which
						// product ids left the cart.
						if(MarketSongActivity.thisActivity != null){
							MarketSongActivity.thisActivity.refreshMap(proIds);
						}
						if(MarketExampaperActivity.thisActivity != null){
							MarketExampaperActivity.thisActivity.refreshMap(proIds);
						}
						if(MarketBookActivity.thisActivity != null){
							MarketBookActivity.thisActivity.refreshMap(proIds);
						}
						if(MarketReadingActivity.thisActivity != null){
							MarketReadingActivity.thisActivity.refreshMap(proIds);
						}
						
						// Redraws, then recounts the display from the reduced totalPoint.
						adapter.notifyDataSetChanged();
						initPointCount();
						int totalSize = 0;
						for(CartGroup group : groupList){
							totalSize+=group.getCartList().size();
						}
						// An empty cart switches to the empty view; otherwise multi-select ends
						// through cancelCheckBox, which rebuilds the adapter with the checkboxes
						// hidden.
						if(totalSize == 0){
							null_cart.setVisibility(View.VISIBLE);
							has_cart.setVisibility(View.GONE);
						}else{
							adapter.cancelCheckBox();
							hiddenButton();
						}
						dialog.cancel();
						// Cleared last, as the ticked ids belong to rows that were just removed.
						selectid.clear();
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
			}else{
				Toast.makeText(thisActivity, "请选择需要删除的记录", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.cart_cancel_button:
			// Leaves multi-select mode and restores the points summary and buy bar.
			adapter.cancelCheckBox();
			hiddenButton();
			break;
		case R.id.cart_goto_market:
			thisActivity.finish();
			break;
		}
	}
	
	protected void initFetchCart(){
		// Starts only if no fetch is pending; the field is cleared when the task finishes or when
		// the 30-second timeout fires.
		if (fetchUserCartAsynTask == null) {
			fetchUserCartAsynTask = new FetchUserCartAsynTask();
			fetchUserCartAsynTask.execute();
		}
	}
	
	private void initDeleteCart(String resultIds){
		// Only one delete request runs at a time; a row's delete button does nothing while one is
		// pending.
		if (deleteUserCartAsynTask == null) {
			deleteUserCartAsynTask = new DeleteUserCartAsynTask();
			deleteUserCartAsynTask.execute(resultIds);
		}
	}
	private void initUpdateCart(String resultIds){
		// Like the delete, a second buy tap while a purchase is pending is ignored.
		if (updateUserCartAsynTask == null) {
			updateUserCartAsynTask = new UpdateUserCartAsynTask();
			updateUserCartAsynTask.execute(resultIds);
		}
	}
	
	/**
	 * Rereads the balance from childInfo and shows it with the cart total. When the balance covers
	 * the total it shows the remainder, e.g. 100 and 30 show 70; otherwise it hides the remainder
	 * and shows the top-up message. The buy check in doClick relies on the childPoint set here.
	 */
	private void initPointCount(){
		childPoint = childInfo.getNowPoint();
		cart_tv_2.setText(childPoint+"点");
		cart_tv_4.setText(totalPoint+"点");
		if(childPoint >= totalPoint){
			cart_tv_6.setText((childPoint-totalPoint)+"点");
			cart_tv_5.setVisibility(View.VISIBLE);
			cart_tv_6.setVisibility(View.VISIBLE);
			cart_tv_7.setVisibility(View.GONE);
		}else{
			cart_tv_5.setVisibility(View.GONE);
			cart_tv_6.setVisibility(View.GONE);
			cart_tv_7.setText(childInfo.getZhName()+"点数不够啦，需要您充点卡！");
			cart_tv_7.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Writes the balance after purchase, childPoint minus totalPoint, into childInfo and caches it
	 * again as "nowChild". It then stores the child list again and asks the sliding menu to
	 * refresh. childPoint must already have been read by initPointCount.
	 */
	protected void updateChildPoint(){
		childInfo.setNowPoint(childPoint-totalPoint);
		List<ChildInfoBean> childList = (List<ChildInfoBean>) CacheUtil.getAttrubute("childInfoList");
		CacheUtil.removeAttribute("nowChild");
		CacheUtil.setAttribute("nowChild", childInfo);
		for(ChildInfoBean child : childList){
			if(child.getUserId() == childInfo.getUserId()){
				child = childInfo;
			}
		}
		CacheUtil.setAttribute("childInfoList", childList);
		SlidingActivity.slidingActivity.refresh();
	}
	
	
	/**
	 * Loads the cart for the current user and child. The result object is a map from a type key to
	 * an item list; the post step turns each key into a CartGroup.
	 */
	class FetchUserCartAsynTask extends BaseAsyncTask {
		/**
		 * Starts as a fresh ResultRetCode, so doInBackgroundMethod returns a non-null value even
		 * when the manager call throws.
		 */
		RetCode retCode = new ResultRetCode();
		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				retCode = marketMgr.fetchUserCart(userInfoBean.getUserId(), childInfo.getUserId(), userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取购物车列表出错啦！！！");
			}
			return retCode;
		}
		@SuppressWarnings("unchecked")
		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				if (retCode.getRetCode() == 0) {
					Map<String, Object> resultMap = (HashMap<String, Object>) ((ResultRetCode) retCode).getObj();
					// A null or empty map shows the empty-cart view instead.
					if(resultMap != null && resultMap.size() > 0){
						null_cart.setVisibility(View.GONE);
						has_cart.setVisibility(View.VISIBLE);
						Iterator<String> iterator = resultMap.keySet().iterator();
						while(iterator.hasNext()){
							CartGroup group = new CartGroup();
							String desc = "";
							String type = iterator.next().toString();
							List<UstudyCartResult> cartResultList = (List<UstudyCartResult>) resultMap.get(type);
							
							// Type keys 1 to 4 name the groups; any other key leaves the name
							// empty.
							if("1".equals(type)){
								desc = "试卷";
							}else if("2".equals(type)){
								desc = "教辅";
							}else if("3".equals(type)){
								desc = "阅读";
							}else if("4".equals(type)){
								desc = "歌曲";
							}
							// An empty list gets no group, but the loop below still runs over it
							// and adds nothing.
							if(cartResultList.size() > 0){
								group.setName(desc);
								group.setCartList(cartResultList);
								
								groupList.add(group);
							}
							int point = 0;
							for(UstudyCartResult result : cartResultList){
								point += result.getPoint();
								// Each item and its group are registered as observers of each
								// other.
								result.addObserver(group);
								group.addObserver(result);
							}
							// Adds this type's points, e.g. items of 10 and 25 raise totalPoint by
							// 35.
							totalPoint = totalPoint+point;
						}
						initPointCount();
						// The adapter is built once and shares groupList, so later edits show
						// after notifyDataSetChanged. setAdapter stores the adapter in itself; a
						// long press and cancelCheckBox replace that link with the new adapter
						// they build, and onCheckedChanged follows it.
						if (adapter == null) {
							adapter = new CartAdapter(screenWidth, groupList, cart_list);
							cart_list.setAdapter(adapter);
							adapter.setAdapter(adapter);
							// Every group starts expanded.
							for(int i=0;i<groupList.size();i++){
								cart_list.expandGroup(i);
							}
						}
					}else{
						null_cart.setVisibility(View.VISIBLE);
						has_cart.setVisibility(View.GONE);
					}
				} else {
					Toast.makeText(thisActivity, retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取购物车列表失败啦！！！");
			} finally {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				fetchUserCartAsynTask = null;
			}
		}

		@Override
		public void onPreExecuteMethod() {
			// Shows the dialog only if none is up; the timeout thread starts along with it.
			if (mDialog == null) {
				mDialog = ProgressDialog
						.show(context, "温馨提示：", "正在加载购物车...", true);
				mDialog.show();
				
				// 加载超过30秒时提示超时
				new Thread(){
					public void run()
					{
						try {
							// Blocks this helper thread for up to 30 seconds waiting for the
							// fetch. On timeout it posts 4097, which the handler uses to close the
							// dialog and allow another fetch. It waits on this task itself, as the
							// field may already be cleared by the time the thread runs.
							FetchUserCartAsynTask.this.get(30, TimeUnit.SECONDS);
						} catch (InterruptedException e) {
						} catch (ExecutionException e) {
						} catch (TimeoutException e) {
							handler.sendEmptyMessage(4097);
						}
					};
				}.start();
			}
		}
	}
	
	/**
	 * Sends a comma-separated list of result ids to delete. By then the rows are already gone
	 * locally, and the outcome is only reported by toast.
	 */
	class DeleteUserCartAsynTask extends BaseAsyncTask {
		RetCode retCode = new ResultRetCode();
		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				retCode = marketMgr.deleteUserCart(params[0],userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "删除购物车出错啦！！！");
			}
			return retCode;
		}
		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				if (retCode.getRetCode() == 0) {
					Toast.makeText(thisActivity, "删除成功！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(thisActivity, retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "删除购物车失败啦！！！");
			} finally {
				// Clearing the field lets the next initDeleteCart, and any row's delete button,
				// run again.
				deleteUserCartAsynTask = null;
			}
		}

		@Override
		public void onPreExecuteMethod() {
		}
	}
	
	/**
	 * Buys the given result ids for the current child; on success it opens
	 * ShoppingCompleteActivity, otherwise it shows the server's message.
	 */
	class UpdateUserCartAsynTask extends BaseAsyncTask {
		RetCode retCode = new ResultRetCode();
		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				retCode = marketMgr.updateUserCart(params[0], childInfo.getUserId()+"", userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "购买出错啦！！！");
			}
			return retCode;
		}
		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				if (retCode.getRetCode() == 0) {
					Intent intent = new Intent();
					intent.setClass(thisActivity, ShoppingCompleteActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(thisActivity, retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "购买失败啦！！！");
			} finally {
				// Cleared in finally, so a failed purchase can be tried again.
				updateUserCartAsynTask = null;
			}
		}

		@Override
		public void onPreExecuteMethod() {
		}
	}
	
	/**
	 * Multi-select layout: hides the points summary and buy bar and shows the delete bar;
	 * hiddenButton reverses this.
	 */
	public void showButton(){
		cart_operation_desc.setVisibility(View.GONE);
		cart_operation_button.setVisibility(View.GONE);
		cart_operation_delete.setVisibility(View.VISIBLE);
	}
	
	public void hiddenButton(){
		cart_operation_desc.setVisibility(View.VISIBLE);
		cart_operation_button.setVisibility(View.VISIBLE);
		cart_operation_delete.setVisibility(View.GONE);
	}
	
	/**
	 * Toggles the group itself and returns true, so the list's own click handling is skipped.
	 * expandGroup with false expands without animation; this call needs a newer API level, hence
	 * the NewApi suppression.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		if(parent.isGroupExpanded(groupPosition)){
			parent.collapseGroup(groupPosition);
		}else{
			parent.expandGroup(groupPosition,false);
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is swallowed here; all other keys go to the base class.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// ifChangeCheck is false while the row checkboxes set all_select themselves, so those
		// updates don't tick or clear every row. getAdapter moves this field to the adapter that
		// the last long press or cancel installed.
		if(buttonView == all_select && ifChangeCheck){
			if(isChecked){
				adapter = adapter.getAdapter();
				adapter.allChecked();
			}else{
				adapter = adapter.getAdapter();
				adapter.allUnChecked();
			}
		}
	}
	
	/**
	 * Adapter over the shared groupList that draws group headers and swipeable item rows. Whether
	 * checkboxes and point labels are visible is held in per-position maps, filled by the
	 * constructor from isMulChoice. Switching modes builds a new adapter rather than relying on
	 * this one's maps.
	 */
	class CartAdapter extends BaseExpandableListAdapter{
		
		private int mScreentWidth;
		private List<CartGroup> groupList;
		private ExpandableListView listView;
		/**
		 * Link to the newest adapter: set to itself after construction, then to the replacement
		 * built by a long press or cancelCheckBox.
		 */
		private CartAdapter adapter;
		private List<View> deleteList = new ArrayList<View>();
		/**
		 * Visibility by group, then child position: child checkboxes here, child point labels in
		 * child_point_visible, and the group equivalents in the two maps below.
		 */
		private Map<Integer,Map<Integer,Integer>> child_check_visible = new HashMap<Integer, Map<Integer,Integer>>();
		private Map<Integer,Integer> group_check_visible = new HashMap<Integer, Integer>();
		private Map<Integer,Map<Integer,Integer>> child_point_visible = new HashMap<Integer, Map<Integer,Integer>>();
		private Map<Integer,Integer> group_point_visible = new HashMap<Integer, Integer>();
		
		public CartAdapter(int screentWidth, List<CartGroup> groupList, ExpandableListView elistView){
			this.mScreentWidth = screentWidth;
			this.groupList = groupList;
			this.listView = elistView;
			
			// Multi-select shows the checkboxes and hides the point labels; normal mode does the
			// reverse.
			if(isMulChoice){
				for (int i = 0; i < groupList.size(); i++) {
					group_check_visible.put(i, View.VISIBLE);
					group_point_visible.put(i, View.INVISIBLE);
			
					List<UstudyCartResult> list = groupList.get(i).getCartList();
					Map<Integer,Integer> v_map = new HashMap<Integer, Integer>();
					Map<Integer,Integer> c_map = new HashMap<Integer, Integer>();
					for (int j = 0; j < list.size(); j++) {
						v_map.put(j, View.VISIBLE);
						c_map.put(j, View.INVISIBLE);
					}
					child_check_visible.put(i, v_map);
					child_point_visible.put(i, c_map);
				}
			}else{
				for (int i = 0; i < groupList.size(); i++) {
					group_check_visible.put(i, View.INVISIBLE);
					group_point_visible.put(i, View.VISIBLE);
			
					List<UstudyCartResult> list = groupList.get(i).getCartList();
					Map<Integer,Integer> v_map = new HashMap<Integer, Integer>();
					Map<Integer,Integer> c_map = new HashMap<Integer, Integer>();
					for (int j = 0; j < list.size(); j++) {
						v_map.put(j, View.INVISIBLE);
						c_map.put(j, View.VISIBLE);
					}
					child_check_visible.put(i, v_map);
					child_point_visible.put(i, c_map);
				}
			}
		}
		
		public CartAdapter getAdapter() {
			return adapter;
		}

		public void setAdapter(CartAdapter adapter) {
			this.adapter = adapter;
		}
		@Override
		public int getGroupCount() {
			return groupList.size();
		}
		@Override
		public int getChildrenCount(int groupPosition) {
			return groupList.get(groupPosition).getCartList().size();
		}
		@Override
		public Object getGroup(int groupPosition) {
			return groupList.get(groupPosition);
		}
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groupList.get(groupPosition).getCartList().get(childPosition);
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
			return true;
		}
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			final CartGroup group = (CartGroup) getGroup(groupPosition);
			// Reuses the header cached for this position rather than convertView; it inflates a
			// header and tags it with a wrapper only the first time.
			View view = group_view.get(groupPosition);
			if(view == null){
				view = layoutInflater.inflate(R.layout.item_cart_group, null);
				CartGroupWapper wapper = new CartGroupWapper(view);
				view.setTag(wapper);
			}
			CartGroupWapper wapper = (CartGroupWapper) view.getTag();
			TextView g_name = wapper.getGroup_name();
			TextView g_count = wapper.getGroup_count();
			TextView g_point = wapper.getGroup_point();
			CheckBox g_check = wapper.getGroup_check();
			
			// Visibility comes from this adapter's maps, which must hold an entry for every group
			// position, since a missing entry would unbox null.
			g_point.setVisibility(group_point_visible.get(groupPosition));
			g_check.setChecked(group.isChecked());
			g_check.setVisibility(group_check_visible.get(groupPosition));
			
			g_check.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Flips the group's checked state. Unticking clears all_select with
					// ifChangeCheck off and drops the group's ids from selectid; ticking adds
					// them.
					group.changeChecked();
					notifyDataSetChanged();
					if(!group.isChecked()){
						ifChangeCheck = false;
						all_select.setChecked(false);
						
						List<UstudyCartResult> cardList = group.getCartList();
						for(UstudyCartResult cart : cardList){
							selectid.remove(cart.getResultId()+"");
						}
					}else{
						List<UstudyCartResult> cardList = group.getCartList();
						for(UstudyCartResult cart : cardList){
							selectid.add(cart.getResultId()+"");
						}
					}
					Log.i("login", "group:"+selectid.toString());
					// all_select is ticked only when every group is checked; with no groups, flag
					// stays false.
					boolean flag = false;
					for(CartGroup group : groupList){
						if(!group.isChecked()){
							flag = false;
							break;
						}else{
							flag = true;
						}
					}
					if(flag){
						ifChangeCheck = false;
						all_select.setChecked(true);
					}
					// Restored after any programmatic change to all_select, so user taps on it act
					// again.
					ifChangeCheck = true;
				}
			});
			String desc = "";
			String name = groupList.get(groupPosition).getName();
			List<UstudyCartResult> results = groupList.get(groupPosition).getCartList();
			int groupPoint = 0;
			for(UstudyCartResult result : results){
				groupPoint+=result.getPoint();
			}
			g_name.setText(name+"");
			// Unit suffix by group name, e.g. 3 papers show "3张". Group points sum getPoint, e.g.
			// items of 10 and 20 show "30点".
			if(name.equals("试卷")){
				desc = "张";
			}else if(name.equals("教辅")){
				desc = "本";
			}else if(name.equals("阅读")){
				desc = "篇";
			}else if(name.equals("歌曲")){
				desc = "首";
			}

			g_count.setText(results.size()+desc);
			g_point.setText(groupPoint+"点");
			
			group_view.put(groupPosition, view);
			return view;
		}
		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			final UstudyCartResult cartResult = (UstudyCartResult) getChild(groupPosition, childPosition);
			// Child rows are cached per group in a nested map that is created on first use.
			if(child_view.get(groupPosition) == null){
				Map<Integer,View> child_map = new HashMap<Integer, View>();
				child_view.put(groupPosition, child_map);
			}
			View view = child_view.get(groupPosition).get(childPosition);
			
			CartChildWapper wapper = null;
			if(view == null){
				view = layoutInflater.inflate(R.layout.item_cart_child, null);
				wapper = new CartChildWapper(view);
				view.setTag(wapper);
			}else{
				wapper = (CartChildWapper) view.getTag();
			}
			final HorizontalScrollView child_scroll = wapper.getChild_scroll();
			final RelativeLayout child_content = wapper.getChild_content();
			final LinearLayout child_action = wapper.getChild_action();
			
			final TextView child_name = wapper.getChild_name();
			final TextView child_type = wapper.getChild_type();
			final TextView child_point = wapper.getChild_point();
			final Button child_delete = wapper.getChild_delete();
			final CheckBox child_check = wapper.getChild_check();
			
			// The swipe-out action panel is hidden while in multi-select mode.
			if(isMulChoice){
				child_action.setVisibility(View.GONE);
			}else{
				child_action.setVisibility(View.VISIBLE);
			}
			
			// The row's point label shows getTotalPoint, while the header and the cart totals add
			// getPoint.
			child_point.setVisibility(child_point_visible.get(groupPosition).get(childPosition));
			child_check.setChecked(cartResult.isChecked());
			child_check.setVisibility(child_check_visible.get(groupPosition).get(childPosition));
			
			// Same selectid and all_select bookkeeping as the header checkbox, but for one item.
			child_check.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cartResult.changeChecked();
					notifyDataSetChanged();
					if(!cartResult.isChecked()){
						ifChangeCheck = false;
						all_select.setChecked(false);
						selectid.remove(cartResult.getResultId()+"");
					}else{
						selectid.add(cartResult.getResultId()+"");
					}
					Log.i("login", "child:"+selectid.toString());
					boolean flag = false;
					for(CartGroup group : groupList){
						if(!group.isChecked()){
							flag = false;
							break;
						}else{
							flag = true;
						}
					}
					if(flag){
						ifChangeCheck = false;
						all_select.setChecked(true);
					}
					ifChangeCheck = true;
				}
			});
			
			// The content takes the full screen width, leaving the action panel off screen to the
			// right inside the horizontal scroll.
			ViewGroup.LayoutParams lp = child_content.getLayoutParams();
			lp.width = mScreentWidth;
			
			String desc = "";
			child_name.setText(cartResult.getProName()+"");
			child_point.setText(cartResult.getTotalPoint() + "点");
			// Only items of type 3 and 4 get a type label; others show none.
			if(cartResult.getType() == 3){
				desc = "普通阅读";
			}else if(cartResult.getType() == 4){
				desc = "精品阅读";
			}
			child_type.setText(desc);
			
			// 松手时根据滑动距离展开或收起删除按钮
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						// Remembers this row, so the next tap on any row can close it.
						if_scroll = true;
						scroll_view = v;
						int scrollX = child_scroll.getScrollX();
						int actionW = child_action.getWidth();
						// Snaps to the nearer end: with an action panel 160 wide, a release at 70
						// closes the row, and a release at 90 opens it fully to 160.
						if (scrollX < actionW / 2) {
							child_scroll.smoothScrollTo(0, 0);
						} else {
							child_scroll.smoothScrollTo(actionW, 0);
						}
						return true;
					}
					return false;
				}
			});
			
			child_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// First closes the row last released, which may be a different row, then
					// closes this one.
					if(if_scroll){
						CartChildWapper c_Wapper = (CartChildWapper) scroll_view.getTag();
						HorizontalScrollView scroll = c_Wapper.getChild_scroll();
						
						if (scroll.getScrollX() != 0) {
							scroll.scrollTo(0, 0);
						}
						if_scroll = false;
					}
					if (child_scroll.getScrollX() != 0) {
						child_scroll.scrollTo(0, 0);
					}
				}
			});
			
			child_content.setOnLongClickListener(new looongClick());
			
			child_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A delete made while another is pending would not be sent: the row stays.
					if (deleteUserCartAsynTask != null) {
						return;
					}
					// The positions were captured when the view was bound; the item is read from
					// groupList at click time.
					UstudyCartResult cartResult = groupList.get(groupPosition).getCartList().get(childPosition);
					String ids = cartResult.getResultId() + "";
					// Updates the totals and lists locally before the server call, then drops any
					// group left empty.
					totalPoint = totalPoint-cartResult.getPoint();
					selectid.remove(ids);
					groupList.get(groupPosition).getCartList().remove(childPosition);
					Iterator<CartGroup> g_iter = groupList.iterator();
					while(g_iter.hasNext()){
						CartGroup group = g_iter.next();
						if(group.getCartList().size() == 0){
							g_iter.remove();
						}
					}
					initDeleteCart(ids);
					// Rebuilds the adapter in normal mode, with visibility maps sized to the
					// shortened lists.
					adapter.cancelCheckBox();
					initPointCount();
					
					int totalSize = 0;
					for(CartGroup group : groupList){
						totalSize+=group.getCartList().size();
					}
					if(totalSize == 0){
						null_cart.setVisibility(View.VISIBLE);
						has_cart.setVisibility(View.GONE);
					}
					if (child_scroll.getScrollX() != 0) {
						child_scroll.scrollTo(0, 0);
					}
					deleteList.clear();
					
					if(MarketExampaperActivity.thisActivity != null){
						MarketExampaperActivity.thisActivity.refreshMap(cartResult.getProId()+"");
					}
					if(MarketBookActivity.thisActivity != null){
						MarketBookActivity.thisActivity.refreshMap(cartResult.getProId()+"");
					}
					if(MarketReadingActivity.thisActivity != null){
						MarketReadingActivity.thisActivity.refreshMap(cartResult.getProId()+"");
					}
					if(MarketSongActivity.thisActivity != null){
						MarketSongActivity.thisActivity.refreshMap(cartResult.getProId()+"");
					}
				}
			});
			// Caches the bound row under its positions for the next call.
			child_view.get(groupPosition).put(childPosition, view);
			return view;
		}
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows are not selectable; their own views handle the taps.
			return false;
		}

		// 长按进入多选模式
		class looongClick implements View.OnLongClickListener{
			/**
			 * A long press on a row's content enters multi-select. It sets isMulChoice, installs a
			 * new adapter built with checkboxes visible, expands all groups again and shows the
			 * delete bar. Returning false leaves the long click unconsumed.
			 */
			@Override
			public boolean onLongClick(View v) {
				for (int i = 0; i < groupList.size(); i++) {
					group_check_visible.put(i, View.VISIBLE);
					group_point_visible.put(i, View.INVISIBLE);
			
					List<UstudyCartResult> list = groupList.get(i).getCartList();
					Map<Integer,Integer> v_map = new HashMap<Integer, Integer>();
					Map<Integer,Integer> c_map = new HashMap<Integer, Integer>();
					for (int j = 0; j < list.size(); j++) {
						v_map.put(j, View.VISIBLE);
						c_map.put(j, View.INVISIBLE);
					}
					child_check_visible.put(i, v_map);
					child_point_visible.put(i, c_map);
				}
				// Set before the new adapter is built, because its constructor reads it.
				isMulChoice = true;
				adapter = new CartAdapter(mScreentWidth, groupList, listView);
				listView.setAdapter(adapter);
				adapter.setAdapter(adapter);
				for(int i=0;i<groupList.size();i++){
					listView.expandGroup(i);
				}
				thisActivity.showButton();
				return false;
			}
		}
		
		/**
		 * Leaves multi-select by clearing isMulChoice and installing a fresh adapter with the
		 * checkboxes hidden, then expanding every group again.
		 */
		public void cancelCheckBox(){
			for (int i = 0; i < groupList.size(); i++) {
				group_check_visible.put(i, View.INVISIBLE);
				group_point_visible.put(i, View.VISIBLE);
		
				List<UstudyCartResult> list = groupList.get(i).getCartList();
				Map<Integer,Integer> v_map = new HashMap<Integer, Integer>();
				Map<Integer,Integer> c_map = new HashMap<Integer, Integer>();
				for (int j = 0; j < list.size(); j++) {
					v_map.put(j, View.INVISIBLE);
					c_map.put(j, View.VISIBLE);
				}
				child_check_visible.put(i, v_map);
				child_point_visible.put(i, c_map);
			}
			isMulChoice = false;
			adapter = new CartAdapter(mScreentWidth, groupList, listView);
			listView.setAdapter(adapter);
			adapter.setAdapter(adapter);
			for(int i=0;i<groupList.size();i++){
				listView.expandGroup(i);
			}
		}
		
		/**
		 * Ticks every group and item and adds every id to selectid, then redraws through the
		 * adapter stored in the link.
		 */
		public void allChecked(){
			for(CartGroup group : groupList){
				group.setChecked(true);
				List<UstudyCartResult> cartList = group.getCartList();
				for(UstudyCartResult cart : cartList){
					cart.setChecked(true);
					selectid.add(cart.getResultId()+"");
				}
			}
			Log.i("login", "全选:"+selectid.toString());
			adapter.notifyDataSetChanged();
		}
		
		/**
		 * Clears every group and item and removes their ids from selectid, then redraws through
		 * the linked adapter.
		 */
		public void allUnChecked(){
			for(CartGroup group : groupList){
				group.setChecked(false);
				List<UstudyCartResult> cartList = group.getCartList();
				for(UstudyCartResult cart : cartList){
					cart.setChecked(false);
					selectid.remove(cart.getResultId()+"");
				}
			}
			Log.i("login", "全不选:"+selectid.toString());
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Created on the main thread, so the timeout thread's 4097 message is handled there. It closes
	 * the dialog, frees the fetch field and tells the user that the network timed out.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 4097){
				if(mDialog != null){
					mDialog.dismiss();
				}
				mDialog = null;
				fetchUserCartAsynTask = null;
				Toast.makeText(context, "网络连接超时！请稍后再试", Toast.LENGTH_SHORT).show();
			}
		};
	};
}
