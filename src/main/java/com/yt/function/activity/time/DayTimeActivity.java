/*
 * Shows how the current child spent today in the app: a donut chart of homework, exercise and
 * other shares, hour or minute labels, and three progress bars that fill step by step. onCreate
 * binds the views, reads the cached user and the "nowChild" child, then starts GetDayTimeAsynTask
 * with today's date as yyyy-MM-dd. A success result goes through initTable, which draws the chart
 * and then calls initGraphics; any other code hides the chart area behind a no-data text. The
 * loading dialog and the task field are shared by the task and the timeout handler, and both paths
 * clear them.
 */
package com.yt.function.activity.time;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.normevo.common.utils.DateUtil;
import com.normevo.common.utils.SuperUtils;
import com.yt.function.form.UserTimeBean;
import com.yt.function.mgr.TimeMgr;
import com.yt.function.mgr.imple.TimeMgrImple;
import com.yt.function.view.PanelDountChart2;
import com.yt.user.form.ChildInfoBean;
import com.yt.user.form.UserInfoBean;
import com.yt.ustudy.R;

import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@SuppressLint("NewApi")
public class DayTimeActivity extends BaseActivity {

	private DayTimeActivity thisActivity;
	private UserInfoBean userInfoBean;
	private ChildInfoBean childInfo;

	private TimeMgr timeMgr;
	private GetDayTimeAsynTask getDayTimeAsynTask;
	private ProgressDialog mDialog;

	private PanelDountChart2 chart2;
	/**
	 * Shares in percent, in the order homework, exercise, other, handed to the donut chart.
	 */
	private float[] arrPer;
	private UserTimeBean userTime;
	private DisplayMetrics dm;
	/**
	 * Screen size in pixels, used to centre the two labels over the chart and to place them
	 * vertically.
	 */
	private int ScrHeight;
	private int ScrWidth;
	private float mWidth;

	/**
	 * Hour values built in initGraphics from the seconds in userTime.
	 */
	private float homeworkTime;
	private float excriseTime;
	private float otherTime;
	private float loginTime;
	private ProgressBar homework_table;
	private ProgressBar excrise_table;
	private ProgressBar other_table;
	/**
	 * Target progress for each bar, as a percent of the longest part rounded up to whole hours.
	 */
	private int work_m;
	private int exci_m;
	private int other_m;
	/**
	 * Current progress per bar; the fill threads count these up toward the targets, and they are
	 * never reset, so a later fill continues from where the last one stopped.
	 */
	private int work_c = 0;
	private int exci_c = 0;
	private int other_c = 0;

	private LinearLayout day_time_table;
	private LinearLayout day_time_table2;
	private TextView no_table;
	private TextView day_date;
	private TextView center_text;
	private TextView homework_time_text;
	private TextView excrise_time_text;
	private TextView other_time_text;
	private TextView login_center_text;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 4097 is the timeout signal sent by the watcher thread in onPreExecuteMethod. It only
			// closes the dialog and clears the field; it does not stop the running task, whose
			// result may still arrive later.
			if (msg.what == 4097) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				getDayTimeAsynTask = null;
				Toast.makeText(thisActivity, "网络连接超时！请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
		initData();
		// Started after initData, since the task reads timeMgr, childInfo and userInfoBean.
		initAsynTask();
	}

	public int initLayout() {
		return R.layout.day_time;
	}

	public void initData() {
		thisActivity = this;
		timeMgr = new TimeMgrImple(thisActivity);
		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
		// The child whose times are fetched; its user id goes into the request.
		childInfo = (ChildInfoBean) CacheUtil.getAttrubute("nowChild");
		Log.i("login", "时间单天：" + childInfo.getZhName());
		userTime = new UserTimeBean();
		dm = new DisplayMetrics();
		// Fills dm with the default display's size before the pixel values are copied out.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ScrHeight = dm.heightPixels;
		ScrWidth = dm.widthPixels;
		mWidth = dm.widthPixels;
		// Created once here; initTable adds it to day_time_table.
		chart2 = new PanelDountChart2(this);
		arrPer = new float[3];
	}

