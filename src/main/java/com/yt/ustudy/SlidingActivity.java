/*
 * Runs the app's main screen: a sliding side menu listing the user's children beside a four-page
 * pager (home, market, activity center, more), which the bottom radio group switches between.
 * onCreate wires the views and registers a connectivity receiver that sets the static isConnect.
 * If the device is online, it then starts GetChildAsynTask. That task's result fills
 * childInfoList, caches it in CacheUtil and queues avatar downloads to UserPicService, and its
 * finally block starts the update check and the work-count fetch. Avatars come back through
 * HomePicReciver into the static head_pic_map, which both the side list and the home header read.
 * Picking a child in the menu sets nowChildInfo, caches it as "nowChild" and fetches that child's
 * counts again.
 */
package com.yt.ustudy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.exception.PropertyErrorException;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.normevo.common.utils.DateUtil;
import com.normevo.common.utils.ShrefUtil;
import com.yt.function.DAO.PicDataDao;
import com.yt.function.activity.Homework.ExcriseActivity;
import com.yt.function.activity.Homework.HomeworkMainActivity;
import com.yt.function.activity.Homework.LearningTaskActivity;
import com.yt.function.activity.Homework.RepeatHomeworkActivity;
import com.yt.function.activity.Homework.ScoreReportActivity;
import com.yt.function.activity.Homework.TestPaperActivity;
import com.yt.function.activity.MediaReportActivity;
import com.yt.function.activity.UpdateNotificationActivity;
import com.yt.function.activity.child.MyChildActivity;
import com.yt.function.activity.child.SelectAddChildActivity;
import com.yt.function.activity.event.HistoryActivity;
import com.yt.function.activity.recharge.OpenVipActivity;
import com.yt.function.activity.recharge.OrderMainActivity;
import com.yt.function.activity.recharge.RechargeActivity;
import com.yt.function.activity.store.MarketBookActivity;
import com.yt.function.activity.store.MarketExampaperActivity;
import com.yt.function.activity.store.MarketReadingActivity;
import com.yt.function.activity.store.MarketSongActivity;
import com.yt.function.activity.store.ShoppingCartActivity;
import com.yt.function.activity.time.DayTimeActivity;
import com.yt.function.asyntask.GetWorkCountAsynTask;
import com.yt.function.mgr.ChildMgr;
import com.yt.function.mgr.imple.ChildMgrImple;
import com.yt.function.utils.UpdateUtil;
import com.yt.function.view.MyViewPager;
import com.yt.function.view.SlidingMenu;
import com.yt.user.activity.ActivityCenterActivity;
import com.yt.user.activity.ChildManagerActivity;
import com.yt.user.activity.MarketActivity;
import com.yt.user.activity.MoreActivity;
import com.yt.user.activity.MoreMainActivity;
import com.yt.user.activity.personal.PersonalCenterActivity;
import com.yt.user.form.ChildInfoBean;
import com.yt.user.form.UserInfoBean;
import com.yt.user.service.UserPicService;
import com.yt.user.wapper.ChildrenWapper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 主Activity
 */
