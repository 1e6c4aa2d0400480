/*
 * Shows a pageable list of exam papers from the store, filtered by textbook series, book and sort
 * order, and lets each paper be added to the cart. Startup fetches the series list, and its result
 * fills parallel name lists, builds the three spinners and starts the first list request. Spinner
 * selections and pull gestures feed bookId, searchType and nowPage into a single list request at a
 * time. That request's result replaces or extends exampaperList, which the adapter draws. The
 * progress dialog and the two task fields are shared by the tasks, the refresh listener and a
 * timeout handler, so each of them must clear what it owns when it finishes.
 */
package com.yt.function.activity.store;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.megait.lib.pulltorefresh.PullToRefreshBase;
import com.megait.lib.pulltorefresh.PullToRefreshListView;
import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.yt.function.asyntask.AddUserCartAsynTask;
import com.yt.function.asyntask.GetUserCartCountAsynTask;
import com.yt.function.form.BookSeriesBean;
import com.yt.function.form.ExamPaperBean;
import com.yt.function.form.TeachBookBean;
import com.yt.function.mgr.MarketMgr;
import com.yt.function.mgr.TeachbookMgr;
import com.yt.function.mgr.imple.MarketMgrImple;
import com.yt.function.mgr.imple.TeachbookMgrImple;
import com.yt.function.view.TopActionBar;
import com.yt.function.wapper.ExampaperWapper;
import com.yt.user.form.ChildInfoBean;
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
 * Acts as its own pull refresh listener; initListener registers it on the list view.
 */
