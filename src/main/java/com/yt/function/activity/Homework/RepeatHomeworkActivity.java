/*
 * Shows a child's review homework on three tabs (completed results, newest, overdue), each a
 * pull-to-refresh list loaded ten entries per page from RepeatMgr by two background tasks. Each
 * task turns its reply, a map from date key to a homework list, into date-grouped item beans,
 * sorts them with a comparator and hands them to an outer adapter, merging later pages into the
 * map kept for that tab. The tasks and the activity share the page counters, the progress dialog
 * and the task references, which mark a running load and are cleared when a task finishes or times
 * out.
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
import com.yt.function.adapter.RepeatOuterAdapter;
import com.yt.function.adapter.RepeatResultOuterAdapter;
import com.yt.function.comparator.RepeatComparator;
import com.yt.function.comparator.RepeatResultComparator;
import com.yt.function.form.RepeatHomeWorkBean;
import com.yt.function.form.RepeatHomeWorkResultBean;
import com.yt.function.form.RepeatItemBean;
import com.yt.function.form.RepeatResultItemBean;
import com.yt.function.mgr.RepeatMgr;
import com.yt.function.mgr.imple.RepeatMgrImple;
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
 * Acts as its own tab-change and pull-refresh listener; initListener registers it on the TabHost
 * and on all three lists, so onRefresh tells the lists apart by reference.
 */
