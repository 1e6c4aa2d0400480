/*
 * Shows a child's homework in three tabs: completed results, newest and overdue. Each tab is a
 * pull-to-refresh list that is filled page by page through HomeworkMgr. Two async task classes do
 * the loading. One serves the results tab, and the other is shared by the newest and overdue tabs;
 * each has a single task field that turns extra requests into no-ops while a load runs. Each
 * successful response is a map from date to a list of items: page 1 replaces the tab's stored map
 * and adapter, later pages merge into that map, and the dates are rebuilt into sorted rows. The
 * progress dialog, page counters, flag and timeType are shared state that the tasks read when they
 * finish.
 */
package com.yt.function.activity.Homework;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.megait.lib.pulltorefresh.PullToRefreshBase;
import com.megait.lib.pulltorefresh.PullToRefreshListView;
import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.yt.function.adapter.HomeworkOuterAdapter;
import com.yt.function.adapter.HomeworkResultOuterAdapter;
import com.yt.function.comparator.HomeworkComparator;
import com.yt.function.comparator.HomeworkResultComparator;
import com.yt.function.form.HomeWorkBean;
import com.yt.function.form.HomeworkItemBean;
import com.yt.function.form.HomeworkResultItemBean;
import com.yt.function.form.HomeworkResultListBean;
import com.yt.function.mgr.HomeworkMgr;
import com.yt.function.mgr.imple.HomeworkMgrImple;
import com.yt.function.view.TopActionBar;
import com.yt.user.form.ChildInfoBean;
import com.yt.user.form.UserInfoBean;
import com.yt.ustudy.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class HomeworkMainActivity extends BaseActivity implements TabHost.OnTabChangeListener, View.OnClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView>{
	private HomeworkMainActivity thisActivity;
	private UserInfoBean userInfoBean;														//登录用户信息
	private ChildInfoBean childInfo;														//当前选中子女
	private LayoutInflater layoutInflater;

	private HomeworkMgr homeworkMgr;
	
	private ProgressDialog mDialog;															//加载对话框
	private TopActionBar topAction;															//顶部标题栏
	private TabHost tabHost;																//切换标签
	private PullToRefreshListView homeworkList;												//作业结果列表
	private PullToRefreshListView newHomeworkList;											//最新作业列表
	private PullToRefreshListView overdueHomeworkList;										//逾期作业列表
	private HomeworkResultOuterAdapter resultOuterAdapter;
	private HomeworkOuterAdapter homeworkOuterAdapter;
	private HomeworkOuterAdapter overdueHomeworkOuterAdapter;								//逾期列表单独使用的适配器
	private int childID;																	//子女的ID
	private int classID;																	//子女所在班级ID
	private TextView no_homework1;															//没有作业结果
	private TextView no_homework2;															//没有作业
	private TextView no_homework3;															//没有逾期作业
	/**
	 * Accumulated date-to-results map for the completed tab. Page 1 replaces it, later pages merge
	 * into it, and its size decides whether the empty-text view is shown.
	 */
	private Map<String, Object> paramMap = new HashMap<String, Object>();
	/**
	 * Accumulated date-to-homework map for the newest tab (type 1), kept the same way as paramMap.
	 */
	private Map<String, Object> homeworkMap1 = new HashMap<String, Object>();
	/**
	 * Accumulated date-to-homework map for the overdue tab (type 2).
	 */
	private Map<String, Object> homeworkMap2 = new HashMap<String, Object>();
	/**
	 * Last page requested per tab (1 results, 2 newest, 3 overdue). It stays 0 until a tab first
	 * loads, is reset to 1 by a header pull, is raised by a footer pull, and is lowered again when
	 * that load fails.
	 */
	private int nowPage1 = 0;
	private int nowPage2 = 0;
	private int nowPage3 = 0;
	/**
	 * Total page counts, parsed from retDesc of a successful response and reset to 0 before each
	 * page-1 load.
	 */
	private int totalPageSize1 = 0;
	private int totalPageSize2 = 0;
	private int totalPageSize3 = 0;
	/**
	 * Type of the most recent load request: 0 results, 1 newest, 2 overdue. A finishing list task
	 * compares it with its own type to decide whether to start a request that was dropped while it
	 * ran.
	 */
	private int timeType;
	/**
	 * True once a load was started by a pull gesture; onPreExecuteMethod then skips the dialog and
	 * the timeout watchdog. Only onTabChanged sets it back to false.
	 */
	private boolean flag = false;
	/**
	 * One-shot markers, so a tab loads its page 1 only on its first selection.
	 */
	private int count1 = 0;
	private int count2 = 0;
	private int count3 = 0;
	
	/**
	 * Non-null while a task of that kind is in flight; this is the guard read by the init methods
	 * and by onRefresh.
	 */
	private GetHomeworkResultListAsynTask getHomeworkResultListAsynTask;
	private GetHomeworkListAsynTask getHomeworkListAsynTask;
	/**
	 * initView must run before initData, because initData sets text on topAction, which initView
	 * looks up. Listeners are attached after the tabs are added, so adding them fires no
	 * tab-change load.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
		initData();
		initListener();
		//默认第一次显示作业结果列表
		nowPage1 = 1;
		// The finished task reads nowPage1 itself, not the page it was given, to choose between
		// replacing and merging, so the field is set to 1 first. count1 is not raised here, so the
		// first switch back to this tab loads page 1 once more.
		initHomeworkResultAsynTask(0, nowPage1);
	}

	@Override
	public int initLayout() {
		return R.layout.homework_main;
	}

	/**
	 * Reads the current child and the logged-in user from CacheUtil. childID and classID feed
	 * every request, and each background call reads the session id from userInfoBean.
	 */
	@Override
	public void initData() {
		thisActivity = this;
		homeworkMgr = new HomeworkMgrImple(this);
		
		topAction.setText(thisActivity, R.string.watch_homework);
		topAction.setParent(thisActivity);

		// If CacheUtil returns null here, getZhName on the next line throws and the screen fails
		// to start.
		childInfo = (ChildInfoBean) CacheUtil.getAttrubute("nowChild");
		Log.i("login", "作业："+childInfo.getZhName());
		childID = childInfo.getUserId();
		classID = childInfo.getClassId();
		
		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
		
	}

	@Override
	public void initView() {
		layoutInflater = LayoutInflater.from(this);
		
		topAction = (TopActionBar) findViewById(R.id.top_action_homework_main);
		
		tabHost = (TabHost) findViewById(R.id.tab_host_homework);
		initTabHost();
		homeworkList = (PullToRefreshListView) findViewById(R.id.homework_complete);
		newHomeworkList = (PullToRefreshListView) findViewById(R.id.homework_new);
		overdueHomeworkList = (PullToRefreshListView) findViewById(R.id.homework_overdue);
		no_homework1 = (TextView) findViewById(R.id.text_homework1);
		no_homework2 = (TextView) findViewById(R.id.text_homework2);
		no_homework3 = (TextView) findViewById(R.id.text_homework3);
	}

	/**
	 * Builds three indicators from one layout and adds them in order under the ids that
	 * onTabChanged matches. setup() must come before addTab because the TabHost is found by id
	 * rather than hosted by a TabActivity.
	 */
	private void initTabHost(){
		RelativeLayout tab1 = (RelativeLayout) layoutInflater.inflate(R.layout.tab_top, null);
		TextView tvTab1 = (TextView) tab1.findViewById(R.id.tab_text);
		tvTab1.setText("已完成");
		
		RelativeLayout tab2 = (RelativeLayout) layoutInflater.inflate(R.layout.tab_top, null);
		TextView tvTab2 = (TextView) tab2.findViewById(R.id.tab_text);
		tvTab2.setText("最新");
		
		RelativeLayout tab3 = (RelativeLayout) layoutInflater.inflate(R.layout.tab_top, null);
		TextView tvTab3 = (TextView) tab3.findViewById(R.id.tab_text);
		tvTab3.setText("逾期");
		
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("tab_homework1").setIndicator(tab1).setContent(R.id.tab_homework1));
		tabHost.addTab(tabHost.newTabSpec("tab_homework2").setIndicator(tab2).setContent(R.id.tab_homework2));
		tabHost.addTab(tabHost.newTabSpec("tab_homework3").setIndicator(tab3).setContent(R.id.tab_homework3));
	}

	private void initListener(){
		tabHost.setOnTabChangedListener(this);					//标签栏监听事件
		homeworkList.setOnRefreshListener(this);
		newHomeworkList.setOnRefreshListener(this);
		overdueHomeworkList.setOnRefreshListener(this);
	}

	private void initHomeworkResultAsynTask(int type, int nowPage) {
		// timeType is written before the guard, so even a dropped results request sets it to 0. A
		// finishing list task then starts no pending newest or overdue load.
		timeType = type;
		// Only one result task runs at a time. A call made while one is in flight is ignored, and
		// onRefresh then leaves nowPage1 as is. The field is cleared in
		// onPostExecuteMethod's finally block and by the timeout handler.
		if (getHomeworkResultListAsynTask == null) {
			getHomeworkResultListAsynTask = new GetHomeworkResultListAsynTask();
			getHomeworkResultListAsynTask.execute(nowPage + "");
		}
	}
	
	private void initHomeworkAsynTask(int type, int nowPage) {
		// Written before the task is built, because the task copies timeType into its own type
		// field at construction. A dropped request still leaves its type here for the running
		// task's finally block to pick up.
		timeType = type;
		// Both the newest and overdue tabs share this one task field, so a request for one tab is
		// ignored while the other tab's request is still running; that task starts it when it
		// finishes.
		if (getHomeworkListAsynTask == null) {
			getHomeworkListAsynTask = new GetHomeworkListAsynTask();
			// The type goes first and the page second, the order in which doInBackgroundMethod
			// parses them.
			getHomeworkListAsynTask.execute(type + "", nowPage + "");
		}
	}
	
	/**
	 * Loads one page of completed-homework results and applies it to the first tab's map, adapter
	 * and empty-text view.
	 */
	class GetHomeworkResultListAsynTask extends BaseAsyncTask {
		/**
		 * Returned unchanged when the manager call throws, so onPostExecuteMethod then receives
		 * this default object.
		 */
		RetCode retCode = new ResultRetCode();
		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				String sessionID = userInfoBean.getSessionId();
				// A page string that is not numeric throws here and is caught, leaving retCode at
				// its default.
				retCode = homeworkMgr.getChildHomeWorkResultList(childID, Integer.parseInt(params[0]), 10, sessionID);
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取作业结果列表出错啦！！！");
			}
			return retCode;
		}

		/**
		 * A return code of 0 means success: retDesc holds the total page count and obj holds the
		 * date-keyed map. Any other code shows retDesc as a toast. On failure or any exception, a
		 * page raised by a footer pull is taken back (nowPage1 2 becomes 1), so the next footer
		 * pull asks for the same page again.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				if (retCode.getRetCode() == 0) {
					// A retDesc that is not numeric throws here and is handled like a failed load.
					totalPageSize1 = Integer.parseInt(retCode.getRetDesc());
					Map<String, Object> paramMap_temp = (HashMap<String, Object>) ((ResultRetCode) retCode).getObj();
					Map<String, Object> paramMap_new = new HashMap<String, Object>();
					// Page 1, from the first load or a header pull, discards earlier data and
					// installs a fresh adapter.
					if(nowPage1 == 1){
						paramMap = paramMap_temp;
						List<HomeworkResultItemBean> homeworkItems = new ArrayList<HomeworkResultItemBean>();
						for (Iterator<?> iterator = paramMap.keySet().iterator(); iterator.hasNext();) {
							String date = iterator.next().toString();
							List<HomeworkResultListBean> homeworkListTemp = (List<HomeworkResultListBean>) paramMap.get(date); 
							HomeworkResultItemBean homeworkItem = new HomeworkResultItemBean();
							homeworkItem.setDate(date);
							homeworkItem.setHomeworkResultList(homeworkListTemp);
							homeworkItems.add(homeworkItem);
						}
						// Rows follow HomeworkResultComparator rather than the iteration order of
						// the HashMap, which is not defined.
						Collections.sort(homeworkItems, HomeworkResultComparator.comparator);
						resultOuterAdapter = new HomeworkResultOuterAdapter(thisActivity); 
						resultOuterAdapter.setDataSource(homeworkItems);
						homeworkList.setAdapter(resultOuterAdapter);
					}else if(nowPage1>1){
						// The stored map itself is used here, so the merge changes paramMap in
						// place.
						paramMap_new = paramMap;
						
						for (Iterator<?> iterator = paramMap_temp.keySet().iterator(); iterator.hasNext();) {
							String date = iterator.next().toString();
							List<HomeworkResultListBean> homeworkListTemp = (List<HomeworkResultListBean>) paramMap_temp.get(date); 
							// A date already present gets the new page's items appended. For
							// example, two items under one date from page 1 plus one more under
							// that date from page 2 leave a single row with three items.
							if(paramMap_new.containsKey(date)){
								List<HomeworkResultListBean> homeworkListNew = (List<HomeworkResultListBean>) paramMap_new.get(date);
								homeworkListNew.addAll(homeworkListTemp);
								paramMap_new.put(date, homeworkListNew);
							}else{
								paramMap_new.put(date, homeworkListTemp);
							}
						}
						paramMap = paramMap_new;
						// All rows are rebuilt from the merged map and given to the existing
						// adapter. That adapter exists only after a page-1 load has succeeded.
						List<HomeworkResultItemBean> homeworkItems = new ArrayList<HomeworkResultItemBean>();
						for (Iterator<?> iterator = paramMap.keySet().iterator(); iterator.hasNext();) {
							String date = iterator.next().toString();
							List<HomeworkResultListBean> homeworkListTemp = (List<HomeworkResultListBean>) paramMap.get(date); 
							HomeworkResultItemBean homeworkItem = new HomeworkResultItemBean();
							homeworkItem.setDate(date);
							homeworkItem.setHomeworkResultList(homeworkListTemp);
							homeworkItems.add(homeworkItem);
						}
						Collections.sort(homeworkItems, HomeworkResultComparator.comparator);
						resultOuterAdapter.setDataSource(homeworkItems);
						resultOuterAdapter.notifyDataSetChanged(); 
					}
					// With no dates stored, the empty-text view replaces the list.
					if (paramMap.size() == 0) {
						no_homework1.setVisibility(View.VISIBLE);
						homeworkList.setVisibility(View.GONE);
					} else {
						no_homework1.setVisibility(View.GONE);
						homeworkList.setVisibility(View.VISIBLE);
					}
				} else {
					Toast.makeText(thisActivity, retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
					if (nowPage1 > 1) nowPage1--;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取作业结果列表失败啦！！！");
				if (nowPage1 > 1) nowPage1--;
			}finally {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				getHomeworkResultListAsynTask = null;
				homeworkList.onRefreshComplete();
			}
				
		}

		@Override
		public void onPreExecuteMethod() {
			// Pull loads show no dialog. A dialog already open for the other task is reused, so in
			// either case no watchdog is started.
			if(!flag && mDialog == null){
				mDialog = ProgressDialog.show(context, "温馨提示：", "正在获取作业列表...", true);
				mDialog.show();
				// The watchdog blocks on get() for up to 30000 ms off the UI thread. Only a
				// timeout posts 4097 to handler; interruption or a failed computation is ignored.
				final Thread thread = new Thread(){
					public void run() {
						try {
							GetHomeworkResultListAsynTask.this.get(1000*30, TimeUnit.MILLISECONDS);
						} catch (InterruptedException e) {
						} catch (ExecutionException e) {
						} catch (TimeoutException e) {
							handler.sendEmptyMessage(4097);
						}
					}
				};
				thread.start();
			}
		}	
	}
	
	/**
	 * Loads one page of newest (type 1) or overdue (type 2) homework for the child and class, and
	 * applies it to that tab's stored map, adapter and empty-text view.
	 */
	class GetHomeworkListAsynTask extends BaseAsyncTask {
		RetCode retCode = new ResultRetCode();
		// The tab this task was started for: 1 newest, 2 overdue.
		int type = timeType;
		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				String sessionID = userInfoBean.getSessionId();
				// params[0] is passed as the type and params[1] as the page, matching the order
				// given to execute.
				retCode = homeworkMgr.getChildHomeWorkList(childID + "", classID + "", Integer.parseInt(params[0]), Integer.parseInt(params[1]), 10, sessionID);
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取作业列表出错啦！！！");
			}
			return retCode;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				if (retCode.getRetCode() == 0) {
					Map<String, Object> paramMap_temp = (HashMap<String, Object>) ((ResultRetCode) retCode).getObj();
					Map<String, Object> paramMap_new = new HashMap<String, Object>();
					// The result goes to the tab this task was started for.
					if (type == 1) { // 最新作业
						totalPageSize2 = Integer.parseInt(retCode.getRetDesc());
						if(nowPage2 == 1){
							homeworkMap1 = paramMap_temp;
							List<HomeworkItemBean> homeworkItems = new ArrayList<HomeworkItemBean>();
							for (Iterator<?> iterator = homeworkMap1.keySet().iterator(); iterator.hasNext();) {
								String date = iterator.next().toString();
								List<HomeWorkBean> homeworkListTemp = (List<HomeWorkBean>) homeworkMap1.get(date); 
								HomeworkItemBean homeworkItem = new HomeworkItemBean();
								homeworkItem.setDate(date);
								homeworkItem.setHomeworkList(homeworkListTemp);
								homeworkItems.add(homeworkItem);
							}
							Collections.sort(homeworkItems, HomeworkComparator.comparator);
							// A new adapter is built on each page-1 load; pages from 2 on reuse
							// it.
							homeworkOuterAdapter = new HomeworkOuterAdapter(thisActivity, type);
							homeworkOuterAdapter.setDataSource(homeworkItems);
							newHomeworkList.setAdapter(homeworkOuterAdapter);
						}else if(nowPage2 >1){
							// Merges into homeworkMap1 itself, appending to the lists of dates it
							// already holds.
							paramMap_new = homeworkMap1;
							
							for (Iterator<?> iterator = paramMap_temp.keySet().iterator(); iterator.hasNext();) {
								String date = iterator.next().toString();
								List<HomeWorkBean> homeworkListTemp = (List<HomeWorkBean>) paramMap_temp.get(date); 
								if(paramMap_new.containsKey(date)){
									List<HomeWorkBean> homeworkListNew = (List<HomeWorkBean>) paramMap_new.get(date);
									homeworkListNew.addAll(homeworkListTemp);
									paramMap_new.put(date, homeworkListNew);
								}else{
									paramMap_new.put(date, homeworkListTemp);
								}
							}
							homeworkMap1 = paramMap_new;
							List<HomeworkItemBean> homeworkItems = new ArrayList<HomeworkItemBean>();
							for (Iterator<?> iterator = homeworkMap1.keySet().iterator(); iterator.hasNext();) {
								String date = iterator.next().toString();
								List<HomeWorkBean> homeworkListTemp = (List<HomeWorkBean>) homeworkMap1.get(date); 
								HomeworkItemBean homeworkItem = new HomeworkItemBean();
								homeworkItem.setDate(date);
								homeworkItem.setHomeworkList(homeworkListTemp);
								homeworkItems.add(homeworkItem);
							}
							Collections.sort(homeworkItems, HomeworkComparator.comparator);
							homeworkOuterAdapter.setDataSource(homeworkItems);
							homeworkOuterAdapter.notifyDataSetChanged(); 
						}
						if (homeworkMap1.size() == 0) {
							no_homework2.setVisibility(View.VISIBLE);
							newHomeworkList.setVisibility(View.GONE);
						} else {
							no_homework2.setVisibility(View.GONE);
							newHomeworkList.setVisibility(View.VISIBLE);
						}
					} else if (type == 2) { // 逾期作业
						totalPageSize3 = Integer.parseInt(retCode.getRetDesc());
						if(nowPage3 == 1){
							homeworkMap2 = paramMap_temp;
							List<HomeworkItemBean> homeworkItems = new ArrayList<HomeworkItemBean>();
							for (Iterator<?> iterator = homeworkMap2.keySet().iterator(); iterator.hasNext();) {
								String date = iterator.next().toString();
								List<HomeWorkBean> homeworkListTemp = (List<HomeWorkBean>) homeworkMap2.get(date); 
								HomeworkItemBean homeworkItem = new HomeworkItemBean();
								homeworkItem.setDate(date);
								homeworkItem.setHomeworkList(homeworkListTemp);
								homeworkItems.add(homeworkItem);
							}
							Collections.sort(homeworkItems, HomeworkComparator.comparator);
							overdueHomeworkOuterAdapter = new HomeworkOuterAdapter(thisActivity, type);
							overdueHomeworkOuterAdapter.setDataSource(homeworkItems);
							overdueHomeworkList.setAdapter(overdueHomeworkOuterAdapter);
						}else if(nowPage3 >1){
							paramMap_new = homeworkMap2;
							
							for (Iterator<?> iterator = paramMap_temp.keySet().iterator(); iterator.hasNext();) {
								String date = iterator.next().toString();
								List<HomeWorkBean> homeworkListTemp = (List<HomeWorkBean>) paramMap_temp.get(date); 
								if(paramMap_new.containsKey(date)){
									List<HomeWorkBean> homeworkListNew = (List<HomeWorkBean>) paramMap_new.get(date);
									homeworkListNew.addAll(homeworkListTemp);
									paramMap_new.put(date, homeworkListNew);
								}else{
									paramMap_new.put(date, homeworkListTemp);
								}
							}
							homeworkMap2 = paramMap_new;
							List<HomeworkItemBean> homeworkItems = new ArrayList<HomeworkItemBean>();
							for (Iterator<?> iterator = homeworkMap2.keySet().iterator(); iterator.hasNext();) {
								String date = iterator.next().toString();
								List<HomeWorkBean> homeworkListTemp = (List<HomeWorkBean>) homeworkMap2.get(date); 
								HomeworkItemBean homeworkItem = new HomeworkItemBean();
								homeworkItem.setDate(date);
								homeworkItem.setHomeworkList(homeworkListTemp);
								homeworkItems.add(homeworkItem);
							}
							Collections.sort(homeworkItems, HomeworkComparator.comparator);
							overdueHomeworkOuterAdapter.setDataSource(homeworkItems);
							overdueHomeworkOuterAdapter.notifyDataSetChanged(); 
						}
						if (homeworkMap2.size() == 0) {
							no_homework3.setVisibility(View.VISIBLE);
							overdueHomeworkList.setVisibility(View.GONE);
						} else {
							no_homework3.setVisibility(View.GONE);
							overdueHomeworkList.setVisibility(View.VISIBLE);
						}
					}
				} else {
					Toast.makeText(thisActivity, retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
					// Only the counter of the tab this task served is rolled back.
					if (type == 1 && nowPage2 > 1) nowPage2--;
					if (type == 2 && nowPage3 > 1) nowPage3--;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取作业列表失败啦！！！");
				if (type == 1 && nowPage2 > 1) nowPage2--;
				if (type == 2 && nowPage3 > 1) nowPage3--;
			}finally {
				// Closes the shared dialog, frees the guard that both list tabs share, and
				// releases the pull indicator of this task's tab.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				getHomeworkListAsynTask = null;
				(type == 1 ? newHomeworkList : overdueHomeworkList).onRefreshComplete();
				// The other tab's request, dropped while this task ran, is started now (unless the screen is closing).
				if (!isFinishing() && timeType != 0 && timeType != type) {
					// For example, while a newest load runs the user opens the overdue tab.
					// initHomeworkAsynTask(2, 1) is dropped but sets timeType to 2. Here 2 differs
					// from type 1, so overdue page nowPage3 is requested now.
					initHomeworkAsynTask(timeType, timeType == 1 ? nowPage2 : nowPage3);
				}
			}
				
		}

		@Override
		public void onPreExecuteMethod() {
			// Shows the same dialog and starts the same 30-second watchdog as the results task.
			if(!flag && mDialog == null){
				mDialog = ProgressDialog.show(context, "温馨提示：", "正在获取作业列表...", true);
				mDialog.show();
				final Thread thread = new Thread(){
					public void run() {
						try {
							GetHomeworkListAsynTask.this.get(1000*30, TimeUnit.MILLISECONDS);
						} catch (InterruptedException e) {
						} catch (ExecutionException e) {
						} catch (TimeoutException e) {
							handler.sendEmptyMessage(4097);
						}
					}
				};
				thread.start();
			}
		}	
	}
	
	/**
	 * Runs on the main thread when a watchdog reports a timeout. It clears both guard fields,
	 * whichever task timed out, so new requests can start. The slow task is not cancelled, so if
	 * it finishes later, its onPostExecuteMethod still applies the result.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 加载超时
			if (msg.what == 4097) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				getHomeworkResultListAsynTask = null;
				getHomeworkListAsynTask = null;
				Toast.makeText(context, "网络连接超时！请稍后再试", Toast.LENGTH_SHORT).show();
			}
		};
	};
	

	/**
	 * Resets flag so a tab-triggered load shows the dialog. After a tab's first load, switching to
	 * it keeps the pages already shown, and further loads come only from pulls.
	 */
	@Override
	public void onTabChanged(String tabId) {
		flag = false;
		if (tabId.equals("tab_homework1")) {
			if(count1 == 0){
				count1++;
				nowPage1 = 1;
				totalPageSize1 = 0;
				initHomeworkResultAsynTask(0, nowPage1);
			}
		} else if (tabId.equals("tab_homework2")) {
			if(count2 == 0){
				count2++;
				nowPage2 = 1;
				totalPageSize2 = 0;
				initHomeworkAsynTask(1, nowPage2);
			}
		} else if (tabId.equals("tab_homework3")) {
			if(count3 == 0){
				count3++;
				nowPage3 = 1;
				totalPageSize3 = 0;
				initHomeworkAsynTask(2, nowPage3);
			}
		}
	}
	
	/**
	 * Consumes the menu key; all other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽menu键
		if ((keyCode == KeyEvent.KEYCODE_MENU)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Marks the load as pull-driven, so no dialog or watchdog is used. A header pull reloads page
	 * 1 and drops merged pages, and a footer pull asks for the next page, so nowPage2 3 requests
	 * page 4. The newest and overdue lists share one guard, so a pull on either is dropped while
	 * either is loading.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		flag = true;
		if(refreshView == homeworkList){
			// A pull while this list's load is running is dropped and leaves the page as is.
			if (getHomeworkResultListAsynTask != null) {
				homeworkList.onRefreshComplete();
				return;
			}
			if (homeworkList.isHeaderShown()) {
				nowPage1 = 1;
				totalPageSize1 = 0;
				initHomeworkResultAsynTask(0, nowPage1);
			} else if (homeworkList.isFooterShown()) {
				// Raised before the request; the task rolls it back if the load fails.
				nowPage1++;
				initHomeworkResultAsynTask(0, nowPage1);
			}
		}else if(refreshView == newHomeworkList){
			if (getHomeworkListAsynTask != null) {
				newHomeworkList.onRefreshComplete();
				return;
			}
			if (newHomeworkList.isHeaderShown()) {
				nowPage2 = 1;
				totalPageSize2 = 0;
				initHomeworkAsynTask(1, nowPage2);
			} else if (newHomeworkList.isFooterShown()) {
				// Raised before the request and lowered again by the task if that page fails to
				// load.
				nowPage2++;
				initHomeworkAsynTask(1, nowPage2);
			}
		}else if(refreshView == overdueHomeworkList){
			if (getHomeworkListAsynTask != null) {
				overdueHomeworkList.onRefreshComplete();
				return;
			}
			if (overdueHomeworkList.isHeaderShown()) {
				nowPage3 = 1;
				totalPageSize3 = 0;
				initHomeworkAsynTask(2, nowPage3);
			} else if (overdueHomeworkList.isFooterShown()) {
				nowPage3++;
				initHomeworkAsynTask(2, nowPage3);
			}
		}
		
	}
	
}