public class MarketExampaperActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Assigned in initData and then used as the Context by adapters, tasks and toasts.
	 */
	public static MarketExampaperActivity thisActivity; //当前页面对象
	private LayoutInflater layoutInflater; //布局的加载者
	
	/**
	 * 自定义控件
	 */
	private PullToRefreshListView exampaperListView;//试卷列表
	private TopActionBar topAction;//练习类的公用顶部导航条控件
	private TextView childPoint, cartCount;//用户可用点数, 购物车数量
	
	/**
	 * 筛选下拉控件
	 */
	private Spinner exampaper_series, exampaper_trems, exampaper_order;//选择系列, 学期, 排序
	private ArrayAdapter<String> exampaperSeriesAdapter, exampaperTermsAdapter, exampaperOrderAdapter;
	private LinearLayout exampaper_point, no_exampaper_list;//提示信息

	private List<BookSeriesBean> bookSeriesList;//教材系列集合
	/**
	 * Books of each series, indexed like bookSeriesList, bookNames and gradeNames; the term
	 * spinner position picks a book from the entry at bookPosition.
	 */
	private List<List<TeachBookBean>> teachBookList;
	
	private List<String> bookNames, exampaperOrderList;//书本名字集合, 排序方式集合
	/**
	 * Each inner list holds the cleaned book names of one series, or the single entry 暂无 when that
	 * series has no books, so the term spinner is never given an empty list.
	 */
	private List<List<String>> gradeNames;//系列内学期名字集合
	
	private ProgressDialog mDialog;//加载提示框
	
	private TeachbookMgr teachbookMgr;//教材Mgr
	private MarketMgr marketMgr;//商城数据操作类接口
	private GetBookSeriesAsynTask getBookSeriesAsynTask;//获取教材系列异步任务
	private GetExampaperListAsynTask getExampaperListAsynTask;//商品列表的异步任务
	private UserInfoBean userInfoBean;//用户表
	private ChildInfoBean childInfo;//学生类
	
	/**
	 * Rows drawn by ExampaperAdapter; a page 1 result replaces its content and later pages append
	 * to it.
	 */
	private List<ExamPaperBean> exampaperList = new ArrayList<ExamPaperBean>();//试卷列表集合
	
	private ExampaperAdapter exampaperAdapter;//商城试卷列表的适配器
	
	/**
	 * Keys are product ids as strings and values are list positions; getView disables the cart
	 * button of any row whose position is a value here.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();//记录是否在购物车中
	
	/**
	 * searchType 1 is what the first sort entry maps to and nowPage counts from 1, so the first
	 * request asks for page 1 in that order.
	 */
	private int bookId = 0, bookPosition = 0, searchType = 1, nowPage = 1;//选择的bookId, 系列位置, searchType, nowPage
	/**
	 * Set only by onRefresh and cleared by filter changes; while it is set, the series task opens
	 * no dialog.
	 */
	private boolean flag = false;//是否在刷新
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());//设置布局
        // initView must run before initData, which writes to topAction and childPoint found here;
        // the spinners get adapters only later, when the series task finishes.
        initView();//初始化控件
        initData();//初始化数据
        initSpinnerData();//初始化筛选下拉控件
        initListener();//初始化监听
        initCartCount();//获取购物车商品数量
	}
	
	//设置页面的布局
	@Override
	public int initLayout() {
		return R.layout.market_exampaper;
	}

	//初始化页面的进行的操作
	@Override
	public void initData() {
		thisActivity = this;//给活动对象赋值
		// Shared by the spinner drop-down rows and the paper list rows.
		layoutInflater = LayoutInflater.from(thisActivity);
		topAction.setText(thisActivity, R.string.select_exampaper);//设置标题
		topAction.setParent(thisActivity);
		/**
		 * 变量初始化
		 */
		teachbookMgr = new TeachbookMgrImple(thisActivity);//教材mgr
		marketMgr = new MarketMgrImple(thisActivity);//商城的Mgr
		// Both beans come from the in-memory cache; if the cache holds no nowChild, the next lines
		// throw.
		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
		childInfo = (ChildInfoBean)CacheUtil.getAttrubute("nowChild");
		Log.i("login", "商城试卷：" + childInfo.getZhName());
		/**
		 * 赋值
		 */
		childPoint.setText("可用点数：" + childInfo.getNowPoint());
		//设置集合
		bookSeriesList = new ArrayList<BookSeriesBean>();
		teachBookList = new ArrayList<List<TeachBookBean>>();
		bookNames = new ArrayList<String>();
		gradeNames = new ArrayList<List<String>>();
	}
	
	//初始化控件
	@Override
	public void initView() {
		topAction = (TopActionBar) findViewById(R.id.top_action_market_exampaper);//导航条
		exampaper_series = (Spinner) findViewById(R.id.exampaper_series);//选择教材
		exampaper_trems = (Spinner) findViewById(R.id.exampaper_trems);
		exampaper_order = (Spinner) findViewById(R.id.exampaper_order);
		exampaperListView = (PullToRefreshListView) findViewById(R.id.market_exampaper_list);//商品列表
		childPoint = (TextView) findViewById(R.id.exampaper_child_point);//剩余点数
		cartCount = (TextView)findViewById(R.id.exampaper_cart_count);//购物车数量
		exampaper_point = (LinearLayout) findViewById(R.id.exampaper_point);//提示信息
		no_exampaper_list = (LinearLayout) findViewById(R.id.no_exampaper_list);
	}
	
	//初始化选择教材spinner的数据
	private void initSpinnerData()
	{
		// Keeps a second call from starting another series task while one runs;
		// onPostExecuteMethod clears the field in its finally block.
		if(getBookSeriesAsynTask == null)
		{
			getBookSeriesAsynTask = new GetBookSeriesAsynTask();
			getBookSeriesAsynTask.execute();
		}
	}
	
	//设置筛选下拉控件的适配器
	private void initSpinnerAdapter()
	{
			// Each adapter inflates a fresh drop-down row on every call instead of reusing
			// convertView, and paints the row at the spinner's current selection with the pressed
			// color.
			exampaperSeriesAdapter = new ArrayAdapter<String>(thisActivity, R.layout.item_spinner, bookNames) {
				@Override
				public View getDropDownView(int position, View convertView,ViewGroup parent) {
					// 加载下拉项布局
					View view = layoutInflater.inflate(R.layout.item_spinner_menu, null);
					// 添加布局中的文字
					TextView label = (TextView) view.findViewById(R.id.spinner_item_label);
					label.setText(bookNames.get(position));
					if (exampaper_series.getSelectedItemPosition() == position) {
						view.setBackgroundColor(getResources().getColor(R.color.btn_blue_press));// 选中的颜色
					} else {
						view.setBackgroundColor(getResources().getColor(R.color.btn_blue));
					}
					return view;
				}
			};
			//设置下拉样式
			exampaperSeriesAdapter.setDropDownViewResource(R.layout.item_spinner_menu);
			exampaper_series.setAdapter(exampaperSeriesAdapter);
			
			// Starts the term spinner on the first series, matching the series spinner's first
			// position; SelectExampaperSeries swaps this adapter when another series is chosen.
			exampaperTermsAdapter = new ArrayAdapter<String>(thisActivity, R.layout.item_spinner, gradeNames.get(0)) {
				@Override
				public View getDropDownView(int position, View convertView,ViewGroup parent) {
					// 加载下拉项布局
					View view = layoutInflater.inflate(R.layout.item_spinner_menu, null);
					// 添加布局中的文字
					TextView label = (TextView) view.findViewById(R.id.spinner_item_label);
					label.setText(gradeNames.get(0).get(position));
					if (exampaper_trems.getSelectedItemPosition() == position) {
						view.setBackgroundColor(getResources().getColor(R.color.btn_blue_press));// 选中的颜色
					} else {
						view.setBackgroundColor(getResources().getColor(R.color.btn_blue));
					}
					return view;
				}
			};
			//设置下拉样式
			exampaperTermsAdapter.setDropDownViewResource(R.layout.item_spinner_menu);
			exampaper_trems.setAdapter(exampaperTermsAdapter);
			
			// SelectExampaperOrder turns positions 0, 1 and 2 into searchType values, so adding or
			// reordering entries here needs a matching case there.
			exampaperOrderList = new ArrayList<String>();
			exampaperOrderList.add("销量最高");
			exampaperOrderList.add("评价最高");
			exampaperOrderList.add("最新上架");
			exampaperOrderAdapter = new ArrayAdapter<String>(thisActivity, R.layout.item_spinner, exampaperOrderList) {
				@Override
				public View getDropDownView(int position, View convertView,ViewGroup parent) {
					// 加载下拉项布局
					View view = layoutInflater.inflate(R.layout.item_spinner_menu, null);
					// 添加布局中的文字
					TextView label = (TextView) view.findViewById(R.id.spinner_item_label);
					label.setText(exampaperOrderList.get(position));
					if (exampaper_order.getSelectedItemPosition() == position) {
						view.setBackgroundColor(getResources().getColor(R.color.btn_blue_press));// 选中的颜色
					} else {
						view.setBackgroundColor(getResources().getColor(R.color.btn_blue));
					}
					return view;
				}
			};
			//设置下拉样式
			exampaperOrderAdapter.setDropDownViewResource(R.layout.item_spinner_menu);
			exampaper_order.setAdapter(exampaperOrderAdapter);
		}
	
	private void initListener() {
		// Listeners are attached before any spinner has an adapter; they only act once
		// GetBookSeriesAsynTask installs the adapters.
		exampaper_series.setOnItemSelectedListener(new SelectExampaperSeries());
		exampaper_trems.setOnItemSelectedListener(new SelectExampaperTerms());
		exampaper_order.setOnItemSelectedListener(new SelectExampaperOrder());
		//商品列表，刷新作用的监听
		exampaperListView.setOnRefreshListener(thisActivity);
	}

	//选择系列的监听事件
	class SelectExampaperSeries implements AdapterView.OnItemSelectedListener {
		@SuppressLint("NewApi")
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// bookPosition is read later by SelectExampaperTerms and by this adapter's drop-down
			// rows, so it must be stored before the adapter is built.
			bookPosition = position;
			// The new adapter shows the chosen series' book names; this listener itself requests
			// no list.
			exampaperTermsAdapter = new ArrayAdapter<String>(thisActivity, R.layout.item_spinner, gradeNames.get(bookPosition)) {
				@Override
				public View getDropDownView(int position, View convertView,ViewGroup parent) {
					// 加载下拉项布局
					View view = layoutInflater.inflate(R.layout.item_spinner_menu, null);
					// 添加布局中的文字
					TextView label = (TextView) view.findViewById(R.id.spinner_item_label);
					label.setText(gradeNames.get(bookPosition).get(position));
					if (exampaper_trems.getSelectedItemPosition() == position) {
						view.setBackgroundColor(getResources().getColor(R.color.btn_blue_press));// 选中的颜色
					} else {
						view.setBackgroundColor(getResources().getColor(R.color.btn_blue));
					}
					return view;
				}
			};
			//设置下拉样式
			exampaperTermsAdapter.setDropDownViewResource(R.layout.item_spinner_menu);
			exampaper_trems.setAdapter(exampaperTermsAdapter);		
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	
	//选择学期的监听事件
	class SelectExampaperTerms implements AdapterView.OnItemSelectedListener
	{
		@SuppressLint("NewApi")
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
								   int position, long id) {
			int lastBookId = bookId;
			// A series without books shows the single 暂无 entry, whose position cannot index the
			// empty book list, so bookId 0 is used instead.
			if(teachBookList.get(bookPosition).size() == 0)
				bookId = 0;
			else
				bookId = teachBookList.get(bookPosition).get(position).getBookId();
			// A filter change restarts at page 1, drops the adapter and forgets the cart marks, so
			// the result replaces the list instead of being appended. When the book changed, a request
			// still running for the old one is let go: its result is dropped and the new one starts.
			flag = false;
			nowPage = 1;
			exampaperAdapter = null;
			map.clear();
			if(bookId != lastBookId)
				getExampaperListAsynTask = null;
			initAsynTask(bookId, searchType, nowPage);
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	
	//选择排序方式的监听事件
	class SelectExampaperOrder implements AdapterView.OnItemSelectedListener
	{
		@SuppressLint("NewApi")
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
								   int position, long id) {
			int lastSearchType = searchType;
			// Example: choosing 评价最高 at position 1 sets searchType 5; a position outside 0 to 2
			// keeps the previous value.
			switch (position) {
				case 0:
					searchType = 1;
					break;
				case 1:
					searchType = 5;
					break;
				case 2:
					searchType = 3;
					break;

				default:
					break;
			}
			flag = false;
			nowPage = 1;
			exampaperAdapter = null;
			map.clear();
			if(searchType != lastSearchType)//正在加载的是原来排序的列表，不再等它
				getExampaperListAsynTask = null;
			initAsynTask(bookId, searchType, nowPage);
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	
	//执行获取商品列表的异步操作
	private void initAsynTask(int bookId, int searchType, int nowPage)
	{
		// Only one list request runs at a time. A call made while one is in flight is dropped, not
		// queued, and its page and filter values are not sent. onRefresh does not call it then, and
		// a changed filter lets the running request go before calling it.
		if(getExampaperListAsynTask == null)
		{
			getExampaperListAsynTask = new GetExampaperListAsynTask();
			// Values travel as strings, and doInBackgroundMethod parses them back in the order
			// bookId, searchType, page.
			getExampaperListAsynTask.execute(bookId+"", searchType+"", nowPage+"");
		}
	}
	
	/*
	 * 获取教材系列
	 */
	class GetBookSeriesAsynTask extends BaseAsyncTask{
		/**
		 * Starts as a fresh ResultRetCode, so if the fetch throws, this default object is what
		 * onPostExecuteMethod receives.
		 */
		RetCode retCode = new ResultRetCode();
		//后台操作
		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				// The grade is cast to int for the call; the session id comes from the cached
				// user.
				retCode = teachbookMgr.getBookSeriesList(childInfo.getSchoolId(), (int)childInfo.getGrade(), userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retCode;
		}

		//获取后台任务后,更新界面和全局变量
		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				if (retCode.getRetCode()==0) {
					// Names, book lists and grade names are appended in series order, so index i
					// of each list describes the same series.
					bookSeriesList = ((List<BookSeriesBean>) ((ResultRetCode) retCode).getObj());
					for(BookSeriesBean bookSeries : bookSeriesList)
					{
						bookNames.add(bookSeries.getDisplay());
						teachBookList.add(bookSeries.getTeachBooks());
					}
					for(List<TeachBookBean> teachBooks : teachBookList)
					{
						List<String> teachBookName = new ArrayList<String>();
						if(teachBooks.size() == 0)
						{
							teachBookName.add("暂无");
							gradeNames.add(teachBookName);
							continue;
						}
						for(TeachBookBean teachBook : teachBooks)
						{
							//去掉书名中的括号
							String bookName = teachBook.getBookName().replace("(", "").replace(")", "").replace("（", "").replace("）", "");
							teachBookName.add(bookName);
						}
						gradeNames.add(teachBookName);
					}
					initSpinnerAdapter();
					// An empty series list makes gradeNames.get(0) in initSpinnerAdapter throw.
					// The catch only logs it, so no spinner gets an adapter and no list is
					// requested; finally then closes the dialog. Otherwise the first list load uses
					// the first book of the first series, or bookId 0 if that series has no books.
					if(teachBookList.get(0).size() == 0)
						bookId = 0;
					else
						bookId = teachBookList.get(0).get(0).getBookId();
					initAsynTask(bookId, searchType, nowPage);
				} else {
					Toast.makeText(thisActivity, retCode.getRetDesc(),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Without a list task (an error code or an exception) nothing else closes the
				// dialog, so it is closed here.
				if(getExampaperListAsynTask == null && mDialog != null)
				{
					mDialog.dismiss();
					mDialog = null;
				}
				getBookSeriesAsynTask = null;
			}
		}
		
		//在后台操作前调用
		@Override
		public void onPreExecuteMethod() {
			// The dialog is opened only when no pull refresh is under way and no dialog is already
			// open.
			if(!flag)//不是在刷新
			{
				if(mDialog == null)
				{
					mDialog = ProgressDialog.show(context, "温馨提示：", "正在加载列表...", true);
					mDialog.show();
					//子线程等待任务完成，超时则通知界面
					new Thread()
					{
						// Blocks this extra thread, not the UI thread, on the task result for up
						// to 30 seconds. Interruption and task failure are ignored; only a timeout
						// posts 4097 to handler, which closes the dialog on the UI thread.
						public void run() {
							try {
								GetBookSeriesAsynTask.this.get(30, TimeUnit.SECONDS);
							}catch (InterruptedException e) {
							} catch (ExecutionException e) {
							} catch (TimeoutException e) {
								handler.sendEmptyMessage(4097);
							}
						};
					}.start();
				}
			}
		}
	}
	
	/*
	 * 获取试卷列表任务
	 */
	class GetExampaperListAsynTask extends BaseAsyncTask{
		RetCode retCode = new ResultRetCode();
		//后台操作
		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				// Asks for 10 papers per page; on an exception, the default retCode from the field
				// is returned.
				retCode = marketMgr.getExampaperList(childInfo.getUserId(), Integer.parseInt(params[0]), Integer.parseInt(params[1]), Integer.parseInt(params[2]), 10, userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取试卷列表出错啦！！！");
			}
			return retCode;
		}

		//获取后台任务后,更新界面和全局变量
		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			// The result of a request let go by a filter change is dropped.
			if(getExampaperListAsynTask != null && getExampaperListAsynTask != this)
				return;
			try {
				if (retCode.getRetCode()==0) {
					// The cast relies on the result object being a list of ExamPaperBean; anything
					// else throws into the catch below, which undoes a page advance.
					List<ExamPaperBean> exampaperListTemp = (List<ExamPaperBean>) ((ResultRetCode) retCode).getObj();
					// Page 1 replaces the list and later pages append. The append branch relies on
					// an adapter created by an earlier page-1 load; onRefresh asks for page 1 while
					// there is none.
					if(nowPage == 1)
					{
						exampaperList.clear();
						exampaperList.addAll(exampaperListTemp);
						if(exampaperAdapter == null)
						{
							exampaperAdapter = new ExampaperAdapter();
							exampaperListView.setAdapter(exampaperAdapter);
						} else 
						{
							exampaperAdapter.notifyDataSetChanged();
						}
					} else if(nowPage > 1)
					{
						exampaperList.addAll(exampaperListTemp);
						exampaperAdapter.notifyDataSetChanged();
					}
					// Visibility follows the whole accumulated list, so an empty later page keeps
					// the earlier rows shown.
					if(exampaperList.size() == 0)
					{
						exampaperListView.setVisibility(View.GONE);
						exampaper_point.setVisibility(View.GONE);
						no_exampaper_list.setVisibility(View.VISIBLE);
					}
					else
					{
						exampaperListView.setVisibility(View.VISIBLE);
						exampaper_point.setVisibility(View.VISIBLE);
						no_exampaper_list.setVisibility(View.GONE);
					}
				} else {
					Toast.makeText(thisActivity, retCode.getRetDesc(),
							Toast.LENGTH_SHORT).show();
					// Example: a footer pull moved nowPage from 2 to 3 and the call fails, so
					// nowPage returns to 2 and the next footer pull asks for page 3 again.
					if(nowPage > 1) nowPage--;//未加载的页不算
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取试卷列表失败啦！！！");
				if(nowPage > 1) nowPage--;
			}finally{
				exampaperListView.onRefreshComplete();//刷新完成调用方法
				if(mDialog != null)
					mDialog.dismiss();
				// The reference is cleared even when no dialog was shown, so a later load can open
				// a new one.
				mDialog = null;
				// Clearing the field in finally is what lets initAsynTask start the next request.
				// If it stayed set, every later pull refresh or restart would be silently ignored.
				getExampaperListAsynTask = null;
			}
		}
		
		//在后台操作前调用
		@Override
		public void onPreExecuteMethod() {
		}
	}
	
	/*
	 * 从记录中移除指定id（逗号分隔）
	 */
	protected void refreshMap(String id) {
		// Example: "12,15" removes the entries for 12 and 15 so those rows can be added to the
		// cart again; ids that were never recorded are skipped.
		String[] ids = id.split(",");
		for (String _id : ids) {
			if (map.containsKey(_id)) {
				map.remove(_id);
			}
		}
	}

	//设置试卷列表的适配器
	@SuppressLint("ResourceAsColor")
	class ExampaperAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			return exampaperList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the bean; code that needs the paper reads exampaperList
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Rows are recycled, and the ExampaperWapper kept as the view's tag holds the child
			// views, so they are looked up once per inflated row.
			if(view == null){
				view = layoutInflater.inflate(R.layout.item_market_exampaper, null);
				ExampaperWapper wapper = new ExampaperWapper(view);
				view.setTag(wapper);
			}
			ExampaperWapper wapper = (ExampaperWapper) view.getTag();
			TextView title = wapper.getExam_title(); 
			RatingBar star = wapper.getExam_star_count(); 
			final TextView point = wapper.getExam_point(); 
			TextView sale_count = wapper.getExam_sale_count(); 
			final TextView hasBuy = wapper.getExam_has_buy(); 
			final ImageButton add_cart = wapper.getExam_add_cart(); 
			
			final ExamPaperBean exampaper = exampaperList.get(position);
			// A bought paper shows the bought label and hides the cart button; INVISIBLE keeps the
			// row layout unchanged.
			if(exampaper.getHasBuy() == 1)
			{
				hasBuy.setVisibility(View.VISIBLE);
				add_cart.setVisibility(View.INVISIBLE);
			} else
			{
				hasBuy.setVisibility(View.INVISIBLE);
				add_cart.setVisibility(View.VISIBLE);
			}
			//给控件赋值
			title.setText(exampaper.getTitle()+"");
			star.setRating((float) exampaper.getStarCount());
			int price = exampaper.getBuyPoint();
			// Child types 1 and 2 see the full price and any other type sees 60 percent, truncated
			// by the int cast. Example: 25 points becomes 15, and 7 becomes 4.
			int vipPrice = (int) (price * 0.6);
			if(childInfo.getType() == 1 || childInfo.getType() == 2)
			{
				point.setText(price+"");
			} else
			{
				point.setText(vipPrice+"");
			}
			sale_count.setText("销量:"+exampaper.getHasSale()+"份");
			
			// A paper the server reports as in the cart and one added during this screen both get
			// the orange, disabled button.
			if(exampaper.getInCart() == 1)
			{
				add_cart.setBackgroundResource(R.drawable.btn_market_cart_orange);
				add_cart.setEnabled(false);//不可点击
			} else
			{
				//表示在购物车list中
				if(map.containsValue(position)){
					add_cart.setBackgroundResource(R.drawable.btn_market_cart_orange);
					add_cart.setEnabled(false);//不可点击
				} else// 不在map中
				{
					add_cart.setBackgroundResource(R.drawable.btn_market_cart);
					add_cart.setEnabled(true);
				}
			}
			
			// The listener is replaced on every getView call, so a recycled view always acts on
			// the paper now at this position.
			add_cart.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The button is marked and the paper recorded before the request is sent; the
					// toast below appears right away and does not wait for the request's result.
					add_cart.setBackgroundResource(R.drawable.btn_market_cart_orange);
					add_cart.setEnabled(false);//不可点击
					map.put(exampaper.getPid()+"", position);
					notifyDataSetChanged();//通知适配器刷新列表
					//向购物车里添加一行
					Map<String, Object> json_map = new HashMap<String, Object>();
					json_map.put("sessionId", userInfoBean.getSessionId());
					json_map.put("parentId", userInfoBean.getUserId());
					json_map.put("sonId", childInfo.getUserId());
					json_map.put("proId", exampaper.getPid());
					json_map.put("proName", exampaper.getTitle());
					json_map.put("picPath", "/Ustudy100/common/image/page_style/");
					json_map.put("picName", "sampler.png");
					// The price sent is the displayed text, so it is whichever of the full or
					// reduced price was chosen above.
					json_map.put("point", point.getText());
					json_map.put("buyCount", 1);
					json_map.put("type", 1);
					AddUserCartAsynTask addCartAsynTask = new AddUserCartAsynTask(
							thisActivity, json_map);
					addCartAsynTask.setAsyntask(addCartAsynTask);
					addCartAsynTask.execute();
					Toast toast = Toast.makeText(thisActivity, "成功加入购物车", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			});
			
			return view;
		}
	}
	
	//重写刷新list的监听事件
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) 
	{
		// While a list request runs, the pull indicator is closed at once and nowPage is left
		// unchanged.
		if(getExampaperListAsynTask != null)//列表正在加载，不改页数
		{
			exampaperListView.onRefreshComplete();
			return;
		}
		flag = true;//在刷新
		if(refreshView == exampaperListView)
		{
			// Pulling the header reloads page 1, and pulling the footer asks for the next page (page 1
			// while no page 1 has loaded).
			if(exampaperListView.isHeaderShown())//第一页
			{
				nowPage = 1;
				initAsynTask(bookId, searchType, nowPage);
			}else if(exampaperListView.isFooterShown())//下一页
			{
				nowPage = exampaperAdapter == null ? 1 : nowPage + 1;
				initAsynTask(bookId, searchType, nowPage);
			}
		}
	}
	
	//初始化购物车数量
	private void initCartCount() {
		// Called from onCreate and onRestart, so the badge count is reloaded each time the screen
		// comes back.
		GetUserCartCountAsynTask asynTask = new GetUserCartCountAsynTask(
				thisActivity, userInfoBean.getUserId(), childInfo.getUserId(), userInfoBean.getSessionId());
		asynTask.setAsyntask(asynTask);
		asynTask.execute(new String[] {});
	}

	/**
	 * 功能：获得购物车中商品数量
	 * @param cartTotalCount
	 */
	public void getCartCount(int cartTotalCount) {
		// A zero or negative count hides the badge; INVISIBLE keeps its space in the layout.
		if(cartTotalCount>0){
			cartCount.setText(cartTotalCount+"");
			cartCount.setVisibility(View.VISIBLE);
		}else{
			cartCount.setVisibility(View.INVISIBLE);
		}
	}
	
	//重新启动
	@Override
	protected void onRestart() {
		super.onRestart();
		// childInfo is read again from the cache so that the available points shown are current
		// after returning from another screen.
		childInfo = (ChildInfoBean)CacheUtil.getAttrubute("nowChild");
		childPoint.setText("可用点数：" + childInfo.getNowPoint());
		// Reloads page 1 with the current filters, reusing the existing adapter in the page 1
		// branch; if a list request is still running, this call is dropped.
		nowPage = 1;//设置初始页
		initAsynTask(bookId, searchType, nowPage);
		initCartCount();//获取购物车数量
	}
	
	/**
	 * 功能点击事件的控制
	 * @param v
	 */
	public void doClick(View v){
			switch (v.getId()) {
			// Starts the cart screen on top of this one; coming back from it passes through
			// onRestart, which reloads the list and the badge.
			case R.id.exampaper_goto_cart:	//跳转去购物车
			    
				Intent intent = new Intent();
				intent.setClass(thisActivity, ShoppingCartActivity.class);
				startActivity(intent);
				
				break;
			case R.id.exampaper_goto_market://跳转回商城首页
				// Finishing returns to the screen that started this one.
				thisActivity.finish();
				break;
			default:
				break;
			}
		}
	
	
	//处理按键事件
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			//屏蔽菜单键
			if(keyCode == KeyEvent.KEYCODE_MENU)
			{
				// Returning true consumes the menu key, so no options menu opens.
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		
		//加载超时的处理
		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// 4097 is the code posted by the timeout thread in GetBookSeriesAsynTask.
				if(msg.what == 4097)
				{
					if (mDialog != null) {
						mDialog.dismiss();
					}
					mDialog = null;
					// Clearing both task fields lets initSpinnerData and initAsynTask start new
					// requests; the timed-out tasks are not cancelled here.
					getBookSeriesAsynTask = null;
					getExampaperListAsynTask = null;
					Toast.makeText(context, "网络连接超时！请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		}; 
}