public class RepeatHomeworkActivity extends BaseActivity implements
		TabHost.OnTabChangeListener,PullToRefreshBase.OnRefreshListener<ListView>{
	
	/**
	 * Set in initData and used as the Context for the adapters and the error toasts.
	 */
	private RepeatHomeworkActivity thisActivity;
	/**
	 * Created at the start of initView because initTabHost, called a few lines later, inflates the
	 * tab indicators with it.
	 */
	private LayoutInflater layoutInflater;
	
	// 组件
	private TopActionBar topAction;
	private TabHost tabHost;
	/**
	 * repeatList shows completed results (type 0), newRepeatList the "最新" tab (type 1) and
	 * overdueRepeatList the "逾期" tab (type 2).
	 */
	private PullToRefreshListView repeatList, newRepeatList, overdueRepeatList;
	/**
	 * Each text view is shown in place of its list when that tab's map holds no date keys.
	 */
	private TextView no_repeat1, no_repeat2, no_repeat3;
	
	// 适配器
	private RepeatOuterAdapter repeatOuterAdapter;
	// 逾期列表单独使用的适配器
	private RepeatOuterAdapter overdueRepeatOuterAdapter;
    /**
     * Built again on every page-1 load of the completed tab and reused by later pages, which only
     * swap its data source.
     */
    private RepeatResultOuterAdapter repeatResultOuterAdapter;
	
	// 等待框
	private ProgressDialog mDialog;
	
	// 获取数据
	private GetRepeatHomeworkAsynTask getRepeatHomeworkAsynTask;
	/**
	 * Non-null while a load runs; the init methods start a task only when its field is null, and
	 * the field is cleared in onPostExecuteMethod's finally block or by the timeout message.
	 */
	private GetRepeatHomeworkResultAsynTask getRepeatHomeworkResultAsynTask;
	
	// 获取数据
	private RepeatMgr repeatMgr;
	
	// 预复习bean
	private Map<String, Object> homeworkMap0 = new HashMap<String, Object>();
	/**
	 * homeworkMap0 to homeworkMap2 hold every page loaded so far for the completed, newest and
	 * overdue tabs, keyed by date; their size decides whether the empty text is shown.
	 */
	private Map<String, Object> homeworkMap1 = new HashMap<String, Object>();
	private Map<String, Object> homeworkMap2 = new HashMap<String, Object>();
	
    // 缓存数据
    private ChildInfoBean childInfo;
    /**
     * Read from CacheUtil in initData; its session id goes with every request.
     */
    private UserInfoBean userInfoBean;
	
	// 分页用参数
	private int nowPage1 = 0, nowPage2 = 0, nowPage3 = 0;
	/**
	 * nowPage1 to nowPage3 hold the 1-based page last requested for each tab and stay 0 until its
	 * first load; totalPageSize is set from each successful reply and reset to 0 before a page-1
	 * request.
	 */
	private int totalPageSize1 = 0, totalPageSize2 = 0, totalPageSize3 = 0;
	
	// 判断是否刷新
	private boolean flag = false;
	/**
	 * timeType is the type last requested (0 completed, 1 newest, 2 overdue); count1 to count3
	 * record whether the first switch to a tab has loaded it; flag above is true during a pull,
	 * which suppresses the progress dialog.
	 */
	private int timeType, classID, childID, count1 = 0, count2 = 0, count3 = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: views are looked up after setContentView, initData uses topAction found
		// by initView, and listeners are attached after the tabs exist, so adding tabs starts no
		// load and the first tab's page 1 is requested directly.
		super.onCreate(savedInstanceState);
		// 初始化布局
        setContentView(initLayout());
        // 初始化view
        initView();
		// 初始化
        initData();
		// 初始化监听器
        initListener();
		// 初始化网络任务
        nowPage1 = 1;
        // count1 is not raised here, so the first switch back to the completed tab reloads page 1.
        initRepeatHomeworkResultAsynTask(0, nowPage1);
	}
	
	@Override
    public int initLayout() {
		return R.layout.repeat_homework;
	}

	@Override
	public void initData() {
		thisActivity = RepeatHomeworkActivity.this;
		
		repeatMgr=new RepeatMgrImple(thisActivity);
		
		// 初始化顶部标题
		topAction.setText(thisActivity, R.string.repeathomework);
        topAction.setParent(thisActivity);
        
        // 缓存数据
        childInfo = (ChildInfoBean) CacheUtil.getAttrubute("nowChild");
        // The cache must hold "nowChild" and "userInfoBean" before this screen opens; the child's
        // user id and class id are sent with every request.
        Log.i("login","预复习："+childInfo.getZhName());
        childID = childInfo.getUserId();
        classID = childInfo.getClassId();
        
        userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
	}

	@Override
	public void initView() {
		layoutInflater = LayoutInflater.from(RepeatHomeworkActivity.this);
		topAction = (TopActionBar) findViewById(R.id.top_action_repeat_homework);
		
		// 分页处理
		tabHost = (TabHost) findViewById(R.id.tab_host_repeat_homework);
		// Runs before the lists are looked up and needs layoutInflater from the line above.
		initTabHost();
		repeatList = (PullToRefreshListView) findViewById(R.id.repeat_homework_complete);
		newRepeatList = (PullToRefreshListView) findViewById(R.id.repeat_homework_new);
		overdueRepeatList = (PullToRefreshListView) findViewById(R.id.repeat_homework_overdue);
		no_repeat1 = (TextView) findViewById(R.id.text_repeat_homework1);
		no_repeat2 = (TextView) findViewById(R.id.text_repeat_homework2);
		no_repeat3 = (TextView) findViewById(R.id.text_repeat_homework3);
	}
	
	/**
	 * Builds the three tabs from inflated tab_top indicators; the tag strings given here are the
	 * ones onTabChanged compares.
	 */
	private void initTabHost() {
		RelativeLayout tab1 = (RelativeLayout) layoutInflater.inflate(R.layout.tab_top, null);
		TextView tab1_text = (TextView) tab1.findViewById(R.id.tab_text);
		tab1_text.setText("已完成");
				
		RelativeLayout tab2 = (RelativeLayout) layoutInflater.inflate(R.layout.tab_top, null);
		TextView tab2_text = (TextView) tab2.findViewById(R.id.tab_text);
		tab2_text.setText("最新");
				
		RelativeLayout tab3 = (RelativeLayout) layoutInflater.inflate(R.layout.tab_top, null);
		TextView tab3_text = (TextView) tab3.findViewById(R.id.tab_text);
		tab3_text.setText("逾期");
				
		// setup() has to come before addTab for a TabHost found with findViewById rather than
		// hosted by a TabActivity.
		tabHost.setup();
		// The tags "tab_repeat_homework1" to "3" must match the strings in onTabChanged; renaming
		// one means changing both.
		tabHost.addTab(tabHost.newTabSpec("tab_repeat_homework1").setIndicator(tab1).setContent(R.id.tab_repeat_homework1));
		tabHost.addTab(tabHost.newTabSpec("tab_repeat_homework2").setIndicator(tab2).setContent(R.id.tab_repeat_homework2));
		tabHost.addTab(tabHost.newTabSpec("tab_repeat_homework3").setIndicator(tab3).setContent(R.id.tab_repeat_homework3));
	}

	/**
	 * The same listener object serves all three lists and the TabHost.
	 */
	private void initListener(){
		tabHost.setOnTabChangedListener(this);
		repeatList.setOnRefreshListener(this);
		newRepeatList.setOnRefreshListener(this);
		overdueRepeatList.setOnRefreshListener(this);
	}
	
	/***********************************************************************************************
     * 功能: 启动异步任务（预复习结果列表）
     *
     * 参数:
     *
     * 返回: 空
     *
     ***********************************************************************************************
     */
	private void initRepeatHomeworkResultAsynTask(int type, int nowPage) {
		// timeType is shared by both tasks and is set even when the call below starts nothing.
		// GetRepeatHomeworkAsynTask fills the list of the type it was started for.
		timeType = type;
		// A request made while this task runs is dropped and nothing queues it, unlike the list
		// task; the page counter the caller already changed stays changed.
		if(getRepeatHomeworkResultAsynTask==null){
			getRepeatHomeworkResultAsynTask=new GetRepeatHomeworkResultAsynTask();
			// The page number is passed as a string and parsed back in doInBackgroundMethod.
			getRepeatHomeworkResultAsynTask.execute(new String[] { nowPage + "" });
		}
	}
	
	/***********************************************************************************************
     * 功能: 启动异步任务（预复习列表）
     *
     * 参数:
     *
     * 返回: 空
     *
     ***********************************************************************************************
     */
	private void initRepeatHomeworkAsynTask(int type, int nowPage) {
		timeType = type;
		// Only one list task serves both the "最新" and "逾期" tabs. A request for one tab is dropped
		// while a request for either is still running; the running task starts it when it finishes.
		if(getRepeatHomeworkAsynTask==null){
			getRepeatHomeworkAsynTask=new GetRepeatHomeworkAsynTask();
			// params are the type then the page, read in that order by doInBackgroundMethod.
			getRepeatHomeworkAsynTask.execute(new String[] { type + "", nowPage + "" });
		}
	}
	
	/***********************************************************************************************
     * 功能: TabHost切换监听
     *
     * 参数:
     *
     * 返回: 空
     *
     ***********************************************************************************************
     */
	@Override
	public void onTabChanged(String tabId) {
		// A tab switch is not a pull, so the load it starts shows the progress dialog.
		flag = false;
		// Each tab loads automatically only on the first switch to it; later switches show what is
		// already loaded until the user pulls.
		if (tabId.equals("tab_repeat_homework1") && (count1 == 0)) {
			count1++;
			nowPage1 = 1;
			totalPageSize1 = 0;
			initRepeatHomeworkResultAsynTask(0, nowPage1);
			
		}else if (tabId.equals("tab_repeat_homework2") && (count2 == 0)){
			count2++;
			nowPage2 = 1;
			totalPageSize2 = 0;
			// If the overdue load is still running when "最新" is first chosen, this call is
			// dropped, but timeType is now 1, so the overdue task starts page 1 of "最新" when it
			// finishes.
			initRepeatHomeworkAsynTask(1, nowPage2);
			
		}else if (tabId.equals("tab_repeat_homework3") && (count3 == 0)){
			count3++;
			nowPage3 = 1;
			totalPageSize3 = 0;
			initRepeatHomeworkAsynTask(2, nowPage3);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull already shows its own progress, so the task started below skips the dialog.
		flag = true;
		if(refreshView == repeatList) {
			// Pulling down the header restarts from page 1 and replaces the list. Pulling up the
			// footer asks for the next page, which is merged into what is already shown.
			// A pull while this list's load is running is dropped and leaves the page as is.
			if (getRepeatHomeworkResultAsynTask != null) {
				// Ends the pull animation even though nothing is loaded.
				repeatList.onRefreshComplete();
				return;
			}
			if(repeatList.isHeaderShown()) {
				nowPage1 = 1;
				totalPageSize1 = 0;
				initRepeatHomeworkResultAsynTask(0, nowPage1);
				
			}else if(repeatList.isFooterShown()){
				// For example nowPage1 goes from 2 to 3; if that load fails the task rolls it back
				// to 2.
				nowPage1 = nowPage1 + 1;
				initRepeatHomeworkResultAsynTask(0, nowPage1);
			}
		}else if(refreshView == newRepeatList) {
			// Both list tabs share one task field, so a pull here is also dropped while the
			// overdue tab is loading.
			if (getRepeatHomeworkAsynTask != null) {
				newRepeatList.onRefreshComplete();
				return;
			}
			if(newRepeatList.isHeaderShown()) {
				nowPage2 = 1;
				totalPageSize2 = 0;
				initRepeatHomeworkAsynTask(1, nowPage2);
				
			}else if(newRepeatList.isFooterShown()){
				nowPage2 = nowPage2 + 1;
				initRepeatHomeworkAsynTask(1, nowPage2);
			}
		}else if(refreshView == overdueRepeatList) {
			if (getRepeatHomeworkAsynTask != null) {
				overdueRepeatList.onRefreshComplete();
				return;
			}
			if(overdueRepeatList.isHeaderShown()) {
				nowPage3 = 1;
				totalPageSize3 = 0;
				initRepeatHomeworkAsynTask(2, nowPage3);
				
			}else if(overdueRepeatList.isFooterShown()){
				nowPage3 = nowPage3 + 1;
				initRepeatHomeworkAsynTask(2, nowPage3);
			}
		}
	}
	
	/**
	 * Created on the main thread at field setup, so the timeout message is handled there and can
	 * touch the dialog and views.
	 */
	@SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 4097 is sent only by the watcher threads, when a task gives no result within 30
                // seconds.
                case 4097: {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    mDialog = null;
                    // Both fields are cleared whichever task timed out, so either tab can start a
                    // new load.
                    getRepeatHomeworkResultAsynTask = null;
                    getRepeatHomeworkAsynTask = null;
                    Toast.makeText(context, "网络连接超时！请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
                }
                default : break;
            }
        }
    };
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Returning true consumes the menu key, so the base class never sees it.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	/***********************************************************************************************
     * 功能: 获取预复习结果列表网络任务
     * 
     * 参数:
     * 
     * 返回: 空
     * 
     ***********************************************************************************************
     */
	class GetRepeatHomeworkResultAsynTask extends BaseAsyncTask {
        /**
         * Returned unchanged when the manager call throws, so onPostExecuteMethod gets this
         * default object.
         */
        RetCode retCode = new ResultRetCode();

        @Override
        public RetCode doInBackgroundMethod(String... params) {
            try {
            	// 获取预复习结果列表
            	retCode = repeatMgr.getRepeatHomeworkResultList(childID, Integer.parseInt(params[0]), 10, userInfoBean.getSessionId());
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("login","获取预复习结果列表出错啦！！！");
            }
            return retCode;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onPostExecuteMethod(RetCode result) {
            try {
                // Code 0 is success, with the page count in retDesc; any other code shows retDesc
                // as a toast.
                if (result.getRetCode() == 0) {
                    // 获取预复习结果列表
                    totalPageSize1 = Integer.parseInt(result.getRetDesc());
                    // The reply object is a map from a date key to that date's result list.
                    Map<String, Object> listn = (HashMap<String, Object>) ((ResultRetCode) result).getObj();
                    Map<String, Object>listp = new HashMap<String, Object>();
                    // Page 1 replaces the whole map and builds a new adapter; later pages merge
                    // into the map kept from earlier pages.
                    if(nowPage1 == 1){
                    	homeworkMap0 = listn;
                    	List<RepeatResultItemBean> items = new ArrayList<RepeatResultItemBean>();
                    	Iterator<?> iter = homeworkMap0.keySet().iterator();
                    	while (iter.hasNext()) {
                    		String date = iter.next().toString();
                    		List<RepeatHomeWorkResultBean> repeatListTemp = (List<RepeatHomeWorkResultBean>)homeworkMap0.get(date);
                    		RepeatResultItemBean itemBean = new RepeatResultItemBean();
                    		itemBean.setDate(date);
                    		itemBean.setRepeatHomeworkResultList(repeatListTemp);
                    		items.add(itemBean);
                    	}
                    	// HashMap keys come in no set order, so the items are sorted before
                    	// display.
                    	Collections.sort(items, RepeatResultComparator.comparator);
                    	repeatResultOuterAdapter = new RepeatResultOuterAdapter(thisActivity);
                    	repeatResultOuterAdapter.setDataSource(items);
                    	repeatList.setAdapter(repeatResultOuterAdapter);
                    	
                    }else if(nowPage1 > 1){
                    	// listp is the same object as homeworkMap0, so the puts below change it
                    	// directly; a date present on both pages gets the new entries appended to
                    	// its existing list. For example {d1:[a,b]} plus {d1:[c], d2:[d]} gives
                    	// {d1:[a,b,c], d2:[d]}, two items.
                    	listp = homeworkMap0;
                    	Iterator<?> iter = listn.keySet().iterator();
                    	while (iter.hasNext()) {
                    		String date = iter.next().toString();
							List<RepeatHomeWorkResultBean> repeatListTemp = (List<RepeatHomeWorkResultBean>)listn.get(date);
                    		if(listp.containsKey(date)){
           						List<RepeatHomeWorkResultBean> repeatListNew = (List<RepeatHomeWorkResultBean>)listp.get(date);
                    			repeatListNew.addAll(repeatListTemp);
                    			listp.put(date, repeatListNew);
                    		}else{
                    			listp.put(date, repeatListTemp);
                    		}
                    	}
                    	// Reassigns the same map, so the rebuild below sees every merged date.
                    	homeworkMap0 = listp;
                    	List<RepeatResultItemBean> items = new ArrayList<RepeatResultItemBean>();
                    	Iterator<?> iterp = homeworkMap0.keySet().iterator();
                    	while (iterp.hasNext()) {
                    		String date = iterp.next().toString();
							List<RepeatHomeWorkResultBean> repeatListTemp = (List<RepeatHomeWorkResultBean>)homeworkMap0.get(date);
                    		RepeatResultItemBean itemBean = new RepeatResultItemBean();
                    		itemBean.setDate(date);
                    		itemBean.setRepeatHomeworkResultList(repeatListTemp);
                    		items.add(itemBean);
                    	}
                    	Collections.sort(items, RepeatResultComparator.comparator);
                    	// The existing adapter is reused, so the list keeps its place and only
                    	// redraws.
                    	repeatResultOuterAdapter.setDataSource(items);
                    	repeatResultOuterAdapter.notifyDataSetChanged();
                    }
                    // The size is checked after the merge, so the empty text shows only when no
                    // page has any dates.
                    if (homeworkMap0.size() == 0) {
						no_repeat1.setVisibility(View.VISIBLE);
						repeatList.setVisibility(View.GONE);
					} else {
						no_repeat1.setVisibility(View.GONE);
						repeatList.setVisibility(View.VISIBLE);
					}
                }else {
                	Toast.makeText(thisActivity, result.getRetDesc(), Toast.LENGTH_SHORT).show();
                	// Rolls back the footer increment, so the next footer pull asks for the same
                	// page again: 3 fails, the counter goes back to 2, the next pull asks for 3.
                	if (nowPage1 > 1) nowPage1--;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("login","获取预复习结果列表失败啦！！！");
                // Cast, parse or view errors also roll the page back, except on page 1, which
                // stays 1.
                if (nowPage1 > 1) nowPage1--;
                
            } finally {
                // Runs on success and failure alike: closes the dialog, frees the task field so
                // the next request can start, and ends the pull animation.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                mDialog = null;
                getRepeatHomeworkResultAsynTask = null;
                repeatList.onRefreshComplete();
            }
        }

        @Override
        public void onPreExecuteMethod() {
            // The dialog is shown only when the load did not come from a pull, and only when no
            // dialog is already up, for instance one from the other task.
            if(!flag){
            	if (mDialog == null) {
                    mDialog = ProgressDialog.show(context, "温馨提示：", "正在获取预复习结果列表...",
                            true);
                    mDialog.show();
                    // The watcher blocks up to 30 seconds on the task's result; only a timeout
                    // posts 4097, while interruption or a failed task is ignored.
                    new Thread() {
                        public void run() {
                            try {
                                GetRepeatHomeworkResultAsynTask.this.get(30, TimeUnit.SECONDS);
                            } catch (InterruptedException e) {
                            } catch (ExecutionException e) {
                            } catch (TimeoutException e) {
                                handler.sendEmptyMessage(4097);
                            }
                        }
                    }.start();
                }
            }
        }
	}
	
	/***********************************************************************************************
    * 功能: 获取预复习列表网络任务
    * 
    * 参数:
    * 
    * 返回: 空
    * 
    ***********************************************************************************************
    */
	class GetRepeatHomeworkAsynTask extends BaseAsyncTask {
		/**
		 * Returned unchanged when the manager call throws.
		 */
		RetCode retCode = new ResultRetCode();
		// The tab this task was started for: 1 "最新", 2 "逾期".
		int type = timeType;

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
            	// 获取预复习列表
            	retCode = repeatMgr.getRepeatHomeworkList(childID, classID, 
            			Integer.parseInt(params[0]), Integer.parseInt(params[1]), 10, userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login","获取预复习列表出错啦！！！");
			}
			return retCode;
		}

		@Override
        @SuppressWarnings("unchecked")
		public void onPostExecuteMethod(RetCode result) {
            try {
            	if (result.getRetCode() == 0) {
            		// 获取预复习列表
            		Map<String, Object> listn = (HashMap<String, Object>) ((ResultRetCode) result).getObj();
            		Map<String, Object> listp = new HashMap<String, Object>();
            		// Type 1 fills the "最新" tab and type 2 fills the "逾期" tab.
            		if(type == 1){
            			// Set only on success, from retDesc, like the completed tab.
            			totalPageSize2 = Integer.parseInt(result.getRetDesc());
            			// Reads nowPage2 as it stands when the reply arrives, which is the page
            			// onTabChanged or onRefresh last set.
            			if(nowPage2 == 1){
            				homeworkMap1 = listn;
            				List<RepeatItemBean> items = new ArrayList<RepeatItemBean>();
                        	Iterator<?> iter = homeworkMap1.keySet().iterator();
                        	while (iter.hasNext()) {
                        		String date = iter.next().toString();
								List<RepeatHomeWorkBean> repeatListTemp = (List<RepeatHomeWorkBean>)homeworkMap1.get(date);
                        		RepeatItemBean itemBean = new RepeatItemBean();
                        		itemBean.setDate(date);
                        		itemBean.setRepeatHomeworkList(repeatListTemp);
                        		items.add(itemBean);
                        	}
                        	Collections.sort(items, RepeatComparator.comparator);
                        	// The type is handed to the adapter; a new adapter is built on each
                        	// page-1 load.
                        	repeatOuterAdapter = new RepeatOuterAdapter(thisActivity, type);
                        	repeatOuterAdapter.setDataSource(items);
                        	newRepeatList.setAdapter(repeatOuterAdapter);
                        	
            			}else if(nowPage2 > 1){
            				// Same merge as the completed tab: listp is homeworkMap1 itself, and
            				// lists for repeated dates grow in place.
            				listp = homeworkMap1;
                        	Iterator<?> iter = listn.keySet().iterator();
                        	while (iter.hasNext()) {
                        		String date = iter.next().toString();
								List<RepeatHomeWorkBean> repeatListTemp = (List<RepeatHomeWorkBean>)listn.get(date);
                        		if(listp.containsKey(date)){
               						List<RepeatHomeWorkBean> repeatListNew = (List<RepeatHomeWorkBean>)listp.get(date);
                        			repeatListNew.addAll(repeatListTemp);
                        			listp.put(date, repeatListNew);
                        		}else{
                        			listp.put(date, repeatListTemp);
                        		}
                        	}
                        	homeworkMap1 = listp;
                        	List<RepeatItemBean> items = new ArrayList<RepeatItemBean>();
                        	Iterator<?> iterp = homeworkMap1.keySet().iterator();
                        	while (iterp.hasNext()) {
                        		String date = iterp.next().toString();
								List<RepeatHomeWorkBean> repeatListTemp = (List<RepeatHomeWorkBean>)homeworkMap1.get(date);
                        		RepeatItemBean itemBean = new RepeatItemBean();
                        		itemBean.setDate(date);
                        		itemBean.setRepeatHomeworkList(repeatListTemp);
                        		items.add(itemBean);
                        	}
                        	// Sorted by RepeatComparator after every merge because the map's key
                        	// order is not sorted.
                        	Collections.sort(items, RepeatComparator.comparator);
                        	repeatOuterAdapter.setDataSource(items);
                        	repeatOuterAdapter.notifyDataSetChanged();
            			}
            			// The empty text reflects all pages loaded for "最新", not just this reply.
            			if (homeworkMap1.size() == 0) {
    						no_repeat2.setVisibility(View.VISIBLE);
    						newRepeatList.setVisibility(View.GONE);
    					} else {
    						no_repeat2.setVisibility(View.GONE);
    						newRepeatList.setVisibility(View.VISIBLE);
    					}
            			
            		}else if(type == 2){
            			// Same handling as type 1, but on the overdue counters, map and list.
            			totalPageSize3 = Integer.parseInt(result.getRetDesc());
            			
            			if(nowPage3 == 1){
            				homeworkMap2 = listn;
            				List<RepeatItemBean> items = new ArrayList<RepeatItemBean>();
                        	Iterator<?> iter = homeworkMap2.keySet().iterator();
                        	while (iter.hasNext()) {
                        		String date = iter.next().toString();
								List<RepeatHomeWorkBean> repeatListTemp = (List<RepeatHomeWorkBean>)homeworkMap2.get(date);
                        		RepeatItemBean itemBean = new RepeatItemBean();
                        		itemBean.setDate(date);
                        		itemBean.setRepeatHomeworkList(repeatListTemp);
                        		items.add(itemBean);
                        	}
                        	Collections.sort(items, RepeatComparator.comparator);
                        	// A separate adapter keeps the overdue list from replacing the newest
                        	// list's data.
                        	overdueRepeatOuterAdapter = new RepeatOuterAdapter(thisActivity, type);
                        	overdueRepeatOuterAdapter.setDataSource(items);
                        	overdueRepeatList.setAdapter(overdueRepeatOuterAdapter);
                        	
            			}else if(nowPage3 > 1){
            				listp = homeworkMap2;
                        	Iterator<?> iter = listn.keySet().iterator();
                        	while (iter.hasNext()) {
                        		String date = iter.next().toString();
								List<RepeatHomeWorkBean> repeatListTemp = (List<RepeatHomeWorkBean>)listn.get(date);
                        		if(listp.containsKey(date)){
               						List<RepeatHomeWorkBean> repeatListNew = (List<RepeatHomeWorkBean>)listp.get(date);
                        			repeatListNew.addAll(repeatListTemp);
                        			listp.put(date, repeatListNew);
                        		}else{
                        			listp.put(date, repeatListTemp);
                        		}
                        	}
                        	homeworkMap2 = listp;
                        	List<RepeatItemBean> items = new ArrayList<RepeatItemBean>();
                        	Iterator<?> iterp = homeworkMap2.keySet().iterator();
                        	while (iterp.hasNext()) {
                        		String date = iterp.next().toString();
								List<RepeatHomeWorkBean> repeatListTemp = (List<RepeatHomeWorkBean>)homeworkMap2.get(date);
                        		RepeatItemBean itemBean = new RepeatItemBean();
                        		itemBean.setDate(date);
                        		itemBean.setRepeatHomeworkList(repeatListTemp);
                        		items.add(itemBean);
                        	}
                        	Collections.sort(items, RepeatComparator.comparator);
                        	overdueRepeatOuterAdapter.setDataSource(items);
                        	overdueRepeatOuterAdapter.notifyDataSetChanged();
            			}
            			// Empty after all loaded pages shows no_repeat3 and hides the overdue
            			// list.
            			if (homeworkMap2.size() == 0) {
    						no_repeat3.setVisibility(View.VISIBLE);
    						overdueRepeatList.setVisibility(View.GONE);
    					} else {
    						no_repeat3.setVisibility(View.GONE);
    						overdueRepeatList.setVisibility(View.VISIBLE);
    					}
            			
            		}
				} else {
					Toast.makeText(thisActivity, result.getRetDesc(), Toast.LENGTH_SHORT).show();
					// Only the counter of this task's own tab is rolled back.
					if (type == 1 && nowPage2 > 1) nowPage2--;
					if (type == 2 && nowPage3 > 1) nowPage3--;
                }
            }catch(Exception e){
            	e.printStackTrace();
    			Log.i("login","获取预复习列表失败啦！！！");
				if (type == 1 && nowPage2 > 1) nowPage2--;
				if (type == 2 && nowPage3 > 1) nowPage3--;
    			
			}finally {
				// Clears the shared list task field, so the dropped request below can start.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				getRepeatHomeworkAsynTask = null;
				(type == 1 ? newRepeatList : overdueRepeatList).onRefreshComplete();
				// The other tab's request, dropped while this task ran, is started now (unless the screen is closing).
				if (!isFinishing() && timeType != 0 && timeType != type) {
					// Uses that tab's current counter, which its own onTabChanged or onRefresh
					// call already set before being dropped.
					initRepeatHomeworkAsynTask(timeType, timeType == 1 ? nowPage2 : nowPage3);
				}
			}
        }

        @Override
        public void onPreExecuteMethod() {
            // Same dialog rule as the completed task; the two tasks share one dialog, so whichever
            // finishes first dismisses it.
            if(!flag){
            	if (mDialog == null) {
            		mDialog = ProgressDialog.show(context, "温馨提示：", "正在获取预复习列表...", true);
                    mDialog.show();
                    new Thread() {
                        public void run() {
                            try {
                                // Waits up to 30 seconds for this task; only a timeout posts 4097,
                                // which clears both task fields.
                                GetRepeatHomeworkAsynTask.this.get(30, TimeUnit.SECONDS);
                            } catch (InterruptedException e) {
                            } catch (ExecutionException e) {
                            } catch (TimeoutException e) {
                                handler.sendEmptyMessage(4097);
                            }
                        }
                    }.start();
                }
            }
        }
	}

}
