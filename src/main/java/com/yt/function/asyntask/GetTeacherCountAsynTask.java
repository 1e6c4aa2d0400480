/*
 * Fetches a teacher's homework counts for a user and session, and passes two numbers to the open
 * TeacherMainActivity. The server returns one string holding both values separated by "###". A
 * failing code shows its description as a toast instead.
 */
package com.yt.function.asyntask;

import android.content.Context;
import android.widget.Toast;

import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.yt.function.mgr.HomeworkMgr;
import com.yt.function.mgr.imple.HomeworkMgrImple;
import com.yt.ustudy.TeacherMainActivity;

public class GetTeacherCountAsynTask extends BaseAsyncTask {
	private HomeworkMgr homeworkMgr;
	private String userId;
	private String sessionId;
	RetCode retCode = new ResultRetCode();
	private Context thisContext;
	private GetTeacherCountAsynTask thisAsynTask;

	public GetTeacherCountAsynTask(Context context, String userId,String sessionId) {
		super();
		this.thisContext = context;
		this.userId = userId;
		this.sessionId = sessionId;
		homeworkMgr = new HomeworkMgrImple(thisContext);
	}

	public void setThisAsynTask(GetTeacherCountAsynTask thisAsynTask) {
		this.thisAsynTask = thisAsynTask;
	}

	@Override
	public void onPreExecuteMethod() {

	}

	@Override
	public RetCode doInBackgroundMethod(String... params) {
		try {
			// Inputs come only from the constructor, and a thrown exception leaves the default
			// ResultRetCode as the result.
			retCode = homeworkMgr.getTecaherHomeworkCount(userId,sessionId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retCode;
	}

	@Override
	public void onPostExecuteMethod(RetCode retCode) {
		try {
			if (retCode.getRetCode() == 0) {
				String w = (String) ((ResultRetCode) retCode).getObj();
				// For example, "5###2" gives work = 5 and repeat = 2. Fewer than two parts or
				// non-numeric text throws, and the catch below only prints it, so the screen keeps
				// its old counts.
				String[] list = w.split("###"); 
				int work = Integer.parseInt(list[0].toString());
				int repeat = Integer.parseInt(list[1].toString());
				// The static activity field is used without a null check, so TeacherMainActivity
				// must be open when the result arrives. Otherwise the exception is caught and
				// printed.
				TeacherMainActivity.thisActivity.setWorkCount(work, repeat);

			} else {
				Toast.makeText(thisContext, retCode.getRetDesc(),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Drops the self-reference on every outcome.
			if (thisAsynTask != null)
				thisAsynTask = null;
		}

	}
}
