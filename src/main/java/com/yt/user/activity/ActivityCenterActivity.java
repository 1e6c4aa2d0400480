/*
 * Fills an activity list inside a view handed in by its creator, with no launch through onCreate.
 * Notices are fetched in the background and shown as rows with title, text, date and picture, and
 * a tap opens the notice link in a web view. Pictures come from a local byte cache or, on a miss,
 * from a service whose broadcast is decoded into a shared bitmap map before the list redraws.
 */
package com.yt.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.normevo.common.utils.ShrefUtil;
import com.yt.function.DAO.PicDataDao;
import com.yt.function.activity.event.WebViewActivity;
import com.yt.function.form.UstudyNotice;
import com.yt.function.mgr.FeedbackMgr;
import com.yt.function.mgr.imple.FeedbackMgrImple;
import com.yt.function.service.ActPicService;
import com.yt.function.view.SlidingMenu;
import com.yt.function.wapper.ActivityWapper;
import com.yt.user.form.UserInfoBean;
import com.yt.ustudy.R;
import com.yt.ustudy.SlidingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("Instantiatable")
public class ActivityCenterActivity extends Activity {
	private Context context = null;
	private View view = null;
	private UserInfoBean userInfoBean;
	private LayoutInflater layoutInflater;
	private GetActListAsynTask getActListAsynTask;
	private ListView now_activity;
	private FeedbackMgr feedbackMgr;
	private List<UstudyNotice> noticeList = new ArrayList<UstudyNotice>();
	private Intent intent_pic;
	private ActContentAdapter actContentAdapter;
	private ActPicReciver actPicReciver;
	private PicDataDao picDataDao;// 图片二进制数据保存
	/**
	 * Static, so bitmaps are shared by every instance and outlive each one; keyed by the full
	 * picture URL and filled from the DAO cache or the receiver.
	 */
	public static Map<String, Object> pic_map = new HashMap<String, Object>();
	private ShrefUtil shrefUtil ;
	private String endDate = "";

	public ActPicReciver getActPicReciver() {
		return actPicReciver;
	}

	/**
	 * initData and initListener must run before initTask, because the fetch reads feedbackMgr and
	 * userInfoBean and its result handling reuses intent_pic.
	 */
	public ActivityCenterActivity(Context context, View view) {
		this.context = context;
		this.view = view;
		initView();
		initData();
		initListener();
		initTask();
	}

	public void initData() {
		feedbackMgr = new FeedbackMgrImple(context);
		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
		picDataDao = new PicDataDao(context);
		actPicReciver = new ActPicReciver();
		// Only broadcasts with action activity from senders holding the app's picture permission
		// reach this receiver.
		context.registerReceiver(actPicReciver, new IntentFilter("activity"), "com.yt.ustudy.permission.ACT_PIC", null);
		shrefUtil = new ShrefUtil(context,
    			"userLoginInfo");
	}

	public void initView() {
		layoutInflater = LayoutInflater.from(context);
		now_activity = (ListView) view.findViewById(R.id.now_activity);
	}

	private void initListener() {
		intent_pic = new Intent(context, ActPicService.class);
	}

