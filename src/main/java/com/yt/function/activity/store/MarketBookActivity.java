/*
 * Shows a store page of supplementary books for the child cached under "nowChild". One task loads
 * the child's textbook series and builds three spinners (series, textbook, sort order), then the
 * list task pages books into a pull-to-refresh list. Selection listeners and pull gestures all go
 * through initAsynTask, which starts a list load only when none is pending, so getBookListAsynTask
 * also acts as a busy flag that every path must clear. nowPage, bookId and searchType are shared
 * state that is read when a result arrives, and the progress dialog opened by the series task is
 * closed by whichever task finishes last.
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
import com.yt.function.form.BookSupplementaryBean;
import com.yt.function.form.TeachBookBean;
import com.yt.function.mgr.MarketMgr;
import com.yt.function.mgr.TeachbookMgr;
import com.yt.function.mgr.imple.MarketMgrImple;
import com.yt.function.mgr.imple.TeachbookMgrImple;
import com.yt.function.view.TopActionBar;
import com.yt.function.wapper.BookWapper;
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
 * Also receives pull events from bookListView through onRefresh. onCreate must call initView
 * before initData, since initData writes into topAction and childPoint.
 */
public class MarketBookActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * Static and assigned in initData; used as the Context for adapters, tasks, toasts and
	 * intents.
	 */
	public static MarketBookActivity thisActivity; // 当前界面的实例（可用来操作当前界面内容）
	private ChildInfoBean childInfo;// 孩子实体类
	private UserInfoBean userInfoBean; // 用户对象
	private LayoutInflater layoutInflater; // xml布局管理器

	private TeachbookMgr teachbookMgr; // 课本管理类
	private MarketMgr marketMgr; // 商城管理类

	private GetBookSeriesAsynTask
						getBookSeriesAsynTask; // 获取系列列表异步加载任务
	private GetBookListAsynTask 
						getBookListAsynTask; // 获取教辅列表异步加载任务

	private List<BookSeriesBean> 
						bookSeriesList; // 教材系列列表
	private List<List<TeachBookBean>> 
						teachBookList; // 教材列表
	/**
	 * Parallel to teachBookList and bookSeriesList: entry i holds the textbook names of series i,
	 * or one placeholder name when that series has no books.
	 */
	private List<List<String>> 
						gradeNames; // 教材名字列表
	private List<String> 
						bookNames; // 系列名字列表
	private List<String> 
						bookOrderList; // 排序字段名字列表

	/**
	 * Accumulates pages: page 1 replaces the content, later pages are appended, and BookAdapter
	 * reads this list directly.
	 */
	private List<BookSupplementaryBean> 
						bookList = new ArrayList<BookSupplementaryBean>(); // 数据集
	/**
	 * Keys are "" + bsId of books whose cart button was tapped, and values are their row position;
	 * cleared whenever the textbook or the order changes.
	 */
	private Map<String, Object> 
						map = new HashMap<String, Object>();

	private ArrayAdapter<String> 
						bookSeriesAdapter; // 教材系列Adapter
	private ArrayAdapter<String> 
						bookTermsAdapter; // 教材Adapter
	private ArrayAdapter<String> 
						bookOrderAdapter; // 排序字段Adapter
	private BookAdapter 
						bookAdapter; // 集合Adapter

	private PullToRefreshListView 
						bookListView; // 双方刷新ListView
	private Spinner 
						book_series; // 教材系列Spinner
	private Spinner 
						book_trems; // 教材Spinner
	private Spinner 
						book_order; // 排序
	private TextView
						childPoint; // 当前孩子点数
	private TextView 
						cartCount; // 当前cartCount
	private TopActionBar 
						topAction; // 头部按钮
	private ProgressDialog
						mDialog; // 进度条
	private LinearLayout 
						book_point; // 嵌套listView
	private LinearLayout 
						no_book_list; // 图片

	/**
	 * Stays -1 when the selected series has no textbooks, and is still sent to the list request in
	 * that case.
	 */
	private int bookId = -1; // 当前教材的id
	/**
	 * Index into teachBookList and gradeNames for the selected series, read later by
	 * SelectBookTerms and by the textbook drop-down.
	 */
	private int bookPosition = 0; // 当前教材系列的Position
	/**
	 * Only ever 1 or 3, set by SelectBookOrder from the first or second sort entry.
	 */
	private int searchType = 1; // 排序字段搜索类型
	/**
	 * 1-based. A failed load of a later page steps it back: with page 2 shown, a pull asks for 3,
	 * and a failure returns it to 2.
	 */
	private int nowPage = 1; // 当前List的页数
	/**
	 * Only read by GetBookSeriesAsynTask, where true (set by onRefresh) suppresses the progress
	 * dialog; the selection listeners reset it to false.
	 */
	private boolean flag = false; // 判断用户是刷新还是拖动加载更多，为了控制刷新条

	/**
	 * Runs on the main thread; the timeout watcher in GetBookSeriesAsynTask posts to it from a
	 * background thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 加载超时
			if (msg.what == 4097) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				getBookSeriesAsynTask = null;
				getBookListAsynTask = null;
				Toast.makeText(context, "网络连接超时！请稍后再试", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up first and initData then fills them and loads the cached user and
		// child. The series task and the cart count request both need teachbookMgr, userInfoBean
		// and childInfo from initData.
		setContentView(initLayout());
		initView();
		initData();
		initSpinnerData();
		initListener();
		initCartCount();
	}

	/*
	 * 初始化布局
	 */
	@Override
	public int initLayout() {
		return R.layout.market_book;
	}

	/*
	 * 初始化传入数据
	 */
	@Override
	public void initData() {
		// userInfoBean and childInfo come from CacheUtil and are dereferenced right away, so a
		// missing "nowChild" entry throws here.
		thisActivity = this;
		layoutInflater = LayoutInflater.from(thisActivity);
		topAction.setText(thisActivity, R.string.select_book);
		topAction.setParent(thisActivity);

		teachbookMgr = new TeachbookMgrImple(thisActivity);
		marketMgr = new MarketMgrImple(thisActivity);

		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
		childInfo = (ChildInfoBean) CacheUtil.getAttrubute("nowChild");
		Log.i("login", "商城教辅：" + childInfo.getZhName());
		childPoint.setText("可用点数：" + childInfo.getNowPoint());

		// Filled by GetBookSeriesAsynTask; until that result arrives the spinners have no
		// adapters.
		bookSeriesList = new ArrayList<BookSeriesBean>();
		teachBookList = new ArrayList<List<TeachBookBean>>();

		bookNames = new ArrayList<String>();
		gradeNames = new ArrayList<List<String>>();

	}

	/*
	 * 查找控键
	 */
	@Override
	public void initView() {
		topAction = (TopActionBar) findViewById(R.id.top_action_market_book);
		book_series = (Spinner) findViewById(R.id.book_series);
		book_trems = (Spinner) findViewById(R.id.book_trems);
		book_order = (Spinner) findViewById(R.id.book_order);
		bookListView = (PullToRefreshListView) findViewById(R.id.market_book_list);
		childPoint = (TextView) findViewById(R.id.book_child_point);
		cartCount = (TextView) findViewById(R.id.book_cart_count);
		book_point = (LinearLayout) findViewById(R.id.book_point);
		no_book_list = (LinearLayout) findViewById(R.id.no_book_list);
	}

	/*
	 * 加载当前孩子对应的教材系列列表
	 */
	private void initSpinnerData() {
		// A pending series task blocks a second one. The field is nulled in onPostExecuteMethod's
		// finally or by the timeout handler.
		if (getBookSeriesAsynTask == null) {
			getBookSeriesAsynTask = new GetBookSeriesAsynTask();
			getBookSeriesAsynTask.execute();
		}
	}

	/*
	 * 初始化Spinner的Adapter
	 */
	private void initSpinnerAdapter() {

		// Each drop-down row is inflated fresh and tinted with the pressed colour when it is the
		// spinner's current selection, plain blue otherwise. The closed spinner uses item_spinner.
		bookSeriesAdapter = new ArrayAdapter<String>(thisActivity,
				R.layout.item_spinner, bookNames) {

			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View view = layoutInflater.inflate(R.layout.item_spinner_menu,
						null);
				TextView label = (TextView) view
						.findViewById(R.id.spinner_item_label);
				label.setText(bookNames.get(position));
				if (book_series.getSelectedItemPosition() == position) {
					view.setBackgroundColor(getResources().getColor(
							R.color.btn_blue_press));
				} else {
					view.setBackgroundColor(getResources().getColor(
							R.color.btn_blue));
				}
				return view;
			}
		};
		bookSeriesAdapter.setDropDownViewResource(R.layout.item_spinner_menu);

		book_series.setAdapter(bookSeriesAdapter);

		// Starts with the textbooks of series 0, matching the spinner's initial selection.
		// SelectBookSeries replaces this adapter when the series changes.
		bookTermsAdapter = new ArrayAdapter<String>(thisActivity,
				R.layout.item_spinner, gradeNames.get(0)) {

			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View view = layoutInflater.inflate(R.layout.item_spinner_menu,
						null);
				TextView label = (TextView) view
						.findViewById(R.id.spinner_item_label);
				label.setText(gradeNames.get(0).get(position));
				if (book_trems.getSelectedItemPosition() == position) {
					view.setBackgroundColor(getResources().getColor(
							R.color.btn_blue_press));
				} else {
					view.setBackgroundColor(getResources().getColor(
							R.color.btn_blue));
				}
				return view;
			}
		};
		bookTermsAdapter.setDropDownViewResource(R.layout.item_spinner_menu);

		book_trems.setAdapter(bookTermsAdapter);

		// Position in this list maps to searchType in SelectBookOrder: index 0 gives 1, and index
		// 1 gives 3.
		bookOrderList = new ArrayList<String>();
		bookOrderList.add("销量最高");
		bookOrderList.add("最新上架");
		bookOrderAdapter = new ArrayAdapter<String>(thisActivity,
				R.layout.item_spinner, bookOrderList) {

			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View view = layoutInflater.inflate(R.layout.item_spinner_menu,
						null);
				TextView label = (TextView) view
						.findViewById(R.id.spinner_item_label);
				label.setText(bookOrderList.get(position));
				if (book_order.getSelectedItemPosition() == position) {
					view.setBackgroundColor(getResources().getColor(
							R.color.btn_blue_press));
				} else {
					view.setBackgroundColor(getResources().getColor(
							R.color.btn_blue));
				}
				return view;
			}
		};
		bookOrderAdapter.setDropDownViewResource(R.layout.item_spinner_menu);

		book_order.setAdapter(bookOrderAdapter);
	}

	/*
	 * 添加监听
	 */
	private void initListener() {
		book_series.setOnItemSelectedListener(new SelectBookSeries());
		book_trems.setOnItemSelectedListener(new SelectBookTerms());
		book_order.setOnItemSelectedListener(new SelectBookOrder());
		// thisActivity is passed as the refresh listener, so initData must have set it already.
		bookListView.setOnRefreshListener(thisActivity);
	}

	/*
	 * 加载当前状态对应的教辑列表
	 */
	private void initAsynTask(int bookId, int searchType, int nowPage) {
		// Does nothing while a list task is pending, which is why the selection listeners null the
		// field first when the pending result would be stale. Parameters travel as strings and are
		// parsed back to int in doInBackgroundMethod.
		if (getBookListAsynTask == null) {
			getBookListAsynTask = new GetBookListAsynTask();
			getBookListAsynTask
					.execute(new String[] { bookId + "", searchType + "",
							nowPage + "" });
		}
	}

	/*
	 * 从记录中移除指定id（逗号分隔）
	 */
	protected void refreshMap(String id) {
		// Splits on commas and drops each matching key, ignoring ids absent from map; "12,40" with
		// only "12" recorded removes just that entry.
		String[] ids = id.split(",");
		for (String _id : ids) {
			if (map.containsKey(_id)) {
				map.remove(_id);
			}
		}
	}

	/*
	 * 下拉刷新、上拉加载更多回调
	 * 
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Refusing here keeps nowPage unchanged while a load is pending, and onRefreshComplete
		// stops the pull indicator, which would otherwise wait for a result.
		if (getBookListAsynTask != null) { // 列表正在加载，不改页数
			bookListView.onRefreshComplete();
			return;
		}
		// Marks the load as user-started, so no progress dialog is shown.
		flag = true;

		if (refreshView == bookListView) {
			if (bookListView.isHeaderShown()) {
				nowPage = 1;
				initAsynTask(bookId, searchType, nowPage);
			} else if (bookListView.isFooterShown()) {
				// bookAdapter is null after a textbook or order change until page 1 arrives, so a
				// footer pull then asks for page 1 instead of jumping ahead. With pages 1 and 2
				// shown, it requests page 3.
				nowPage = bookAdapter == null ? 1 : nowPage + 1; // 第一页未加载成功时先加载第一页
				initAsynTask(bookId, searchType, nowPage);
			}
		}
	}

	/*
	 * main线程执行方法 获取商城购物车product总数量
	 */
	private void initCartCount() {
		// Needs the parent's user id and session and the child's user id, all taken from the
		// cached beans.
		GetUserCartCountAsynTask asynTask = new GetUserCartCountAsynTask(
				thisActivity, userInfoBean.getUserId(), childInfo.getUserId(),
				userInfoBean.getSessionId());
		asynTask.setAsyntask(asynTask);
		asynTask.execute();
	}

	/*
	 * 更新购物车数量显示
	 * 
	 * @param count
	 */
	public void getCartCount(int count) {
		// A count of zero or below hides the badge instead of showing "0".
		if (count > 0) {
			cartCount.setText(count + "");
			cartCount.setVisibility(View.VISIBLE);
		} else {
			cartCount.setVisibility(View.INVISIBLE);
		}

	}

	/*
	 * 界面重现时刷新
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		// Re-reads the cached child so the points shown follow what is cached now. The list
		// restarts at page 1 and reuses the existing adapter, and initAsynTask skips the reload if
		// a list task is still pending.
		childInfo = (ChildInfoBean) CacheUtil.getAttrubute("nowChild");
		childPoint.setText("可用点数：" + childInfo.getNowPoint());
		nowPage = 1;
		initAsynTask(bookId, searchType, nowPage);
		initCartCount();
	}

	/*
	 * 点击事件监听
	 * 
	 * @param v
	 */
	public void doClick(View v) {
		// Handles the cart and back-to-store buttons by view id; other ids fall through with no
		// action.
		switch (v.getId()) {
		case R.id.book_goto_cart:
			Intent intent = new Intent();
			intent.setClass(thisActivity, ShoppingCartActivity.class);
			startActivity(intent);

			break;
		case R.id.book_goto_market:
			thisActivity.finish();
			break;
		}
	}

	/*
	 * 此处的onKeyDown方法会覆盖系统的
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallows the Menu key; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/* private inner class */

	// 获取教辅系列内异步进程
	class GetBookSeriesAsynTask extends BaseAsyncTask {
		/**
		 * Holds the fallback returned when the request throws; doInBackgroundMethod replaces it
		 * with the manager's result on success.
		 */
		RetCode retCode = new ResultRetCode();

		@Override
		public void onPreExecuteMethod() {
			// No dialog is shown when flag is set or one is already showing. The watcher thread
			// blocks on get for up to 30 seconds and only reports a timeout; an interrupted wait
			// or a failed task is ignored here.
			if (!flag) {
				if (mDialog == null) {
					mDialog = ProgressDialog.show(context, "温馨提示：", "正在加载列表...",
							true);
					mDialog.show();
					new Thread() {
						@Override
						public void run() {
							try {
								GetBookSeriesAsynTask.this.get(
										30L,
										TimeUnit.SECONDS);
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

		@Override
		public RetCode doInBackgroundMethod(String... params) {

			try {
				// Asks for series by the child's school and grade, with the grade narrowed to int
				// for the call.
				retCode = teachbookMgr.getBookSeriesList(
						childInfo.getSchoolId(), (int) childInfo.getGrade(),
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
					bookSeriesList = (List<BookSeriesBean>) ((ResultRetCode) retCode)
							.getObj();

					// Builds bookNames and teachBookList in step, so index i in both, and later in
					// gradeNames, refers to the same series.
					for (BookSeriesBean bookSeries : bookSeriesList) {
						bookNames.add(bookSeries.getDisplay());
						teachBookList.add(bookSeries.getTeachBooks());
					}
					for (List<TeachBookBean> teachBooks : teachBookList) {
						List<String> teachBookName = new ArrayList<String>();
						// An empty series still gets one placeholder name so the textbook spinner
						// has an entry; SelectBookTerms sets bookId to -1 for it.
						if (teachBooks.size() == 0) {
							teachBookName.add("暂无");
							gradeNames.add(teachBookName);
						} else {
							for (TeachBookBean teachBook : teachBooks) {
								// Strips ASCII and full-width parentheses but keeps their content,
								// so "Maths(Vol 1)" becomes "MathsVol 1".
								String bookName = teachBook.getBookName()
										.replace("(", "").replace(")", "")
										.replace("（", "").replace("）", "");
								teachBookName.add(bookName);
							}
							gradeNames.add(teachBookName);
						}
					}
					// The adapters need gradeNames filled, so this call comes after both loops.
					// bookId then defaults to the first textbook of the first series before the
					// first list load.
					initSpinnerAdapter();
					if (teachBookList.get(0).size() == 0) {
						bookId = -1;
					} else {
						bookId = teachBookList.get(0).get(0).getBookId();
					}
					initAsynTask(bookId, searchType, nowPage);

				} else {
					Toast.makeText(thisActivity, retCode.getRetDesc(),
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// When a list task was started, it owns the dialog and closes it in its own
				// finally. Otherwise nothing else would close the dialog, so it is closed here.
				if (getBookListAsynTask == null && mDialog != null) { // 没有列表任务来关闭进度条
					mDialog.dismiss();
					mDialog = null;
				}
				getBookSeriesAsynTask = null;
			}
		}
	}

	// 获取教辅列表内异步任务
	class GetBookListAsynTask extends BaseAsyncTask {
		/**
		 * Fallback returned when the request throws, as in the series task.
		 */
		RetCode retCode = new ResultRetCode();

		@Override
		public void onPreExecuteMethod() {

		}

		@Override
		public RetCode doInBackgroundMethod(String... params) {

			try {
				// Book id, order and page come from the string params, the child's user id
				// identifies the list, and the fixed 10 is sent with every request.
				retCode = marketMgr.getBookList(childInfo.getUserId(),
						Integer.parseInt(params[0]),
						Integer.parseInt(params[1]),
						Integer.parseInt(params[2]),
						10,
						userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取教辅列表出错啦！！！");
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			// A listener that changed the book or order nulls the field and starts a new task. An
			// older task finishing now sees a different task and discards its rows without
			// touching nowPage, the dialog or the field. If the field is null, the result is
			// applied.
			if (getBookListAsynTask != null && getBookListAsynTask != this) {
				return; // 选择已改变，这是原来选择的结果
			}
			try {
				if (retCode.getRetCode() == 0) {
					List<BookSupplementaryBean> bookListTemp = (List<BookSupplementaryBean>) ((ResultRetCode) retCode)
							.getObj();
					// nowPage is read now, not taken from the request params; onRefresh and
					// initAsynTask keep it from changing while a task is pending, except where a
					// listener replaced the task.
					if (nowPage == 1) {
						bookList.clear();
						bookList.addAll(bookListTemp);
						// A null adapter means a fresh selection, so a new BookAdapter is
						// attached; otherwise the same adapter is told the list changed.
						if (bookAdapter == null) {
							bookAdapter = new BookAdapter();
							bookListView.setAdapter(bookAdapter);
						} else {
							bookAdapter.notifyDataSetChanged();
						}

					} else if (nowPage > 1) {
						bookList.addAll(bookListTemp);
						bookAdapter.notifyDataSetChanged();
					}

					// An empty result hides the list and the points bar and shows the empty-state
					// layout; any rows bring them back.
					if (bookList.size() == 0) {
						bookListView.setVisibility(View.GONE);
						book_point.setVisibility(View.GONE);
						no_book_list.setVisibility(View.VISIBLE);
					} else {
						bookListView.setVisibility(View.VISIBLE);
						book_point.setVisibility(View.VISIBLE);
						no_book_list.setVisibility(View.GONE);
					}
				} else {
					Toast.makeText(thisActivity, retCode.getRetDesc(),
							Toast.LENGTH_SHORT).show();
					// Undoes the page step from a footer pull so the next pull retries the same
					// page; page 1 never goes below 1.
					if (nowPage > 1) nowPage--;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取教辅列表失败啦！！！");
				if (nowPage > 1) nowPage--;
			} finally {
				// Always stops the pull indicator, closes the dialog and frees the field so the
				// next load can start.
				bookListView.onRefreshComplete();
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				getBookListAsynTask = null;
			}
		}
	}

	// 选择教材系列监听器
	class SelectBookSeries implements AdapterView.OnItemSelectedListener {
		@SuppressLint("NewApi")
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The new adapter reads gradeNames for this series. This listener leaves bookId and
			// the list alone; those change in SelectBookTerms.
			bookPosition = position;
			bookTermsAdapter = new ArrayAdapter<String>(thisActivity,
					R.layout.item_spinner, gradeNames.get(bookPosition)) {

				public View getDropDownView(int position, View convertView,
						ViewGroup parent) {
					View view = layoutInflater.inflate(
							R.layout.item_spinner_menu, null);
					TextView label = (TextView) view
							.findViewById(R.id.spinner_item_label);
					// bookPosition is read at drawing time, which matches because this adapter is
					// replaced each time bookPosition changes.
					label.setText(gradeNames.get(bookPosition).get(position));
					if (book_trems.getSelectedItemPosition() == position) {
						view.setBackgroundColor(getResources().getColor(
								R.color.btn_blue_press));
					} else {
						view.setBackgroundColor(getResources().getColor(
								R.color.btn_blue));
					}
					return view;
				}
			};
			bookTermsAdapter
					.setDropDownViewResource(R.layout.item_spinner_menu);

			book_trems.setAdapter(bookTermsAdapter);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	// 选择教材监听器
	class SelectBookTerms implements AdapterView.OnItemSelectedListener {
		@SuppressLint("NewApi")
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Example: the series result set bookId to 12 and started page 1. When the textbook
			// spinner then reports the same book, the ids match, the running task is kept, and
			// initAsynTask starts nothing new.
			int lastBookId = bookId;
			if (teachBookList.get(bookPosition).size() == 0) {
				bookId = -1;
			} else {
				bookId = teachBookList.get(bookPosition).get(position)
						.getBookId();
			}

			flag = false;
			nowPage = 1;
			// Clearing bookAdapter makes the next page-1 result attach a new adapter, and makes a
			// footer pull before then request page 1. map is cleared because its positions belong
			// to the old list.
			bookAdapter = null;
			map.clear();
			if (bookId != lastBookId) { // 正在加载的是原来教材的列表，不再等它
				getBookListAsynTask = null;
			}
			initAsynTask(bookId, searchType, nowPage);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	// 选择排序方式监听器
	class SelectBookOrder implements AdapterView.OnItemSelectedListener {
		@SuppressLint("NewApi")
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Other positions leave searchType unchanged; the reset and reload below run either
			// way.
			int lastSearchType = searchType;
			switch (position) {
			case 0:
				searchType = 1;
				break;
			case 1:
				searchType = 3;
				break;
			default:
				break;
			}
			flag = false;
			nowPage = 1;
			bookAdapter = null;
			map.clear();
			// Same staleness rule as for textbooks: only a real change in order drops the pending
			// task.
			if (searchType != lastSearchType) { // 正在加载的是原来排序的列表，不再等它
				getBookListAsynTask = null;
			}
			initAsynTask(bookId, searchType, nowPage);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	// 双方刷新ListView中的Adapter
	@SuppressLint("ResourceAsColor")
	class BookAdapter extends BaseAdapter {

		/**
		 * Reads bookList directly, so every change to it must be followed by notifyDataSetChanged
		 * or a new adapter.
		 */
		@Override
		public int getCount() {
			return bookList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the book.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled with a BookWapper in the tag, so every branch below sets both
			// visibility and enabled state to clear what the previous row left.
			View view = convertView;
			if (view == null) {
				view = layoutInflater.inflate(R.layout.item_market_book, null);

				BookWapper wapper = new BookWapper(view);
				view.setTag(wapper);
			}
			BookWapper wapper = (BookWapper) view.getTag();
			final TextView title = wapper.getBook_title();
			final RatingBar star = wapper.getBook_star_count();
			final TextView point = wapper.getBook_point();
			TextView sale_count = wapper.getBook_sale_count();
			TextView hasBuy = wapper.getBook_has_buy();
			final ImageButton add_cart = wapper.getBook_add_cart();

			final BookSupplementaryBean book = bookList.get(position);

			if (book.getHasBuy() == 1) { // 如果已经购买
				hasBuy.setVisibility(View.VISIBLE);
				add_cart.setVisibility(View.INVISIBLE);
			} else {
				hasBuy.setVisibility(View.INVISIBLE);
				add_cart.setVisibility(View.VISIBLE);
			}

			title.setText(book.getName() + "");
			star.setRating(book.getStarCount());

			int price = book.getNormalPoint();
			// The cast truncates, so 25 points gives 15 and 7 gives 4. Child types 1 and 2 see the
			// full price; all others see this reduced one.
			int vipPrice = (int) (price * 0.6);
			if (childInfo.getType() == 1
					|| childInfo.getType() == 2) {
				point.setText(price + "");

			} else {
				point.setText(vipPrice + "");
			}
			sale_count.setText("销量:" + book.getHasSale() + "份");
			if (book.getInCart() == 1) { // 如果已经在购物车中
				add_cart.setBackgroundResource(R.drawable.btn_market_cart_orange);
				add_cart.setEnabled(false);
			} else {
				// Covers books tapped in this list that bookList does not yet mark as inCart, so
				// the button stays disabled after rows are recycled.
				if (map.containsValue(position)) {
					add_cart.setBackgroundResource(R.drawable.btn_market_cart_orange);
					add_cart.setEnabled(false);
				} else {
					add_cart.setBackgroundResource(R.drawable.btn_market_cart);
					add_cart.setEnabled(true);
				}
			}

			add_cart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disables the button and records the book before sending, so repeated taps
					// and rebinding keep it disabled.
					add_cart.setBackgroundResource(R.drawable.btn_market_cart_orange);
					add_cart.setEnabled(false);
					map.put("" + book.getBsId(), position);
					notifyDataSetChanged();

					// This local map shadows the field and only carries the request. point is the
					// text shown in the row, so it is the price after the type-based reduction.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("sessionId", userInfoBean.getSessionId());
					map.put("parentId", userInfoBean.getUserId());
					map.put("sonId", childInfo.getUserId());
					map.put("proId", book.getBsId());
					map.put("proName", book.getName());
					map.put("picPath", book.getPicPath());
					map.put("picName", book.getPicName());
					map.put("point", point.getText());
					map.put("buyCount", 1);
					map.put("type", 2);
					// The task receives itself through setAsyntask before execute, the same
					// sequence initCartCount uses.
					AddUserCartAsynTask addCartAsynTask = new AddUserCartAsynTask(
							thisActivity, map);
					addCartAsynTask.setAsyntask(addCartAsynTask);
					addCartAsynTask.execute();
					Toast toast = Toast.makeText(thisActivity,
							"成功加入购物车", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			});

			return view;
		}

	}
}
