/*
 * Loads the classes a teacher has in one grade, using the user id, grade and session id given to
 * the constructor. On success it stores the list in CacheUtil under "classList" for other code to
 * read. A failing code shows its description in a short toast. Nothing is shown while loading.
 */
package com.yt.function.asyntask;

import android.content.Context;
import android.widget.Toast;

import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.yt.function.form.TClassBean;
import com.yt.function.mgr.TeachbookMgr;
import com.yt.function.mgr.imple.TeachbookMgrImple;

import java.util.List;

public class GetTeacherClassAsynTask extends BaseAsyncTask {
	private TeachbookMgr teachbookMgr;
	private int userId;
	private String grade;
	private String sessionId;
	RetCode retCode = new ResultRetCode();
	private Context thisContext;
	private GetTeacherClassAsynTask thisAsynTask;

	public GetTeacherClassAsynTask(Context context, int userId,String grade,String sessionId) {
		super();
		this.thisContext = context;
		this.userId = userId;
		this.grade=grade;
		this.sessionId = sessionId;
		teachbookMgr = new TeachbookMgrImple(thisContext);
	}

	public void setThisAsynTask(GetTeacherClassAsynTask thisAsynTask) {
		this.thisAsynTask = thisAsynTask;
	}

	@Override
	public void onPreExecuteMethod() {

	}

	@Override
	public RetCode doInBackgroundMethod(String... params) {
		try {
			// The strings passed to execute are ignored, and every input comes from the
			// constructor. If the call throws, the default ResultRetCode is returned.
			retCode = teachbookMgr.getClassListByTeacher(userId,grade,sessionId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retCode;
	}

	@Override
	public void onPostExecuteMethod(RetCode retCode) {
		try {
			if (retCode.getRetCode() == 0) {
				// The cast assumes the result is a List of TClassBean. Success replaces any list
				// cached earlier, and a failure leaves the cached list as it was.
				@SuppressWarnings("unchecked")
				List<TClassBean> classList = (List<TClassBean>) ((ResultRetCode) retCode)
						.getObj();
				CacheUtil.setAttribute("classList", classList);
			} else {
				Toast.makeText(thisContext, retCode.getRetDesc(),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Clears the reference stored by setThisAsynTask after either outcome.
			if (thisAsynTask != null)
				thisAsynTask = null;
		}

	}
}
