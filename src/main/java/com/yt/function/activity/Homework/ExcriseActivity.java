/*
 * Loads a child's exercise results page by page through the teachbook manager and shows them in a
 * pull-to-refresh list grouped by date. onCreate requests page 1, a header pull reloads page 1,
 * and a footer pull requests the next page. Only one GetExcriseResultAsynTask runs at a time:
 * getExcriseResultAsynTask stays non-null while a load is in flight and is cleared in
 * onPostExecuteMethod's finally block or by the timeout message. Each page arrives as a map from
 * date string to result list, which is merged into excriseMap and rebuilt into date-sorted items
 * for the adapter.
 */
package com.yt.function.activity.Homework;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.megait.lib.pulltorefresh.PullToRefreshBase;
import com.megait.lib.pulltorefresh.PullToRefreshListView;
import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.yt.function.adapter.ExcriseResultOuterAdapter;
import com.yt.function.comparator.ExcriseResultComparator;
import com.yt.function.form.ExcriseResultBean;
import com.yt.function.form.ExcriseResultItemBean;
import com.yt.function.mgr.TeachbookMgr;
import com.yt.function.mgr.imple.TeachbookMgrImple;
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

public class ExcriseActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>{
	private TopActionBar topAction;                                 //自定义顶部条
	private PullToRefreshListView excriseList;                      //练习分析列表 
	private ProgressDialog mDialog;                                 //获取数据进度条
	/**
	 * Keyed by date string, each value a List<ExcriseResultBean>; page 1 replaces it and later
	 * pages merge into it, so it holds everything loaded so far.
	 */
	private Map<String, Object> excriseMap = new HashMap<String, Object>();//练习数据map
	
	private GetExcriseResultAsynTask getExcriseResultAsynTask;
	private ExcriseResultOuterAdapter	excriseResultOuterAdapter;
	
	/**
	 * Set before a request starts and read again when it completes; on failure it is rolled back
	 * by one if above 1.
	 */
	private int nowPage = 0;                                       //当前页号
	/**
	 * Set from getRetDesc on a successful load and reset to 0 on a header pull.
	 */
	private int totalPageSize = 0;                                 //总页数	
	private TeachbookMgr teachbookMgr;
	
	private LinearLayout no_excrise;                               //没有练习提示语
	
	private ChildInfoBean childInfo;			
	private int childID;                                           //孩子ID 
	private UserInfoBean userInfoBean;
	private ExcriseActivity thisActivity;                      //保存当前的Activity，供全局访问
	
