/*
 * Fetches the list of past activity notices in the background and shows each one's picture, title,
 * content and publish date. Tapping a row opens the notice's link in WebViewActivity. A notice's
 * picture is decoded from the PicDataDao store when it is there; otherwise ActPicService is
 * started for it, and the bytes come back as a broadcast. The task and the receiver both put
 * decoded pictures into the static pic_map that the adapter reads. A progress dialog shows during
 * the fetch, and a watcher thread posts a timeout message after 30 seconds. mDialog and
 * getActHistoryAsynTask are cleared both by the timeout handler and at the end of the task.
 */
package com.yt.function.activity.event;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.yt.function.DAO.PicDataDao;
import com.yt.function.form.UstudyNotice;
import com.yt.function.mgr.FeedbackMgr;
import com.yt.function.mgr.imple.FeedbackMgrImple;
import com.yt.function.service.ActPicService;
import com.yt.function.view.TopActionBar;
import com.yt.function.wapper.ActivityWapper;
import com.yt.user.form.UserInfoBean;
import com.yt.ustudy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 历史活动
 */
public class HistoryActivity extends BaseActivity {
	private ListView history_activity;
	private TopActionBar topAction;
	private UserInfoBean userInfoBean;
	private ProgressDialog mDialog;
	private List<UstudyNotice> noticeList = new ArrayList<UstudyNotice>();
	private GetActHistoryAsynTask getActHistoryAsynTask;
	private ActHistoryAdapter actHistoryAdapter;
	private LayoutInflater layoutInflater;
	private FeedbackMgr feedbackMgr;
	/**
	 * Decoded pictures keyed by their full URL. The map is static, so it is shared by the task,
	 * the receiver and the adapter, and it outlives this activity.
	 */
	public static Map <String,Object> pic_map = new HashMap<String,Object>(); 
	
	private  Intent intent_pic;
	private  PicDataDao picDataDao;
	private  HisPicReciver hisPicReciver;
	public static HistoryActivity thisActivity;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//加载超时
			if (msg.what == 4097) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				getActHistoryAsynTask = null;
				Toast.makeText(context, "网络连接超时！请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		// The order matters: initView finds topAction before initData uses it, and initData sets
		// feedbackMgr, userInfoBean, picDataDao and intent_pic before the task reads them.
		initView();
		initData();
		initTask();
	}

	@Override
	public int initLayout() {
		return R.layout.history_activity;
	}

	
	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		thisActivity = this;
		topAction.setText(thisActivity, R.string.history_event);
		topAction.setParent(thisActivity);
		feedbackMgr = new FeedbackMgrImple(this);
		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
		picDataDao = new  PicDataDao(context);
	
