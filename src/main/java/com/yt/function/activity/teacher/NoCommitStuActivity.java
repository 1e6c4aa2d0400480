/*
 * Shows, per class, the students who have not handed in the homework whose ids arrive in the
 * "homeworkIds" intent extra, as an expandable list with every class opened. onCreate binds the
 * list view, reads the extra, builds the RepeatMgrImple and takes the cached "userInfoBean", then
 * starts GetNoCommitStuNameAsynTask, which asks repeatMgr for the names. A successful result is
 * turned into group_list and item_list, and ExpandAdapter reads both by index. The task field
 * blocks a second concurrent request and is cleared once the result has been handled.
 */
package com.yt.function.activity.teacher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.yt.function.form.NewRepeatHomeworkBean;
import com.yt.function.mgr.RepeatMgr;
import com.yt.function.mgr.imple.RepeatMgrImple;
import com.yt.user.form.UserInfoBean;
import com.yt.ustudy.R;

import java.util.ArrayList;
import java.util.List;

public class NoCommitStuActivity extends BaseActivity {
	
	private NoCommitStuActivity thisActivity;
	private UserInfoBean userInfoBean;
	private LayoutInflater layoutInflater;
	private String homeworkIds;
	private Intent intent;
	
	/**
	 * Raw result of the last successful request; each bean yields one group and its children.
	 */
	private List<NewRepeatHomeworkBean> noCommitList=new ArrayList<NewRepeatHomeworkBean>();
	private RepeatMgr repeatMgr;
	private GetNoCommitStuNameAsynTask getNoCommitStuNameAsynTask;
	private ExpandableListView noCommitListView;
	/**
	 * Group titles, one per bean, in the order the result lists them; index i here matches index i
	 * in item_list.
	 */
	private List<String> group_list=new ArrayList<String>();// 组列表
	/**
	 * Child names for each group; item_list.get(i) holds the split names of the bean behind
	 * group_list.get(i), so both lists must grow together.
	 */
	private List<List<String>> item_list=new ArrayList<List<String>>();// 子列表
	private ExpandAdapter adapter;// 适配器
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
		initData();
		// Started last because the task reads repeatMgr, homeworkIds and userInfoBean, which
		// initData sets.
		initGetNoCommitTask();
	}

	@Override
	public int initLayout() {
		return R.layout.repeat_no_commit_stu;
	}

	@Override
	public void initData() {
		thisActivity = this;
		layoutInflater=LayoutInflater.from(thisActivity);
		intent = getIntent();
		homeworkIds = intent.getStringExtra("homeworkIds");
		repeatMgr = new RepeatMgrImple(thisActivity);
		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
	}

	@Override
	public void initView() {
		noCommitListView=(ExpandableListView) findViewById(R.id.no_commit_stu_list);
	}
	
	//AsynTask
		private void initGetNoCommitTask() {
			// Only one request runs at a time: the field stays set until onPostExecuteMethod
			// clears it.
			if (getNoCommitStuNameAsynTask == null) {
				getNoCommitStuNameAsynTask = new GetNoCommitStuNameAsynTask();
				getNoCommitStuNameAsynTask.execute();
			}
		}
	
	//WidgetOnClick
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.repeat_no_commit_back:
			thisActivity.finish();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed and does nothing; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	/**
	 * Serves the two parallel lists to the expandable list; counts and items come straight from
	 * group_list and item_list, and positions are used as ids.
	 */
	@SuppressLint("ResourceAsColor")
	class ExpandAdapter extends BaseExpandableListAdapter{

		@Override
		public int getGroupCount() {
			return group_list.size();
		}
		
		@Override
		public int getChildrenCount(int groupPosition) {
			return item_list.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return group_list.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return item_list.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder groupHolder = null;
			if (convertView == null) {
				groupHolder = new GroupHolder();
				// Group and child rows share the check_repeat_tab_top layout; the group row is
				// restyled below on every bind.
				convertView = layoutInflater.inflate(R.layout.check_repeat_tab_top, null);
				groupHolder.backLayout=(RelativeLayout) convertView.findViewById(R.id.check_repeat_tab_relative);
				groupHolder.class_name = (TextView) convertView.findViewById(R.id.grade_name);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			// Colours are set on each bind, not only on inflation, so a recycled view always gets
			// the group styling.
			groupHolder.backLayout.setBackgroundResource(R.color.work_orange);
			groupHolder.class_name.setTextColor(thisActivity.getResources().getColor(
					R.color.white));
			groupHolder.class_name.setText(group_list.get(groupPosition));
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ItemHolder itemHolder = null;
			if (convertView == null) {
				itemHolder = new ItemHolder();
				convertView = layoutInflater.inflate(R.layout.check_repeat_tab_top, null);
				itemHolder.stu_name = (TextView) convertView.findViewById(R.id.grade_name);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}
			// Child rows only set the name text and keep the layout's own styling.
			itemHolder.stu_name.setText(item_list.get(groupPosition).get(childPosition));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows are for display only; tapping a student does nothing.
			return false;
		}
		
	}
	
	class GroupHolder {
		public RelativeLayout backLayout;
		public TextView class_name;
	}

	class ItemHolder {
		public TextView stu_name;
	}
	
	//AsynTask
		class GetNoCommitStuNameAsynTask extends BaseAsyncTask {
			/**
			 * Returned unchanged if the manager call throws, so onPostExecuteMethod still gets a
			 * non-null code.
			 */
			RetCode retCode = new ResultRetCode();

			@Override
			public void onPreExecuteMethod() {
			}

			@Override
			public RetCode doInBackgroundMethod(String... params) {
				try {
					retCode = repeatMgr.getNoCommitStudentName(homeworkIds,userInfoBean.getSessionId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return retCode;
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onPostExecuteMethod(RetCode retCode) {
				try {
					// A code of 0 is the only case that fills the lists; any other code leaves the
					// list view empty.
					if (retCode.getRetCode() == 0) {
						noCommitList=(List<NewRepeatHomeworkBean>) ((ResultRetCode) retCode).getObj();
						for (NewRepeatHomeworkBean newRepeatBean : noCommitList) {
							group_list.add(newRepeatBean.getClassIds());
							// Names come as one comma-separated string, so "A,B,C" becomes three
							// child rows under that class.
							String [] stuNames=newRepeatBean.getStuName().split(",");
							List<String> nameList=new ArrayList<String>();
							for(int i=0;i<stuNames.length;i++){
								nameList.add(stuNames[i]);
							}
							item_list.add(nameList);
						}
						// The adapter is attached once, then every group is expanded so all names
						// show without tapping.
						if(adapter==null){
							adapter=new ExpandAdapter();
							noCommitListView.setAdapter(adapter);
							for(int i=0;i<group_list.size();i++){
								noCommitListView.expandGroup(i);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Cleared in every outcome so initGetNoCommitTask can start a new request.
					getNoCommitStuNameAsynTask = null;
				}
			}
		}

}
