/*
 * Lists a teacher's homework items for each grade, one tab and one pager page per grade, each row
 * showing an unchecked or uncommitted count. onCreate reads the cached class list, collects its
 * distinct grades in ascending order, and asks the server for one count per grade; the tabs and
 * pages are built only when that request succeeds. The tabs and the pager keep each other in step,
 * and selecting a page binds the shared list fields to that page and loads its first ten items.
 * Pull-down reloads page 1 and pull-up appends the next page, with at most one list request
 * running at a time.
 */
package com.yt.function.activity.teacher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.megait.lib.pulltorefresh.PullToRefreshBase;
import com.megait.lib.pulltorefresh.PullToRefreshListView;
import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.yt.function.form.NewRepeatHomeworkBean;
import com.yt.function.form.TClassBean;
import com.yt.function.mgr.RepeatMgr;
import com.yt.function.mgr.imple.RepeatMgrImple;
import com.yt.user.form.UserInfoBean;
import com.yt.ustudy.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 批改复习页面
 * 
 */
@SuppressLint({ "ResourceAsColor", "NewApi" })
public class CheckRepeatActivity extends BaseActivity implements
		TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	// Read from the cache in initData; its user id and session id go with every request.
	private UserInfoBean userInfoBean;

	// Static reference set in initData and cleared on leaving. It serves as the Context for
	// managers, intents, toasts and resources.
	public static CheckRepeatActivity thisActivity;

	private TabHost tabHost;

	private ViewPager viewPager;

	private LayoutInflater lf;

	private RepeatMgr repeatMgr;

	// Each task field is non-null only while its request runs, and the initGet...Task methods
	// start a new task only when it is null.
	private GetNoCheckCountAsynTask getNoCheckCountAsynTask;
	private GetTeacherRepeatListAsynTask getTeacherRepeatListAsynTask;

	// Rows of the page bound last: replaced by a page 1 reply, appended to by later pages.
	private List<NewRepeatHomeworkBean> repeatList = new ArrayList<NewRepeatHomeworkBean>();
	private List<TClassBean> classList = new ArrayList<TClassBean>();
	// Distinct grades in ascending order; index i is tab i, pager page i, viewList entry i and
	// gradeCountList entry i.
	private List<Integer> gradeList = new ArrayList<Integer>();
	// Filled in reply order from the count request, so entry i is shown on tab i.
	private List<Integer> gradeCountList = new ArrayList<Integer>();
	// One content view per grade, inflated once and handed to the pager each time it shows the
	// page.
	private List<View> viewList = new ArrayList<View>();
	private PullToRefreshListView repeatListView;
	private RepeatListAdapter repeatListAdapter;

	// One-based page number of the list request, shared by all grades; a tab change and
	// refreshPage set it back to 1.
	private int nowPage = 1;
	// Index of the selected page, read by the publish button and by refreshPage.
	private int currentPostion = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
		initData();
		getGradeList();//获取年级列表
	}

	@Override
	public int initLayout() {

		return R.layout.check_repeat;
	}

	@Override
	public void initData() {

		thisActivity = this;
		repeatMgr = new RepeatMgrImple(thisActivity);
		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
		getLayoutInflater();
		lf = LayoutInflater.from(thisActivity);

	}

	@Override
	public void initView() {
		tabHost = (TabHost) findViewById(R.id.tabHost_check_repeat);
		viewPager = (ViewPager) findViewById(R.id.check_repeat_pager);
	}
	

	//获取年级列表
	private void getGradeList() {
		// Grades are cast to int and deduplicated, then sorted. For example, classes in grades 3,
		// 1 and 3 give [1, 3] and the request string "1,3".
		classList = (List<TClassBean>) CacheUtil.getAttrubute("classList");
		for (TClassBean classBean : classList) {
			if (!gradeList.contains((int) classBean.getGrade())) {
				gradeList.add((int) classBean.getGrade());
			}
		}
		Collections.sort(gradeList); //数组从小到大排序
		//格式化   [1,2,3] -> "1,2,3"
		String grade = gradeList.toString().replace("[", "").replace("]", "").replace(" ", "");
		initGetCheckCountTask(grade);
	}
	
	protected void hightLightCurrentTabhost(int position) {
		tabHost.setCurrentTab(position);
	}
	
	/**
	 * 初始化 TabHost
	 */
	private void initTabHost() {
		// setup() is needed before addTab because this TabHost is found by id, not supplied by a
		// TabActivity.
		tabHost.setup();
		for (int i = 0; i < gradeList.size(); i++) {
			LinearLayout tab = (LinearLayout) lf.inflate(R.layout.check_repeat_tab_top, null);
			TextView grade_name = (TextView) tab.findViewById(R.id.grade_name);
			TextView grade_count = (TextView) tab.findViewById(R.id.grade_count);
			grade_name.setText(getGradeName(gradeList.get(i)));
			grade_name.setTextColor(thisActivity.getResources().getColor(R.color.text_black));
			// The i-th count from the reply goes on tab i, which pairs it with the i-th grade in
			// the string that was sent.
			int count = gradeCountList.get(i);
			if (count == 0) {
				grade_count.setVisibility(View.GONE);
			}else {
				grade_count.setVisibility(View.VISIBLE);
				grade_count.setText(count+"");
			}
			
			// Every tab points at the same tabcontent view; the content shown is the ViewPager
			// page, and the tab serves only as an indicator with the grade name and count.
			tabHost.addTab(tabHost
					.newTabSpec("tab_" + i).setContent(
							android.R.id.tabcontent).setIndicator(tab));
		}
		tabHost.setCurrentTab(0);
		// The listener is added after all tabs exist and tab 0 is selected, so building the tabs
		// triggers no page switch.
		tabHost.setOnTabChangedListener(thisActivity);
	}
	
	/**
	 * 初始化 Viewpager
	 */
	private void initViewPager() {
		for (int i = 0; i < gradeList.size(); i++) {
			View view = lf.inflate(R.layout.check_repeat_content, null);
			viewList.add(view);
		}
		MyPagerAdapter adapter = new MyPagerAdapter();
		viewPager.setAdapter(adapter);
		// With the limit equal to the page count, the pager keeps every page alive once created,
		// so each page keeps the rows it last showed.
		viewPager.setOffscreenPageLimit(gradeList.size());
		viewPager.setOnPageChangeListener(thisActivity);
		// Setting the adapter does not report page 0 as selected, so the first page is bound here
		// directly.
		initPagerItem(viewList.get(0),0);
	}
	
	private LinearLayout no_repeat_list;
	// This rebinds the shared list view and placeholder fields to this page's views. Later results
	// and pull refreshes act on whichever page was bound last, so a list request still running for
	// the page bound before is cancelled first and its pull indicator completed.
	private void initPagerItem(View view,int postion){
		if (getTeacherRepeatListAsynTask != null) {
			getTeacherRepeatListAsynTask.cancel(true);
			getTeacherRepeatListAsynTask = null;
			repeatListView.onRefreshComplete();
		}
		repeatListView = (PullToRefreshListView) view.findViewById(R.id.teacher_repeat_list);
		no_repeat_list = (LinearLayout) view.findViewById(R.id.no_teacher_repeat_list);
		// nowPage is 1 here after a tab change or refreshPage. The page size is always 10.
		initGetRepeatListTask(gradeList.get(postion),nowPage,10);
		repeatListView.setOnRefreshListener(thisActivity);
	}
	
	/**
	 * 通过id获取年级名称
	 * 
	 * @param gradeId
	 *            年级id
	 * @return　年级名称
	 */
	private String getGradeName(int gradeId) {
		// Any grade outside 1 to 6 gets an empty tab label.
		String name = "";
		if (gradeId == 1) {
			name = "一年级";
		} else if (gradeId == 2) {
			name = "二年级";
		} else if (gradeId == 3) {
			name = "三年级";
		} else if (gradeId == 4) {
			name = "四年级";
		} else if (gradeId == 5) {
			name = "五年级";
		} else if (gradeId == 6) {
			name = "六年级";
		}

		return name;
	}
	
	private void initGetRepeatListTask(int grade,int nowPage,int pageSize){
		// A request starts only if none is running. A call made while one is running is dropped,
		// not queued: a pull is then ended in onRefresh, and a page switch cancels the running one
		// in initPagerItem. The field is cleared in the task's finally block.
		if (getTeacherRepeatListAsynTask == null) {
			getTeacherRepeatListAsynTask = new GetTeacherRepeatListAsynTask();
			// Arguments travel as strings and are parsed back to ints in doInBackgroundMethod.
			getTeacherRepeatListAsynTask.execute(grade+"",nowPage+"",pageSize+"");
		}
	}
	
	private void initGetCheckCountTask(String grade){
		if (getNoCheckCountAsynTask == null) {
			getNoCheckCountAsynTask = new GetNoCheckCountAsynTask();
			getNoCheckCountAsynTask.execute(grade);
		}
	}
	
	private void initListAdapter(){
		// The new adapter keeps the list object current at this moment, so each page 1 reply gets
		// an adapter of its own.
		repeatListAdapter = new RepeatListAdapter(thisActivity);
		repeatListView.setAdapter(repeatListAdapter);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving by the system back key must clear it too, or PublishRepeatActivity later takes
		// itself for opened from this page.
		thisActivity = null;
	}

	/*************************** 点击事件 ****************************************/

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.check_repeat_back:
			// 返回键
			thisActivity.finish();
			thisActivity = null;
			break;
		case R.id.publish_repeat_now:
			// 立即发布
			Intent intent = new Intent();
			intent.setClass(thisActivity, PublishRepeatActivity.class);
			// The grade of the selected page goes to the publish screen; for example, page 1 of
			// grades [1, 3] sends 3.
			intent.putExtra("grade", gradeList.get(currentPostion));
			thisActivity.startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	//TabHost选中的Tab发生变化时
	@Override
	public void onTabChanged(String tabId) {
		// The grade that is now selected starts again from its first page.
		nowPage = 1;
		int currentIndex = tabHost.getCurrentTab();
		// If the index differs from the current page, the pager reports the selection to
		// onPageSelected, which binds and loads that page.
		viewPager.setCurrentItem(currentIndex);
	}
	
	//viewpager页面选中时
	@Override
	public void onPageSelected(int postion) {
		currentPostion = postion;
		// A swipe passes through here as well. Selecting the new tab fires onTabChanged, which
		// sets nowPage to 1 before initPagerItem below reads it. Selecting the tab already shown
		// fires nothing, so the tab and pager calls do not loop.
		hightLightCurrentTabhost(currentPostion);
		initPagerItem(viewList.get(currentPostion),currentPostion);
	}
	
	
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull made while a request is running is ended at once, leaving nowPage unchanged.
		if (getTeacherRepeatListAsynTask != null) {
			repeatListView.onRefreshComplete();
			return;
		}
		// The grade is taken from the page now visible, the same page that initPagerItem bound
		// last.
		int postion = viewPager.getCurrentItem();
		// Pulling down reloads page 1. Pulling up asks for the next page of 10, which is appended
		// to the list; a failed load steps nowPage back in onPostExecuteMethod.
		if (repeatListView.isHeaderShown()) {
			nowPage = 1;
			initGetRepeatListTask(gradeList.get(postion),nowPage,10);
		}else if (repeatListView.isFooterShown()) {
			nowPage ++;
			initGetRepeatListTask(gradeList.get(postion),nowPage,10);
		}
	}
	
	/********************************* 异步网络请求 *****************************/
	
	/**
	 * 获取班级待批改作业数
	 * 
	 */
	class GetNoCheckCountAsynTask extends BaseAsyncTask {

		/**
		 * Returned as is when the manager call throws, so onPostExecuteMethod still runs.
		 */
		RetCode retCode = new ResultRetCode();

		@Override
		public void onPreExecuteMethod() {

		}

		@Override
		public RetCode doInBackgroundMethod(String... params) {

			try {
				retCode = repeatMgr.getNoCheckCount(params[0],
						userInfoBean.getUserId() + "",
						userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				if (retCode.getRetCode() == 0) {
					// The reply is a comma-separated string of counts. "2,0" for grades [1, 3]
					// gives the grade 1 tab a badge of 2 and hides the badge on the grade 3 tab.
					// If a number fails to parse, the catch below leaves the tabs and pages
					// unbuilt.
					String[] counts = ((String)((ResultRetCode)retCode).getObj()).split(",");
					
					for (String count : counts) {
						gradeCountList.add(Integer.parseInt(count));
					}
					//初始化选项卡
					initTabHost();
					//初始化 ViewPager
					initViewPager();
				}else {
					Toast.makeText(CheckRepeatActivity.thisActivity, retCode.getRetDesc(),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Cleared in every outcome, so a later call to initGetCheckCountTask can start
				// again.
				getNoCheckCountAsynTask = null;
			}
		}
	};

	/**
	 * 获取班级老师发布页面数据
	 * 
	 */
	class GetTeacherRepeatListAsynTask extends BaseAsyncTask {

		RetCode retCode = new ResultRetCode();

		@Override
		public void onPreExecuteMethod() {

		}

		@Override
		public RetCode doInBackgroundMethod(String... params) {

			try {
				retCode = repeatMgr.getTeacherRepeatHomeWorkList(
						userInfoBean.getUserId(),Integer.parseInt(params[0]),"", Integer.parseInt(params[1]), 
						Integer.parseInt(params[2]), userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "老师预习列表出错啦！！！");
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				if (retCode.getRetCode() == 0) {

					List<NewRepeatHomeworkBean> repeatList_temp = (List<NewRepeatHomeworkBean>) ((ResultRetCode) retCode)
							.getObj();
					if (nowPage == 1) {
						// A first page replaces the rows and gets a fresh adapter instead of being
						// appended.
						repeatList = repeatList_temp;
						//初始化适配器
						initListAdapter();
					} else if(nowPage > 1){
						// Later pages are appended to the list that the current adapter holds,
						// then the list view redraws.
						repeatList.addAll(repeatList_temp);
						repeatListAdapter.notifyDataSetChanged();
					}
					
					// The empty placeholder and the list swap visibility according to the row
					// count after this reply.
					if (repeatList.size() > 0) {
						no_repeat_list.setVisibility(View.GONE);
						repeatListView.setVisibility(View.VISIBLE);
					} else {
						no_repeat_list.setVisibility(View.VISIBLE);
						repeatListView.setVisibility(View.GONE);
					}

				}else {
					// A failed page steps nowPage back. For example, a failed page 3 leaves it at
					// 2, so the next pull-up asks for 3 again.
					if (nowPage > 1) nowPage--;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "老师预习列表失败啦！！！");
				if (nowPage > 1) nowPage--;
			} finally {
				// Runs on success, error and exception alike: the pull indicator stops and the
				// field is cleared so the next request can start.
				repeatListView.onRefreshComplete();
				getTeacherRepeatListAsynTask = null;
			}
		}
	};
	
	/********************************* 控件适配器 ******************************************/
	
	class ItemHolder{
		TextView unitName;//单元名称
		TextView excriseName;//预习名称
		TextView commitDetail;//提交详情	
	}
	
	/**
	 * 已发复习列表适配器
	 * 
	 */
	private class RepeatListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		// The list of the page this adapter was made for; page 1 of another grade replaces the
		// activity's field, not this one.
		private List<NewRepeatHomeworkBean> repeatList = CheckRepeatActivity.this.repeatList;

		public RepeatListAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return repeatList.size();
		}

		@Override
		public Object getItem(int position) {
			// The position stands in for the item; rows read their bean straight from repeatList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View view = convertView;
			ItemHolder holder;
			// The row layout is inflated only when there is no recycled view, and its TextViews
			// are kept in the tag for reuse.
			if (view == null) {
				holder = new ItemHolder();
				view = mInflater.inflate(R.layout.item_teacher_repeat, null);
				view.setTag(holder);
				holder.unitName = (TextView) view
						.findViewById(R.id.repeat_unit_name);
				holder.excriseName = (TextView) view
						.findViewById(R.id.repeat_excrise_name);
				holder.commitDetail = (TextView) view
						.findViewById(R.id.repeat_commit_detail);

			} else {
				holder = (ItemHolder) view.getTag();
			}
			
			
			holder.unitName.setText(repeatList.get(position).getUnitName());
			holder.excriseName.setText(repeatList.get(position).getAppIds());
			// A nonzero unchecked count takes priority over the uncommitted count. When the
			// uncommitted count is zero, the row shows the all-complete background and no number.
			if (repeatList.get(position).getNoCheckCount() > 0) {
				holder.commitDetail.setText(""+repeatList.get(position).getNoCheckCount());
				holder.commitDetail.setBackground(thisActivity.getResources().getDrawable(R.drawable.round_back_orange));
			}else if (repeatList.get(position).getNoCommitCount() > 0) {
				holder.commitDetail.setText(""+repeatList.get(position).getNoCommitCount());
				holder.commitDetail.setBackground(thisActivity.getResources().getDrawable(R.drawable.round_back_grey));
			}else if (repeatList.get(position).getNoCommitCount() == 0) {
				holder.commitDetail.setText("");
				holder.commitDetail.setBackground(thisActivity.getResources().getDrawable(R.drawable.all_complete));
			}
			
			// The listener is set again on every bind, so a recycled row opens the detail for its
			// current position, passing the unit name and homework ids.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(thisActivity,
							CheckRepeatDetailActivity.class);
					intent.putExtra("unitName", repeatList.get(position).getUnitName());
					intent.putExtra("homeworkIds", repeatList.get(position).getHomeworkIds());
					thisActivity.startActivity(intent);
				}
			});

			return view;
		}
	}
	
	/********************************* viewPager适配器 *********************************/
	
	/**
	 * 自定义PagerAdapter
	 * 
	 */
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key is its view itself, as instantiateItem returns.
			return view == object;
		}

		// 销毁Item
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only the view is removed from the container; it stays in viewList and is added again
			// when the page returns.
			container.removeView(viewList.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			// The default result reports every page as unchanged, so the pages are never rebuilt.
			return super.getItemPosition(object);
		}

		// 返回一个Item
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			container.addView(viewList.get(position));
			return viewList.get(position);
		}
	}
	
	protected void refreshPage() {
		// This reloads the current page from page 1, so a newly published homework shows at the top.
		nowPage = 1;
		// Going through initPagerItem cancels any running list request and restarts the current
		// grade at page 1.
		initPagerItem(viewList.get(currentPostion),currentPostion);
	}

}