	public void initView() {
		day_time_table = (LinearLayout) findViewById(R.id.day_time_table1);
		day_time_table2 = (LinearLayout) findViewById(R.id.day_time_table2);
		day_date = (TextView) findViewById(R.id.day_date);
		no_table = (TextView) findViewById(R.id.no_table);
		center_text = (TextView) findViewById(R.id.center_text);
		login_center_text = (TextView) findViewById(R.id.login_center);
		homework_time_text = (TextView) findViewById(R.id.homework_time);
		excrise_time_text = (TextView) findViewById(R.id.excrise_time);
		other_time_text = (TextView) findViewById(R.id.other_time);
		homework_table = (ProgressBar) findViewById(R.id.homework_table);
		excrise_table = (ProgressBar) findViewById(R.id.excrise_table);
		other_table = (ProgressBar) findViewById(R.id.other_table);
	}

	/**
	 * Builds percentage shares from seconds. otherSecs is login time minus homework and exercise, so the
	 * three parts sum to login time. Example: login 3600, homework 900, exercise+improve 1800
	 * gives otherSecs 900 and shares 25, 50, 25.
	 */
	private void initTable() {
		float homeworkSecs = userTime.getHomeworkTotalTime();// 秒
		float exerciseSecs = userTime.getExerciseTotalTime() + userTime.getImproveTime();
		float otherSecs = userTime.getLoginTotalTime() - homeworkSecs - exerciseSecs;
		float sum = homeworkSecs + exerciseSecs + otherSecs == 0 ? 1 : homeworkSecs + exerciseSecs + otherSecs;// 全为0时各占0，不除以0
		arrPer[0] = (homeworkSecs / sum) * 100;// 作业所占百分比
		arrPer[1] = (exerciseSecs / sum) * 100;// 练习所占百分比
		arrPer[2] = (otherSecs / sum) * 100;// 其他所占百分比
		chart2.setData(arrPer);
		day_time_table.addView(chart2);

		// Labels and bars are filled only after the chart data is set, and only for a successful
		// result.
		initGraphics();
	}

	private void initNoTable() {
		// Failure path: the chart area is hidden and the no-data text is shown instead.
		day_time_table2.setVisibility(View.GONE);
		no_table.setVisibility(View.VISIBLE);

	}

