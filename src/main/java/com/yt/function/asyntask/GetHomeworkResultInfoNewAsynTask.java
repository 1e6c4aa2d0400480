/*
 * Loads a homework item's result details for the cached user's session using two request values,
 * then opens the matching detail screen. While loading, an indeterminate progress dialog is shown,
 * and a helper thread waits up to 30 seconds on the task reference set through setAsyntask. That
 * reference must therefore be set before execution. A return code of 0 sends the
 * HomeworkResultBean, type and title on to the oral or written detail activity. Any other code
 * shows its description in a toast. The finally block dismisses the dialog and drops the
 * self-reference.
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
public class GetHomeworkResultInfoNewAsynTask extends BaseAsyncTask {
	private HomeworkMgr homeworkMgr;
	RetCode retCode = new ResultRetCode();
	private int homeworkType;
	private String homeworkTitle;
	private Context thisContext;
	private GetHomeworkResultInfoNewAsynTask thiaAsynTask;
	private UserInfoBean userInfoBean;
	private ProgressDialog mDialog;

	public GetHomeworkResultInfoNewAsynTask(Context context, int homeworktype,
			String homeworktitle) {
		super();
		this.thisContext = context;
		homeworkMgr = new HomeworkMgrImple(thisContext);
		this.homeworkType = homeworktype;
		this.homeworkTitle = homeworktitle;
		// The cached user info must already exist when the task is built, since its session id is
		// read later in the background step.
		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
	}

	public void setAsyntask(GetHomeworkResultInfoNewAsynTask asynTask) {
		this.thiaAsynTask = asynTask;
	}

	@Override
	public void onPreExecuteMethod() {
		// The dialog and the waiting thread start only once per dialog, because mDialog is set
		// back to null only after the result is handled.
		if (mDialog == null) {
			mDialog = ProgressDialog.show(thisContext, "温馨提示：", "正在加载...", true);
			mDialog.show();
			// 开启一个维持线程
			new Thread() {
				public void run() {
					try {
						// The wait happens off the caller's thread. The timeout, an interruption
						// and an execution failure are all swallowed, and then the thread exits.
						GetHomeworkResultInfoNewAsynTask.this.thiaAsynTask.get(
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
			// The task must be executed with at least two strings, which are passed through in
			// order as params[0] and params[1]. An exception leaves the default ResultRetCode to
			// be returned.
			retCode = homeworkMgr.getHomeWorkResultInfo(params[0], params[1], userInfoBean.getSessionId());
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
				// Readers of this Intent must use this same fully qualified key to get the bean
				// back.
				mBundle.putSerializable(
						"com.yt.user.form.HomeworkResultBean",
						homeworkResultBean);
				intent.putExtras(mBundle);
				intent.putExtra("type", homeworkType);
				intent.putExtra("title", homeworkTitle);
				// The type picks the screen: 1 or 3 goes to the oral detail activity, and anything
				// else, such as 2 or 0, goes to the written one.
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
			// Reached on every outcome, so the progress dialog never stays open after the result
			// arrives.
			if (mDialog != null)
				mDialog.dismiss();
			mDialog = null;
			thiaAsynTask = null;
		}

	}
}
