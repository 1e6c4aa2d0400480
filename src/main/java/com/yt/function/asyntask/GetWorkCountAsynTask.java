/*
 * Fetches a student's homework counts in one class and shows them on SlidingActivity. The server
 * returns one comma-separated string of three integers. A non-zero return code shows its
 * description as a toast instead.
 */
package com.yt.function.asyntask;

import android.content.Context;
import android.widget.Toast;

import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.yt.function.mgr.HomeworkMgr;
import com.yt.function.mgr.imple.HomeworkMgrImple;
import com.yt.ustudy.SlidingActivity;

public class GetWorkCountAsynTask extends BaseAsyncTask {
	private HomeworkMgr homeworkMgr;
	private String userId;
	private String classId;
	private String sessionId;
	RetCode retCode = new ResultRetCode();
	private Context thisContext;
	private GetWorkCountAsynTask thisAsynTask;

	public GetWorkCountAsynTask(Context context, String stuId,String classId,String sessionId) {
		super();
		this.thisContext = context;
		// The stuId argument is kept as userId and passed first to getHomeworkCount.
		this.userId = stuId;
		this.classId=classId;
		this.sessionId = sessionId;
		homeworkMgr = new HomeworkMgrImple(thisContext);
	}

	public void setThisAsynTask(GetWorkCountAsynTask thisAsynTask) {
		this.thisAsynTask = thisAsynTask;
	}

	@Override
	public void onPreExecuteMethod() {

	}

	@Override
	public RetCode doInBackgroundMethod(String... params) {
		try {
			retCode = homeworkMgr.getHomeworkCount(userId,classId,sessionId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retCode;
	}

	@Override
	public void onPostExecuteMethod(RetCode retCode) {
		try {
			if (retCode.getRetCode() == 0) {
				String w = (String) ((ResultRetCode) retCode)
						.getObj();
				// For example, "3,1,7" gives work = 3, report = 1 and past = 7. Fewer than three
				// fields or non-integer text throws, and the catch only prints it, so the counts
				// stay unchanged.
				String[] list = w.split(","); 
				int work = Integer.parseInt(list[0].toString());
				int report = Integer.parseInt(list[1].toString());
				int past = Integer.parseInt(list[2].toString());
				// The static slidingActivity is used without a null check, so that activity must
				// exist when the result arrives. Otherwise the exception is caught and printed.
				SlidingActivity.slidingActivity.setWorkCount(work,report,past);
				
			} else {
				Toast.makeText(thisContext, retCode.getRetDesc(),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Clears the reference from setThisAsynTask whether or not handling succeeded.
			if (thisAsynTask != null)
				thisAsynTask = null;
		}

	}
}
