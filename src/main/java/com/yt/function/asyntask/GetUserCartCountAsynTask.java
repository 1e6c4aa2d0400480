/*
 * Reads the current cart item count for a parent id, son id and session. It then shows the count
 * on each market screen (song, reading, exam paper, book) whose static instance is set. A non-zero
 * return code shows the returned description in a short toast.
 */
package com.yt.function.asyntask;

import android.content.Context;
import android.widget.Toast;

import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.yt.function.activity.store.MarketBookActivity;
import com.yt.function.activity.store.MarketExampaperActivity;
import com.yt.function.activity.store.MarketReadingActivity;
import com.yt.function.activity.store.MarketSongActivity;
import com.yt.function.mgr.MarketMgr;
import com.yt.function.mgr.imple.MarketMgrImple;

public class GetUserCartCountAsynTask extends BaseAsyncTask {
	private MarketMgr marketMgr;
	private int parentId;
	private int sonId;
	private String sessionId;
	/**
	 * Default result that doInBackgroundMethod returns when fetchUserCartCount throws, so a
	 * RetCode is always returned.
	 */
	RetCode retCode = new ResultRetCode();

	private Context thisContext;
	private GetUserCartCountAsynTask thisAsynTask;

	public GetUserCartCountAsynTask(Context context, int parentId, int sonId,
			String sessionId) {
		super();
		this.thisContext = context;

		marketMgr = new MarketMgrImple(thisContext);
		this.parentId = parentId;
		this.sonId = sonId;
		this.sessionId = sessionId;
	}

	public void setAsyntask(GetUserCartCountAsynTask asynTask) {
		this.thisAsynTask = asynTask;
	}

	@Override
	public void onPreExecuteMethod() {

	}

	@Override
	public RetCode doInBackgroundMethod(String... params) {
		try {
			// All inputs come from the constructor, and the strings given to execute are ignored.
			retCode = marketMgr.fetchUserCartCount(parentId, sonId, sessionId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retCode;
	}

	@Override
	public void onPostExecuteMethod(RetCode retCode) {
		try {
			if (retCode.getRetCode() == 0) {

				// On success the result object must be an Integer. Another type, or a null that
				// fails unboxing, throws, and the exception is only printed, so no screen is
				// updated.
				int count = (Integer) ((ResultRetCode) retCode).getObj();

				// 在活动中设置数量
				if (MarketSongActivity.thisActivity != null)
					MarketSongActivity.thisActivity.getCartCount(count);
				// The screens are checked one by one, so if several are open, each receives the
				// same count.
				if (MarketReadingActivity.thisActivity != null)
					MarketReadingActivity.thisActivity.getCartCount(count);
				if (MarketExampaperActivity.thisActivity != null)
					MarketExampaperActivity.thisActivity.getCartCount(count);
				if (MarketBookActivity.thisActivity != null)
					MarketBookActivity.thisActivity.getCartCount(count);

			} else {
				Toast.makeText(thisContext, retCode.getRetDesc(),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The self-reference stored by setAsyntask is cleared after every outcome, with or
			// without a null check.
			thisAsynTask = null;
		}

	}
}
