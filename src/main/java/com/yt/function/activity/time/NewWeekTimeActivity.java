/*
 * Shows a seven-day chart of the current child's homework, exercise and other time, one column of
 * three vertical bars per day, with today's minutes as text. onCreate finds the views, then builds
 * the day strings and bar lists, then starts GetSevenDayTimeAsynTask over the oldest-to-today
 * range. On success initTable scales every bar against a shared whole-hour maximum. A watcher
 * thread started in onPreExecuteMethod posts message 4097 to the handler when the fetch exceeds 30
 * seconds, which dismisses the dialog and shows a toast.
 */
package com.yt.function.activity.time;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.normevo.common.utils.DateUtil;
import com.normevo.common.utils.SuperUtils;
import com.yt.function.form.UserTimeBean;
import com.yt.function.mgr.TimeMgr;
import com.yt.function.mgr.imple.TimeMgrImple;
import com.yt.function.view.TopActionBar;
import com.yt.function.view.VerticalProgressBar;
import com.yt.user.form.ChildInfoBean;
import com.yt.user.form.UserInfoBean;
import com.yt.ustudy.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class NewWeekTimeActivity extends BaseActivity{
	private TopActionBar topAction;
	private UserInfoBean userInfoBean;
	private ChildInfoBean childInfo;
	private NewWeekTimeActivity thisActivity;
	private ProgressDialog mDialog;
	private TimeMgr timeMgr;
	/**
	 * Filled from the fetch result; each entry's createTime is matched against dateList to place
	 * it in a day column.
	 */
	private List<UserTimeBean> userTimeList = new ArrayList<UserTimeBean>();
	/**
	 * Index 0 is today and index 6 is six days ago; workList, exciList and otheList use the same
	 * index for the same day.
	 */
	private List<String> dateList = new ArrayList<String>();
	private GetSevenDayTimeAsynTask getSevenDayTimeAsynTask;
	private String day1, day2, day3, day4 ,day5 ,day6 ,day7;
	private TextView work_today,exci_today,othe_today;
	private VerticalProgressBar work1,work2,work3,work4,work5,work6,work7;
	private VerticalProgressBar exci1,exci2,exci3,exci4,exci5,exci6,exci7;
	private VerticalProgressBar othe1,othe2,othe3,othe4,othe5,othe6,othe7;
	private List<VerticalProgressBar> workList = new ArrayList<VerticalProgressBar>();
	private List<VerticalProgressBar> exciList = new ArrayList<VerticalProgressBar>();
	private List<VerticalProgressBar> otheList = new ArrayList<VerticalProgressBar>();
	/**
	 * Day indices 0 to 6; after initTable removes the indices that had data, the ones left are
	 * drawn at the minimum height.
	 */
	private List<Integer> all = new ArrayList<Integer>();
	private List<Integer> notall = new ArrayList<Integer>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView has to run before initData, because initData copies the bar fields into the
		// lists and uses topAction; swapping them would store nulls.
		super.onCreate(savedInstanceState);
		setContentView(this.initLayout());
		this.initView();
		this.initData();
		this.initAsynTask();
	}

	@Override
	public int initLayout() {
		return R.layout.new_week_time;
	}

	@Override
	public void initData() {
		thisActivity = this;
		topAction.setText(thisActivity, R.string.count);
		topAction.setParent(thisActivity);
		timeMgr = new TimeMgrImple(thisActivity);
		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
		childInfo = (ChildInfoBean) CacheUtil.getAttrubute("nowChild");
		Log.i("login", "时间七天："+childInfo.getZhName());
		try {
			//设置最近七天
			day1 = DateUtil.dataToString(new Date(), "yyyy-MM-dd");
			day2 = DateUtil.getSpecifiedDayBefore(1);
			day3 = DateUtil.getSpecifiedDayBefore(2);
			day4 = DateUtil.getSpecifiedDayBefore(3);
			day5 = DateUtil.getSpecifiedDayBefore(4);
			day6 = DateUtil.getSpecifiedDayBefore(5);
			day7 = DateUtil.getSpecifiedDayBefore(6);
			dateList.add(day1);
			dateList.add(day2);
			dateList.add(day3);
			dateList.add(day4);
			dateList.add(day5);
			dateList.add(day6);
			dateList.add(day7);
			workList.add(work1);
			workList.add(work2);
			workList.add(work3);
			workList.add(work4);
			workList.add(work5);
			workList.add(work6);
			workList.add(work7);
			exciList.add(exci1);
			exciList.add(exci2);
			exciList.add(exci3);
			exciList.add(exci4);
			exciList.add(exci5);
			exciList.add(exci6);
			exciList.add(exci7);
			otheList.add(othe1);
			otheList.add(othe2);
			otheList.add(othe3);
			otheList.add(othe4);
			otheList.add(othe5);
			otheList.add(othe6);
			otheList.add(othe7);
			all.add(0);
			all.add(1);
			all.add(2);
			all.add(3);
			all.add(4);
			all.add(5);
			all.add(6);
		} catch (ParseException e) {
			e.printStackTrace();
		}catch (PropertyErrorException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initView() {
		topAction = (TopActionBar) findViewById(R.id.top_action_new_week_time);
		work_today = (TextView) findViewById(R.id.work_today);
		exci_today = (TextView) findViewById(R.id.exci_today);
		othe_today = (TextView) findViewById(R.id.other_today);
		work1 = (VerticalProgressBar) findViewById(R.id.work_bar1);
		work2 = (VerticalProgressBar) findViewById(R.id.work_bar2);
		work3 = (VerticalProgressBar) findViewById(R.id.work_bar3);
		work4 = (VerticalProgressBar) findViewById(R.id.work_bar4);
		work5 = (VerticalProgressBar) findViewById(R.id.work_bar5);
		work6 = (VerticalProgressBar) findViewById(R.id.work_bar6);
		work7 = (VerticalProgressBar) findViewById(R.id.work_bar7);
		exci1 = (VerticalProgressBar) findViewById(R.id.exci_bar1);
		exci2 = (VerticalProgressBar) findViewById(R.id.exci_bar2);
		exci3 = (VerticalProgressBar) findViewById(R.id.exci_bar3);
		exci4 = (VerticalProgressBar) findViewById(R.id.exci_bar4);
		exci5 = (VerticalProgressBar) findViewById(R.id.exci_bar5);
		exci6 = (VerticalProgressBar) findViewById(R.id.exci_bar6);
		exci7 = (VerticalProgressBar) findViewById(R.id.exci_bar7);
		othe1 = (VerticalProgressBar) findViewById(R.id.other_bar1);
		othe2 = (VerticalProgressBar) findViewById(R.id.other_bar2);
		othe3 = (VerticalProgressBar) findViewById(R.id.other_bar3);
		othe4 = (VerticalProgressBar) findViewById(R.id.other_bar4);
		othe5 = (VerticalProgressBar) findViewById(R.id.other_bar5);
		othe6 = (VerticalProgressBar) findViewById(R.id.other_bar6);
		othe7 = (VerticalProgressBar) findViewById(R.id.other_bar7);
	}
	
	/**
	 * 初始化获取数据
	 */
	private void initAsynTask(){
		// The null check stops a second fetch while one is running; the finally block and the
		// timeout handler reset the field to null.
		if(getSevenDayTimeAsynTask == null){
			getSevenDayTimeAsynTask = new GetSevenDayTimeAsynTask();
			// Passed as params[0] and params[1], so the range runs from six days ago to today.
			getSevenDayTimeAsynTask.execute(day7, day1);
		}
	}
	
	private void initTable(){
		float work_longest = 0;//最长作业时间(秒)
		float exci_longest = 0;//最长练习时间
		float othe_longest = 0;//最长其他时间
		for(int i = 0;i < userTimeList.size();i++){
			float work = userTimeList.get(i).getHomeworkTotalTime();
			if(work > work_longest){
				work_longest = work;
			}
		}
		for(int i = 0;i < userTimeList.size();i++){
			float exci = userTimeList.get(i).getExerciseTotalTime();
			if(exci > exci_longest){
				exci_longest = exci;
			}
		}
		for(int i = 0;i < userTimeList.size();i++){
			// Other time is whatever part of login time is not homework or exercise.
			float othe = (userTimeList.get(i).getLoginTotalTime() -
				userTimeList.get(i).getHomeworkTotalTime() - userTimeList.get(i).getExerciseTotalTime());
			if(othe > othe_longest){
				othe_longest = othe;
			}
		}
		float longest = work_longest;//本周最长时间(秒)
		if(longest < exci_longest){
			longest = exci_longest;
		}
		if(longest < othe_longest){
			longest = othe_longest;
		}
		// The maximum is turned into hours, passed through SuperUtils.getFloat2, then rounded up
		// to whole hours, for example 5400 s is 1.5 h, which gives a scale of 2.
		int ceil = (int)Math.ceil(SuperUtils.getFloat2(longest / 60 / 60));
		Log.i("login", "最大时间："+longest);
		Log.i("login", "最大基数："+ceil);
		for(int i = 0;i < userTimeList.size();i++){
			for(int j = 0;j < dateList.size();j++){
				// Only entries whose date equals one of the seven day strings are drawn; others
				// are skipped.
				if(dateList.get(j).toString().equals(userTimeList.get(i).getCreateTime().toString())){
					float loginTime = SuperUtils.getFloat2(userTimeList.get(i).getLoginTotalTime() / 60.0F / 60.0F);
					float homeworkTime = SuperUtils.getFloat2(userTimeList.get(i).getHomeworkTotalTime() / 60.0F / 60.0F);
					float excriseTime = SuperUtils.getFloat2(userTimeList.get(i).getExerciseTotalTime() / 60.0F / 60.0F);
					float otherTime = SuperUtils.getFloat2(loginTime - homeworkTime - excriseTime);
					// Percentage of the shared scale: with ceil 2, 0.5 h of homework gives 25, so
					// the bar is set to 26.
					int work_m = (int)(homeworkTime / ceil * 100);
					int exci_m = (int)(excriseTime / ceil * 100);
					int other_m = (int)(otherTime / ceil * 100);
						// Adding 1 gives a day with zero time progress 1, the same height used
						// below for days with no data.
						workList.get(j).setProgress(work_m + 1);
						exciList.get(j).setProgress(exci_m + 1);
						otheList.get(j).setProgress(other_m + 1);
					notall.add(Integer.valueOf(j));
					if(j == 0){
						// Hours times 60, truncated to whole minutes; 0.25 h reads as 15 minutes.
						work_today.setText("今天" + (int)(homeworkTime * 60) + "分钟");
						exci_today.setText("今天" + (int)(excriseTime * 60) + "分钟");
						othe_today.setText("今天" + (int)(otherTime * 60)+ "分钟");
					}
				}
			}
		}
		// Leaves only the indices of days that had no matching entry.
		all.removeAll(notall);
		for(int i = 0;i < all.size();i++){
			workList.get(all.get(i)).setProgress(1);
			exciList.get(all.get(i)).setProgress(1);
			otheList.get(all.get(i)).setProgress(1);
		}
	}
	//超时
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 4097 is the code the watcher thread sends on timeout; the fetch itself is not
			// cancelled here, so onPostExecuteMethod can still run later.
			if (msg.what == 4097) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				// Cleared so initAsynTask would start a new task if called again.
				getSevenDayTimeAsynTask = null;
				Toast.makeText(thisActivity, "网络连接超时！请稍后再试",
						Toast.LENGTH_SHORT).show();
			}
		};
	};
	/**
	 * 获取七天时间
	 */
	class GetSevenDayTimeAsynTask extends BaseAsyncTask{
		RetCode retCode = new ResultRetCode();
		@Override
		public RetCode doInBackgroundMethod(String... params) {
			// Any exception is swallowed and the initial empty ResultRetCode is returned, so
			// onPostExecuteMethod takes the no-record branch unless its code is 0.
			try {
				retCode = timeMgr.fetchSevenDayTime(params[0], params[1], childInfo.getUserId(), userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try{
				// A code of 0 means the result object holds the list of UserTimeBean; any other
				// code only shows the no-record toast.
				if(retCode.getRetCode()==0){
					//有数据，则加数据
					userTimeList = (List<UserTimeBean>) ((ResultRetCode)retCode).getObj();
					initTable();
					
				}else{
					Toast.makeText(thisActivity, "暂无记录!", Toast.LENGTH_LONG).show();
				}	
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				// Runs on success, failure and exceptions alike, so the dialog is always closed
				// and the task reference released.
				if(mDialog!=null){
					mDialog.dismiss();
				}
				mDialog = null;
				if(getSevenDayTimeAsynTask!=null){
					getSevenDayTimeAsynTask=null;
				}
			}
		}
		@Override
		public void onPreExecuteMethod() {
			// The dialog and the watcher thread are only created when no dialog is open.
			if(mDialog == null){
				mDialog = ProgressDialog.show(thisActivity, "温馨提示：", "正在加载，请稍后...", true);
				mDialog.show();
				new Thread(){
					@Override
					public void run() {
						try {
							// Blocks this background thread, not the UI thread, for up to 30
							// seconds while waiting for the task's result.
							GetSevenDayTimeAsynTask.this.get(30L, TimeUnit.SECONDS);
						} catch (InterruptedException | ExecutionException e) {
						} catch (TimeoutException e) {
							handler.sendEmptyMessage(4097);
						}
					}
				}.start();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The menu key is consumed and does nothing; every other key goes to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			result = true;
			break;
		}
		return result ? result : super.onKeyDown(keyCode, event);
	}
}
