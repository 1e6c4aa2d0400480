/*
 * Shows the current child's study time for today and the six days before it as dates, hour labels
 * and horizontal bars. onCreate must run initView, initData and initAsynTask in that order. The
 * views are found first, then initData builds three parallel seven-entry lists and reads the
 * cached user and child, and only then does the background task fetch records for that date range.
 * When results arrive, initTable matches each record to its day by date string and sizes that
 * day's bar against the largest total. A progress dialog, a 30-second watcher thread and the
 * handler share mDialog and the task field to report a timeout.
 */
package com.yt.function.activity.time;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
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

/**
 * 时间统计主页
 */
public class WeekTimeActivity extends BaseActivity {

    private WeekTimeActivity thisActivity;// 当前Activity
    private TopActionBar topAction;// 顶部栏
	private UserInfoBean userInfoBean;// 用户信息
	private ChildInfoBean childInfo;// 当前孩子信息
	private TimeMgr timeMgr;// 时间管理者
    /**
     * Non-null while a query is running. initAsynTask only starts a new one when this is null, and
     * both the timeout message and onPostExecuteMethod reset it.
     */
    private GetSevenDayTimeAsynTask getSevenDayTimeAsynTask;//七天数据查询异步线程
	/**
	 * Replaced by the list the server returns; each record carries a date string and a total in
	 * seconds.
	 */
	private List<UserTimeBean> userTimeList = new ArrayList<UserTimeBean>();// 时间数据
	/**
	 * Index 0 is today and index 6 is six days earlier; the same index picks the matching label in
	 * timeList and bar in tableList.
	 */
	private List<String> dateList = new ArrayList<String>();// 日期数据
	private List<TextView> timeList = new ArrayList<TextView>();// 时间列表
	private List<ImageView> tableList = new ArrayList<ImageView>();// 表格列表
	private TextView week_date_1, week_date_2, week_date_3, week_date_4,
			week_date_5, week_date_6, week_date_7, week_time_1, week_time_2,
			week_time_3, week_time_4, week_time_5, week_time_6, week_time_7;
	private String day1, day2, day3, day4, day5, day6, day7;// 七天日期
	private ImageView week_table_1, week_table_2, week_table_3, week_table_4,
			week_table_5, week_table_6, week_table_7;// 7张表格
	private DisplayMetrics dm;// 屏幕尺寸
	/**
	 * Full screen width in pixels: the bar length given to a day whose hours equal the scale's top
	 * value.
	 */
	private float mWidth;// 表格宽度
	
