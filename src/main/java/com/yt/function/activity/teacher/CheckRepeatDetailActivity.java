/*
 * Shows the star scores each student got for the homework whose ids arrive in the intent, grouped
 * by class, then by task within a class, then as a paged student list. Loading is a chain of three
 * background requests: the class list builds one tab and one pager page per class; selecting a
 * class page fetches its task list and builds radio tabs and a task pager inside that page;
 * selecting a task fetches page 1 of its student scores. Fields such as rg_nav_content,
 * excrise_viewPager, mHsv and stuScoreListView are rebound to the class and task page selected
 * last, so every later request, listener and adapter works on that page. Each request kind keeps
 * its running task in a field that also serves as a busy flag.
 */
package com.yt.function.activity.teacher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.megait.lib.pulltorefresh.PullToRefreshBase;
import com.megait.lib.pulltorefresh.PullToRefreshListView;
import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.yt.function.form.NewRepeatHomeworkBean;
import com.yt.function.mgr.RepeatMgr;
import com.yt.function.mgr.imple.RepeatMgrImple;
import com.yt.function.view.SyncHorizontalScrollView;
import com.yt.user.form.UserInfoBean;
import com.yt.ustudy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own class tabs, its class pager and the pull-to-refresh of whichever score list
 * is bound.
 */
@SuppressLint("ResourceAsColor")
public class CheckRepeatDetailActivity extends BaseActivity implements TabHost.OnTabChangeListener,ViewPager.OnPageChangeListener,PullToRefreshBase.OnRefreshListener<ListView>{
	
	//内容显示部分
	private PullToRefreshListView stuScoreListView;
	private StuScoreAdapter scoreAdapter;	
	//班级相关
	private TabHost class_tabHost;
	private ViewPager class_viewPager;	

	//任务项相关变量
	private ViewPager excrise_viewPager;
	private SyncHorizontalScrollView mHsv;		
	private RelativeLayout rl_nav;
	/**
	 * Width in pixels of one task radio tab: screen width divided by excriseTabWidth, e.g. 1080 /
	 * 3 = 360.
	 */
	private int indicatorWidth;
	private RadioGroup rg_nav_content;
	private ImageView iv_nav_left;
	private ImageView iv_nav_right;
	
	
	private TextView top_title;
	
	private RepeatMgr repeatMgr;
	private UserInfoBean userInfoBean;
	//布局解析器
	private android.view.LayoutInflater lf;
	private CheckRepeatDetailActivity thisActivity;
	private Intent intent;
	
	private List<NewRepeatHomeworkBean> classList=new ArrayList<NewRepeatHomeworkBean>();
	private List<NewRepeatHomeworkBean> excriseList=new ArrayList<NewRepeatHomeworkBean>();
	private List<NewRepeatHomeworkBean> stuScoreList=new ArrayList<NewRepeatHomeworkBean>();
	private List<View> classViewList=new ArrayList<View>();
	private List<View> excriseViewList=new ArrayList<View>();
	
	private String homeworkIds;
	