		hisPicReciver = new HisPicReciver();
    	// Pictures fetched by ActPicService arrive as "activity" broadcasts, taken only from senders
    	// holding this app's signature permission. The receiver is unregistered in onDestroy.
    	context.registerReceiver(hisPicReciver, new IntentFilter("activity"), "com.yt.ustudy.permission.ACT_PIC", null);
    	// One Intent is reused: each missing picture overwrites its "pic_url" extra before calling
    	// startService again.
    	intent_pic = new Intent(context, ActPicService.class);
	}

	@Override
	public void initView() {
		layoutInflater = LayoutInflater.from(this);
		topAction = (TopActionBar) findViewById(R.id.top_action_history_activity);
		history_activity = (ListView) findViewById(R.id.history_activity);
	}
	
	/**
	 * 初始化异步
	 */
	private void initTask() {
		//获取活动内容
		if (getActHistoryAsynTask == null) {
			getActHistoryAsynTask = new GetActHistoryAsynTask();
			// The string "2" is passed as the first argument of fetchActivityList.
			getActHistoryAsynTask.execute(2 + "");
		}
	}
	
	/**
	 * 历史活动获取内容
	 */
	class  GetActHistoryAsynTask extends  BaseAsyncTask{
		RetCode retCode = new ResultRetCode();
		@Override
		public void onPreExecuteMethod() {
			// The dialog and its watcher thread are created only when no dialog is already
			// showing.
			if (mDialog == null) {
				mDialog = ProgressDialog.show(context, "温馨提示：", "正在加载...", true);
				mDialog.show();
				//超时设置
				new Thread() {
					public void run() {
						try {
							// get blocks this watcher thread, not the UI thread, until the task
							// finishes or 30 seconds pass. Only the timeout posts the message;
							// interruption and execution errors are ignored.
							GetActHistoryAsynTask.this.get(30, TimeUnit.SECONDS);
						} catch (InterruptedException e) {
						} catch (ExecutionException e) {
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
				// If the fetch throws, the initial ResultRetCode is returned unchanged.
				retCode = feedbackMgr.fetchActivityList(params[0],userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取活动列表出错了，请稍后再重试");
			}
			return retCode;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				if (retCode.getRetCode() == 0) {
					// The list is taken only when the code is 0 and the result is a ResultRetCode.
					// A code of 0 of any other type changes nothing.
					if (retCode instanceof ResultRetCode) {
						noticeList  = (List<UstudyNotice>) ((ResultRetCode) retCode).getObj();
						 
						 // For each notice, stored bytes are decoded into pic_map at once, and a
						 // missing picture starts the service. For example, path "a/" and name
						 // "b.png" give the key base + "a/b.png".
						 for (int i = 0; i < noticeList.size(); i++) {
							 String pic_url = "http://files.example/" + noticeList.get(i).getPicPath() + noticeList.get(i).getPicName();
							 byte[] data = picDataDao.findByUrl(pic_url);//根据url得到活动图片数据
							 if (data ==  null) {
								 //开启服务
								 intent_pic.putExtra("pic_url", pic_url);
								 context.startService(intent_pic);
							} else {
								Bitmap pic_bitmap = BitmapFactory.decodeByteArray(data,0,data.length); 
								pic_map.put(pic_url, pic_bitmap);
							}
						}
						
						// The adapter is created once, and it reads noticeList on every draw.
						if (actHistoryAdapter == null) {
							actHistoryAdapter = new ActHistoryAdapter();
							history_activity.setAdapter(actHistoryAdapter);
						}
					}
				}else {
					Toast.makeText(context, retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取活动列表失败，请稍后再重试" + e.getMessage());
			}finally{
				// Runs on success, failure or exception, so the dialog never stays up and a new
				// fetch can start.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				getActHistoryAsynTask = null;
			}
			
		}
	}

	/**
	 * 内容适配
	 */
	 class ActHistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return noticeList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the notice.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			//初始化布局
			View view = convertView;
			if (view == null) {
				view = layoutInflater.inflate(R.layout.item_activity, null);
				ActivityWapper wapper  = new ActivityWapper(view);
				view.setTag(wapper);
			}
			ActivityWapper wapper = (ActivityWapper) view.getTag();
			//初始化数据
			RelativeLayout act_content = wapper.getAct_content();
			ImageView  avt_pic = wapper.getAct_pic();
			TextView act_title = wapper.getAct_title();
			TextView act_desc = wapper.getAct_desc();
			TextView act_date = wapper.getAct_date();
			
			final UstudyNotice ustudyNotice = noticeList.get(position);
			String pic_url = "http://files.example/" + ustudyNotice.getPicPath() + ustudyNotice.getPicName();
			// A row whose picture is not decoded yet is cleared, so a recycled row does not keep
			// another notice's picture; the receiver refreshes the list as more pictures arrive.
			if (pic_map.get(pic_url) != null) {
				avt_pic.setImageBitmap((Bitmap) pic_map.get(pic_url));
			} else {
				avt_pic.setImageBitmap(null);
			}
			
			act_title.setText(ustudyNotice.getSubject());//标题设置
			act_desc.setText(ustudyNotice.getContent());//内容设置
			//发布日期设置
			String date = ustudyNotice.getPublicDate().replaceFirst("-", "年").replace("-", "月");
			act_date.setText(date + "日");
			
			//跳转到活动连接页面
			act_content.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("web_url", ustudyNotice.getHref());
					intent.setClass(context, WebViewActivity.class);
					context.startActivity(intent);
				}
			});
			return view;
		}
	}
	 

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (hisPicReciver != null) {
			// Pairs with the registration made in initData.
			unregisterReceiver(hisPicReciver);
		}
	}
	 
	public  class  HisPicReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context con, Intent intent) {
			if (intent != null) {
				String url = intent.getStringExtra("act_url");
				byte[] data = intent.getByteArrayExtra("act_url_pic");
				//更新活动图片
				Bitmap pic_bitmap = BitmapFactory.decodeByteArray(data,0,data.length);  
				pic_map.put(url, pic_bitmap);
				actHistoryAdapter.notifyDataSetChanged();
				context.stopService(intent_pic);
			}
		}
	}


	//屏蔽菜单键
	@Override
	public boolean  onKeyDown ( int keyCode,  KeyEvent event)  {  
	    if (keyCode == KeyEvent.KEYCODE_MENU) {
	        return  true;  
	    } 
	    return  super.onKeyDown(keyCode, event);  
	}
}
