/*
 * Shows a child's score reports as an expandable list split into homework, preview and test
 * sections. On creation it reads the cached user and current child. GetReportListAsynTask then
 * fetches the report map through HomeworkMgr on a background thread, while a progress dialog shows
 * and a watchdog thread waits up to 30 seconds. onPostExecuteMethod turns map keys "1", "2" and
 * "3" into WorkGroup entries in groupList. ExpandAdapter reads groupList for every count and row.
 * Row views are cached by position in group_view and child_view and refilled on each call.
 */
package com.yt.function.activity.Homework;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.yt.function.asyntask.GetHomeworkResultInfoNewAsynTask;
import com.yt.function.form.HomeworkResultBean;
import com.yt.function.form.RepeatHomeWorkResultBean;
import com.yt.function.form.TestPaperResultBean;
import com.yt.function.form.WorkGroup;
import com.yt.function.mgr.HomeworkMgr;
import com.yt.function.mgr.imple.HomeworkMgrImple;
import com.yt.user.form.ChildInfoBean;
import com.yt.user.form.UserInfoBean;
import com.yt.ustudy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The activity is its own group-click listener, so tapping a section header goes through
 * onGroupClick instead of the list's default handling.
 */
@SuppressLint("UseSparseArrays")
public class ScoreReportActivity extends BaseActivity implements ExpandableListView.OnGroupClickListener{
	/**
	 * Set in initData; the listeners, toasts, inflater and manager all use this reference, so they
	 * must not run before initData.
	 */
	private ScoreReportActivity thisActivity;
	private GetReportListAsynTask getReportListAsynTask;//异步获取数据
	private HomeworkMgr homeworkMgr;
	private UserInfoBean userInfoBean;
	private ChildInfoBean childInfo;
	/**
	 * Sent as a string both to the report-list request and to the per-homework result task.
	 */
	private int childID;
	
	private LinearLayout no_report;
	private ExpandAdapter adapter;
	private LayoutInflater layoutInflater;
	private ExpandableListView report_list;//查询列表
	private ProgressDialog mDialog;
	/**
	 * Only onPostExecuteMethod appends to it. ExpandAdapter reads it live, so section order
	 * follows the key order of the returned map.
	 */
	private List<WorkGroup> groupList = new ArrayList<WorkGroup>();//分组列表
	/**
	 * Maps group position to a map from child position to the row view built for it; convertView
	 * is ignored in favour of this cache.
	 */
	private Map<Integer, Map<Integer, View>> child_view = new HashMap<Integer, Map<Integer, View>>();
	/**
	 * Header views keyed by group position, kept for the activity's lifetime.
	 */
	private Map<Integer, View> group_view = new HashMap<Integer, View>();
	
	/**
	 * Built by a field initializer while the activity is being created, so handleMessage runs on
	 * the UI thread and may touch the dialog and show toasts.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 0x1001 is sent only by the watchdog thread in onPreExecuteMethod when the fetch
			// takes longer than 30 seconds.
			if (msg.what == 0x1001) { // 连接超时
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				// Only the dialog and the task reference are cleared here; the running task is not
				// stopped, so a late result still reaches onPostExecuteMethod.
				getReportListAsynTask = null;
				Toast.makeText(thisActivity, "网络连接超时！请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The order matters: initData must set thisActivity before initListener registers it, and
		// homeworkMgr, userInfoBean and childID must be set before the task's background step
		// reads them.
		setContentView(initLayout()); 
		initView();
		initData();
		initListener();
		initAsynTask();
	}

	@Override
	public int initLayout() {
		return R.layout.score_report;
	}
	
	@Override
	public void initData() {		
		thisActivity = this;
		layoutInflater = LayoutInflater.from(thisActivity);
		homeworkMgr = new HomeworkMgrImple(thisActivity);
		userInfoBean = (UserInfoBean)CacheUtil.getAttrubute("userInfoBean");
		childInfo = (ChildInfoBean)CacheUtil.getAttrubute("nowChild");
		// childID comes from the child cached under "nowChild" and identifies whose reports are
		// requested.
		childID = childInfo.getUserId();
		
	}

	@Override
	public void initView() {
		report_list = (ExpandableListView) findViewById(R.id.report_list);
		no_report = (LinearLayout) findViewById(R.id.no_score_report);
	}

	private void initListener() {
		report_list.setOnGroupClickListener(thisActivity);
	}	
	
	/**
	 * The null check stops a second fetch while one is in flight; the reference is cleared again
	 * in onPostExecuteMethod's finally block and by the timeout handler.
	 */
	private void initAsynTask() {
		if(getReportListAsynTask == null ){
			getReportListAsynTask = new GetReportListAsynTask();
			getReportListAsynTask.execute();
		}		
	}
	
