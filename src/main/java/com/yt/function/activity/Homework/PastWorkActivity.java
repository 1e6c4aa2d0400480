/*
 * Shows a child's past preview, homework and test items in three tabs, each a pull-to-refresh list
 * filled page by page through HomeworkMgr. onCreate wires the views and loads the first preview
 * page. After that, a tab's first switch loads its page 1, a header pull reloads page 1 and a
 * footer pull appends the next page. Each of the three async task classes fetches one page in the
 * background, then on the UI thread either replaces its tab's date-keyed map and adapter (page 1)
 * or merges the page into that map, rebuilds sorted PastItemBean rows and refreshes the adapter.
 * The tasks share one progress dialog and the flag field, and each clears its own task field when
 * done so another load for that tab can start.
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
import com.yt.function.adapter.PastOuterAdapter;
import com.yt.function.comparator.PastComparator;
import com.yt.function.form.PastItemBean;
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

/**
 * Listens to both tab switches and pull gestures on the three lists, so onTabChanged and onRefresh
 * are the only entry points for loads after the one started in onCreate.
 */
public class PastWorkActivity extends BaseActivity implements
		TabHost.OnTabChangeListener, PullToRefreshBase.OnRefreshListener<ListView> {
	private TabHost tabHost;
	private TopActionBar topAction;
	private LayoutInflater layoutInflater; // 把一个布局文件的转换为一个View控件
	private HomeworkMgr homeworkMgr;
	private PullToRefreshListView repeatList;
	private PullToRefreshListView testList;
	private PullToRefreshListView homeworkList;
	private TextView no_repeat;
	private TextView no_test;
	private TextView no_homework;
	private RelativeLayout repeatTab;
	private RelativeLayout homeworkTab, testTab;
	private PastOuterAdapter pastRepeatAdapter;
	private PastOuterAdapter pastTestAdapter;
	private PastOuterAdapter pastHomeworkAdapter;

	/**
	 * Accumulated preview results keyed by date string, each value a List of items; page 1
	 * replaces the map and later pages merge into it. homeworkMap and testMap follow the same
	 * scheme.
	 */
	private Map<String, Object> repeatMap = new HashMap<String, Object>();
	private Map<String, Object> homeworkMap = new HashMap<String, Object>();
	private Map<String, Object> testMap = new HashMap<String, Object>();

	/**
	 * One progress dialog shared by all three tasks; whichever task finishes first dismisses it
	 * and nulls it, and a new one is only created while it is null.
	 */
	private ProgressDialog mDialog;
	/**
	 * Each task field is non-null only while that tab's load runs; the init methods and onRefresh
	 * check it so at most one load per tab runs at a time.
	 */
	private GetPastHomeworkAsynTask getPastHomeworkAsynTask;
	private GetPastTestAsynTask getPastTestAsynTask;
	private GetPastRepeatAsynTask getPastRepeatAsynTask;
	private PastWorkActivity thisActivity;
	private ChildInfoBean childInfo;
	private int childID;
	private int classID;
	private UserInfoBean userInfoBean;
	/**
	 * Current page for the preview (1), homework (2) and test (3) lists; 0 until the first load of
	 * that tab sets it to 1.
	 */
	private int nowPage1 = 0;
	private int nowPage2 = 0;
	private int nowPage3 = 0;
	/**
	 * True when the current load came from a pull, false after a tab switch; onPreExecuteMethod
	 * shows the dialog and timeout watchdog only when it is false.
	 */
	private boolean flag=false;
	/**
	 * Set to 1 by the first tab-change load of each tab, so later switches keep that tab's data
	 * instead of reloading. onCreate does not touch count1, so the first switch back to the
	 * preview tab loads page 1 again.
	 */
	private int count1=0;
	private int count2=0;
	private int count3=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters: initView must find topAction and the lists before initData configures the
		// bar and initListener attaches to the lists.
		setContentView(this.initLayout());
		this.initView();
		this.initData();
		this.initListener();
		
		// The preview tab is the first one shown, so its page 1 is fetched here; flag is still
		// false, so this load shows the progress dialog.
		nowPage1 = 1;
		this.initPastRepeatAsynTask(nowPage1);
	}

	@Override
	public int initLayout() {
		return R.layout.past_work;
	}

	@Override
	public void initData() {
		thisActivity = this;
		homeworkMgr = new HomeworkMgrImple(thisActivity);
		topAction.setText(thisActivity, R.string.past_work);
		topAction.setParent(thisActivity);
		// The selected child and the logged-in user must already be stored in CacheUtil under
		// these keys; with no child stored, getZhName throws here.
		childInfo = (ChildInfoBean) CacheUtil.getAttrubute("nowChild");

		Log.i("login", "以往作业：" + childInfo.getZhName());
		childID = childInfo.getUserId();
		classID = childInfo.getClassId();
		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
	}

	@Override
	public void initView() {
		// 实例化LayoutInflater对象
		layoutInflater = LayoutInflater.from(this);
		topAction = (TopActionBar) findViewById(R.id.top_action_past_homework);
		tabHost = (TabHost) findViewById(R.id.tab_host_past_homework);
		this.initTabHost();
		homeworkList = (PullToRefreshListView) findViewById(R.id.past_homework_list);
		repeatList = (PullToRefreshListView) findViewById(R.id.past_repeat_list);
		testList = (PullToRefreshListView) findViewById(R.id.past_testpaper_list);
		no_repeat=(TextView)findViewById(R.id.text_past_repeat_homework);
		no_homework=(TextView)findViewById(R.id.text_past_homework);
		no_test=(TextView)findViewById(R.id.text_past_testpaper);
	}

	/**
	 * Builds three tab indicators from the same tab_top layout, differing only in label text, and
	 * binds each to a content container in past_work.
	 */
	private void initTabHost() {

		repeatTab = (RelativeLayout) layoutInflater.inflate(R.layout.tab_top,
				null);
		TextView repeatText = (TextView) repeatTab.findViewById(R.id.tab_text);
		repeatText.setText("预习");

		homeworkTab = (RelativeLayout) layoutInflater.inflate(R.layout.tab_top, null);
		TextView homeworkText = (TextView) homeworkTab.findViewById(R.id.tab_text);
		homeworkText.setText("作业");

		testTab = (RelativeLayout) layoutInflater.inflate(R.layout.tab_top,
				null);
		TextView testText = (TextView) testTab.findViewById(R.id.tab_text);
		testText.setText("测验");

		// setup() must run before addTab when the TabHost is not hosted by a TabActivity. The tab
		// tags given here are the exact strings onTabChanged compares against.
		tabHost.setup();
		tabHost.addTab(tabHost
				.newTabSpec("tab_past_repeat_homework")
				.setIndicator(repeatTab)
				.setContent(R.id.tab_past_repeat_homework));
		tabHost.addTab(tabHost
				.newTabSpec("tab_past_homework")
				.setIndicator(homeworkTab).setContent(R.id.tab_past_homework));
		tabHost.addTab(tabHost.newTabSpec("tab_past_testpaper")
				.setIndicator(testTab).setContent(R.id.tab_past_testpaper));

	}

	private void initListener() {
		// The listener is attached only after the tabs are added, so adding them does not trigger
		// onTabChanged loads.
		tabHost.setOnTabChangedListener(this);
		repeatList.setOnRefreshListener(this);
		homeworkList.setOnRefreshListener(this);
		testList.setOnRefreshListener(this);
	}

	@Override
	public void onTabChanged(String tabId) {
		// A tab switch is not a pull, so clearing flag lets the load it starts show the dialog.
		flag=false;
		if (tabId.equals("tab_past_repeat_homework")) {
			// Each tab loads page 1 only on its first switch; after that its list and page stay as
			// they are until the user pulls.
			if(count1==0){
				count1++;
				nowPage1 = 1;
				this.initPastRepeatAsynTask(nowPage1);
			}
			
		} else if (tabId.equals("tab_past_homework")) {
			if(count2==0){
				count2++;
				nowPage2 = 1;
				this.initPastHomeworkAsynTask(nowPage2);
			}
			
		} else if (tabId.equals("tab_past_testpaper")) {
			if(count3==0){
				count3++;
				nowPage3 = 1;
				this.initPastTestAsynTask(nowPage3);
			}
			
		}
	}

	/**
	 * Starts a preview load for the given page unless one is already running; a call made while a
	 * task runs is dropped, not queued. The page travels as a string and is parsed back in
	 * doInBackgroundMethod.
	 */
	private void initPastRepeatAsynTask(int nowPage) {
		if (getPastRepeatAsynTask == null) {
			getPastRepeatAsynTask = new GetPastRepeatAsynTask();
			getPastRepeatAsynTask.execute(nowPage + "");
		}
	}

	/**
	 * Same guard as the preview loader, for the homework tab.
	 */
	private void initPastHomeworkAsynTask(int nowPage) {
		if (getPastHomeworkAsynTask == null) {
			getPastHomeworkAsynTask = new GetPastHomeworkAsynTask();
			getPastHomeworkAsynTask.execute(nowPage + "");
		}
	}

	private void initPastTestAsynTask(int nowPage) {
		if (getPastTestAsynTask == null) {
			getPastTestAsynTask = new GetPastTestAsynTask();
			getPastTestAsynTask.execute(nowPage + "");
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Marks this load as pull-driven so onPreExecuteMethod skips the dialog; the list's pull
		// indicator stays until onRefreshComplete runs in the task's finally block.
		flag=true;
		if(refreshView==repeatList){
			// Pulling the header reloads from page 1, and pulling the footer asks for the next
			// page. A pull while this tab's load is running is dropped and leaves the page as is.
			if (getPastRepeatAsynTask != null) {
				repeatList.onRefreshComplete();
				return;
			}
			if (repeatList.isHeaderShown()) {
				nowPage1 = 1;
				this.initPastRepeatAsynTask(nowPage1);
			} else if (repeatList.isFooterShown()) {
				// Example: with pages 1 and 2 loaded, nowPage1 is 2; a footer pull sets it to 3
				// and requests page 3. If that load fails, onPostExecuteMethod steps it back to 2.
				nowPage1++;
				this.initPastRepeatAsynTask(nowPage1);
			}

		}else if(refreshView==homeworkList){
			// Same guard and header/footer handling as the preview list, using nowPage2 and the
			// homework task.
			if (getPastHomeworkAsynTask != null) {
				homeworkList.onRefreshComplete();
				return;
			}
			if (homeworkList.isHeaderShown()) {
				nowPage2 = 1;
				this.initPastHomeworkAsynTask(nowPage2);
			} else if (homeworkList.isFooterShown()) {
				nowPage2++;
				this.initPastHomeworkAsynTask(nowPage2);
			}
		}else if(refreshView==testList){
			// Same handling for the test list, using nowPage3 and the test task.
			if (getPastTestAsynTask != null) {
				testList.onRefreshComplete();
				return;
			}
			if (testList.isHeaderShown()) {
				nowPage3 = 1;
				this.initPastTestAsynTask(nowPage3);
			} else if (testList.isFooterShown()) {
				nowPage3++;
				this.initPastTestAsynTask(nowPage3);
			}
		}
	}

	/**
	 * Receives message 4097 from the watchdog threads when a task has not finished within 30
	 * seconds. It closes the dialog and clears all three task fields so pulls and tab loads can
	 * start again, then shows a timeout toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4097:
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				getPastHomeworkAsynTask = null;
				getPastRepeatAsynTask=null;
				getPastTestAsynTask=null;
				Toast.makeText(context, "网络连接超时！请稍后再试", Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed and does nothing here; all other keys go to the base class.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Loads one page of past homework; the page number arrives as the only string parameter.
	 */
	class GetPastHomeworkAsynTask extends BaseAsyncTask {

		/**
		 * Returned unchanged when the manager call throws; on success the manager's result
		 * replaces it.
		 */
		RetCode retCode = new ResultRetCode();

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				// Arguments: child id and class id as strings, the page parsed from params[0], a
				// fixed 10, and the cached user's session id.
				retCode = homeworkMgr.getPastHomeworkList(childID + "",
						classID + "", Integer.parseInt(params[0]), 10,
						userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取以往作业列表出错啦！！！");
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				// Code 0 is the success path; the result object is cast to a HashMap from date
				// string to a List of items, and any other shape throws ClassCastException into
				// the catch below.
				if (retCode.getRetCode() == 0) {
					Map<String, Object> paramMap_temp = (HashMap<String, Object>) ((ResultRetCode) retCode)
							.getObj();
					
					// Page 1 discards earlier pages: the map is replaced and a new adapter, built
					// with type value 1, is set on the list.
					if (nowPage2 == 1) {
						homeworkMap = paramMap_temp;
						
						// One PastItemBean per date key, holding that date's item list; HashMap
						// key order is arbitrary, so the sort with PastComparator sets the row
						// order.
						List<PastItemBean> homeworkItems = new ArrayList<PastItemBean>();
						for (Iterator iterator = homeworkMap.keySet()
								.iterator(); iterator.hasNext();) {
							String date = iterator.next().toString();
							List<Object> homeworkListTemp = (List<Object>) homeworkMap
									.get(date);
							PastItemBean homeworkItem = new PastItemBean();
							homeworkItem.setDate(date);
							homeworkItem.setObjectList(homeworkListTemp);
							homeworkItems.add(homeworkItem);
						}
						Collections.sort(homeworkItems, PastComparator.comparator);
						pastHomeworkAdapter = new PastOuterAdapter(thisActivity,
								1, childID);
						pastHomeworkAdapter.setDataSource(homeworkItems);
						homeworkList.setAdapter(pastHomeworkAdapter);
					} else if (nowPage2 > 1) {
						// paramMap_new is the same object as homeworkMap, so the merge edits it in
						// place. Example: homeworkMap holds d1→[a,b]; page 2 returns d1→[c] and
						// d2→[d]; afterwards d1→[a,b,c] and d2→[d], giving two rows after
						// rebuilding.
						Map<String, Object> paramMap_new = homeworkMap;
						for (Iterator iterator = paramMap_temp.keySet()
								.iterator(); iterator.hasNext();) {
							String date = iterator.next().toString();
							List<Object> homeworkListTemp = (List<Object>) paramMap_temp
									.get(date);
							if (paramMap_new.containsKey(date)) {
								List<Object> homeworkListNew = (List<Object>) paramMap_new
										.get(date);
								// addAll appends into the list already stored for that date, so
								// the put that follows stores the same list again.
								homeworkListNew.addAll(homeworkListTemp);
								paramMap_new.put(date, homeworkListNew);
							}else{
								paramMap_new.put(date, homeworkListTemp);
							}
						}
						homeworkMap=paramMap_new;
						List<PastItemBean> homeworkItems = new ArrayList<PastItemBean>();
						for (Iterator iterator = homeworkMap.keySet()
								.iterator(); iterator.hasNext();) {
							String date = iterator.next().toString();
							List<Object> homeworkListTemp = (List<Object>) homeworkMap
									.get(date);
							PastItemBean homeworkItem = new PastItemBean();
							homeworkItem.setDate(date);
							homeworkItem.setObjectList(homeworkListTemp);
							homeworkItems.add(homeworkItem);
						}
						Collections.sort(homeworkItems, PastComparator.comparator);
						// Later pages update the rows through the existing adapter rather than
						// setting a new one.
						pastHomeworkAdapter.setDataSource(homeworkItems);
						pastHomeworkAdapter.notifyDataSetChanged();
					}
					// An empty map, such as an empty page 1 result, shows the no_homework text in
					// place of the list; the check runs after merging, so an empty later page
					// leaves the list visible.
					if(homeworkMap.size()==0){
						no_homework.setVisibility(TextView.VISIBLE);
						homeworkList.setVisibility(PullToRefreshListView.GONE);
					}else{
						no_homework.setVisibility(TextView.GONE);
						homeworkList.setVisibility(PullToRefreshListView.VISIBLE);
					}
				} else {
					Toast.makeText(thisActivity, retCode.getRetDesc(), Toast.LENGTH_SHORT)
							.show();
					// Steps the page back after a failed later page so the next footer pull asks
					// for the same page again; page 1 is never lowered to 0.
					if (nowPage2 > 1) nowPage2--;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取以往作业列表失败啦！！！");
				if (nowPage2 > 1) nowPage2--;
			} finally {
				// Runs on every outcome: clears the shared dialog, frees this tab's task field so
				// new loads can start, and ends the list's pull indicator.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				getPastHomeworkAsynTask = null;
				homeworkList.onRefreshComplete();
			}

		}

		@Override
		public void onPreExecuteMethod() {
			// Only non-pull loads get the dialog and watchdog, and if another task's dialog is
			// still open, none is created for this one.
			if(flag==false){
				if (mDialog == null) {
					mDialog = ProgressDialog.show(context, "温馨提示：",
							"正在获取以往作业列表...", true);
					mDialog.show();
					// Blocks on this task's result for up to 30 seconds; only a timeout reaches
					// the handler, while an interrupt or a failure inside the task is ignored.
					new Thread() {
						@Override
						public void run() {
							try {
								GetPastHomeworkAsynTask.this
										.get(30L,
												TimeUnit.SECONDS);
								// 30秒后任务若还没有执行完成，则抛出TimeoutException
							} catch (InterruptedException e) {
							} catch (ExecutionException e) {
								
							} catch (TimeoutException e) {
								// 超时就发空消息给UIHandler，以更新UI
								handler.sendEmptyMessage(4097);
							}
							// 注意没有finally
						}
					}.start();
				}
			}
			
		}
	}

	/**
	 * Same flow as the homework task for the preview tab, using repeatMap, nowPage1, repeatList
	 * and adapter type value 2.
	 */
	class GetPastRepeatAsynTask extends BaseAsyncTask {

		RetCode retCode = new ResultRetCode();

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				// Calls getPastRepeatList with child id, class id, the page from params[0], 10 and
				// the session id; a throw leaves the default retCode to be returned.
				retCode = homeworkMgr.getPastRepeatList(childID + "", classID
						+ "", Integer.parseInt(params[0]), 10,
						userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取以往预习列表出错啦！！！");
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			
			
			try {
				if (retCode.getRetCode() == 0) {
					Map<String, Object> paramMap_temp = (HashMap<String, Object>) ((ResultRetCode) retCode)
							.getObj();
					// Page 1 rebuilds from scratch; later pages append each date's items to
					// repeatMap's existing list or add new dates, then all rows are rebuilt and
					// re-sorted.
					if (nowPage1 == 1) {
						repeatMap = paramMap_temp;

						List<PastItemBean> homeworkItems = new ArrayList<PastItemBean>();
						for (Iterator iterator = repeatMap.keySet()
								.iterator(); iterator.hasNext();) {
							String date = iterator.next().toString();
							List<Object> homeworkListTemp = (List<Object>) repeatMap
									.get(date);
							PastItemBean homeworkItem = new PastItemBean();
							homeworkItem.setDate(date);
							homeworkItem.setObjectList(homeworkListTemp);
							homeworkItems.add(homeworkItem);
						}
						Collections.sort(homeworkItems, PastComparator.comparator);
						pastRepeatAdapter = new PastOuterAdapter(
								thisActivity, 2, childID);
						pastRepeatAdapter.setDataSource(homeworkItems);
						repeatList.setAdapter(pastRepeatAdapter);
					} else if (nowPage1 > 1) {
						Map<String, Object> paramMap_new = repeatMap;
						for (Iterator iterator = paramMap_temp.keySet()
								.iterator(); iterator.hasNext();) {
							String date = iterator.next().toString();
							List<Object> homeworkListTemp = (List<Object>) paramMap_temp
									.get(date);
							if (paramMap_new.containsKey(date)) {
								List<Object> homeworkListNew = (List<Object>) paramMap_new
										.get(date);
								homeworkListNew.addAll(homeworkListTemp);
								paramMap_new.put(date, homeworkListNew);
							}else{
								paramMap_new.put(date, homeworkListTemp);
							}
						}
						
						repeatMap=paramMap_new;

						List<PastItemBean> homeworkItems = new ArrayList<PastItemBean>();
						for (Iterator iterator = repeatMap.keySet()
								.iterator(); iterator.hasNext();) {
							String date = iterator.next().toString();
							List<Object> homeworkListTemp = (List<Object>) repeatMap
									.get(date);
							PastItemBean homeworkItem = new PastItemBean();
							homeworkItem.setDate(date);
							homeworkItem.setObjectList(homeworkListTemp);
							homeworkItems.add(homeworkItem);
						}
						Collections.sort(homeworkItems, PastComparator.comparator);
						pastRepeatAdapter.setDataSource(homeworkItems);
						pastRepeatAdapter.notifyDataSetChanged();
					}
					// An empty preview map swaps the list for the no_repeat text.
					if(repeatMap.size()==0){
						no_repeat.setVisibility(TextView.VISIBLE);
						repeatList.setVisibility(PullToRefreshListView.GONE);
					}else{
						no_repeat.setVisibility(TextView.GONE);
						repeatList.setVisibility(PullToRefreshListView.VISIBLE);
					}
				} else {
					Toast.makeText(thisActivity, retCode.getRetDesc(), Toast.LENGTH_SHORT)
							.show();
					// Rolls back a failed later page so a footer pull retries it.
					if (nowPage1 > 1) nowPage1--;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取以往预习列表失败啦！！！");
				if (nowPage1 > 1) nowPage1--;
			} finally {
				// Always dismisses the shared dialog, clears getPastRepeatAsynTask and completes
				// the pull on repeatList.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				getPastRepeatAsynTask = null;
				repeatList.onRefreshComplete();
			}

		}

		@Override
		public void onPreExecuteMethod() {
			// Dialog and 30-second watchdog only for tab-change and initial loads; pull loads rely
			// on the list's indicator.
			if(flag==false){
				if (mDialog == null) {
					mDialog = ProgressDialog.show(context, "温馨提示：",
							"正在获取以往预习列表...", true);
					mDialog.show();
					new Thread() {
						@Override
						public void run() {
							try {
								GetPastRepeatAsynTask.this
										.get(30L,
												TimeUnit.SECONDS);
								// 30秒后任务若还没有执行完成，则抛出TimeoutException
							} catch (InterruptedException e) {
							} catch (ExecutionException e) {
							} catch (TimeoutException e) {
								// 超时就发空消息给UIHandler，以更新UI
								handler.sendEmptyMessage(4097);
							}
							// 注意没有finally
						}
					}.start();
				}
			}
			
		}
	}

	/**
	 * Same flow for the test tab, using testMap, nowPage3, testList and adapter type value 3.
	 */
	class GetPastTestAsynTask extends BaseAsyncTask {
		
		RetCode retCode = new ResultRetCode();

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				// Calls getPastTestList with the same arguments as the other two tasks; a throw
				// leaves the default retCode to be returned.
				retCode = homeworkMgr.getPastTestList(childID + "",
						classID + "", Integer.parseInt(params[0]), 10,
						userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取以往测验列表出错啦！！！");
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {

			try {
				if (retCode.getRetCode() == 0) {
					Map<String, Object> paramMap_temp = (HashMap<String, Object>) ((ResultRetCode) retCode)
							.getObj();
					// Page 1 replaces testMap and sets a new adapter; later pages merge into
					// testMap by date, as in the homework task.
					if (nowPage3 == 1) {
						testMap = paramMap_temp;

						List<PastItemBean> homeworkItems = new ArrayList<PastItemBean>();
						for (Iterator iterator = testMap.keySet()
								.iterator(); iterator.hasNext();) {
							String date = iterator.next().toString();
							List<Object> homeworkListTemp = (List<Object>) testMap
									.get(date);
							PastItemBean homeworkItem = new PastItemBean();
							homeworkItem.setDate(date);
							homeworkItem.setObjectList(homeworkListTemp);
							homeworkItems.add(homeworkItem);
						}
						Collections.sort(homeworkItems, PastComparator.comparator);
						pastTestAdapter = new PastOuterAdapter(thisActivity,
								3, childID);
						pastTestAdapter.setDataSource(homeworkItems);
						testList.setAdapter(pastTestAdapter);
					} else if (nowPage3 > 1) {
						// Merges in place: a date already present gets the new items appended to
						// its list, and a new date is added with the page's list.
						Map<String, Object> paramMap_new = testMap;
						for (Iterator iterator = paramMap_temp.keySet()
								.iterator(); iterator.hasNext();) {
							String date = iterator.next().toString();
							List<Object> homeworkListTemp = (List<Object>) paramMap_temp
									.get(date);
							if (paramMap_new.containsKey(date)) {
								List<Object> homeworkListNew = (List<Object>) paramMap_new
										.get(date);
								homeworkListNew.addAll(homeworkListTemp);
								paramMap_new.put(date, homeworkListNew);
							}else{
								paramMap_new.put(date, homeworkListTemp);
							}
						}

						testMap=paramMap_new;
						List<PastItemBean> homeworkItems = new ArrayList<PastItemBean>();
						for (Iterator iterator = testMap.keySet()
								.iterator(); iterator.hasNext();) {
							String date = iterator.next().toString();
							List<Object> homeworkListTemp = (List<Object>) testMap
									.get(date);
							PastItemBean homeworkItem = new PastItemBean();
							homeworkItem.setDate(date);
							homeworkItem.setObjectList(homeworkListTemp);
							homeworkItems.add(homeworkItem);
						}
						Collections.sort(homeworkItems, PastComparator.comparator);
						pastTestAdapter.setDataSource(homeworkItems);
						pastTestAdapter.notifyDataSetChanged();
					}
					// An empty test map swaps the list for the no_test text.
					if(testMap.size()==0){
						no_test.setVisibility(TextView.VISIBLE);
						testList.setVisibility(PullToRefreshListView.GONE);
					}else{
						no_test.setVisibility(TextView.GONE);
						testList.setVisibility(PullToRefreshListView.VISIBLE);
					}
				} else {
					Toast.makeText(thisActivity, retCode.getRetDesc(), Toast.LENGTH_SHORT)
							.show();
					// Rolls back a failed later page so a footer pull retries it.
					if (nowPage3 > 1) nowPage3--;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取以往测验列表失败啦！！！");
				if (nowPage3 > 1) nowPage3--;
			} finally {
				// Always dismisses the shared dialog, clears getPastTestAsynTask and completes the
				// pull on testList.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				getPastTestAsynTask = null;
				testList.onRefreshComplete();
			}

		}

		@Override
		public void onPreExecuteMethod() {
			// As in the other tasks, the dialog and watchdog start only for non-pull loads when no
			// dialog is open.
			if(flag==false){
				if (mDialog == null) {
					mDialog = ProgressDialog.show(context, "温馨提示：",
							"正在获取以往测验列表...", true);
					mDialog.show();
					new Thread() {
						@Override
						public void run() {
							try {
								GetPastTestAsynTask.this
										.get(30L,
												TimeUnit.SECONDS);
								// 30秒后任务若还没有执行完成，则抛出TimeoutException
							} catch (InterruptedException e) {
							} catch (ExecutionException e) {
							} catch (TimeoutException e) {
								// 超时就发空消息给UIHandler，以更新UI
								handler.sendEmptyMessage(4097);
							}
							// 注意没有finally
						}
					}.start();
				}
			}
			
		}

	}
}