@SuppressLint({ "UseSparseArrays", "NewApi" })
public class SlidingActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	
	/********************************上下文引用********************************/
	
	public static SlidingActivity slidingActivity;	 //本类的内部引用
	
	/********************************BroadcastReceiver********************************/
	
	private NetState netReceiver;									//检测网络是否断开的广播
	// Taken from the activity-center page rather than created here, yet onDestroy still
	// unregisters it.
	private ActivityCenterActivity.ActPicReciver actPicReciver;		//请求活动图片的广播
	private HomePicReciver homePicReciver;							//请求用户头像的广播
	private UpdateInfoReceiver updateInfoReceiver;					//接收版本更新信息的广播
	
	/******************************静态全局变量，方便在各页面间转换*******************************/
	
	public static Map<String, Object> head_pic_map = new HashMap<String, Object>();		//所有头像Bitmap存入到map里
	// Set to true only when the user accepts the update dialog; nothing in this class sets it
	// back.
	public static boolean isDownload = false;
	// Written only by NetState, both on real connectivity broadcasts and on the direct call in
	// checkNet; onCreate and initCheckUpdate read it.
	public static boolean isConnect = false;							//检测系统网络是否连接
	
	/**********************************私有变量*******************/
	
	private static final String HOST_DOWNLOAD = "http://files.learning-portal.example/";	//头像下载地址前缀
	
	// Built in initData; GetChildAsynTask uses it to load the child list in the background.
	private ChildMgr childMgr;										// 孩子的业务控制层引用
	// Read from the CacheUtil "userInfoBean" entry, which exit() removes; it supplies the user id
	// and session id for every request made here.
	private UserInfoBean userInfoBean; 								// 缓存中保存的userInfoBean
	private LayoutInflater inflater;								//布局映像器
	private SlidingMenu slidingMenu;								//自定义SlidingMenu
	private MyViewPager my_pager;									//自定义MyViewPager
	private GetWorkCountAsynTask getWorkCountAsynTask;							//异步获取任务量等数量
	// Keyed by a child's user id; GetChildAsynTask stores true for the selected child after it
	// requests that child's counts.
	private Map<Integer, Object> workCountMap = new HashMap<>(); 				//记录已获取过数量的孩子
	private View child, market, activityCenter, moreMain;			//4个子页面布局
	private ViewGroup mainPage, leftView;							//主内容和侧滑菜单
	private LinearLayout add_child,not_has_child,has_child;			//侧滑菜单的添加孩子布局、无孩子布局、有孩子布局
	private Button  add_child_now,btn_act,shoppingCart;				//立即添加孩子、历史活动、购物车按钮
	private Intent check_update,intent_head_pic;					//检测更新的Service、获取用户头像的intent
	private MarketActivity marketActivity;							//market页面
	private ActivityCenterActivity activityCenterActivity;			//活动中心
	private MoreMainActivity moreMainActivity;						//更多页面
	private ChildManagerActivity childManagerActivity;				//小孩子主页面
	private TextView titleView, report_count, past_count, mission_count;		//作业任务量等提示文字
	private ImageView child_pic,new_event;										//头像和活动是否更新的提示尖尖
	private Button menuBtn;													//孩子管理按钮
	private List<ChildInfoBean> childInfoList = new ArrayList<ChildInfoBean>(); 	//所有孩子的信息
	private ShrefUtil shrefUtil;													//轻量级缓存
	private ChildAdapter childAdapter;													//侧滑孩子列表适配器
	private ProgressDialog mDialog;											//加载孩子信息等待框
	// Starts as an empty bean so it is never null; if the child list comes back empty it stays
	// this bean, and its ids still go to getWorkCount.
	private ChildInfoBean nowChildInfo = new ChildInfoBean();				//当前选中的孩子
	private GetChildAsynTask getChildAsynTask;								//获取孩子列表异步任务
	// Home-page title: the selected child's name, or "首页" when the user has no children.
	private String name = "";													//默认的孩子名字
	private ListView childList;												//孩子列表
	private PicDataDao picDataDao;											//数据库缓存图片
	// Static, so the double-press state lives on the class; the handler clears it 2000 ms after
	// the first press.
	private static boolean isExit = false;									//按了一次返回键为真，2秒后设为false
	
	//主页面入口
	private RadioGroup radioGroup;					//底部单选按钮组
	// Found in initView; their ids decide which page onCheckedChanged selects.
	private RadioButton 	homeButton, 			//首页
										marketButton,			//商城
										activityCenterButton,	//活动中心
										moreButton;				//更多
	// Always pages through the same four views in vList.
	private MyPagerAdapter myAdapter;				//适配器
	private List<View> vList = new ArrayList<View>(); 	//将四个页面放入List
	// Index order matches the page order in vList, so button i belongs to page i.
	private RadioButton[] radioButtons;				//四个单选按钮
	// Updated only in onPageSelected; refresh() and the child-list click read it to decide whether
	// to touch the title or the home avatar.
	private int nowPage=0;							//当前页面位置


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before initSlidingMenu, which looks up the menu view in this layout.
		setContentView(initLayout());
		
		// Set before initView, which inflates the four page layouts with it.
		inflater = LayoutInflater.from(this);

		initSlidingMenu();	// 初始化侧滑菜单

		// Depends on mainPage and leftView, which initSlidingMenu sets.
		initView(); 			// 初始化ui控件

		// Runs after initView because it writes titleView and checks homeButton.
		initData(); 			// 初始化数据

		// Fills vList, which MyPagerAdapter counts, so it has to run before fillAdapter.
		initViewPager();	// ViewPager初始化
		
		fillAdapter();			// 填充适配器
		
		registerPagerListener(); //注册OnPagerListener
		
		// Sets isConnect synchronously, so the test below sees the current network state.
		checkNet(this);		// 判断网络连接
		
		// Must run before initServiceReciver, which asks the activity-center page for its
		// receiver.
		initChildPage();	// 初始化4个子页面
		
		initServiceReciver(); //注册广播
		
        // When offline, no list is fetched or cached, which is why refresh() returns early while
        // CacheUtil has no "childInfoList".
        if(!isConnect){
        	Toast.makeText(context, "网络连接已断开，请检查网络", Toast.LENGTH_SHORT).show();
        }else{
        	// The reference is cleared when the task finishes or times out, so null here means no
        	// load is running.
        	if(getChildAsynTask==null){
				getChildAsynTask = new GetChildAsynTask();		//获取孩子列表
				getChildAsynTask.execute();
			}
        }
	}
	
	/**
	 * 设置布局
	 */
	@Override
	public int initLayout() {
		return R.layout.main_page;
	}

	@Override
	public void initData() {
		// Publishes this instance through the static slidingActivity; getWorkCount and PicDataDao
		// below receive it.
		slidingActivity=this;
		// The "userLoginInfo" preferences hold the act_new, act_date and has_checked keys used
		// throughout this class.
		shrefUtil  = new ShrefUtil(this, "userLoginInfo");
		titleView.setText(name);
		// If this changes the checked state, onCheckedChanged runs at once and reads shrefUtil,
		// which is why shrefUtil is assigned first.
		homeButton.setChecked(true);
		childMgr = new ChildMgrImple(context);
		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
		picDataDao = new PicDataDao(slidingActivity);
	}

	@Override
	public void initView() {
		// Each lookup goes through the layout that owns the id: mainPage, leftView or one of the
		// inflated pages.
		my_pager = (MyViewPager) mainPage.findViewById(R.id.my_pager);
		// Inflated with no parent; MyPagerAdapter attaches each one to the pager in
		// instantiateItem.
		child = inflater.inflate(R.layout.child_page, null);
		market = inflater.inflate(R.layout.market, null);
		activityCenter = inflater.inflate(R.layout.activity_center, null);
		moreMain = inflater.inflate(R.layout.more_main, null);
		
		btn_act = (Button)mainPage.findViewById(R.id.btn_his_act);
		btn_act.setOnClickListener(this);
		
		shoppingCart = (Button)mainPage.findViewById(R.id.shopping_cart);
		shoppingCart.setOnClickListener(this);
		
		radioGroup = (RadioGroup) mainPage.findViewById(R.id.main_radio);
		homeButton = (RadioButton) mainPage.findViewById(R.id.radio_button0);
		marketButton = (RadioButton) mainPage.findViewById(R.id.radio_button1);
		activityCenterButton = (RadioButton)mainPage.findViewById(R.id.radio_button2);
		moreButton = (RadioButton) mainPage.findViewById(R.id.radio_button4);

		radioGroup.setOnCheckedChangeListener(this);
		
		titleView = (TextView) mainPage.findViewById(R.id.tv_wb);
		new_event = (ImageView)mainPage.findViewById(R.id.new_mark);
		has_child = (LinearLayout)child.findViewById(R.id.has_child);
		not_has_child = (LinearLayout)child.findViewById(R.id.not_has_child);
		child_pic = (ImageView)child.findViewById(R.id.child_page_image);
		mission_count = (TextView)child.findViewById(R.id.mission_corner);
		report_count = (TextView)child.findViewById(R.id.report_corner);
		past_count = (TextView)child.findViewById(R.id.training_corner);
		// This button lives inside not_has_child, which is shown only when the user has no
		// children.
		add_child_now = (Button)not_has_child.findViewById(R.id.add_child_now);
		add_child_now.setOnClickListener(this);
		menuBtn = (Button)mainPage.findViewById(R.id.btn_child);
		menuBtn.setOnClickListener(this);
		add_child = (LinearLayout)leftView.findViewById(R.id.lin_add_child);
		add_child.setOnClickListener(this);
		childList = (ListView) leftView.findViewById(R.id.children_list);
	}