	// AsynTask
	private void initAsynTask() {
		try {
			// Today's date in yyyy-MM-dd becomes params[0] in doInBackgroundMethod.
			if (getDayTimeAsynTask == null) {
				getDayTimeAsynTask = new GetDayTimeAsynTask();
				getDayTimeAsynTask.execute(DateUtil.dataToString(new Date(),
						"yyyy-MM-dd"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class GetDayTimeAsynTask extends BaseAsyncTask {
		RetCode retCode = new ResultRetCode();

		@Override
		public void onPreExecuteMethod() {
			// 显示加载对话框
			if (mDialog == null) {
				// The dialog and its watcher are created only when no dialog is showing, so a
				// second pre-execute does not start a second watcher.
				mDialog = ProgressDialog.show(thisActivity, "温馨提示：", "正在加载，请稍后...",
						true);
				mDialog.show();
				new Thread() {
					@Override
					public void run() {

						try {
							// Blocks this helper thread, not the UI, for at most 30 seconds while
							// waiting on the task; an interrupt or a failed task is ignored here,
							// and only a timeout posts 4097 to the handler.
							GetDayTimeAsynTask.this.get(
									30L,
									TimeUnit.SECONDS);
						} catch (InterruptedException | ExecutionException e) {
						} catch (TimeoutException e) {
							handler.sendEmptyMessage(4097);
						}

					}
				}.start();
			}
		}

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				// If the fetch throws, the ResultRetCode created with the task is returned
				// unchanged.
				retCode = timeMgr.fetchDayTime(params[0],
						childInfo.getUserId(), userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				// Code 0 is the only success case; userTime is replaced before initTable reads it.
				if (retCode.getRetCode() == 0) {
					userTime = (UserTimeBean) ((ResultRetCode) retCode)
							.getObj();
					initTable();
				} else {
					initNoTable();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs after success, failure or an exception, so the dialog does not stay open
				// once the result is handled.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				if (getDayTimeAsynTask != null) {
					getDayTimeAsynTask = null;
				}
			}
		}
	}

	private void initGraphics() {
		try {
			// The first dash becomes 年, the remaining one 月, and 日 is appended, turning yyyy-MM-dd
			// into a Chinese date.
			String today = DateUtil.dataToString(new Date(), "yyyy-MM-dd");
			today = today.replaceFirst("-", "年");
			today = today.replace("-", "月");
			day_date.setText(today + "日");

			// Seconds are divided by 3600 to get hours, so 5400 seconds becomes 1.5 before
			// getFloat2.
			loginTime = SuperUtils.getFloat2(userTime.getLoginTotalTime() / 60.0F
					/ 60.0F);// 小时
			homeworkTime = SuperUtils.getFloat2(userTime.getHomeworkTotalTime()
					/ 60.0F / 60.0F);// 作业
			excriseTime = SuperUtils.getFloat2((userTime.getExerciseTotalTime() + userTime
					.getImproveTime()) / 60.0F / 60.0F);// 练习
			// Other time comes from the already converted hours, not from seconds, and splits
			// login time the same way initTable does.
			otherTime = SuperUtils.getFloat2(loginTime - homeworkTime - excriseTime);// 其他

			float longest = homeworkTime;
			if (longest < excriseTime) {
				longest = excriseTime;
			}
			if (longest < otherTime) {
				longest = otherTime;
			}
			// Bars are scaled to the longest part rounded up to whole hours, so parts of 1.5, 0.4
			// and 0.1 give ceil 2.
			int ceil = (int) Math.ceil(longest);

			// UNSPECIFIED specs let measure report the text's natural size before layout, which is
			// needed to centre it.
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);

			center_text.setText("登录时长");
			center_text.measure(w, h);
			int height = center_text.getMeasuredHeight();
			int width = center_text.getMeasuredWidth();
			// Centred horizontally; the title sits one text height above the ScrHeight/4.5 line
			// and the hour value starts at that line, so the two stack.
			center_text.setX(ScrWidth / 2 - width / 2);
			center_text.setY((float) (ScrHeight / 4.5) - height);// layout_x,layout_y
																	// 返回的是左边和上边的距离，X,Y
																	// 是视图移动后的坐标。margin
																	// 移动是相对于父视图，而translationX
																	// 是相对于该视图最初的位置(layout_x,layout_y
																	// )

			login_center_text.setText(loginTime + "小时");
			login_center_text.measure(w, h);
			int width2 = login_center_text.getMeasuredWidth();
			login_center_text.setX(ScrWidth / 2 - width2 / 2);
			login_center_text.setY((float) (ScrHeight / 4.5));

			// Above one hour the value is shown in hours; otherwise it is shown in minutes rounded
			// to two decimals, so 0.5 hours shows 30.0分钟 and exactly 1 shows 60.0分钟.
			if (homeworkTime > 1) {
				homework_time_text.setText(homeworkTime + "小时");
			} else {
				float min = Math.round(homeworkTime * 60 * 100) / 100.0F;
				homework_time_text.setText(min + "分钟");
			}

			if (excriseTime > 1) {
				excrise_time_text.setText(excriseTime + "小时");
			} else {
				float min = Math.round(excriseTime * 60 * 100) / 100.0F;
				excrise_time_text.setText(min + "分钟");
			}

			if (otherTime > 1) {
				other_time_text.setText(otherTime + "小时");
			} else {
				float min = Math.round(otherTime * 60 * 100) / 100.0F;
				other_time_text.setText(min + "分钟");
			}

			// mWidth cancels, leaving the value as a percent of ceil. For example, homework 1.5
			// with ceil 2 gives 75.
			work_m = (int) ((homeworkTime * mWidth / ceil / mWidth) * 100);// 比最大值，
																				// 现在作业占最大值的几分之几，然后占总宽度*100
			exci_m = (int) ((excriseTime * mWidth / ceil / mWidth) * 100);
			other_m = (int) ((otherTime * mWidth / ceil / mWidth) * 100);

			// Each bar fills one step every 20 ms on its own thread, so a target of 75 takes about
			// 1.5 seconds, and the three bars run in parallel.
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (work_c < work_m) {
						work_c++;
						homework_table.setProgress(work_c);
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();

			new Thread(new Runnable() {
				@Override
				public void run() {
					while (exci_c < exci_m) {
						exci_c++;
						excrise_table.setProgress(exci_c);
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();

			new Thread(new Runnable() {
				@Override
				public void run() {
					while (other_c < other_m) {
						other_c++;
						other_table.setProgress(other_c);
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btn_day_time_back:
			thisActivity.finish();
			break;
		// Opens the weekly view; this screen stays underneath.
		case R.id.btn_day_time_count:
			Intent intent = new Intent();
			intent.setClass(thisActivity, NewWeekTimeActivity.class);
			startActivity(intent);

			break;
		default:
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is swallowed; all other keys go to the base activity.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

}