	private void initTask() {
		// The null check stops a second fetch while one runs; onPostExecuteMethod clears the field
		// in finally, so a later call can fetch again.
		if (getActListAsynTask == null) {
			getActListAsynTask = new GetActListAsynTask();
			getActListAsynTask.execute("1");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	class GetActListAsynTask extends BaseAsyncTask {
		/**
		 * Starts as an empty ResultRetCode, so a failed fetch passes this default on instead of
		 * null.
		 */
		RetCode retCode = new ResultRetCode();

		@Override
		public void onPreExecuteMethod() {

		}

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				// params[0] is the string given to execute, always "1" here; a null cached
				// userInfoBean throws here and is caught below.
				retCode = feedbackMgr.fetchActivityList(params[0],
						userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取活动列表出错了，请稍后再重试");
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {

				// Rows are handled only for code 0 with a ResultRetCode payload; any other code
				// shows its description in a toast.
				if (retCode.getRetCode() == 0) {
					if (retCode instanceof ResultRetCode) {
						// 获取成功
						noticeList = (List<UstudyNotice>) ((ResultRetCode) retCode)
								.getObj();
						// The first entry's publish date is saved under act_date, then the static
						// SlidingActivity instance runs initNew and initNewMark.
						if (!noticeList.isEmpty()) {
							endDate = noticeList.get(0).getPublicDate();
							shrefUtil.write("act_date", endDate);
							SlidingActivity.slidingActivity.initNew();
							SlidingActivity.slidingActivity.initNewMark();
						}
						for (int i = 0; i < noticeList.size(); i++) {
							String pic_url = "http://files.learnapp.example/"
									+ noticeList.get(i).getPicPath()
									+ noticeList.get(i).getPicName();
							// A cached byte array is decoded at once; on a miss the service is
							// started, and since intent_pic is one shared Intent, each start
							// overwrites the previous pic_url extra.
							byte[] data = picDataDao.findByUrl(pic_url);
							if (data == null) {
								intent_pic.putExtra("pic_url", pic_url);
								context.startService(intent_pic);
							}
							else{
								//图片二进制文件转换成Bitmap对象
								Bitmap pic_bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
								pic_map.put(pic_url, pic_bitmap);
							}
						}
						// Attached after the loop, so bitmaps decoded from the cache are already
						// in pic_map when the first rows draw.
						if(actContentAdapter == null){
							actContentAdapter = new ActContentAdapter();
							now_activity.setAdapter(actContentAdapter);
						}
						
					}
				} else {
					Toast.makeText(context, retCode.getRetDesc(),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取活动列表失败，请稍后再重试" + e.getMessage());
			} finally {
				getActListAsynTask = null;
			}
		}

	}

	/**
	 * Feeds noticeList into the list; getItem and getItemId both return the position rather than
	 * the notice.
	 */
	class ActContentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return noticeList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = layoutInflater.inflate(R.layout.item_activity, null);
				ActivityWapper wapper = new ActivityWapper(view);
				view.setTag(wapper);
			}

			ActivityWapper wapper = (ActivityWapper) view.getTag();
			RelativeLayout act_content = wapper.getAct_content();
			ImageView avt_pic = wapper.getAct_pic();
			TextView act_title = wapper.getAct_title();
			TextView act_desc = wapper.getAct_desc();
			TextView act_date = wapper.getAct_date();
			final UstudyNotice ustudyNotice = noticeList.get(position);

			// 初始化headpic
			String pic_url = "http://files.learnapp.example/" + ustudyNotice.getPicPath()+ustudyNotice.getPicName();
			// Must build the same URL as the fetch loop or no bitmap is found; without one the
			// image is left as is until the receiver's refresh redraws the row.
			if (pic_map.get(pic_url) != null) {
				avt_pic.setImageBitmap((Bitmap) pic_map.get(pic_url));
			}
			act_title.setText(ustudyNotice.getSubject());
			act_desc.setText(ustudyNotice.getContent());
			// Shows createDate, not the saved publish date: for a value like Y-M-D the first dash
			// becomes 年, every remaining dash becomes 月, and 日 is appended, giving Y年M月D日.
			String date = ustudyNotice.getCreateDate();
			date = date.replaceFirst("-", "年");
			date = date.replace("-", "月");
			act_date.setText(date+"日");
			act_content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Taps do nothing while the static SlidingMenu.isOpen flag is set.
					if(!SlidingMenu.isOpen){
						Intent intent = new Intent();
						intent.putExtra("web_url",ustudyNotice.getHref());
						intent.setClass(context, WebViewActivity.class);
						context.startActivity(intent);
					}
				}
			});
			return view;
		}

	}

	/**
	 * Handles each picture the service sends back: act_url is the map key and act_url_pic carries
	 * the image bytes, decoded into pic_map before the list redraws.
	 */
	public class ActPicReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null) {
				String url = intent.getStringExtra("act_url");
				byte[] data = intent.getByteArrayExtra("act_url_pic");
				// 图片二进制文件转换成Bitmap对象
				Bitmap pic_bitmap = BitmapFactory.decodeByteArray(data, 0,
						data.length);
				pic_map.put(url, pic_bitmap);
				actContentAdapter.notifyDataSetChanged();
				// Stops the picture service after every broadcast, through the outer context
				// rather than the one passed to onReceive.
				ActivityCenterActivity.this.context.stopService(intent_pic);
			}
		}

	}
}