	/**
	 * Class id of the selected class page, sent as a string to the task and score requests.
	 */
	private int currentClassId=0;
	/**
	 * Page of the score list last asked for, counted from 1; each page holds up to 10 students.
	 */
	private int currentNowPage = 0;
	private int currentAppPostion = 0;
//--------------------------------------------------------------------------------------------------------
	private GetRepeatClassListAsynTask getRepeatClassListAsynTask;
	private GetExcriseListAsynTask getExcriseListAsynTask;	
	private GetStuScoreAsynTask getStuScoreAsynTask;	
	/**
	 * How many task tabs fit across the screen; reset to the task count, capped at 3, before each
	 * tab build.
	 */
	private int excriseTabWidth=3;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		 
        setContentView(initLayout());
        // initView must run before initData, because initData writes the title into the TextView
        // that initView finds.
        initView();
        initData();
        // Starts the chain: class list, then the first class's tasks, then the first task's
        // scores.
        initGetRepeatClassTask();
	}
	@Override
	public int initLayout() {
		return R.layout.check_repeat_detail;
	}

	@Override
	public void initData() {
		thisActivity=this;
		this.getLayoutInflater();
		lf= LayoutInflater.from(thisActivity);
		intent=this.getIntent();
		
		// The title is the unit name followed by a fixed suffix; a missing extra is concatenated
		// as the text "null".
		top_title.setText(intent.getStringExtra("unitName")+" 预习");
		homeworkIds=intent.getStringExtra("homeworkIds");
		
		
		repeatMgr=new RepeatMgrImple(thisActivity);
		// The cached user's session id is sent with every request below.
		userInfoBean=(UserInfoBean)CacheUtil.getAttrubute("userInfoBean");		
	}

	@Override
	public void initView() {
		top_title=(TextView)findViewById(R.id.check_repeat_title);		
		class_tabHost=(TabHost)findViewById(R.id.tabHost_repeat_detail);
		class_viewPager=(ViewPager)findViewById(R.id.repeat_detail_pager);
	}
	
	/**************班级tabhost ************/
	private void initClassTabHost()
	{
		// setup() is needed before adding tabs to a TabHost found by id; every tab points at the
		// shared tabcontent frame because the real pages live in class_viewPager.
		class_tabHost.setup();
		for (int i = 0; i < classList.size(); i++) {
			LinearLayout tab = (LinearLayout) lf.inflate(R.layout.check_repeat_tab_top,null);
			TextView class_name=(TextView)tab.findViewById(R.id.grade_name);
			class_name.setTextColor(thisActivity.getResources().getColor(R.color.text_black));
			// Label is grade name + class name + "班", e.g. grade 3 and class "2" give "三年级2班".
			class_name.setText(getGradeName((int)classList.get(i).getGrade())+classList.get(i).getClassName()+"班");
			class_tabHost.addTab(class_tabHost.newTabSpec("tab_" + i).setContent(android.R.id.tabcontent).setIndicator(tab));
		}
		class_tabHost.setCurrentTab(0);
		class_tabHost.setOnTabChangedListener(thisActivity);
	}
	/*************班级viewpager************/
	private void initClassViewPager()
	{
		classViewList.clear();
		for (int i = 0; i < classList.size(); i++) {
			View view = lf.inflate(R.layout.repeat_detail_class_content, null);
			classViewList.add(view);
		}
		ClassPagerAdapter adapter = new ClassPagerAdapter();
		class_viewPager.setAdapter(adapter);
		// All class pages stay alive, so widgets bound from a page are never detached while the
		// fields still point at them.
		class_viewPager.setOffscreenPageLimit(classList.size());
		class_viewPager.setOnPageChangeListener(thisActivity);
		// Page 0 is bound by hand because ViewPager does not call onPageSelected for its first
		// page; an empty class list throws here, and the task's catch block swallows it.
		initClassPagerItem(classViewList.get(0),0);
	}
	
	/**
	 * Points the task navigation fields at the widgets inside the given class page, then requests
	 * that class's tasks; runs for page 0 on load and on every class switch.
	 */
	private void initClassPagerItem(View view,int postion)
	{
		rl_nav=(RelativeLayout)view.findViewById(R.id.rl_nav);
		mHsv=(SyncHorizontalScrollView)view.findViewById(R.id.mHsv);
		rg_nav_content=(RadioGroup)view.findViewById(R.id.rg_nav_content);
		iv_nav_left=(ImageView)view.findViewById(R.id.iv_nav_left);
		iv_nav_right=(ImageView)view.findViewById(R.id.iv_nav_right);
		excrise_viewPager=(ViewPager)view.findViewById(R.id.mViewPager);
		currentClassId=classList.get(postion).getClassId();
		initGetExcriseTask(currentClassId+"");
	}
	
	//任务项tabhost的建立
	private void initExcriseTabContent(List<NewRepeatHomeworkBean> excriseList)
	{
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// E.g. 2 tasks on a 1080-pixel screen give tabs 540 wide; an empty task list makes
		// excriseTabWidth 0, and the division throws an ArithmeticException that
		// GetExcriseListAsynTask catches.
		indicatorWidth = dm.widthPixels/excriseTabWidth;
		mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, this,excriseList.size());
		initExcriseTabWidget(excriseList);
		initExcriseViewPager(excriseList);
	}
	
	private void initExcriseTabWidget(List<NewRepeatHomeworkBean> excriseList)
	{
		rg_nav_content.removeAllViews();
		for(int i=0;i<excriseList.size();i++)
		{
			RadioButton rb=(RadioButton)lf.inflate(R.layout.nav_radiogroup_item, null);
			// Ids run 0 to n-1, so in onCheckedChanged a checked id serves both as the child index
			// and as the pager page.
			rb.setId(i);
			rb.setText(excriseList.get(i).gethName());
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			if(i==0)
				rb.setChecked(true);
			mHsv.scrollTo(0, 0);
			rg_nav_content.addView(rb);
			
		}
	}
	
	private void initExcriseViewPager(List<NewRepeatHomeworkBean> excriseList)
	{
		// A new list, so the pager of a class page bound before keeps its own views.
		excriseViewList = new ArrayList<View>();
		for (int i = 0; i < excriseList.size(); i++) {
			View view = lf.inflate(R.layout.repeat_detail_excrise_content, null);
			excriseViewList.add(view);
		}
		ExcrisePagerAdapter adapter = new ExcrisePagerAdapter();
		excrise_viewPager.setAdapter(adapter);
		// As with classes, every task page is kept alive.
		excrise_viewPager.setOffscreenPageLimit(excriseList.size());
		// Task 0 is loaded by hand for the same reason as class page 0.
		initExcrisePagerItem(excriseViewList.get(0),0);
	}
	
	/**
	 * 任务项viewpager的每一项
	 * **/
	private void initExcrisePagerItem(View view,int postion)
	{
		// currentAppPostion selects which entry of each student's starCount array getView shows.
		// Loading a new task restarts paging at page 1, so a score request still running for the
		// list bound before is cancelled and that list's pull indicator completed.
		if(getStuScoreAsynTask!=null)
		{
			getStuScoreAsynTask.cancel(true);
			getStuScoreAsynTask=null;
			stuScoreListView.onRefreshComplete();
		}
		currentAppPostion = postion;
		currentNowPage = 1;
		stuScoreListView=(PullToRefreshListView)view.findViewById(R.id.stu_repeat_score_list);
		stuScoreListView.setOnRefreshListener(thisActivity);
		Log.i("login", excriseList.get(postion).gethName());
		initGetStuScoreTask(currentClassId+"", currentNowPage);
	}
	
	/********************异步任务部分***********************/
	private void initGetRepeatClassTask()
	{
		// Only one request of each kind runs at a time. The field is cleared in the task's finally
		// block, and a call made while a task is still running is dropped, except that a class or
		// task switch cancels the running task or score request first.
		if(getRepeatClassListAsynTask==null)
		{
			getRepeatClassListAsynTask=new GetRepeatClassListAsynTask();
			getRepeatClassListAsynTask.execute();
		}
	}
	
	private void initGetExcriseTask(String classId)
	{
		// If the user switches class while a task list is still loading, that request is cancelled,
		// so the new class's tasks are requested and built into the new class page.
		if(getExcriseListAsynTask!=null)
		{
			getExcriseListAsynTask.cancel(true);
			getExcriseListAsynTask=null;
		}
		if(getExcriseListAsynTask==null)
		{
			getExcriseListAsynTask=new GetExcriseListAsynTask();
			getExcriseListAsynTask.execute(classId);
		}
	}
	
	private void initGetStuScoreTask(String classId,int nowPage)
	{
		if(getStuScoreAsynTask==null)
		{
			getStuScoreAsynTask=new GetStuScoreAsynTask();
			// The page number travels as a string and is parsed back in doInBackgroundMethod.
			getStuScoreAsynTask.execute(classId,nowPage+"");
		}
	}
	/**
	 * A new adapter is made for each page-1 result so that it captures the newly assigned
	 * stuScoreList.
	 */
	private void initScoreAdapter() {
		scoreAdapter=new StuScoreAdapter();
		stuScoreListView.setAdapter(scoreAdapter);
	}
	/********************异步任务部分结束*********************/
	
	/********************以下为班级层tab事件相关********************/
	//重点高亮快捷方式选择
	protected void hightLightCurrentTabhost(int position) {
		// A swipe moves the tab here; the resulting onTabChanged asks the pager for the page it
		// already shows, so the two stay in step without looping.
		class_tabHost.setCurrentTab(position);
	}
	
	@Override
	public void onTabChanged(String tabId) {
		// Tab index equals page index because both were built from classList in the same order.
		int currentIndex=class_tabHost.getCurrentTab();
		class_viewPager.setCurrentItem(currentIndex);
		
	}

	@Override
	public void onPageScrollStateChanged(int position) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int postion) {
		hightLightCurrentTabhost(postion);
		initClassPagerItem(classViewList.get(postion),postion);
	}
	/**************任务项事件************/
	private void setListener()
	{
		// Runs after each task list loads, so these listeners go onto the task pager and radio
		// group of the class page bound last, replacing any set on them earlier.
		excrise_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// 当viewPager发生改变时，
				if(rg_nav_content!=null && rg_nav_content.getChildCount()>position){
					((RadioButton)rg_nav_content.getChildAt(position)).performClick();
				}
				// A tab tap also ends here: onCheckedChanged moves the pager, and the click made
				// above on an already checked button changes nothing.
				initExcrisePagerItem(excriseViewList.get(position),position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		//RadioGroup的点击事件
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(rg_nav_content.getChildAt(checkedId)!=null)
				{
					excrise_viewPager.setCurrentItem(checkedId);//标签页和内容页联动
					// Scrolls so the checked tab sits in the second slot: with 360-wide tabs, tab
					// 3 at left 1080 gives 1080 - 360 = 720; tabs 0 and 1 give 0 - 360 = -360.
					mHsv.smoothScrollTo(((checkedId>1?((RadioButton)rg_nav_content.getChildAt(checkedId)).getLeft():0)-((RadioButton)rg_nav_content.getChildAt(1)).getLeft()), 0);
				}
			}
		});
	}
	
	/**************************班级内容适配器*****************************/
	class ClassPagerAdapter extends PagerAdapter
	{
		@Override
		public int getCount() {
			return classViewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(classViewList.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Adds the prebuilt view and returns that same view as the page key; isViewFromObject
		 * compares keys by identity, and destroyItem removes the view so it can be added again
		 * later.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(classViewList.get(position));
			return classViewList.get(position);
		}
	}
	/**************************班级内容适配器结束*****************************/
	
	/**************************任务项内容适配器*******************************/
	class ExcrisePagerAdapter extends PagerAdapter
	{
		// The views of the class page this adapter was made for.
		private List<View> excriseViewList = CheckRepeatDetailActivity.this.excriseViewList;
		@Override
		public int getCount() {
			return excriseViewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(excriseViewList.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Same scheme as ClassPagerAdapter, over the list captured for this class page.
			container.addView(excriseViewList.get(position));
			return excriseViewList.get(position);
		}
	}
	/**************************任务项内容适配器结束*****************************/
	
	/***************************以下为各类异步任务***************************************/
	class GetRepeatClassListAsynTask extends BaseAsyncTask
	{
		/**
		 * Starts as a fresh result and is returned unchanged if the request throws, so
		 * onPostExecuteMethod then sees whatever code a new ResultRetCode holds.
		 */
		RetCode retCode=new ResultRetCode();
		@Override
		public void onPreExecuteMethod() {
			
		}

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				// Asks for page 1 with up to 100 classes in one call; classes beyond that are not
				// requested.
				retCode=repeatMgr.getClassRepeatHomeWorkList(homeworkIds, 1, 100, userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retCode;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onPostExecuteMethod(RetCode result) {
			try
			{
				if(result.getRetCode()==0)
				{
					// The manager's result is taken to be a ResultRetCode whose object is the
					// class list.
					classList=(List<NewRepeatHomeworkBean>)((ResultRetCode)result).getObj();
					initClassTabHost();
					initClassViewPager();					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally
			{
				getRepeatClassListAsynTask=null;
			}
		}

	}
	
	class GetExcriseListAsynTask extends BaseAsyncTask
	{
		RetCode retCode=new ResultRetCode();
		@Override
		public void onPreExecuteMethod() {
			
		}

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				// params[0] is the class id passed from initGetExcriseTask.
				retCode=repeatMgr.getRepeatWorkAppList(homeworkIds, params[0], userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retCode;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onPostExecuteMethod(RetCode result) {
			try
			{
				if(result.getRetCode()==0)
				{
					excriseList=(List<NewRepeatHomeworkBean>) ((ResultRetCode)result).getObj();
					//一屏最多显示3个任务项标签
					if(excriseList.size()>=3){
						excriseTabWidth = 3;
					}else{
						// E.g. 5 tasks give 3 tabs per screen, 2 tasks give 2.
						excriseTabWidth = excriseList.size();
					}
					initExcriseTabContent(excriseList);
					// Listeners are attached only after the tabs and pager exist, since
					// setListener dereferences both.
					setListener();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally
			{
				getExcriseListAsynTask=null;
			}
		}

	}

	class GetStuScoreAsynTask extends BaseAsyncTask{
		RetCode retCode=new ResultRetCode();
		@Override
		public void onPreExecuteMethod() {
			
		}

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				// Asks for the page in params[1] with 10 students per page for the class in
				// params[0].
				retCode=repeatMgr.getStudentRepeatScoreList(homeworkIds, params[0], Integer.parseInt(params[1]), 10, userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retCode;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onPostExecuteMethod(RetCode result) {
			try
			{
				if(result.getRetCode()==0)
				{
					List<NewRepeatHomeworkBean> stuScoreList_temp = (List<NewRepeatHomeworkBean>)((ResultRetCode)result).getObj();
					// Page 1 (first load, header pull or task switch) replaces both list and
					// adapter; later pages append to the list that the current adapter already
					// holds.
					if(currentNowPage == 1){
						stuScoreList = stuScoreList_temp;
						initScoreAdapter();
					}else{
						// If the result holds no list, addAll throws and the catch block steps the
						// page back.
						stuScoreList.addAll(stuScoreList_temp);
						scoreAdapter.notifyDataSetChanged();
					}
				}
				else
				{
					// A failed page is asked for again by the next pull up.
					if(currentNowPage > 1) currentNowPage--;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(currentNowPage > 1) currentNowPage--;
			}
			finally
			{
				// The refresh indicator is stopped on success, failure and exception.
				stuScoreListView.onRefreshComplete();
				getStuScoreAsynTask=null;
			}
			
		}

	}
	/***************************异步任务结束***************************************/
	/**
	 * 布局控件点击事件
	 * */
	public void doClick(View v)
	{
		// Handles clicks by view id: back closes the screen, and the no-commit button opens
		// NoCommitStuActivity with the same homework ids.
		switch(v.getId())
		{
			case R.id.check_repeat_detail_back:
				thisActivity.finish();
				break;
			case R.id.no_commit_stu:
				// This local intent shadows the field that holds the intent this activity was
				// started with.
				Intent intent=new Intent();
				intent.setClass(thisActivity, NoCommitStuActivity.class);
				intent.putExtra("homeworkIds", homeworkIds);
				thisActivity.startActivity(intent);
				break;
		}
		
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed and does nothing; every other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	
	/**
	 * 得到年级
	 **/
	private String getGradeName(int grade)
	{
		// Grades 1 to 6 map to grade names; any other value returns the empty string, so the tab
		// label then starts directly with the class name.
		String name="";
		if(grade ==1)
			name="一年级";
		else if(grade ==2)
			name="二年级";
		else if(grade ==3)
			name="三年级";
		else if(grade ==4)
			name="四年级";
		else if(grade ==5)
			name="五年级";
		else if(grade ==6)
			name="六年级";
		return name;
	}
	/**********************ListView的上下拉******************************/
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling the header reloads from page 1; pulling the footer asks for the next page. A pull
		// made while a score request is running is ended at once, leaving the page counter as it is.
		if(getStuScoreAsynTask!=null)
		{
			stuScoreListView.onRefreshComplete();
			return;
		}
		// E.g. at page 2 a footer pull asks for page 3; if page 3 fails, the counter drops back to
		// 2 and the next pull asks for 3 again.
		if(stuScoreListView.isHeaderShown()){
			currentNowPage = 1;
			initGetStuScoreTask(currentClassId+"", currentNowPage);
		}else if(stuScoreListView.isFooterShown()){
			currentNowPage = currentNowPage + 1;
			initGetStuScoreTask(currentClassId+"", currentNowPage);
		}
	}
	
	/************************分数适配器***************************************/
	class StuScoreAdapter extends BaseAdapter{
		// The scores of the list this adapter was made for; page 1 of another list replaces the
		// activity's field, not this one.
		private List<NewRepeatHomeworkBean> stuScoreList = CheckRepeatDetailActivity.this.stuScoreList;
		@Override
		public int getCount() {
			return stuScoreList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the student bean.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ItemHolder itemHolder = null;
			// Only a new row is inflated and gets a holder; a recycled row reuses the holder
			// stored in its tag.
			if(view == null){
				itemHolder = new ItemHolder();
				view = lf.inflate(R.layout.item_repeat_score, null);
				view.setTag(itemHolder);
				itemHolder.stuName = (TextView) view.findViewById(R.id.repeat_score_stu_name);
				itemHolder.noCommit = (TextView) view.findViewById(R.id.repeat_score_not_commit);
				itemHolder.score = (RatingBar) view.findViewById(R.id.repeat_detail_starcount);
			}else{
				itemHolder = (ItemHolder) view.getTag();
			}
			itemHolder.stuName.setText(stuScoreList.get(position).getStuName());
			String[] starCounts = stuScoreList.get(position).getStarCount();
			// Each student's starCount has one entry per task, picked by the selected task's
			// position.
			String star_count = starCounts[currentAppPostion];
			// The text 未完成 marks an unfinished task and is shown as text in place of the stars;
			// any other entry is parsed as a float rating.
			if(star_count.equals("未完成")){
				itemHolder.noCommit.setVisibility(View.VISIBLE);
				itemHolder.score.setVisibility(View.GONE);
				itemHolder.noCommit.setText(star_count);
			}else {
				itemHolder.score.setVisibility(View.VISIBLE);
				itemHolder.noCommit.setVisibility(View.GONE);
				itemHolder.score.setRating(Float.parseFloat(star_count));
			}
			return view;
		}
	}
	/**
	 * Holds a row's views in its tag so recycled rows skip findViewById.
	 */
	class ItemHolder{
		public TextView stuName,noCommit;
		public RatingBar score;
	}
}
