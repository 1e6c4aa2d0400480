/*
 * Adds an item to the user's cart through MarketMgr, sending the caller's parameter map as it is.
 * On success it passes the returned cart count to each of the four market screens whose static
 * instance is set. A non-zero return code instead shows the returned description as a short toast.
 * setAsyntask can store a reference to the task itself, and that reference is cleared once the
 * result is handled.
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

import java.util.HashMap;
import java.util.Map;

public class AddUserCartAsynTask extends BaseAsyncTask{
	private MarketMgr marketMgr;
	private Map<String, Object> map = new HashMap<String, Object>();
	
	/**
	 * Default result that doInBackgroundMethod returns when addUserCart throws, so the returned
	 * RetCode is never null.
	 */
	RetCode retCode = new ResultRetCode();

	private Context thisContext;
	private AddUserCartAsynTask thisAsynTask;
	
	public AddUserCartAsynTask(Context context, Map<String, Object> params) {
		super();
		this.thisContext = context;
		
		marketMgr = new MarketMgrImple(thisContext);
		// The caller's map replaces the empty one made at the field, and it is sent without
		// changes in doInBackgroundMethod.
		map = params;
	}
	
	public void setAsyntask(AddUserCartAsynTask asynTask) {
		this.thisAsynTask = asynTask;
	}
	
	@Override
	public void onPreExecuteMethod() {
		
	}
	@Override
	public RetCode doInBackgroundMethod(String... params) {
		try {			
			retCode = marketMgr.addUserCart(map);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return retCode;
	}
	@Override
	public void onPostExecuteMethod(RetCode retCode) {
		try {
			if (retCode.getRetCode() == 0) {
				// A code of 0 means success, and the result object must then be an Integer cart
				// count. Any other type throws a ClassCastException that the catch below only
				// prints.
				int count = (Integer) ((ResultRetCode)retCode).getObj();
				
				//在活动中设置数量
				if (MarketSongActivity.thisActivity != null)
					MarketSongActivity.thisActivity.getCartCount(count);
				// Each screen is checked on its own, so several open market screens all receive
				// the same count.
				if (MarketReadingActivity.thisActivity != null)
					MarketReadingActivity.thisActivity.getCartCount(count);
				if (MarketExampaperActivity.thisActivity != null)
					MarketExampaperActivity.thisActivity.getCartCount(count);
				if (MarketBookActivity.thisActivity != null)
					MarketBookActivity.thisActivity.getCartCount(count);	
				
			} else {
				Toast.makeText(thisContext, retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs whether the result was handled or an exception was caught, so the
			// self-reference is always dropped.
			if (thisAsynTask != null)
				thisAsynTask = null;
		}		
		
	}	

}