	/**
	 * Becomes true on the first pull, after which onPreExecuteMethod shows no dialog and starts no
	 * timeout thread, so only the load from onCreate gets them.
	 */
	private boolean flag = false;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// 4097 is sent by the watcher thread in onPreExecuteMethod when the task has not
			// finished within 30 seconds.
			if (msg.what == 4097)
			{
				// 异步任务超时处理
				if(mDialog!=null)
				mDialog.dismiss();				
				mDialog=null;
				// Clearing the reference lets initExcriseAsynTask start a new request.
				getExcriseResultAsynTask = null;
				Toast.makeText(thisActivity, "网络连接超时！请稍后再试", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
		
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		// initView must run before initData, because initData uses topAction.
		initView();
		initData();
		initListener();

		//请求网络  直接获取数据
		nowPage = 1;       //初始化页号为1
		initExcriseAsynTask(nowPage); //获取网络练习数据
	}

	@Override
	public int initLayout()
	{
		return R.layout.excrise_result_main;
	}

	@Override
	public void initData()
	{
		thisActivity=ExcriseActivity.this;
		this.teachbookMgr = new TeachbookMgrImple(thisActivity);

		topAction.setText(thisActivity, R.string.score_analyse);
		topAction.setParent(thisActivity);
		
		// 获取当前儿童信息和用户信息
		childInfo = (ChildInfoBean) CacheUtil.getAttrubute("nowChild");
		Log.i("login", "练习：" + childInfo.getZhName());
		childID = childInfo.getUserId();

		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
	
	}

	@Override
	public void initView()
	{
		topAction = (TopActionBar) findViewById(R.id.top_action_excrise);
		no_excrise=(LinearLayout) findViewById(R.id.no_excrise);          //没有练习
		excriseList = (PullToRefreshListView) findViewById(R.id.excrise_list);  //练习结果列表
	
	}

	private void initListener()
	{
		excriseList.setOnRefreshListener(this);
	}
	
	private void initExcriseAsynTask(int nowPage){		
			// A request made while another is in flight is dropped rather than queued.
			if(getExcriseResultAsynTask==null){
				getExcriseResultAsynTask = new GetExcriseResultAsynTask();
				// The page number travels as a string and is parsed back in doInBackgroundMethod.
				getExcriseResultAsynTask.execute(nowPage+""); //调用异步任务，获取数据
			}
	}
	
	// 自定义异步任务，获取练习结果列表
	class GetExcriseResultAsynTask extends BaseAsyncTask {
		/**
		 * Returned unchanged if the request throws, so onPostExecuteMethod always receives a
		 * RetCode.
		 */
		RetCode retCode = new ResultRetCode();
		
		@SuppressWarnings({ "unchecked" })
		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				// Code 0 means success; the description then carries the total page count and
				// getObj the date map.
				if (retCode.getRetCode() == 0) {
					totalPageSize = Integer.parseInt(retCode.getRetDesc()); // 总页数设置
					Map<String, Object> paramMap_temp = (HashMap<String, Object>) ((ResultRetCode) retCode)
							.getObj();
					Map<String, Object> paramMap_new = new HashMap<String, Object>();

					// This reads the activity's nowPage at completion time, not the value the task
					// was started with.
					if (nowPage == 1) {
						excriseMap = paramMap_temp;	//设置数据，显示listview
					
						List<ExcriseResultItemBean> excriseItems = new ArrayList<ExcriseResultItemBean>();//布局列表
						Iterator iterator = excriseMap.keySet().iterator();
						while (iterator.hasNext()) {
							// 获取每个日期对应的练习结果列表
							String date = iterator.next().toString();
							List<ExcriseResultBean> excriseTemp = (List<ExcriseResultBean>) excriseMap.get(date);
							ExcriseResultItemBean excriseItem = new ExcriseResultItemBean();
							excriseItem.setDate(date);
							excriseItem.setExcriseResultList(excriseTemp);
							excriseItems.add(excriseItem);
						}
						//按日期排序
						Collections.sort(excriseItems, ExcriseResultComparator.comparator);
						excriseResultOuterAdapter = new ExcriseResultOuterAdapter(thisActivity);
						excriseResultOuterAdapter.setDataSource(excriseItems);
						excriseList.setAdapter(excriseResultOuterAdapter);
					} else if(nowPage>1){
						// paramMap_new is the same map as excriseMap, so the merge changes the
						// existing data in place.
						paramMap_new = excriseMap;
						
						Iterator iterator = paramMap_temp.keySet().iterator();
						while (iterator.hasNext()) {
							// 将新一页的练习结果按日期合并到已有数据中
							String date = iterator.next().toString();
							List<ExcriseResultBean> excriseListTemp = (List<ExcriseResultBean>) paramMap_temp.get(date);
							// A date present on both pages gets the new results appended: 3
							// existing results for a date plus 2 new ones give one item with 5.
							if(paramMap_new.containsKey(date)){
								List<ExcriseResultBean> excriseListNew = (List<ExcriseResultBean>) paramMap_new.get(date);
								excriseListNew.addAll(excriseListTemp);
								paramMap_new.put(date, excriseListNew);
							}else{
								paramMap_new.put(date, excriseListTemp);
							}							
						}
						excriseMap = paramMap_new;
					
						List<ExcriseResultItemBean> excriseItems = new ArrayList<ExcriseResultItemBean>();//布局列表
						Iterator it = excriseMap.keySet().iterator();
						while (it.hasNext()) {
							String date = it.next().toString();
							List<ExcriseResultBean> excriseListTemp = (List<ExcriseResultBean>) excriseMap.get(date); 	
							ExcriseResultItemBean excriseItem = new ExcriseResultItemBean();
							excriseItem.setDate(date);
							excriseItem.setExcriseResultList(excriseListTemp);
							excriseItems.add(excriseItem);
						}
						//按日期排序
						Collections.sort(excriseItems, ExcriseResultComparator.comparator);
						excriseResultOuterAdapter.setDataSource(excriseItems);
						excriseResultOuterAdapter.notifyDataSetChanged();						
					}
					// An empty result after any load hides the list and shows the no-exercise
					// hint.
					if (excriseMap.size() == 0) {
						no_excrise.setVisibility(View.VISIBLE);
						excriseList.setVisibility(View.GONE);
					}else{
						no_excrise.setVisibility(View.GONE);
						excriseList.setVisibility(View.VISIBLE);
					}
				} else {
					Toast.makeText(thisActivity, retCode.getRetDesc(),Toast.LENGTH_SHORT).show();
					// Rolling back means the next footer pull asks for the same page again: a
					// failed page 3 leaves nowPage at 2, and the next pull requests 3.
					if (nowPage > 1) nowPage--;
				}	
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取练习结果列表失败啦！！！");
				if (nowPage > 1) nowPage--;
				// The finally block still runs after this return, so the dialog, the task
				// reference and the pull indicator are always reset.
				return;
			}finally{
				if(mDialog!=null)
				mDialog.dismiss();
				mDialog=null;
				getExcriseResultAsynTask = null;
				// Ends the pull animation whether the load succeeded or failed.
				excriseList.onRefreshComplete();
			}			
		}

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				//获取数据
				retCode = teachbookMgr.getChildExerciseScore(childID, Integer.parseInt(params[0]),
						10,userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取练习结果列表出错啦！！！");
			}
			return retCode;
		}

		@Override
		public void onPreExecuteMethod() {	
			if(flag)  
			{  
				return;  
			  
			}  
			if (mDialog == null) {
				mDialog = ProgressDialog.show(context, "温馨提示：",
					"正在获取练习列表...", true);
				mDialog.show();
				//进度条超时设置
				new Thread()
				{
					public void run()
					{
						try
						{
							// Blocks this background thread for up to 30 seconds on the task's
							// result; only a timeout is reported, and other exceptions are
							// ignored.
							GetExcriseResultAsynTask.this.get(30L,TimeUnit.SECONDS);
						}
						catch (InterruptedException e)
						{
									
						}
						catch (ExecutionException e)
						{
									
						}
						catch (TimeoutException e)
						{
							handler.sendEmptyMessage(4097);
									
						}
					}
				}.start();
			}
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView){
		flag = true;  
		
		if(refreshView==excriseList)
		{
			// A pull while a load is running is dropped and leaves the page as is.
			if (getExcriseResultAsynTask != null) {
				excriseList.onRefreshComplete();
				return;
			}
			// Do work to refresh the list here.
			if (excriseList.isHeaderShown()) {
				//重置页码和总页数
				nowPage = 1;
				totalPageSize = 0;
				initExcriseAsynTask(nowPage);
			} else if (excriseList.isFooterShown()) {
				// Incremented before the request; onPostExecuteMethod uses this value to decide
				// between replacing and merging.
				nowPage++;
				initExcriseAsynTask(nowPage);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The menu key is consumed, and all other keys go to BaseActivity.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
}
