/*
 * Fetches the result details of one homework item for the cached user's session and opens a detail
 * screen with them. onPreExecuteMethod shows an indeterminate progress dialog and starts a thread
 * that waits up to 30 seconds on the task stored through setAsyntask, so setAsyntask must be
 * called before the task starts. doInBackgroundMethod asks HomeworkMgr for the details. On code 0,
 * onPostExecuteMethod puts the HomeworkResultBean, type and title into an Intent and starts the
 * oral or written detail activity. On any other code it shows a toast. The dialog and the
 * self-reference are cleared in every case.
 */
package com.yt.function.asyntask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.yt.function.activity.Homework.HomeworkDetialOralActivity;
import com.yt.function.activity.Homework.HomeworkDetialWriteActivity;
import com.yt.function.form.HomeworkResultBean;
import com.yt.function.mgr.HomeworkMgr;
import com.yt.function.mgr.imple.HomeworkMgrImple;
import com.yt.user.form.UserInfoBean;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/************************************************
 * 获取描述： 获取作业获取详情信息的AsyncTask
 ************************************************/
public class GetHomeworkResultInfoAsynTask extends BaseAsyncTask {
	private HomeworkMgr homeworkMgr;
	RetCode retCode = new ResultRetCode();
	private int homeworkType;
	private String homeworkTitle;
	private Context thisContext;
	private GetHomeworkResultInfoAsynTask thiaAsynTask;
	private UserInfoBean userInfoBean;
	private ProgressDialog mDialog;

	public GetHomeworkResultInfoAsynTask(Context context, int homeworktype,
			String homeworktitle) {
		super();
		this.thisContext = context;
		homeworkMgr = new HomeworkMgrImple(thisContext);
		this.homeworkType = homeworktype;
		this.homeworkTitle = homeworktitle;
		// User info is read once, at construction, and doInBackgroundMethod calls getSessionId on
		// it, so "userInfoBean" must already be cached when this task is created.
		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
	}

	public void setAsyntask(GetHomeworkResultInfoAsynTask asynTask) {
		this.thiaAsynTask = asynTask;
	}

	@Override
	public void onPreExecuteMethod() {
		// A second call does nothing while a dialog is still held, because mDialog is set back to
		// null only in onPostExecuteMethod.
		if (mDialog == null) {
			mDialog = ProgressDialog.show(thisContext, "温馨提示：", "正在加载...", true);
			mDialog.show();
			// 开启一个维持线程
			new Thread() {
				public void run() {
					try {
						// The get call blocks only this extra thread. An interruption, a task
						// failure and the 30-second timeout are all caught and ignored, so the
						// thread just ends.
						GetHomeworkResultInfoAsynTask.this.thiaAsynTask.get(
								30L,
								TimeUnit.SECONDS);
					} catch (InterruptedException | ExecutionException
							| TimeoutException e) {
					}

				}
			}.start();
		}
	}

	@Override
	public RetCode doInBackgroundMethod(String... params) {
		try {
			// params[0] identifies the homework, so the task must be executed with at least one
			// string. If the call throws, the default ResultRetCode from the field is returned.
			retCode = homeworkMgr.getChildHomeWorkResultInfo(params[0],userInfoBean.getSessionId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retCode;
	}

	@Override
	public void onPostExecuteMethod(RetCode retCode) {
		try {
			if (retCode.getRetCode() == 0) {
				HomeworkResultBean homeworkResultBean = (HomeworkResultBean) ((ResultRetCode) retCode)
						.getObj();
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				// The bean goes under this fully qualified key, so the receiving activity must
				// read the same key.
				mBundle.putSerializable(
						"com.yt.user.form.HomeworkResultBean",
						homeworkResultBean);
				intent.putExtras(mBundle);
				intent.putExtra("type", homeworkType);
				intent.putExtra("title", homeworkTitle);
				// Types 1 and 3 open the oral detail screen, and any other type, such as 2, opens
				// the written one.
				if (homeworkType == 1||homeworkType==3) {
					intent.setClass(thisContext, HomeworkDetialOralActivity.class);
				} else {
					intent.setClass(thisContext, HomeworkDetialWriteActivity.class);
				}						
				thisContext.startActivity(intent);
			} else {
				Toast.makeText(thisContext, retCode.getRetDesc(),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after success, after the error toast and after a caught exception, so the
			// dialog is always dismissed and a later onPreExecuteMethod can show a fresh one.
			if (mDialog != null)
				mDialog.dismiss();
			mDialog = null;
			thiaAsynTask = null;
		}

	}
}