	 private ProgressDialog mDialog;// 加载对话框
	    @SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {

	        @Override
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	                // Sent only by the watcher thread in onPreExecuteMethod when get gives up
	                // after 30 seconds. Clearing the task field lets initAsynTask start a new
	                // query; the running task itself is not cancelled here.
	                case 0x1001:// 超时
	                    // 对话框消失
	                    if (mDialog != null) {
	                        mDialog.dismiss();
	                        mDialog = null;
	                    }
	                    if (getSevenDayTimeAsynTask != null) {
	                    	getSevenDayTimeAsynTask = null;
	                    }
	                    Toast.makeText(thisActivity, "网络连接超时！请稍后再试", Toast.LENGTH_SHORT).show();
	                    break;
	                default:
	                    break;
	            }
	        }

	    };
	    
	    

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		// The views must be found before initData puts them into the lists and sets the date
		// texts.
		initView();
		initData();
		// Runs after initData because the task's parameters are day7 and day1, and its background
		// step reads childInfo and userInfoBean.
		initAsynTask();
	}

	@Override
	public int initLayout() {
		return R.layout.week_time;
	}

	@Override
	public void initData() {
		thisActivity = this;
		topAction.setText(thisActivity, R.string.count);
		topAction.setParent(thisActivity);
		timeMgr = new TimeMgrImple(thisActivity);
		// Both objects are read from CacheUtil; the background query uses the child's user id and
		// the user's session id.
		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");// 用户登录信息
		childInfo = (ChildInfoBean) CacheUtil.getAttrubute("nowChild");// 用户孩子对象
		Log.i("login", "时间七天：" + childInfo.getZhName());
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mWidth = dm.widthPixels;

		// If a DateUtil call throws, every step after it in this block is skipped, so the lists
		// can end up with fewer than seven entries and later dates stay blank.
		try {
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
			timeList.add(week_time_1);
			timeList.add(week_time_2);
			timeList.add(week_time_3);
			timeList.add(week_time_4);
			timeList.add(week_time_5);
			timeList.add(week_time_6);
			timeList.add(week_time_7);
			tableList.add(week_table_1);
			tableList.add(week_table_2);
			tableList.add(week_table_3);
			tableList.add(week_table_4);
			tableList.add(week_table_5);
			tableList.add(week_table_6);
			tableList.add(week_table_7);
			week_date_1.setText(day1);
			week_date_2.setText(day2);
			week_date_3.setText(day3);
			week_date_4.setText(day4);
			week_date_5.setText(day5);
			week_date_6.setText(day6);
			week_date_7.setText(day7);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (PropertyErrorException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void initView() {
		topAction = (TopActionBar) findViewById(R.id.top_action_week_time);
		week_date_1 = (TextView) findViewById(R.id.week_date_1);
		week_date_2 = (TextView) findViewById(R.id.week_date_2);
		week_date_3 = (TextView) findViewById(R.id.week_date_3);
		week_date_4 = (TextView) findViewById(R.id.week_date_4);
		week_date_5 = (TextView) findViewById(R.id.week_date_5);
		week_date_6 = (TextView) findViewById(R.id.week_date_6);
		week_date_7 = (TextView) findViewById(R.id.week_date_7);

		week_time_1 = (TextView) findViewById(R.id.week_time_1);
		week_time_2 = (TextView) findViewById(R.id.week_time_2);
		week_time_3 = (TextView) findViewById(R.id.week_time_3);
		week_time_4 = (TextView) findViewById(R.id.week_time_4);
		week_time_5 = (TextView) findViewById(R.id.week_time_5);
		week_time_6 = (TextView) findViewById(R.id.week_time_6);
		week_time_7 = (TextView) findViewById(R.id.week_time_7);

		week_table_1 = (ImageView) findViewById(R.id.week_table_1);
		week_table_2 = (ImageView) findViewById(R.id.week_table_2);
		week_table_3 = (ImageView) findViewById(R.id.week_table_3);
		week_table_4 = (ImageView) findViewById(R.id.week_table_4);
		week_table_5 = (ImageView) findViewById(R.id.week_table_5);
		week_table_6 = (ImageView) findViewById(R.id.week_table_6);
		week_table_7 = (ImageView) findViewById(R.id.week_table_7);
	}
	
	/**
	 * 查询七天数据异步线程
	 */
	private void initAsynTask(){
		if (getSevenDayTimeAsynTask == null) {
			getSevenDayTimeAsynTask = new GetSevenDayTimeAsynTask();
			// The range runs from the oldest day, day7, to today, day1; these arrive as params[0]
			// and params[1] in doInBackgroundMethod.
			getSevenDayTimeAsynTask.execute(new String[] { day7, day1 });
	    }
	}
	
	/**
	 * 初始化表格
	 */
	private void initTable() {
		// Starts at 0, so an empty result list leaves max at 0 and the loops below do nothing.
		float max = 0;// 最大数据值
		for (int i = 0; i < userTimeList.size(); i++) {
			if (userTimeList.get(i).getActionTotalTime() > max) {
				max = userTimeList.get(i).getActionTotalTime();
			}
		}
		// Totals are in seconds, shown as hours and rounded up to the scale's top value. For
		// example, a max of 5400 s is 1.5 h, so ceil is 2, and a 1.5 h day gets a bar 1.5 *
		// mWidth / 2 wide, three quarters of the screen.
		int ceil = (int) Math.ceil(SuperUtils.getFloat2(max / 60.0F / 60.0F));// 最大值
		// Each record is compared with all seven dates by string equality. A record whose date is
		// outside the range is ignored, and if two records share a date the later one sets the
		// label and bar. Days with no record keep the text and width from the layout.
		for (int i = 0; i < userTimeList.size(); i++) {
			for (int j = 0; j < dateList.size(); j++) {
				if (dateList.get(j).toString()
						.equals(userTimeList.get(i).getCreateTime().toString())) {
					timeList.get(j).setText(
							SuperUtils.getFloat2(
									userTimeList.get(i).getActionTotalTime()
											/ 60.0F / 60.0F)
									+ "小时");
					ViewGroup.LayoutParams lp = tableList.get(j)
							.getLayoutParams();
					// Uses the same two-decimal hour value as the label, so the text and the bar
					// length agree.
					lp.width = (int) (SuperUtils.getFloat2(userTimeList.get(i)
							.getActionTotalTime()
							/ 60.0F / 60.0F)
							* mWidth / ceil);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the menu key by returning true, so it does nothing on this screen; other keys
		// get the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 查询七天数据异步线程
	 */
	class GetSevenDayTimeAsynTask extends BaseAsyncTask {

		/**
		 * Starts as a new ResultRetCode and is returned unchanged if the fetch throws, so
		 * onPostExecuteMethod still gets a non-null RetCode.
		 */
		RetCode retCode = new ResultRetCode();

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				retCode = timeMgr.fetchSevenDayTime(params[0], params[1],
						childInfo.getUserId(), userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				// Only code 0 counts as success. Its payload is cast to the record list, and any
				// other code shows the "no records" toast.
				if (retCode.getRetCode() == 0) {
					// 后台返回码RetCode的处理
					userTimeList = (List<UserTimeBean>) ((ResultRetCode) retCode)
							.getObj();
					initTable();
				} else {
					Toast.makeText(thisActivity, "暂无记录!", Toast.LENGTH_LONG)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// 对话框消失
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                // Both fields are cleared in the finally block whatever the result, so a later
                // initAsynTask call can start a fresh query.
                mDialog = null;
                if (getSevenDayTimeAsynTask != null) {
                	getSevenDayTimeAsynTask = null;
                }
			}
		}

		@Override
		public void onPreExecuteMethod() {
			// 开启加载对话框
            if (mDialog == null) {
                mDialog = ProgressDialog.show(thisActivity, "温馨提示：", "正在加载，请稍后...", true);
                mDialog.show();
                // Started only when a new dialog is created. The thread blocks on this task's
                // result for up to 30 seconds; only a timeout posts 0x1001, while an interruption
                // or a failed background step is ignored.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            GetSevenDayTimeAsynTask.this.get(30, TimeUnit.SECONDS);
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