//侧滑菜单初始化
	private void initSlidingMenu() {
		// Assumes SlidingMenu's first child is a LinearLayout holding the menu at index 0 and the
		// main content at index 1; reordering the layout breaks both casts.
		slidingMenu = (SlidingMenu) findViewById(R.id.id_menu);
		LinearLayout wrapper = (LinearLayout) slidingMenu.getChildAt(0);
		leftView = (ViewGroup) wrapper.getChildAt(0); // 侧滑窗口View
		mainPage = (ViewGroup) wrapper.getChildAt(1); // 主窗口View
	}
	
	/**
	 * ViewPager初始化
	 */
	public void initViewPager() {
		// This order fixes the page indices: 0 home, 1 market, 2 activity center, 3 more.
		// onCheckedChanged and onPageSelected use the same numbers.
		vList.add(child);
		vList.add(market);
		vList.add(activityCenter);
		vList.add(moreMain);
		radioButtons = new RadioButton[] {homeButton,	marketButton, 
											activityCenterButton,moreButton};
		// Leaves exactly one button checked, the home button, to match the pager's first page.
		for (int i = 0; i < radioButtons.length; i++) {
			if (i == 0) {
				radioButtons[i].setChecked(true);
			}else{
				radioButtons[i].setChecked(false);
			}
		}
	}
	
	/**
	 * 选中处理事件
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each branch moves the pager and sets the title bar: the child-menu button shows only on
		// home, history only on the activity center, and the cart only on the market.
		if (checkedId == homeButton.getId()) {
			my_pager.setCurrentItem(0);
			titleView.setText(name);
			menuBtn.setVisibility(View.VISIBLE);
			btn_act.setVisibility(View.GONE);
			shoppingCart.setVisibility(View.GONE);
		}
		if (checkedId == marketButton.getId()) {
			my_pager.setCurrentItem(1);
			titleView.setText("商城");
			menuBtn.setVisibility(View.GONE);
			btn_act.setVisibility(View.GONE);
			shoppingCart.setVisibility(View.VISIBLE);
		}
		if (checkedId == activityCenterButton.getId()) {
			my_pager.setCurrentItem(2);
			titleView.setText("活动中心");
			menuBtn.setVisibility(View.GONE);
			btn_act.setVisibility(View.VISIBLE);
			shoppingCart.setVisibility(View.GONE);
			// Opening the activity center copies act_date into act_new, marking the latest
			// activity as seen, so the check below hides the new-activity mark.
			shrefUtil.write("act_new", shrefUtil.readString("act_date"));
		}
		if (checkedId == moreButton.getId()) {
			my_pager.setCurrentItem(3);
			titleView.setText("更多");
			menuBtn.setVisibility(View.GONE);
			btn_act.setVisibility(View.GONE);
			shoppingCart.setVisibility(View.GONE);
		}
		// Hides the mark only when both keys exist and are equal; this method never shows it
		// again, initNew does that.
		if(shrefUtil.readString("act_new")!=null&&shrefUtil.readString("act_date")!=null)
		{
			if(shrefUtil.readString("act_new").equals(shrefUtil.readString("act_date")))
			{
				new_event.setVisibility(View.GONE);
			}
		}
	}

/**
 * 获得作业，报告，训练数量
 */
	private void getWorkCount(String userId,String classId,String sessionId)
	{
		// A new task is made for each call; setThisAsynTask hands the task a reference to itself.
		getWorkCountAsynTask = new GetWorkCountAsynTask(slidingActivity,userId,classId,sessionId);
		getWorkCountAsynTask.setThisAsynTask(getWorkCountAsynTask);
		getWorkCountAsynTask.execute();
	}
	
	/**
	 * 设定提醒数量
	 */
	public void setWorkCount(int work,int report,int past)
	{
			// All three badges follow one rule. A count of 1 to 99 shows that number, 0 hides the
			// badge (INVISIBLE keeps its space), and more than 99 sets the text to 99 without
			// changing visibility. For example, work=150 makes mission_count read 99, and a
			// negative count matches no branch and leaves the badge unchanged.
			if(work>0&&work<=99)
		{
			mission_count.setVisibility(View.VISIBLE);
			mission_count.setText(work+"");
	    }
	    else if(work==0)
	    {
	    	mission_count.setVisibility(View.INVISIBLE);
	    }
	    else if(work>99)
	    {
	    	mission_count.setText("99");
	    }
	    if(report>0&&report<=99)
	    {
	    	report_count.setVisibility(View.VISIBLE);
	    	report_count.setText(report+"");
	    }
	    else if(report==0)
	    {
	    	report_count.setVisibility(View.INVISIBLE);
	    }
	    else if(report>99)
	    {
	    	report_count.setText("99");
	    }
	    if(past>0&&past<=99)
	    {
	    	past_count.setVisibility(View.VISIBLE);
	    	past_count.setText(past+"");
	    }
	    else if(past==0)
	    {
	    	past_count.setVisibility(View.INVISIBLE);
	    }
	    else if(past>99)
	    {
	    	past_count.setText("99");
	    }
	}

	   private void initChildPage(){
		// Each page controller gets this activity and the view inflated for it in initView.
		childManagerActivity = new ChildManagerActivity(SlidingActivity.this, child);
		marketActivity = new MarketActivity(SlidingActivity.this, market);
		activityCenterActivity = new ActivityCenterActivity(SlidingActivity.this, activityCenter);
		moreMainActivity = new MoreMainActivity(SlidingActivity.this, moreMain);
	}
	   
	/**
	 * 注册头像和版本更新广播
	 */
	private void initServiceReciver()
	{
		homePicReciver = new HomePicReciver();
        // Avatar results arrive under the "home" action and update results under "update"; both
        // are unregistered in onDestroy.
        registerReceiver(homePicReciver, new IntentFilter("home")); 
        updateInfoReceiver = new UpdateInfoReceiver();
		registerReceiver(updateInfoReceiver, new IntentFilter("update"));
		actPicReciver = activityCenterActivity.getActPicReciver();
		// One intent is reused for every avatar request; each putExtra("url") overwrites the last
		// value before startService.
		intent_head_pic = new Intent(context, UserPicService.class);
	}
	
	public void initNew()
	{
		// The only place in this class that shows the new-activity mark.
		new_event.setVisibility(View.VISIBLE);
	}
	
	public void initNewMark()
	{
		try {
			// The mark is hidden when act_new equals act_date. A negative DateUtil.getQuot result
			// for act_date against now also hides it. A parse failure on act_date is only logged,
			// so the mark stays as it was.
			if(shrefUtil.readString("act_new")!=null&&shrefUtil.readString("act_new").equals(shrefUtil.readString("act_date")))
			{
				new_event.setVisibility(View.GONE);
			}
			if(DateUtil.getQuot(DateUtil.stringToDate(shrefUtil.readString("act_date"), "yyyy-MM-dd"), new Date())<0)
			{
				new_event.setVisibility(View.GONE);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (PropertyErrorException e) {
			e.printStackTrace();
		}
	}
	
	/*判断网络
	 *注册网络状态广播并立即判断网络是否连接
	 */
	private void checkNet(Context context){
        netReceiver = new NetState();   
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(netReceiver, filter);
        // Calls onReceive directly with a null intent so isConnect is set before onCreate tests
        // it; NetState never reads the intent.
        netReceiver.onReceive(context, null);
    }
		
	//填充适配器
		private void fillAdapter() {
			myAdapter = new MyPagerAdapter();
			my_pager.setAdapter(myAdapter);
			my_pager.setScrollable(false);
		}
		
		//pager滑动事件处理
		private void registerPagerListener() {
			// Keeps nowPage, the checked radio button and the title bar in step with the page
			// actually selected.
			my_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				@Override
				public void onPageScrollStateChanged(int arg0) {
				
				}
				@Override
				public void onPageSelected(int position) {
					nowPage = position;
					switch (position) {
					case 0:
						homeButton.setChecked(true);
						titleView.setText(name);
						menuBtn.setVisibility(View.VISIBLE);
						btn_act.setVisibility(View.GONE);
						shoppingCart.setVisibility(View.GONE);
						break;
					case 1:
						marketButton.setChecked(true);
						titleView.setText("商城");
						menuBtn.setVisibility(View.GONE);
						btn_act.setVisibility(View.GONE);
						shoppingCart.setVisibility(View.VISIBLE);
						break;
					case 2:
						activityCenterButton.setChecked(true);
						titleView.setText("活动中心");
						menuBtn.setVisibility(View.GONE);
						btn_act.setVisibility(View.VISIBLE);
						shoppingCart.setVisibility(View.GONE);
						break;
					case 3:
						moreButton.setChecked(true);
						titleView.setText("更多");
						menuBtn.setVisibility(View.GONE);
						btn_act.setVisibility(View.GONE);
						shoppingCart.setVisibility(View.GONE);
						break;
					}			
				}
			});
		}

	@Override
	protected void onRestart() {
		super.onRestart();
		// SlidingMenu.isOpen is a static flag, so the menu is closed on return whatever screen
		// opened it.
		if (SlidingMenu.isOpen) {
			slidingMenu.toggle();
		}
		// Reloads the child list from the cache before the "more" page re-reads its own data.
		refresh();
		moreMainActivity.initData();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Each receiver is unregistered only if its reference was set.
		super.onDestroy();
		if (homePicReciver != null) {
			unregisterReceiver(homePicReciver);
		}
		if (updateInfoReceiver != null) {
			unregisterReceiver(updateInfoReceiver);
		}
		if (netReceiver != null) {
			unregisterReceiver(netReceiver);
		}
		if (actPicReciver != null) {
			unregisterReceiver(actPicReciver);
		}
	}
	
	//首页home 点击事件
	public void childAction(View v){
		// Taps are ignored while the side menu is open, the same rule the other page handlers use;
		// each view id picks the target activity.
		if(!SlidingMenu.isOpen){
			Intent intent = new Intent();
			switch (v.getId()) {
			//作业（任务）
			case R.id.home_work:
				intent.setClass(SlidingActivity.this, HomeworkMainActivity.class);
				break;
			//重做
			case R.id.repeat_homework:
				intent.setClass(SlidingActivity.this, RepeatHomeworkActivity.class);
				break;
			//模拟测试
			case R.id.test_paper:
				intent.setClass(SlidingActivity.this, TestPaperActivity.class);
				break;
			//专项练习
			case R.id.rel_score_analyse:
				intent.setClass(this, ExcriseActivity.class);
				break;
			//激情
			case R.id.rel_time_analyse:
				intent.setClass(SlidingActivity.this, DayTimeActivity.class);
				break;
			default:
				break;
			}
			startActivity(intent);
		}	
	}
	
	//首页点击事件
	public void childPage(View v){
		if(!SlidingMenu.isOpen){
			Intent intent = new Intent();
			switch (v.getId()) {
			//作业（任务）
			case R.id.mission:
				intent.setClass(this, LearningTaskActivity.class);
				break;
			//报告
			case R.id.report:	
				intent.setClass(SlidingActivity.this, ScoreReportActivity.class);
				break;
			//训练
			case R.id.training:	
				// The training badge is hidden at once, before ExcriseActivity opens.
				past_count.setVisibility(View.INVISIBLE);
				intent.setClass(SlidingActivity.this, ExcriseActivity.class);
				break;
			//激情
			case R.id.passion:
				intent.setClass(SlidingActivity.this, DayTimeActivity.class);
				break;
			
			default:
				break;
			}
			startActivity(intent);
		}	
	}
	
	//商城点击事件
	public void marketAction(View v){
		if(!SlidingMenu.isOpen){
			Intent intent = new Intent();
			switch (v.getId()) {
			//试卷
			case R.id.m_exampaper:
				intent.setClass(this, MarketExampaperActivity.class);
				break;
			//图书
			case R.id.m_book:
				intent.setClass(this, MarketBookActivity.class);
				break;
			//阅读
			case R.id.m_reading:
				intent.setClass(this, MarketReadingActivity.class);
				break;
			//歌曲
			case R.id.m_song:
				intent.setClass(this, MarketSongActivity.class);
				break;
			default:
				break;
			}
			startActivity(intent);
		}	
	}
	
	//更多中心点击事件
	public void moreAction(View v){
		if(!SlidingMenu.isOpen){
			Intent intent = new Intent();
			switch (v.getId()) {
			//个人中心
			case R.id.more_personal:
				intent.setClass(context, PersonalCenterActivity.class);
				break;
			//我的孩子
			case R.id.more_child:
				intent.setClass(context, MyChildActivity.class);
				break;
			//我要开通
			case R.id.more_vip:
				intent.setClass(context, OpenVipActivity.class);
				break;
			//我要充值
			case R.id.more_recharge:
				intent.setClass(context, RechargeActivity.class);
				break;
			//我的订单
			case R.id.more_order:
				intent.setClass(context, OrderMainActivity.class);
				break;
			//传媒
			case R.id.more_media:
				intent.setClass(context, MediaReportActivity.class);
				break;
			//设置
			case R.id.more_setting:
				intent.setClass(context, MoreActivity.class);
				break;
			default:
				break;
			}
			startActivity(intent);
		}	
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		//标题栏上菜单打开列表
		case R.id.btn_child:
			// Opening the menu also rebinds the list, so rows show the current childInfoList and
			// any avatars downloaded since.
			slidingMenu.toggle();
			initChildList();
			break;
		//商城购物车点击事件
		case R.id.shopping_cart:
			intent = new Intent();
			intent.setClass(this, ShoppingCartActivity.class);
			startActivity(intent);
			break;
		//活动中心历史记录按钮
		case R.id.btn_his_act:
			intent = new Intent();
			intent.setClass(this, HistoryActivity.class);
			startActivity(intent);
			break;
		//立刻添加孩子
		case R.id.add_child_now:
			intent = new Intent();
			intent.setClass(this, SelectAddChildActivity.class);
			startActivity(intent);
			break;
		//侧滑出来的添加孩子按钮
		case R.id.lin_add_child:
			// This row is inside the side menu, so it acts only while the menu is open.
			if(SlidingMenu.isOpen)
			{
				intent = new Intent();
				intent.setClass(this, SelectAddChildActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 将获得的用户列表数据传入到侧滑界面里
	 */
	public void initChildList(){
		// The adapter is created on the first opening; later openings only notify it, and it
		// always reads the current childInfoList field.
		if (childAdapter != null) {
			childAdapter.notifyDataSetChanged();
		} else {
			childAdapter = new ChildAdapter();
			childList.setAdapter(childAdapter);
		}
	}

	/**
	 * 将当前用户的信息缓存起来
	 */
	private void selectChild(){
		// Replaces the "nowChild" cache entry with nowChildInfo; an existing entry is removed
		// first.
		if(CacheUtil.getAttrubute("nowChild") != null){
			CacheUtil.removeAttribute("nowChild");
		}
		CacheUtil.setAttribute("nowChild", nowChildInfo);
	}

	/**
	 * 运行检测更新服务
	 */
	private void initCheckUpdate() {
		// Runs only when online. A missing has_checked starts the update service; a stored day
		// other than today starts it as well; a stored day equal to today skips it.
		// UpdateInfoReceiver writes has_checked when an update result arrives.
		try {
			if(isConnect){
			if(shrefUtil.readString("has_checked")!=null)
				{
				if(!shrefUtil.readString("has_checked").equals(DateUtil.dataToString(new Date(), "yyyy-MM-dd"))){
					// An action-based intent restricted to this app's package by setPackage.
					check_update = new Intent("com.yt.function.service.CheckUpdateService").setPackage(getPackageName());
					startService(check_update);		//检测版本更新，弹框
				}
			}else{
				check_update = new Intent("com.yt.function.service.CheckUpdateService").setPackage(getPackageName());
				startService(check_update);		//检测版本更新，弹框
			}
		  }			
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (PropertyErrorException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 其他页面转回Home时，初始化
	 */
	@SuppressWarnings("unchecked")
	public void refresh(){
		if (CacheUtil.getAttrubute("childInfoList") == null) {	//孩子列表未曾加载（如离线启动），保持原样
			return;
		}
		childInfoList = (List<ChildInfoBean>) CacheUtil.getAttrubute("childInfoList");
		// An empty list shows the no-child layout and sets name to "首页".
		if(childInfoList.size()==0)
		{
			not_has_child.setVisibility(View.VISIBLE);
			has_child.setVisibility(View.GONE);
			name = "首页";
		}else{
			not_has_child.setVisibility(View.GONE);
			has_child.setVisibility(View.VISIBLE);
			// With exactly one child, that child is selected and cached; with several, the earlier
			// selection and name are kept.
			if(childInfoList.size()==1)
			{
				name = childInfoList.get(0).getZhName();
				titleView.setText(name);
				nowChildInfo = childInfoList.get(0);
				selectChild();
			}
		}
		// Page 3 keeps its fixed title, because the branch above may have overwritten titleView.
		if (nowPage == 3) {//重新更新标题名称
			titleView.setText("更多");
		}
		String head_url;
		byte[] data;
		// Requests downloads only for avatars with no stored bytes; unlike GetChildAsynTask, it
		// does not decode stored bytes into head_pic_map.
		for(int i=0;i<childInfoList.size();i++){
			head_url = HOST_DOWNLOAD+childInfoList.get(i).getPicPath()+childInfoList.get(i).getPicName();
			data = picDataDao.findByUrl(head_url);
			if(data==null){	//如果没有图片，则直接更新
    		intent_head_pic.putExtra("url", head_url);
    		context.startService(intent_head_pic);
			}
		}
	}
	
	/**
	 * 按键事件监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open menu first and otherwise goes to exit(). The menu key is consumed
		// with no action because state stays true. Every other key goes to the superclass.
		boolean state = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(SlidingMenu.isOpen){
				slidingMenu.toggle();
			}else{
				exit();
			}
			break;
		case KeyEvent.KEYCODE_MENU:

			break;

		default:
			state = super.onKeyDown(keyCode, event);
			break;
		}
		return state;
	}
	
	//再按一次返回键退出程序
	private void exit() {
		// The first press sets isExit and posts message 4098 after 2000 ms, which clears it again.
		// A second press within those 2 seconds clears the cached list, the user and the cache,
		// then finishes.
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessageDelayed(4098, 2000);
		}else{
			//如果退出程序，则清空缓存
			CacheUtil.removeAttribute("childInfoList");
			CacheUtil.removeAttribute("userInfoBean");
			CacheUtil.clearCache();
			finish();
		}
	}
	
	/**
	 * 处理加载超时和退出标记的消息
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4097) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				getChildAsynTask = null;
				Toast.makeText(context, "网络连接超时！请稍后再试", Toast.LENGTH_SHORT).show();
				
			}else if(msg.what == 4098){
				isExit = false;
			}
		}
	};
	
	// Binds childInfoList to the side menu; getItem returns the position, not the bean.
	private class ChildAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return childInfoList.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			ChildrenWapper wapper = null;
			// New rows get a ChildrenWapper as their tag so recycled rows skip the lookups.
			if (view == null) {
				view = inflater.inflate(R.layout.item_children_menu, null);
				wapper = new ChildrenWapper(view);
				view.setTag(wapper);
			}
			wapper = (ChildrenWapper) view.getTag();
			final ImageView head_pic = wapper.getHead_pic();
			TextView stuName = wapper.getChild_name();
			final ChildInfoBean childInfo = childInfoList.get(position);
			String head_url = HOST_DOWNLOAD + childInfo.getPicPath()+childInfo.getPicName();
				// head_pic_map has no entry for an avatar until its bytes have been loaded, so
				// this lookup can return null.
				head_pic.setImageBitmap((Bitmap)head_pic_map.get(head_url));
				head_pic.setTag(childInfo);
			stuName.setText(childInfo.getZhName().toString());
			stuName.setTextColor(Color.WHITE);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switching acts only while the menu is open; the home header picture is
					// updated only when page 0 is showing.
					if(SlidingMenu.isOpen){
					nowChildInfo = childInfo;		//获取当前正在使用的用户信息
					name = childInfo.getZhName();
					if(nowPage==0)			//当在首页时，使小孩子头像能够更新
					{
						titleView.setText(name);
						child_pic.setImageBitmap((Bitmap)head_pic_map.get(HOST_DOWNLOAD+nowChildInfo.getPicPath()+nowChildInfo.getPicName()));
					}
					slidingMenu.toggle();
					selectChild();
					Toast.makeText(context, "您已切换到"+name + "小朋友", Toast.LENGTH_SHORT).show();
					// Ids are turned into strings with +"", and the counts are requested again for
					// the newly selected child.
					getWorkCount(nowChildInfo.getUserId()+"", nowChildInfo.getClassId()+"", userInfoBean.getSessionId());
					}
				}
			});
			return view;
		}
	}
	
	/*
	 * 获取孩子信息列表
	 */
	class GetChildAsynTask extends BaseAsyncTask {
		/**
		 * Returned unchanged when getChildList throws, so onPostExecuteMethod still gets a
		 * RetCode.
		 */
		RetCode retCode = new ResultRetCode();
		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				retCode = childMgr.getChildList(userInfoBean.getUserId(), userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取孩子列表出错了，请稍后再重试");
			}
			return retCode;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onPostExecuteMethod(RetCode rCode) {
			try {
				// A return code of 0 takes the success path; any other code shows the server's
				// description as a toast.
				if (rCode.getRetCode() == 0) {
					if (rCode instanceof ResultRetCode) {
						childInfoList = (List<ChildInfoBean>) ((ResultRetCode) rCode).getObj();
						if (childInfoList.size() == 0) {
							not_has_child.setVisibility(View.VISIBLE);
							has_child.setVisibility(View.GONE);
							name = "首页";
							titleView.setText(name);
						}else {
							not_has_child.setVisibility(View.GONE);
							has_child.setVisibility(View.VISIBLE);
							name = childInfoList.get(0).getZhName();
							titleView.setText(name);
							nowChildInfo = childInfoList.get(0);
						}
						// Runs even for an empty list, so the default empty bean is cached as
						// "nowChild" in that case.
						selectChild();
						// refresh() reads this entry later; exit() removes it.
						CacheUtil.setAttribute("childInfoList", childInfoList);
						String head_url;
						// For each child the avatar URL is the download prefix plus picPath plus
						// picName. Stored bytes are decoded straight into head_pic_map; missing
						// ones are requested from UserPicService.
						for(int i=0;i<childInfoList.size();i++){
							head_url = HOST_DOWNLOAD + childInfoList.get(i).getPicPath()+childInfoList.get(i).getPicName();
							byte[] data = picDataDao.findByUrl(head_url);
							if(data==null){	//如果没有图片，则直接更新
					    		intent_head_pic.putExtra("url", head_url);
					    		context.startService(intent_head_pic);
							}else{
								Bitmap pic_bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
								head_pic_map.put(head_url,pic_bitmap);
							}
						}
						child_pic.setImageBitmap((Bitmap)head_pic_map.get(HOST_DOWNLOAD+nowChildInfo.getPicPath()+nowChildInfo.getPicName()));
					}
				} else {
					Toast.makeText(context, rCode.getRetDesc(), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取孩子列表失败，请稍后再重试" + e.getMessage());
			} finally {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				getChildAsynTask = null;
				initCheckUpdate();
				getWorkCount(nowChildInfo.getUserId()+"", nowChildInfo.getClassId()+"", userInfoBean.getSessionId());
				workCountMap.put(nowChildInfo.getUserId(), true); 		//保存成功
			}
		}

		@Override
		public void onPreExecuteMethod() {
			// Shows the dialog only if none is up, then starts a thread that waits up to 30
			// seconds on this task. On timeout it posts 4097; interruption or failure is ignored.
			if (mDialog == null) {
				mDialog = ProgressDialog.show(context, "温馨提示：", "正在加载孩子信息...", true);
				mDialog.show();
				new Thread() {
					@Override
					public void run() {
						try {
							GetChildAsynTask.this.get(30L, TimeUnit.SECONDS);
						} catch (InterruptedException | ExecutionException e) {
						} catch (TimeoutException e) {
							handler.sendEmptyMessage(4097);
						}
					}
				}.start();
			}
		}
	}
	
	/*
	 * 接收图片的广播
	 */
	public class HomePicReciver extends BroadcastReceiver {
		/**
		 * Stores the decoded "url_pic" bytes under the "url" key and then stops the download
		 * service. Views are not redrawn here; list rows pick up the bitmap the next time the menu
		 * is opened.
		 */
		@Override
		public void onReceive(Context con, Intent intent) {
			if (intent != null) {
				String url = intent.getStringExtra("url");
				byte[] data = intent.getByteArrayExtra("url_pic");
				Bitmap	head_bitmap = BitmapFactory.decodeByteArray(data, 0,data.length);
				head_pic_map.put(url,head_bitmap);
				context.stopService(intent_head_pic);
			}
		}
	}
	
	/**
	 * 检测更新记录
	 *
	 */
	public class UpdateInfoReceiver extends BroadcastReceiver {
		/**
		 * Writes today's date to has_checked before building the dialog, so initCheckUpdate skips
		 * until the date changes. Confirming opens UpdateNotificationActivity and sets isDownload;
		 * cancelling only closes the dialog.
		 */
		@Override
		public void onReceive(Context con, Intent intent) {
			if (intent != null) {
				try {
					shrefUtil.write("has_checked", DateUtil.dataToString(new Date(), "yyyy-MM-dd"));
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("检测到有更新");  
					builder.setIcon(R.drawable.hint);
					builder.setMessage("当前版本：" + UpdateUtil.getVerName(SlidingActivity.this)
							+ "\n" + "最新版本：" + intent.getStringExtra("versionName")
							+ "\n" + "是否下载安装最新版本?");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent it = new Intent(SlidingActivity.this, UpdateNotificationActivity.class);
							startActivity(it);
							isDownload = true;
						}
					});
					builder.setNegativeButton("取消", null);
					AlertDialog dialog = builder.create();
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
  	// Pages are the four fixed views in vList; each is added on instantiate and removed on
  	// destroy, and view and key are the same object.
  	private class MyPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return vList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(vList.get(position));
			return vList.get(position);
		} 
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(vList.get(position));
		}
		
		//返回POSITION_NONE，使notifyDataSetChanged时重建页面
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
  	
  	//网络状态
  	private class NetState extends BroadcastReceiver {    
        @Override  
        public void onReceive(Context context, Intent intent) {    
            // Online means the mobile or Wi-Fi network reports connected, and a missing
            // NetworkInfo counts as down. For example, connected Wi-Fi with no mobile info gives
            // isConnect=true. A toast appears on every call.
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);    
            NetworkInfo gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
            NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);    
            if ((gprs == null || !gprs.isConnected()) && (wifi == null || !wifi.isConnected())) {
            	isConnect = false;
            	Toast.makeText(context, "网络连接已断开，请检查网络", Toast.LENGTH_SHORT).show();
            } else {  
            	isConnect = true;
                Toast.makeText(context, "网络已连接", Toast.LENGTH_SHORT).show();
            }
        }    
    }
}