	/**
	 * Runs the report-list fetch. onPreExecuteMethod opens the dialog and watchdog,
	 * doInBackgroundMethod calls the manager, and onPostExecuteMethod builds groupList and the
	 * adapter.
	 */
	class GetReportListAsynTask extends BaseAsyncTask{
		RetCode retCode = new ResultRetCode();
		@Override
		public RetCode doInBackgroundMethod(String... params) {
			
			try {
				// If this call throws, the exception is logged and the default ResultRetCode
				// created with the field is returned instead.
				retCode = homeworkMgr.getNewReportList(childID+"", userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取成绩单列表出错啦！！！");
			}
			return retCode;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				// A return code of 0 is treated as success; any other code shows the server's
				// description as a toast and leaves the list unchanged.
				if(retCode.getRetCode() == 0){
					Map<String, Object> resultMap = (HashMap<String, Object>)((ResultRetCode)retCode).getObj();
					if(resultMap != null && resultMap.size() > 0){						
						// Each of keys "1", "2" and "3" becomes one section with a fixed name; any
						// other key is ignored.
						for (Iterator<String> it = resultMap.keySet().iterator(); it.hasNext();) {
							String key = it.next().toString();
							if("1".equals(key)){
								String groupName = "作业";
								List<Object> reportList = (List<Object>) resultMap.get(key);
								WorkGroup workGroup = new WorkGroup();																
								// An empty list adds no section, so a header appears only if it
								// has at least one report.
								if(reportList.size()>0){
									workGroup.setName(groupName);
									workGroup.setList(reportList);
									groupList.add(workGroup);
								}
							}else if("2".equals(key)){
								String groupName = "预习";
								List<Object> reportList = (List<Object>) resultMap.get(key);
								WorkGroup workGroup = new WorkGroup();																
								if(reportList.size()>0){
									workGroup.setName(groupName);
									workGroup.setList(reportList);
									groupList.add(workGroup);
								}
							}else if ("3".equals(key)) {
								String groupName = "测验";
								List<Object> reportList = (List<Object>) resultMap.get(key);
								WorkGroup workGroup = new WorkGroup();																
								if(reportList.size()>0){
									workGroup.setName(groupName);
									workGroup.setList(reportList);
									groupList.add(workGroup);
								}
							}
						}
						// The adapter is created and attached only once, and every group is
						// expanded so all sections start open.
						if(adapter == null ){
							adapter = new ExpandAdapter();
							report_list.setAdapter(adapter);
							for (int i = 0; i < groupList.size(); i++) {
								report_list.expandGroup(i);
							}
						}	
					}else{
						// The placeholder appears only when the map is null or empty; a map whose
						// lists are all empty still attaches an adapter with zero groups.
						no_report.setVisibility(View.VISIBLE);
						report_list.setVisibility(View.GONE);
					}
				} else{
					Toast.makeText(thisActivity, retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取成绩单列表失败啦！！！");
			} finally {
				// Runs on success and on any exception, so the dialog always closes and
				// initAsynTask can start a new fetch.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				getReportListAsynTask = null;
			}
		}

		@Override
		public void onPreExecuteMethod() {
			// With no dialog open, this creates it and starts the watchdog; if the timeout handler
			// already cleared mDialog, a new task would open another.
			if(mDialog == null ){
				mDialog = ProgressDialog.show(context, "温馨提示：", "正在获取成绩单列表...", true);
				mDialog.show();
				// 等待任务结果，超过30秒则通知超时
				new Thread(){
					public void run(){
						try {
							GetReportListAsynTask.this.get(30, TimeUnit.SECONDS);
						} catch (InterruptedException e) {
						} catch (ExecutionException e) {
						} catch (TimeoutException e) {
							//向主线程发送消息
							handler.sendEmptyMessage(0x1001);
						}
					}
				}.start();
			}
		}
		
	}
	
	/**
	 * Handles the header buttons by view id: back closes this screen, and the past button opens
	 * PastWorkActivity with work_type set to "report".
	 */
	public void doClick(View v){
		switch (v.getId()) {
		case R.id.report_back_btn:
			thisActivity.finish();
			break;
		case R.id.report_to_past:
			Intent intent = new Intent();
			intent.setClass(thisActivity, PastWorkActivity.class);
			intent.putExtra("work_type","report" );
			thisActivity.startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the menu key stops any options menu from opening on this screen.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	   @SuppressLint("NewApi")
	@Override
	 public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
				long id) {
		  // Toggles the tapped section by hand; expandGroup(groupPosition, false) opens it without
		  // animation.
		  if (parent.isGroupExpanded(groupPosition)) {
				parent.collapseGroup(groupPosition);
			} else {
				parent.expandGroup(groupPosition, false);
			}
		 	// Returning true tells the list the click is handled, so its default toggle does not
		 	// run as well and undo this one.
		 	return true;
	 }
	   
	    /**
	     * Adapter over groupList. Each group's list holds beans whose class depends on the section
	     * name, and getChildView casts them to match.
	     */
	    class ExpandAdapter extends BaseExpandableListAdapter {
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows are not selectable; taps on homework rows are handled by the click listener set
			// on their content layout in getChildView.
			return false;
		}
		
		@Override
		public int getGroupCount() {
			return groupList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Every group in groupList has a non-empty list, because onPostExecuteMethod skips
			// empty ones.
			return groupList.get(groupPosition).getList().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groupList.get(groupPosition).getList().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Ids are plain positions, which stay stable only because groupList is filled once and
		 * never reordered.
		 */
		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder gholder;
			// Reuses the header cached for this position, or inflates one and attaches a
			// GroupHolder as its tag.
			View v = group_view.get(groupPosition);
			
			if(v == null){
				v = layoutInflater.inflate(R.layout.item_task_group, null);
				gholder = new GroupHolder();
				gholder.name = (TextView) v.findViewById(R.id.task_group_name);
				gholder.content = (RelativeLayout)v.findViewById(R.id.task_group_content);
				v.setTag(gholder);
			}else{
				gholder = (GroupHolder) v.getTag();
			}
			
			String name = groupList.get(groupPosition).getName();
			gholder.name.setText(name+"");
			
			// Every section header gets the same green background.
			gholder.content.setBackgroundResource(R.color.report_green);

			group_view.put(groupPosition, v);
			return v;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// The inner map for a group is created on first use, so the lookup on the next line
			// never sees a missing group.
			if(child_view.get(groupPosition) == null){
				Map<Integer, View> child_map = new HashMap<Integer, View>();
				child_view.put(groupPosition,  child_map);
			}
			View v = child_view.get(groupPosition).get(childPosition);
			ItemHolder iHolder;
			
			if(v == null){
				v = layoutInflater.inflate(R.layout.item_task_child, null);
				iHolder = new ItemHolder();
				iHolder.content = (RelativeLayout)v.findViewById(R.id.task_content);
				iHolder.name = (TextView) v.findViewById(R.id.task_unit_name);				
				iHolder.type = (TextView) v.findViewById(R.id.task_desc);				
				iHolder.time = (TextView) v.findViewById(R.id.task_commit_time);
				iHolder.picImage = (ImageView)v.findViewById(R.id.task_pic);
				iHolder.has_do = (ImageView)v.findViewById(R.id.task_has_do);
				iHolder.has_good = (ImageView)v.findViewById(R.id.good_work);
				iHolder.starCount = (RatingBar)v.findViewById(R.id.report_starcount);
				iHolder.testScore = (TextView)v.findViewById(R.id.test_score);
				v.setTag(iHolder);
			}else{
				iHolder = (ItemHolder) v.getTag();
			}
			
			String groupName = groupList.get(groupPosition).getName();
			String taskName = "";
			String taskTime = "";	
			// The branch is chosen by the section name strings set in onPostExecuteMethod;
			// renaming a section there needs the same change here.
			if(groupName.equals("作业")){
				// Declared final because the click listener below captures homeWork and type.
				final HomeworkResultBean homeWork = (HomeworkResultBean) getChild(groupPosition, childPosition);
				taskName = homeWork.getUnitName();
				taskTime = homeWork.getCommitDate();
				final int type = homeWork.getType();
				final int starCount = homeWork.getStarCount();
				// Types 1 to 4 each pick a label string and picture; any other type leaves both as
				// they were inflated or last set.
				if(type == 1){
					iHolder.type.setText(R.string.class_talk);
					iHolder.picImage.setBackgroundResource(R.drawable.homework1);
				}else if(type == 2){
					iHolder.type.setText(R.string.class_write);
					iHolder.picImage.setBackgroundResource(R.drawable.homework2);
				}else if(type == 3){
					iHolder.type.setText(R.string.outside_talk);
					iHolder.picImage.setBackgroundResource(R.drawable.homework3);
				}else if(type == 4){
					iHolder.type.setText(R.string.custom_homework);
					iHolder.picImage.setBackgroundResource(R.drawable.homework4);
				}
				if(homeWork.getHasGood()==1){
					iHolder.has_good.setVisibility(View.VISIBLE);
				}else{
					iHolder.has_good.setVisibility(View.GONE);
				}
				iHolder.type.setVisibility(View.VISIBLE);
				
				iHolder.starCount.setVisibility(View.VISIBLE);
				// The integer star count becomes the bar's rating; for example 3 shows three
				// filled stars.
				iHolder.starCount.setRating(starCount);
				iHolder.testScore.setVisibility(View.GONE);
				
				//作业有已完成的内容，点击之后查看对应的成绩单
				iHolder.content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GetHomeworkResultInfoNewAsynTask getHomeworkInfoAsynTask = new GetHomeworkResultInfoNewAsynTask(
								thisActivity, type, homeWork.getHomeworkTitle());
						getHomeworkInfoAsynTask.setAsyntask(getHomeworkInfoAsynTask);							
						getHomeworkInfoAsynTask.execute(homeWork.getHomeworkId() + "", childID + "");							
					}
				});
				
				
			}else if(groupName.equals("预习")){
				RepeatHomeWorkResultBean homeWork = (RepeatHomeWorkResultBean) getChild(groupPosition, childPosition);
				taskName = homeWork.getUnitName();
				taskTime = homeWork.getCommitDate();
				
				int type = homeWork.getAppId();
				int starCount = homeWork.getStarCount();
				// The appId picks one of 16 exercise labels with the matching ex_ drawable; values
				// outside 1 to 16 change neither.
				switch (type) {
				case 1:
					iHolder.type.setText("读单词");
					iHolder.picImage.setBackgroundResource(R.drawable.ex_1001);
					break;
				case 2:
					iHolder.type.setText("读句子");	
					iHolder.picImage.setBackgroundResource(R.drawable.ex_1002);
					break;
				case 3:
					iHolder.type.setText("读短文");	
					iHolder.picImage.setBackgroundResource(R.drawable.ex_1003);
					break;
				case 4:
					iHolder.type.setText("选词义");	
					iHolder.picImage.setBackgroundResource(R.drawable.ex_1004);
					break;
				case 5:
					iHolder.type.setText("拼句子");	
					iHolder.picImage.setBackgroundResource(R.drawable.ex_1005);
					break;
				case 6:
					iHolder.type.setText("完形填空");	
					iHolder.picImage.setBackgroundResource(R.drawable.ex_1006);
					break;
				case 7:
					iHolder.type.setText("飞机大战");	
					iHolder.picImage.setBackgroundResource(R.drawable.ex_1007);
					break;
				case 8:
					iHolder.type.setText("解救波波");	
					iHolder.picImage.setBackgroundResource(R.drawable.ex_1008);
					break;
				case 9:
					iHolder.type.setText("波波剧场");	
					iHolder.picImage.setBackgroundResource(R.drawable.ex_1009);
					break;
				case 10:
					iHolder.type.setText("单词听写");	
					iHolder.picImage.setBackgroundResource(R.drawable.ex_1010);
					break;
				case 11:
					iHolder.type.setText("句子听选");	
					iHolder.picImage.setBackgroundResource(R.drawable.ex_1011);
					break;
				case 12:
					iHolder.type.setText("单词默写");	
					iHolder.picImage.setBackgroundResource(R.drawable.ex_1012);
					break;
				case 13:
					iHolder.type.setText("句子填空");	
					iHolder.picImage.setBackgroundResource(R.drawable.ex_1013);
					break;
				case 14:
					iHolder.type.setText("单词纠错");	
					iHolder.picImage.setBackgroundResource(R.drawable.ex_1014);
					break;
				case 15:
					iHolder.type.setText("句子纠错");	
					iHolder.picImage.setBackgroundResource(R.drawable.ex_1015);
					break;
				case 16:
					iHolder.type.setText("短文排序");	
					iHolder.picImage.setBackgroundResource(R.drawable.ex_1016);
					break;
				}	
				
				iHolder.type.setVisibility(View.VISIBLE);
				iHolder.starCount.setVisibility(View.VISIBLE);
				iHolder.starCount.setRating(starCount);
				iHolder.has_good.setVisibility(View.GONE);
				iHolder.testScore.setVisibility(View.GONE);
				
				
			}else if(groupName.equals("测验")){
				TestPaperResultBean homeWork = (TestPaperResultBean) getChild(groupPosition, childPosition);
				taskName = homeWork.getTitle();				
				taskTime = homeWork.getCommitDate();
				
				// INVISIBLE, not GONE, so the hidden label still takes its space and the row
				// layout stays the same as in the other sections.
				iHolder.type.setVisibility(View.INVISIBLE);
				iHolder.picImage.setBackgroundResource(R.drawable.test);
				int score = homeWork.getScore();
				iHolder.starCount.setVisibility(View.GONE);
				iHolder.has_good.setVisibility(View.GONE);
				iHolder.testScore.setVisibility(View.VISIBLE);
				// The score is shown as plain text; a score of 85 appears as "得分：85".
				iHolder.testScore.setText("得分："+score);
			}
		
			iHolder.name.setText(taskName+"");
			iHolder.time.setText("完成日期："+taskTime);		
			// The done marker is hidden in every section of this screen.
			iHolder.has_do.setVisibility(View.GONE);			
			// Storing the row makes the next call for this position reuse and refill it instead of
			// inflating again.
			child_view.get(groupPosition).put(childPosition, v);
			return v;			
		}

	}
	    
	    /**
	     * Holds a header's name label and background layout, stored as the header view's tag.
	     */
	    class GroupHolder{
			public TextView name;
			public RelativeLayout content;
	    }
	    
	    /**
	     * Holds a report row's views, stored as the row view's tag. Which of them show depends on
	     * the section: stars for homework and preview, a score for tests.
	     */
	    class ItemHolder{
	    	public TextView name;
	    	public TextView time;
	    	public TextView type;
	    	public RelativeLayout content;
	    	public ImageView picImage;
	    	public ImageView has_do;
	    	public ImageView has_good;
	    	public RatingBar starCount;
	    	public TextView testScore;
	    }
}
