/*
 * Shows the selected child's current learning tasks as an expandable list grouped into homework
 * (作业), preview (预习) and quiz (测验) sections. onCreate finds the views, reads the cached user and
 * child, then starts one GetTaskListAsynTask, whose background call to HomeworkMgr returns a map
 * keyed "1", "2" and "3". The post-execute step turns each non-empty list into a WorkGroup in
 * groupList. ExpandAdapter draws groupList, using the group's name to decide how to cast and draw
 * each child, and keeps inflated views per position in group_view and child_view. A progress
 * dialog, a 30-second watcher thread and the handler cover loading and timeout, and each of those
 * end paths clears the task field so a new load can start.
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
import com.normevo.common.utils.DateUtil;
import com.yt.function.asyntask.GetHomeworkResultInfoNewAsynTask;
import com.yt.function.form.HomeWorkBean;
import com.yt.function.form.RepeatHomeWorkBean;
import com.yt.function.form.TestExampaperBean;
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
 * 学习任务
 */
@SuppressLint("UseSparseArrays")
public class LearningTaskActivity extends BaseActivity implements ExpandableListView.OnGroupClickListener {
	
	
	/**
	 * Set in initData and used both as the Context and as the group-click listener, so initData
	 * must run before initListener.
	 */
	private LearningTaskActivity thisActivity;
	private LayoutInflater layoutInflater;
	/**
	 * Panel shown in place of the list when the server returns a null or empty task map.
	 */
	private LinearLayout no_task;// 没有任务的提示
	
	private UserInfoBean userInfoBean;
	private HomeworkMgr homeworkMgr;
	private ChildInfoBean childInfo;
	/**
	 * Copied from the cached child in initData and sent as a string to both the task-list request
	 * and the homework-result request.
	 */
	private int childID;// 选中宝贝的Id
	/**
	 * Non-null only while a load is in progress; onPreExecuteMethod creates it only when null, and
	 * both the post-execute and timeout paths dismiss it and set it back to null.
	 */
	private ProgressDialog mDialog;
	/**
	 * Filled only by onPostExecuteMethod, which appends to it; the adapter reads this list
	 * directly for counts and items.
	 */
	private List<WorkGroup> groupList = new ArrayList<WorkGroup>();//任务列表
	/**
	 * Keyed first by group position, then by child position; getChildView inflates a view once per
	 * pair and returns the same View afterwards instead of using convertView.
	 */
	private Map<Integer, Map<Integer, View>> child_view = new HashMap<Integer, Map<Integer, View>>();// 子视图组合
	/**
	 * Keyed by group position; each group's view is inflated once and then reused.
	 */
	private Map<Integer, View> group_view = new HashMap<Integer, View>();// 父视图组合
	
	/**
	 * Non-null while a load runs; initAsynTask starts a new task only when it is null, and every
	 * completion path resets it.
	 */
	private GetTaskListAsynTask getTaskListAsynTask;// 获取任务列表
	/**
	 * Created once, on the first successful non-empty result; later results only append to
	 * groupList.
	 */
	private ExpandAdapter adapter;
	private ExpandableListView task_list;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, or findViewById would return null.
		setContentView(initLayout());
		initView();
		// initData runs after initView and before initListener, which passes thisActivity, a field
		// that initData sets.
		initData();
		initListener();
		// Started last, so homeworkMgr, childInfo and userInfoBean are already set when the
		// background call reads them.
		initAsynTask();
	}
	
	@Override
	public int initLayout() {
		
		return R.layout.learning_task;
	}

	
	@Override
	public void initData() {
		thisActivity = this;
		layoutInflater = LayoutInflater.from(thisActivity);
		homeworkMgr = new HomeworkMgrImple(thisActivity);
		
		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
		// 获取缓存的对应宝贝信息
		childInfo = (ChildInfoBean) CacheUtil.getAttrubute("nowChild");
		// childInfo is used without a null check, so a missing "nowChild" cache entry fails here.
		childID = childInfo.getUserId();
	}

	@Override
	public void initView() {
		task_list = (ExpandableListView) findViewById(R.id.learn_task_list);// 任务列表
		no_task = (LinearLayout) findViewById(R.id.no_learn_task);
	}
	
	private void initListener() {
		task_list.setOnGroupClickListener(thisActivity);
	}
    
	private void initAsynTask() {
		// 获取任务列表
		if (this.getTaskListAsynTask == null) {
			this.getTaskListAsynTask = new GetTaskListAsynTask();
			this.getTaskListAsynTask.execute();
		}
	}
	
	/**
	 * Dispatches clicks by view id; unknown ids do nothing.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.learn_task_back_btn:
			thisActivity.finish();
			break;
		// 以往任务
		case R.id.task_to_past:
			// 跳转到以往任务页面
			Intent intent = new Intent();
			intent.setClass(thisActivity, PastWorkActivity.class);
			// Tells PastWorkActivity which kind of past work to open, using the extra "work_type"
			// with value "task".
			intent.putExtra("work_type", "task");
			thisActivity.startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the menu key, so the default menu handling never runs.
		if (keyCode == KeyEvent.KEYCODE_MENU)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Toggles the group manually; returning true below consumes the click, so the list's own
		// expand or collapse doesn't run a second time. expandGroup with false expands without
		// animation.
		if (parent.isGroupExpanded(groupPosition)) {
			parent.collapseGroup(groupPosition);
		} else {
			parent.expandGroup(groupPosition, false);
		}
		return true;
	}
	
	/**
	 * 可收缩、展开适配器
	 */
	class ExpandAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return groupList.size();// 组数
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groupList.get(groupPosition).getList().size();// 子项个数
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupList.get(groupPosition);// 组
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groupList.get(groupPosition).getList().get(childPosition);// 子项
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are simply positions, so a group's id is its index in groupList.
			return groupPosition;// 组id
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;// 子项id
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupHolder groupHolder;
			// Looks up this position's cached view; convertView is not used.
			View view = group_view.get(groupPosition);
			String name = "";
			if (view == null) {
				view = layoutInflater.inflate(R.layout.item_task_group, null);
				groupHolder = new GroupHolder();
				groupHolder.name = (TextView) view.findViewById(R.id.task_group_name); 
				groupHolder.content = (RelativeLayout) view.findViewById(R.id.task_group_content);
				view.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) view.getTag();
			}
			name = groupList.get(groupPosition).getName();
			groupHolder.name.setText(name + "");
			// The background is set on every call, whether the view was just inflated or reused.
			groupHolder.content.setBackgroundResource(R.color.work_orange);
			group_view.put(groupPosition, view);
			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ItemHolder itemHolder;
			// 绑定对应的父项中的子项
			if (child_view.get(groupPosition) == null) {
				Map<Integer, View> child_map = new HashMap<Integer, View>();
				child_view.put(groupPosition, child_map);
			}
			// 初始化界面
			View view = child_view.get(groupPosition).get(childPosition);
			if (view == null) {
				view = layoutInflater.inflate(R.layout.item_task_child, null);
				itemHolder = new ItemHolder();
				itemHolder.content = (RelativeLayout) view.findViewById(R.id.task_content);
				itemHolder.name = (TextView) view.findViewById(R.id.task_unit_name);
				itemHolder.type = (TextView) view.findViewById(R.id.task_desc);
				itemHolder.time = (TextView) view.findViewById(R.id.task_commit_time);
				itemHolder.picImage = (ImageView) view.findViewById(R.id.task_pic);
				itemHolder.has_do = (ImageView) view.findViewById(R.id.task_has_do);
				itemHolder.has_good = (ImageView) view.findViewById(R.id.good_work);
				itemHolder.starCount = (RatingBar)view.findViewById(R.id.report_starcount);
				itemHolder.testScore = (TextView)view.findViewById(R.id.test_score);

				view.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) view.getTag();
			}
			
			String pName = groupList.get(groupPosition).getName(); 
			String name = "";
			String time = "";
			// 隐藏五角星和分数
			itemHolder.starCount.setVisibility(View.GONE);
			itemHolder.testScore.setVisibility(View.GONE);
			// The branch is chosen by the group name set in onPostExecuteMethod, and that name
			// decides the child's class: for example, a group built from key "2" is named 预习, so
			// its children are cast to RepeatHomeWorkBean.
			if(pName.equals("作业")){
				final HomeWorkBean homeWorkBean = (HomeWorkBean) getChild(groupPosition, childPosition);
				name = homeWorkBean.getUnitName();// 单元名字
				time = homeWorkBean.getEndTime(); // 作业时间
				// 1课内说，2课内写，3课外说，4自定义作业
				final int type = homeWorkBean.getType();
				String hasFinish = homeWorkBean.getHas_do();// 0未完成
				itemHolder.type.setVisibility(View.VISIBLE);
				
				// Types 1 to 4 each set a label and an icon; any other value leaves the label and
				// icon as they were.
				if (type == 1) {
					itemHolder.type.setText(R.string.class_talk);
					itemHolder.picImage.setBackgroundResource(R.drawable.homework1);
				} else if (type == 2) {
					itemHolder.type.setText(R.string.class_write);
					itemHolder.picImage.setBackgroundResource(R.drawable.homework2);
				} else if (type == 3) {
					itemHolder.type.setText(R.string.outside_talk);
					itemHolder.picImage.setBackgroundResource(R.drawable.homework3);
				} else if (type == 4) {
					itemHolder.type.setText(R.string.custom_homework);
					itemHolder.picImage.setBackgroundResource(R.drawable.homework4);
				}
				// Places the unit name between the picture on its left and the type label on its
				// right.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.LEFT_OF, R.id.task_desc);
				params.addRule(RelativeLayout.RIGHT_OF, R.id.task_pic);
				params.setMargins(10, 10, 2, 0);
				itemHolder.name.setLayoutParams(params);
				// Only finished homework gets a click handler on the row content; unfinished rows
				// show the unfinished icon and nothing more.
				if (hasFinish.equals("0")) {
					itemHolder.has_do.setBackgroundResource(R.drawable.unfinished);
				} else {
					itemHolder.has_do.setBackgroundResource(R.drawable.finished);

					if(homeWorkBean.getHas_good()==1){
						itemHolder.has_good.setVisibility(View.VISIBLE);
					}else{
						itemHolder.has_good.setVisibility(View.GONE);
					}

					itemHolder.content.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							
							// Loads the result for this workbook; it is built with the homework
							// type and workbook title and executed with the workbook id and
							// childID as strings.
							GetHomeworkResultInfoNewAsynTask asynTask = new GetHomeworkResultInfoNewAsynTask(
									LearningTaskActivity.this.thisActivity,
									type, homeWorkBean.getWorkBookTitle());
							asynTask.setAsyntask(asynTask);
							asynTask.execute(homeWorkBean.getWorkBookId() + "", childID + "");
						}
					});
				}
			}else if(pName.equals("预习")){
				RepeatHomeWorkBean exercise = (RepeatHomeWorkBean) getChild(groupPosition, childPosition);
				name = exercise.getUnitName();// 单元名字
				time = exercise.getEndDate(); // 学习日期（完成期限）
				int appId = exercise.getAppId();// appId
				String hasFinish = exercise.getHas_do();// 0未完成
				// appId values 1 to 16 each map to a fixed label and icon; any other value leaves
				// them unchanged.
				switch (appId) {
				case 1:
					itemHolder.type.setText("读单词");
					itemHolder.picImage.setBackgroundResource(R.drawable.ex_1001);
					break; 
				case 2:
					itemHolder.type.setText("读句子");
					itemHolder.picImage.setBackgroundResource(R.drawable.ex_1002);
					break;
				case 3:
					itemHolder.type.setText("读短文");
					itemHolder.picImage.setBackgroundResource(R.drawable.ex_1003);
					break;
				case 4:
					itemHolder.type.setText("选词义");
					itemHolder.picImage.setBackgroundResource(R.drawable.ex_1004);
					break;
				case 5:
					itemHolder.type.setText("拼句子");
					itemHolder.picImage.setBackgroundResource(R.drawable.ex_1005);
					break;
				case 6:
					itemHolder.type.setText("完形填空");
					itemHolder.picImage.setBackgroundResource(R.drawable.ex_1006);
					break;
				case 7:
					itemHolder.type.setText("飞机大战");
					itemHolder.picImage.setBackgroundResource(R.drawable.ex_1007);
					break;
				case 8:
					itemHolder.type.setText("解救波波");
					itemHolder.picImage.setBackgroundResource(R.drawable.ex_1008);
					break;
				case 9:
					itemHolder.type.setText("波波剧场");
					itemHolder.picImage.setBackgroundResource(R.drawable.ex_1009);
					break;
				case 10:
					itemHolder.type.setText("单词听写");
					itemHolder.picImage.setBackgroundResource(R.drawable.ex_1010);
					break;
				case 11:
					itemHolder.type.setText("句子听选");
					itemHolder.picImage.setBackgroundResource(R.drawable.ex_1011);
					break;
				case 12:
					itemHolder.type.setText("单词默写");
					itemHolder.picImage.setBackgroundResource(R.drawable.ex_1012);
					break;
				case 13:
					itemHolder.type.setText("句子填空");
					itemHolder.picImage.setBackgroundResource(R.drawable.ex_1013);
					break;
				case 14:
					itemHolder.type.setText("单词纠错");
					itemHolder.picImage.setBackgroundResource(R.drawable.ex_1014);
					break;
				case 15:
					itemHolder.type.setText("句子纠错");
					itemHolder.picImage.setBackgroundResource(R.drawable.ex_1015);
					break;
				case 16:
					itemHolder.type.setText("短文排序");
					itemHolder.picImage.setBackgroundResource(R.drawable.ex_1016);
					break;

				default:
					break;
				}
				itemHolder.type.setVisibility(View.VISIBLE);
				// Preview items never show the excellent mark.
				itemHolder.has_good.setVisibility(View.GONE);
				if (hasFinish.equals("0")) {
					itemHolder.has_do.setBackgroundResource(R.drawable.unfinished);
				} else {
					itemHolder.has_do.setBackgroundResource(R.drawable.finished);
				}
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.LEFT_OF, R.id.task_desc);
				params.addRule(RelativeLayout.RIGHT_OF, R.id.task_pic);
				params.setMargins(10, 10, 2, 0);
				itemHolder.name.setLayoutParams(params);
			}else if(pName.equals("测验")){
				final TestExampaperBean examPaper = (TestExampaperBean) getChild(groupPosition, childPosition);
				name = examPaper.getTitle();// 单元名字
				time = examPaper.getEndDate(); // 学习日期（完成期限）
				String hasFinish = examPaper.getHas_do();// 0未完成
				// INVISIBLE keeps the label's space, and the name is anchored left of the done
				// icon instead of the type label.
				itemHolder.type.setVisibility(View.INVISIBLE);
				itemHolder.has_good.setVisibility(View.GONE);
				itemHolder.picImage.setBackgroundResource(R.drawable.test);
				if (hasFinish.equals("0")) {
					itemHolder.has_do.setBackgroundResource(R.drawable.unfinished);
				} else {
					itemHolder.has_do.setBackgroundResource(R.drawable.finished);
				}
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.LEFT_OF, R.id.task_has_do);
				params.addRule(RelativeLayout.RIGHT_OF, R.id.task_pic);
				params.setMargins(10, 10, 2, 0);
				itemHolder.name.setLayoutParams(params);
			}
			// A deadline equal to DateUtil's date for offset 0, -1 or -2 is shown as a relative
			// day word; for example, offset -1 becomes 明天. If no group name matched above, name
			// and time stay empty strings.
			if (time.equals(DateUtil.getSpecifiedDayBefore(0))) {
				time = "今天";
			} else if (time.equals(DateUtil.getSpecifiedDayBefore(-1))) {
				time = "明天";
			} else if (time.equals(DateUtil.getSpecifiedDayBefore(-2))) {
				time = "后天";
			}
			itemHolder.name.setText(name + "");
			itemHolder.time.setText("完成期限：" + time);
			// Stores the view so the next call for this position returns it.
			child_view.get(groupPosition).put(childPosition, view);
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children are not selectable; finished homework reacts through the content click
			// listener set in getChildView.
			return false;
		}
	}
	
	// 处理获取任务列表超时
	private Handler handler = new Handler() {
		// The Handler is created with the activity on the main thread, so this runs on the UI
		// thread and can dismiss the dialog and show a Toast for the watcher thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4097:
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				// Clearing the field lets initAsynTask start a fresh load later.
				getTaskListAsynTask = null;
				Toast.makeText(thisActivity, "网络连接超时！请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 获取学习任务列表
	 */
	class GetTaskListAsynTask extends BaseAsyncTask {
		/**
		 * This default is returned if the manager call throws, so the post-execute step gets this
		 * object rather than null.
		 */
		RetCode retCode = new ResultRetCode();

		@SuppressWarnings("unchecked")
		@Override
		public RetCode doInBackgroundMethod(String... arg0) {
			try {
				// The class id and session id come from the beans cached in initData.
				retCode = homeworkMgr.getNewHomeworkList(childID + "",String.valueOf(childInfo.getClassId()),
						userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取学习任务列表出错啦！！！");
			}
			return retCode;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				// Code 0 means success; any other code shows the server's description instead.
				if (retCode.getRetCode() == 0) {
					// 任务
					Map<String, Object> modelMap = (HashMap<String, Object>) ((ResultRetCode) retCode).getObj();
					if (modelMap != null && modelMap.size() > 0) {
						// 模块数据
						Iterator<String> iterator = modelMap.keySet().iterator();
						while (iterator.hasNext()) {
							String type = iterator.next().toString();
							if("1".equals(type)){
								String name = "作业";
								List<Object> list = (List<Object>) modelMap.get(type);
								WorkGroup workGroup = new WorkGroup();
								// Empty lists are skipped so no group header appears without
								// children.
								if (list.size() > 0) {
									workGroup.setName(name);
									workGroup.setList(list);
									groupList.add(workGroup);
								}
							} else if ("2".equals(type)) {
								String name = "预习";
								List<Object> list = (List<Object>) modelMap.get(type);
								WorkGroup workGroup = new WorkGroup();
								if(list.size()>0){
									workGroup.setName(name);
									workGroup.setList(list);
									groupList.add(workGroup);
								}
							} else if ("3".equals(type)) {
								String name = "测验";
								List<Object> list = (List<Object>) modelMap.get(type);
								WorkGroup workGroup = new WorkGroup();
								if (list.size() > 0) {
									workGroup.setName(name);
									workGroup.setList(list);
									groupList.add(workGroup);
								}
							}
						}
						// The adapter is attached only once; groups are expanded after setAdapter,
						// because expandGroup works on the adapter's groups.
						if (adapter == null) {
							adapter = new ExpandAdapter();
							task_list.setAdapter(adapter);
							for (int i = 0; i < groupList.size(); i++) {
								task_list.expandGroup(i);// 使默认的时候，分组项也都是展开的
							}
						}
					} else {
						// Reached only when the map is null or empty; a map whose lists are all
						// empty still shows the list.
						no_task.setVisibility(View.VISIBLE);
						task_list.setVisibility(View.GONE);
					}
				} else {
					Toast.makeText(thisActivity, retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取学习任务列表失败啦！！！");
			} finally {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				getTaskListAsynTask = null;
			}
		}

		@Override
		public void onPreExecuteMethod() {
			if (mDialog == null) {
				// 显示加载数据
				mDialog = ProgressDialog.show(LearningTaskActivity.this.context, "温馨提示：", "正在获取任务列表...", true);
				mDialog.show();
				// 30秒内未返回则按超时处理
				new Thread() {
					public void run() {
						try {
							GetTaskListAsynTask.this.get(30, TimeUnit.SECONDS);
						} catch (InterruptedException e) {
						} catch (ExecutionException e) {
						} catch (TimeoutException e) {
							handler.sendEmptyMessage(4097);
						}
					}
				}.start();
			}
		}
	}
	
	/**
	 * View holder stored as the tag of a group view, so reused views skip findViewById.
	 */
	class GroupHolder {
		public RelativeLayout content;
		public TextView name;
	}

	/**
	 * View holder stored as the tag of a child view; getChildView sets every field once, when the
	 * view is inflated.
	 */
	class ItemHolder {
		public RelativeLayout content;
		public TextView name;
		public TextView time;
		public TextView type;// 类型
		public ImageView picImage;// 各种图片
		public ImageView has_do;
		public RatingBar starCount;//五角星
		public TextView testScore;//测验分数
		public ImageView has_good;//是否是优秀
	}

}
