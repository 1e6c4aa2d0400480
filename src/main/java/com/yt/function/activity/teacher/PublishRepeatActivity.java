/*
 * Lets a teacher set a repeating homework: a textbook chosen in a ViewPager, a unit of that book,
 * one or more exercise apps, a due date and one or more classes of the book's grade, all sent
 * together in one request. onCreate either fetches the textbook list with GetTeachBookAsynTask or
 * reuses the cached list, and each book choice (the first, the one matching a grade passed in when
 * CheckRepeatActivity is alive, or a swipe) reloads the unit list and rebuilds the class grid.
 * Cover bitmaps are kept in the static book_pic_map, filled from the local picture store or from
 * picture broadcasts caught by BookPicReciver. Each async task is held in a field that its
 * onPostExecuteMethod nulls in finally, so at most one task of each kind is started from here at a
 * time.
 */
package com.yt.function.activity.teacher;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.normevo.common.utils.DateUtil;
import com.yt.function.DAO.PicDataDao;
import com.yt.function.dialog.CalendarDialog;
import com.yt.function.dialog.ExcriseDialog;
import com.yt.function.dialog.UnitDialog;
import com.yt.function.form.ClientApps;
import com.yt.function.form.TClassBean;
import com.yt.function.form.TeachBookBean;
import com.yt.function.form.UnitBean;
import com.yt.function.mgr.RepeatMgr;
import com.yt.function.mgr.TeachbookMgr;
import com.yt.function.mgr.imple.RepeatMgrImple;
import com.yt.function.mgr.imple.TeachbookMgrImple;
import com.yt.function.service.ActPicService;
import com.yt.user.form.UserInfoBean;
import com.yt.ustudy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 布置重复性作业页面
 */
@SuppressLint("UseSparseArrays") public class PublishRepeatActivity extends BaseActivity{
	
	/**
	 * Set in initData and used as the Context for managers, dialogs, toasts and tasks, so initData
	 * has to run before any of them.
	 */
	private PublishRepeatActivity thisActivity;
	
	private ViewPager select_book;//教材选择(看书时间)
	private TextView book_grade;//书名(年级)
	private Button select_unit;//单元选择(看书范围)
	private Button end_date;//完成期限(完成期限)
	/**
	 * Public static, so the reference is reachable outside this instance; GetTenMinExcriseAsynTask
	 * writes the joined names of group-1 apps into it.
	 */
	public static Button selected_word;//今天听写==单词(我的已选，听写)
	public static Button selected_sentence;//今天背诵==句子(我的已选，背诵)
	public static Button selected_essay;//今天朗读==课文(我的已选，背诵课文)
	private HorizontalScrollView class_list;//班级列表
	private GridView current_class_list;//默认年级下班级列表
	
	private List<TClassBean> classList = new ArrayList<TClassBean>();//总班级列表
	private List<TClassBean> selectedClassList = new ArrayList<TClassBean>();//默认年级下班级列表
	private List<TeachBookBean> bookList = new ArrayList<TeachBookBean>();//教材列表
	private List<UnitBean> unitList = new ArrayList<UnitBean>();//单元列表
	private List<ImageView> vList = new ArrayList<ImageView>();//教材
	/**
	 * Keys are full cover URLs (the fixed host prefix plus picPath plus picName) and values are
	 * Bitmaps. Being static, it outlives the activity, and onDestroy does not clear it.
	 */
	public static Map<String, Object> book_pic_map = new HashMap<String, Object>();
	/**
	 * Index of the page last selected in the ViewPager; written only by onPageSelected.
	 */
	private int book_index = 0;//当前教材索引
	private double grade = 0;//年级
	private int bookId = 0;//教材id
	private String bookName = "";//教材名称
	private String seriesName = "";//教材系列
	/**
	 * Static, so it would carry over from an earlier instance; initData and each page change reset
	 * it to 0.
	 */
	public static int unitPostion = 0;//单元
	private int unitId = 0;//单元ID
	private String unitName;
	/**
	 * Due date string as DateUtil gives it; starts at tomorrow and is replaced by the calendar
	 * dialog's choice.
	 */
	public static String select_end_date;//完成期限
	
	/**
	 * appName_list and appId_List are filled in step by the ten-minute task, so index i of both
	 * belongs to the same app.
	 */
	public static List<String> appName_list = new ArrayList<String>();
	public static List<String> appId_List = new ArrayList<String>();
	/**
	 * Names of the selected apps split by app group 1, 2 and 3; they only feed the three buttons'
	 * text.
	 */
	public static List<String> word_list = new ArrayList<String>();
	public static List<String> sentence_list = new ArrayList<String>();
	public static List<String> essay_list = new ArrayList<String>();
	/**
	 * The four strings below are built in publishRepeatAction just before
	 * PublishRepeatHomeworkAsynTask starts and are read by it on the background thread.
	 */
	private String classIds;
	private String homework_title;
	private String homework_hNames;
	private String appIds;
	/**
	 * Grid item views cached by position; getView reuses these instead of convertView.
	 */
	private Map<Integer, View> item_view = new HashMap<Integer,View>();
	/**
	 * Ids of the checked classes as strings; cleared whenever another book is selected, since the
	 * grid then shows another grade.
	 */
	private List<String> classId_list = new ArrayList<String>();
	
	private UserInfoBean userInfoBean;
	private RepeatMgr repeatMgr;
	private TeachbookMgr teachbookMgr;
	
	private MyPagerAdapter myAdapter;
	private GetTeachBookAsynTask getTeachBookAsynTask;//获取教材异步任务
	private GetUnitAsynTask getUnitAsynTask;//获取单元异步任务
	private GetTenMinExcriseAsynTask getTenMinExcriseAsynTask;//获取十分钟必做练习异步任务
	private GetAppAsynTask getAppAsynTask;//获取app应用列表异步任务
	private PublishRepeatHomeworkAsynTask publishRepeatHomeworkAsynTask;//添加重复性作业异步任务
	private BookPicReciver bookPicReciver;
	private Intent intent_book_pic;
	private PicDataDao picDataDao;
	/**
	 * True when CheckRepeatActivity is alive at onCreate; then the book list is always fetched,
	 * not taken from the cache, and the book of checkGrade is shown first.
	 */
	private boolean ifCheckIn = false;//是否从检查页面进入
	private int checkGrade = 0;
	
	/**
	 * Pixel sizes used by initClassAdapter to size the grid and its columns.
	 */
	private int cWidth = 160;//Item宽度
	private int hSpacing = 10;//Item间隔
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(initLayout());
		
		initView();
		initData();
		
		// The static instance of the check page is used as the sign that this page was opened from
		// it.
		if(CheckRepeatActivity.thisActivity != null)//从检查页面进入
		{
			ifCheckIn = true;
			// thisActivity is only set by initData, so this read relies on initData having run
			// just above.
			checkGrade = thisActivity.getIntent().getIntExtra("grade", 0);
			
			initGetBookTask();
		}
		else//非检查页面进入
		{
			ifCheckIn = false;
			// A list cached by an earlier fetch in GetTeachBookAsynTask skips the network call.
			if(CacheUtil.getAttrubute("teachBookList")==null)
			{
				Log.i("login", "调用接口");
				
				initGetBookTask();//调用接口
			}
			else
			{
				Log.i("login", "不调接口");
				
				// The cached object is cast unchecked to the book list type.
				bookList = (List<TeachBookBean>) CacheUtil.getAttrubute("teachBookList");
				
				initViewPager();
				initViewPagerListener();
				
				// The cached path starts on page 0, so the first book's units and grade drive the
				// first view.
				initGetUnitTask(String.valueOf(bookList.get(0).getBookId()));//获取单元
				
				getCurrentClassList(bookList.get(0).getGrade());
			}
		}
	}
	
	@Override
	public int initLayout() 
	{
		return R.layout.publish_repeat;
	}

	@Override
	public void initData()
	{
		// Must come first; every later step in this method and the tasks use thisActivity.
		thisActivity = this;
		
		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
		classList = (List<TClassBean>) CacheUtil.getAttrubute("classList");
		repeatMgr = new RepeatMgrImple(thisActivity);
		teachbookMgr = new TeachbookMgrImple(thisActivity);
		picDataDao = new PicDataDao(thisActivity);
		// One Intent is reused for every cover request; its "pic_url" extra is overwritten before
		// each startService.
		intent_book_pic = new Intent(context, ActPicService.class);

		bookPicReciver = new BookPicReciver();
		// Broadcasts with the action "activity" are taken as cover results; the receiver is
		// unregistered in onDestroy.
		IntentFilter filter = new IntentFilter("activity");
		thisActivity.registerReceiver(bookPicReciver, filter);

		// With offset -1 DateUtil gives tomorrow, the same value the date dialog later shows as
		// "明天".
		select_end_date = DateUtil.getSpecifiedDayBefore(-1);
		// class_list is looked up in initView, so initView must run before initData, as onCreate
		// does.
		class_list.setHorizontalScrollBarEnabled(false);
		unitPostion = 0;
	}

	@Override
	public void initView()
	{
		select_book = (ViewPager) findViewById(R.id.select_book);
		book_grade = (TextView) findViewById(R.id.book_grade);
		select_unit = (Button) findViewById(R.id.select_unit);
		end_date = (Button) findViewById(R.id.end_date);
		selected_word = (Button) findViewById(R.id.selected_word);
		selected_sentence = (Button) findViewById(R.id.selected_sentence);
		selected_essay = (Button) findViewById(R.id.selected_essay);
		class_list = (HorizontalScrollView) findViewById(R.id.class_list);
		current_class_list = (GridView) findViewById(R.id.current_class_list);
	}
	
	/**
	 * 异步任务：获取教材
	 * @Description 获取教材异步任务入口
	 */
	private void initGetBookTask()
	{
		// A second call while a fetch runs is ignored; the task nulls this field when it finishes.
		if (getTeachBookAsynTask == null)
		{
			getTeachBookAsynTask = new GetTeachBookAsynTask();
			getTeachBookAsynTask.execute();
		}
	}
	
	/**
	 * 异步任务：获取单元
	 * @Description 获取单元异步任务入口
	 *
	 * @param bookId
	 */
	private void initGetUnitTask(String bookId)
	{
		// A unit fetch still running for the book shown before is cancelled, so the units of this
		// book are fetched. The field is cleared in the task's finally block so the next request can
		// start.
		if (getUnitAsynTask != null)
		{
			getUnitAsynTask.cancel(true);
			getUnitAsynTask = null;
		}
		if (getUnitAsynTask == null)
		{
			getUnitAsynTask = new GetUnitAsynTask();
			getUnitAsynTask.execute(bookId);
		}
	}
	
	/**
	 * 异步任务：获取app列表
	 * @Description 获取app列表异步任务入口
	 *
	 * @param appGroup
	 */
	private void initGetAppAsynTask(int appGroup)
	{
		// appGroup is 1 for dictation, 2 for sentences and 3 for reading, as passed by the click
		// handler; a click while one fetch runs is ignored.
		if (getAppAsynTask == null)
		{
			getAppAsynTask = new GetAppAsynTask();
			getAppAsynTask.execute(String.valueOf(appGroup));
		}
	}
	
	/**
	 * 教材viewPager
	 */
	private void initViewPager()
	{
		// One ImageView per book, so page count equals bookList size.
		for (int i = 0; i < bookList.size(); i++) //获取viewpager标签
		{
			final ImageView imageView = new ImageView(thisActivity);
				
			vList.add(imageView);
		}
		
		// Only page 0 gets its cover now; other pages get theirs in onPageSelected. If the cover
		// hasn't arrived yet the map returns null and the page stays blank.
		vList.get(0).setImageBitmap((Bitmap) book_pic_map.get("http://file.bookpics.example/"+bookList.get(0).getPicPath() + bookList.get(0).getPicName()));
		
		// bookName and seriesName are later joined into homework_title when the units arrive.
		bookName = bookList.get(0).getBookName();
		seriesName = bookList.get(0).getSeriesName();
		book_grade.setText(bookName);
		
		myAdapter = new MyPagerAdapter();
		select_book.setAdapter(myAdapter);
	}
	
	/**
	 * @Description 根据位置初始化教材
	 *
	 * @param postion
	 */
	private void initViewPagerByPostion(int postion)
	{
		for (int i = 0; i < bookList.size(); i++) //获取viewpager标签
		{
			final ImageView imageView = new ImageView(thisActivity);
				
			vList.add(imageView);
		}
		
		// Same as initViewPager, but the cover, names and starting page come from the book at
		// postion.
		vList.get(postion).setImageBitmap((Bitmap) book_pic_map.get("http://file.bookpics.example/"+bookList.get(postion).getPicPath() + bookList.get(postion).getPicName()));
		
		bookName = bookList.get(postion).getBookName();
		seriesName = bookList.get(postion).getSeriesName();
		book_grade.setText(bookName);
		
		myAdapter = new MyPagerAdapter();
		select_book.setAdapter(myAdapter);
		// Called after setAdapter, since the pager can only move to a page once it has an adapter.
		select_book.setCurrentItem(postion);
	}
	
	/**
	 * @Description viewPager监听
	 */
	private void initViewPagerListener()
	{
		select_book.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position) {
				
				// Each selection reads the cover from the map again, so a cover that arrived after
				// the pager was built shows up here.
				book_index = position;
				vList.get(book_index).setImageBitmap((Bitmap) book_pic_map.get("http://file.bookpics.example/"+bookList.get(book_index).getPicPath() + bookList.get(book_index).getPicName()));
				book_grade.setText(bookList.get(book_index).getBookName());
				
				bookId = bookList.get(book_index).getBookId();
				grade = bookList.get(book_index).getGrade();
				bookName = bookList.get(book_index).getBookName();
				seriesName = bookList.get(book_index).getSeriesName();
				
				// Units, class grid, chosen classes and unit position all follow the selected
				// book, in that order.
				initGetUnitTask(String.valueOf(bookId));//获取单元
				
				getCurrentClassList(grade);
				
				// Checked classes belong to the grade of the previous book, so they are dropped.
				classId_list.clear();
				
				unitPostion = 0;
			}
			
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			public void onPageScrollStateChanged(int state) {}
		});
	}
	
	/**
	 * 默认年级下班级列表
	 * @Description 获取该年级下班级列表
	 *
	 * @param grade
	 */
	private void getCurrentClassList(double grade)
	{	
		selectedClassList.clear();
		// Keeps the classes whose grade equals the book's grade exactly; for example grade 3.0
		// keeps every class with grade 3. An empty result gives an empty grid.
		for(TClassBean classBean : classList)
		{
			if(classBean.getGrade() == grade)
			{
				selectedClassList.add(classBean);
			}
		}
		// The adapter reads selectedClassList, so it is rebuilt only after the list is refilled.
		initClassAdapter();
	}
	
	/**
	 * @Description 初始化班级GridView
	 */
	private void initClassAdapter()
	{
		// A new adapter is made on each call; it reads selectedClassList and classId_list
		// directly.
		TClassAdapter mAdapter = new TClassAdapter(thisActivity);
		current_class_list.setAdapter(mAdapter);
		
        // The grid is made wide enough to hold every class in one row inside the horizontal scroll
        // view. For example, 4 classes give 4*(160+10) = 680 px. With no
        // classes the width and column count are both 0.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mAdapter.getCount()*(cWidth+hSpacing), LinearLayout.LayoutParams.MATCH_PARENT);
        current_class_list.setLayoutParams(params);
        // NO_STRETCH keeps every column at cWidth, and the column count equal to the item count
        // puts all classes in one row.
        current_class_list.setColumnWidth(cWidth);
        current_class_list.setHorizontalSpacing(hSpacing);
        
        current_class_list.setStretchMode(GridView.NO_STRETCH);
        current_class_list.setNumColumns(mAdapter.getCount());
	} 
	
	/**
	 * 点击事件
	 * @Description 布置重复性作业页面点击事件
	 *
	 * @param v
	 */
	public void publishRepeatAction(View v)
	{
		// Click handler for this page's buttons, chosen by the clicked view's id.
		switch (v.getId()) 
		{
		case R.id.publish_repeat_back://返回
			
			thisActivity.finish();//finish当前页面
			
			break;
			
		case R.id.select_unit://选择单元
			
			UnitDialog unitDialog = new UnitDialog(thisActivity, true, unitList, new UnitDialog.unitDialogListener() 
			{
				@Override
				public void back(String name)
				{
					Log.i("login", "选中单元："+name);
					
					// The dialog returns "id###name"; for example "12###Unit 1" sets unitId 12 and
					// unitName "Unit 1".
					String[] result = name.split("###");
					unitId = Integer.parseInt(result[0]);
					unitName = result[1];
					
					select_unit.setText("单元    "+unitName);
					
					// Title is the unit name, then book name, then series name, with no separator.
					homework_title = unitName + bookName + seriesName;
				}
			});
			unitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			unitDialog.show();
			
			break;
		
		case R.id.ten_minute_homework://十分钟必做
			
			// Fetches the fixed ten-minute set, which replaces any earlier selection; ignored
			// while a fetch runs.
			if(getTenMinExcriseAsynTask == null)
			{
				getTenMinExcriseAsynTask = new GetTenMinExcriseAsynTask();
				getTenMinExcriseAsynTask.execute();
			}
			
			break;
			
		case R.id.selected_word://听写
			
			initGetAppAsynTask(1);
			
			break;
			
		case R.id.selected_sentence://造句
			
			initGetAppAsynTask(2);
			
			break;
			
		case R.id.selected_essay://朗读
			
			initGetAppAsynTask(3);
			
			break;
			
		case R.id.end_date://完成期限
			
			CalendarDialog  calendarDialog = new CalendarDialog(thisActivity, true, new CalendarDialog.OnCustomDialogListener() 
			{
				@Override
				public void back(String name)
				{
					// The raw date is kept for the request before the shown text is swapped for a
					// word.
					select_end_date = name;
					
					// Offsets 0, -1 and -2 are today, tomorrow and the day after; any other date
					// is shown as it is.
					if(name.equals(DateUtil.getSpecifiedDayBefore(0)))
					{
						name = "今天";
					}
					else if(name.equals(DateUtil.getSpecifiedDayBefore(-1)))
					{
						name = "明天";
					}
					else if(name.equals(DateUtil.getSpecifiedDayBefore(-2)))
					{
						name = "后天";
					}
					
					end_date.setText("完成期限："+name);
				}
			});
			calendarDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			calendarDialog.show();
			
			// Window attributes are changed after show, widening the dialog to the full screen
			// width with no padding.
			Window win = calendarDialog.getWindow();
			win.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width = WindowManager.LayoutParams.FILL_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			win.setAttributes(lp);
			
			break;
			
		case R.id.publish_repeat_homework://布置作业：
			
			// Exercises are checked before classes, so with neither chosen only the exercise
			// message shows.
			if(appId_List.size() == 0)
			{
				Toast.makeText(thisActivity, "请选择练习", Toast.LENGTH_SHORT).show();
			}
			else if(classId_list.size() == 0)
			{
				Toast.makeText(thisActivity, "请选择班级", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// List.toString gives "[3, 7]" for ids "3" and "7"; removing brackets and spaces
				// leaves "3,7", the comma-separated form sent to the server.
				classIds = classId_list.toString();
				classIds = classIds.replace("[", "");
				classIds = classIds.replace("]", "");
				classIds = classIds.replace(" ", "");
				
				homework_hNames = appName_list.toString();
				homework_hNames = homework_hNames.replace("[", "");
				homework_hNames = homework_hNames.replace("]", "");
				homework_hNames = homework_hNames.replace(" ", "");
				
				appIds = appId_List.toString();
				appIds = appIds.replace("[", "");
				appIds = appIds.replace("]", "");
				appIds = appIds.replace(" ", "");
				
				Log.i("login", "老师ID："+userInfoBean.getUserId()+"，\n班级ID："+classIds+"，\n单元ID："+unitId+"，\n完成日期："+select_end_date+"，\n标题："+homework_title+"，\n练习名称："+homework_hNames+"，\n练习ID："+appIds);
				
				// Guards against a second publish while one is running; the task nulls the field
				// when done.
				if(publishRepeatHomeworkAsynTask == null)
				{
					publishRepeatHomeworkAsynTask = new PublishRepeatHomeworkAsynTask();
					publishRepeatHomeworkAsynTask.execute();
				}
			}
			
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Pairs with registerReceiver in initData.
		if (bookPicReciver != null)
		{
			unregisterReceiver(bookPicReciver);
		}
		
		// The static selection lists would otherwise carry into the next opening of this page.
		appName_list.clear();
		word_list.clear();
		sentence_list.clear();
		essay_list.clear();
		appId_List.clear();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Returning true consumes the menu key; all other keys get the default handling.
		if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Item适配器
	 */
	private class TClassAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		
		public TClassAdapter(Context context)
		{
			this.mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount()
		{
			// One cell per class of the current grade.
			return selectedClassList.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			// Item and id are both just the position; nothing here reads them.
			return position;
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A cached view for this position keeps its holder; only a missing one is inflated.
			View view = item_view.get(position);
			if (view == null)
			{
				ItemHolder holder = new ItemHolder();
				view = mInflater.inflate(R.layout.class_gridview_item, null);
				view.setTag(holder);
				
				holder.checkBox = (CheckBox) view.findViewById(R.id.gridview_class);
			}
			
			//初始化控件
			ItemHolder holder = (ItemHolder) view.getTag();
			// Text is the class name followed by "班".
			holder.checkBox.setText(selectedClassList.get(position).getClassName()+"班");
			// The box shows whether its class is chosen, so a cached item asked for again keeps its
			// check, and a box of the previous grade's grid is cleared (classId_list is cleared then).
			holder.checkBox.setChecked(classId_list.contains(String.valueOf(selectedClassList.get(position).getClassId())));
			
			// Each call sets a fresh listener that keeps classId_list in step with the box.
			holder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() 
			{ 
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
				{
					if(isChecked)
					{
						// Ids are stored as strings, so remove below takes the String overload and
						// drops the first equal entry.
						classId_list.add(String.valueOf(selectedClassList.get(position).getClassId()));
					}
					else
					{
						classId_list.remove(String.valueOf(selectedClassList.get(position).getClassId()));
					}
				}  
			});
			
			// The view is cached for reuse by later calls at this position.
			item_view.put(position, view);
			
			return view;
		}
	}
	
	/**
	 * Holds the one CheckBox of a grid cell, kept as the view's tag.
	 */
	class ItemHolder
	{
		//班级
		CheckBox checkBox;
	}
	
	private class MyPagerAdapter extends PagerAdapter 
	{
		@Override
		public int getCount() 
		{
			// One page per ImageView built in initViewPager or initViewPagerByPostion.
			return vList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) 
		{
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) 
		{
			((ViewPager) container).addView(vList.get(position));
			// The ImageView itself is the page key, so isViewFromObject can compare by identity.
			return vList.get(position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) 
		{
			((ViewPager) container).removeView(vList.get(position));
		}

		@Override
		public int getItemPosition(Object object) 
		{
			// POSITION_NONE makes the pager drop and rebuild every page whenever the adapter
			// reports a change.
			return POSITION_NONE;
		}
	}
	
	public class BookPicReciver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context con, Intent intent)
		{	
			if (intent != null)
			{
				// The picture service sends the URL under "act_url" and the image bytes under
				// "act_url_pic".
				String url = intent.getStringExtra("act_url");
				byte[] data = intent.getByteArrayExtra("act_url_pic");
				// Results for URLs that aren't one of the current books' covers, and empty data,
				// are ignored.
				if (!isBookPicUrl(url) || data == null || data.length == 0)
				{
					return;
				}
				Bitmap pic_bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (pic_bitmap == null)
				{
					return;
				}
				// Only the map is updated; the cover appears on its page when that page is next
				// selected.
				book_pic_map.put(url, pic_bitmap);
				
				// The cover service is stopped after each received cover.
				context.stopService(intent_book_pic);
			}
		}
	}
	
	private boolean isBookPicUrl(String url)
	{
		if (url == null)
		{
			return false;
		}
		// Builds each book's cover URL the same way GetTeachBookAsynTask does and compares by
		// equals; an empty book list gives false.
		for (TeachBookBean book : bookList)
		{
			if (url.equals("http://file.bookpics.example/" + book.getPicPath() + book.getPicName()))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 异步任务：获取教材
	 * @Description 获取教材异步任务执行页面
	 */
	class GetTeachBookAsynTask extends BaseAsyncTask 
	{
		/**
		 * If the call below throws, this default object is what gets returned.
		 */
		RetCode retCode = new ResultRetCode();
		
		@Override
		public void onPreExecuteMethod() {
		}
		
		@Override
		public RetCode doInBackgroundMethod(String... params) 
		{
			try 
			{
				// Asks for the school's book series with the user's school id, user id and session
				// id.
				retCode = teachbookMgr.getBookSeriesListBySchool(userInfoBean.getSchoolId(), 1, userInfoBean.getUserId(), userInfoBean.getSessionId());
			}catch (Exception e){
				e.printStackTrace();
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode){
			try {
				if (retCode.getRetCode() == 0) {
					
					// Replaces the book list and caches it so a later opening outside the check
					// page can skip this call.
					bookList = (List<TeachBookBean>)((ResultRetCode) retCode).getObj();
					
					CacheUtil.setAttribute("teachBookList", bookList);
					
					for (TeachBookBean book : bookList) 
					{
						String pic_url = "http://file.bookpics.example/" + book.getPicPath() + book.getPicName();
						// The local picture store is tried first; a missing cover is requested
						// from ActPicService and comes back through BookPicReciver.
						byte[] data = picDataDao.findByUrl(pic_url);
						if (data == null) 
						{
							intent_book_pic.putExtra("pic_url", pic_url);
							thisActivity.startService(intent_book_pic);
						}
						else
						{
							Bitmap pic_bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
							book_pic_map.put(pic_url, pic_bitmap);
						}
						
					}
					
					if(ifCheckIn)
					{
						// The first book whose grade equals checkGrade is shown; if none matches,
						// no pager, units or classes are set up.
						for (int i = 0; i < bookList.size(); i++) 
						{
							if(bookList.get(i).getGrade() == checkGrade)
							{
								initViewPagerByPostion(i);
								initViewPagerListener();
								
								initGetUnitTask(String.valueOf(bookList.get(i).getBookId()));//获取单元
								grade = bookList.get(i).getGrade();
								
								getCurrentClassList(grade);
								
								break;
							}
						}
					}
					else
					{
						initViewPager();
						initViewPagerListener();
						
						initGetUnitTask(String.valueOf(bookList.get(0).getBookId()));//获取单元
						grade = bookList.get(0).getGrade();
						
						getCurrentClassList(grade);
					}
				}
				else 
				{
					Toast.makeText(thisActivity, retCode.getRetDesc(),Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on success and failure alike, so initGetBookTask can start again.
				getTeachBookAsynTask = null;
			}
		}
	}
	
	/**
	 * 异步任务：获取单元
	 * @Description 获取单元异步任务执行页面
	 */
	class GetUnitAsynTask extends BaseAsyncTask 
	{
		RetCode retCode = new ResultRetCode();
		
		@Override
		public void onPreExecuteMethod() {
		}
		
		@Override
		public RetCode doInBackgroundMethod(String... params) 
		{
			try 
			{
				// The book id arrives as a string and is parsed back to an int.
				retCode = teachbookMgr.getUnitListByBook(Integer.parseInt(params[0]), userInfoBean.getSessionId());
			}catch (Exception e){
				e.printStackTrace();
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode){
			try {
				if (retCode.getRetCode() == 0) {
					
					unitList = (List<UnitBean>)((ResultRetCode) retCode).getObj();
					
					// The first unit is preselected, and its id and name are what get sent unless
					// the unit dialog changes them.
					select_unit.setText("单元    "+unitList.get(0).getUnitName());
					unitId = unitList.get(0).getUnitId();
					unitName = unitList.get(0).getUnitName();
					
					homework_title = unitName + bookName + seriesName;
				}
				else 
				{
					Toast.makeText(thisActivity, retCode.getRetDesc(),Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Nulled on every outcome, so the next book change can start a new fetch.
				getUnitAsynTask = null;
			}
		}
	}
	
	/**
	 * 异步任务：获取10分钟必做app
	 * @Description 获取10分钟必做app异步任务执行页面
	 */
	class GetTenMinExcriseAsynTask extends BaseAsyncTask 
	{
		RetCode retCode = new ResultRetCode();
		
		@Override
		public void onPreExecuteMethod() {
		}
		
		@Override
		public RetCode doInBackgroundMethod(String... params) 
		{
			try 
			{
				// The ten-minute set needs only the session id.
				retCode = repeatMgr.publishTenMinExcrise(userInfoBean.getSessionId());
			}catch (Exception e){
				e.printStackTrace();
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode){
			try {
				if (retCode.getRetCode() == 0) {
					
					// All five lists are cleared first, so the result replaces any earlier choice
					// instead of adding to it.
					appName_list.clear();
					appId_List.clear();
					word_list.clear();
					sentence_list.clear();
					essay_list.clear();
					List<ClientApps> appList = (List<ClientApps>)((ResultRetCode) retCode).getObj();
					for (ClientApps app : appList) 
					{
						appName_list.add(app.getAppName());
						appId_List.add(String.valueOf(app.getcId()));
						
						// Apps of a group other than 1, 2 or 3 are still in the name and id lists
						// sent on publish, but appear on no button.
						if (app.getAppGroup() == 1) 
						{
							word_list.add(app.getAppName());
						}
						else if(app.getAppGroup() == 2)
						{
							sentence_list.add(app.getAppName());
						}
						else if(app.getAppGroup() == 3)
						{
							essay_list.add(app.getAppName());
						}
					}
					
					// Joined like the publish strings; for example names "A" and "B" give "A,B".
					String word = word_list.toString().replace("[","").replace("]","").replace(" ", "");
					selected_word.setText(word);
					
					String sentence = sentence_list.toString().replace("[","").replace("]","").replace(" ", "");
					selected_sentence.setText(sentence);
					
					String essay = essay_list.toString().replace("[","").replace("]","").replace(" ", "");
					selected_essay.setText(essay);
				}
				else 
				{
					Toast.makeText(thisActivity, retCode.getRetDesc(),Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				getTenMinExcriseAsynTask = null;
			}
		}
	}
	
	/**
	 * 异步任务：获取app列表
	 * @Description 获取app列表异步任务执行页面
	 */
	class GetAppAsynTask extends BaseAsyncTask
	{
		RetCode retCode = new ResultRetCode();
		
		@Override
		public void onPreExecuteMethod() {
		}
		
		@Override
		public RetCode doInBackgroundMethod(String... params) 
		{
			try 
			{
				// The group string passed by initGetAppAsynTask is parsed back to an int.
				retCode = teachbookMgr.getClientAppListByGroup(Integer.parseInt(params[0]), userInfoBean.getSessionId());
			}catch (Exception e){
				e.printStackTrace();
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode){
			try {
				if (retCode.getRetCode() == 0) {
					
					List<ClientApps> appList = (List<ClientApps>)((ResultRetCode) retCode).getObj();
					
					// The fetched apps of that group are shown for choosing in a dialog without a
					// title.
					ExcriseDialog excriseDialog = new ExcriseDialog(thisActivity, true, appList);
					excriseDialog .requestWindowFeature(Window.FEATURE_NO_TITLE);
					excriseDialog.show();
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				getAppAsynTask = null;
			}
		}
	}
	
	/**
	 * 异步任务：发布重复性作业
	 * @Description 发布重复性作业异步任务执行页面
	 */
	class PublishRepeatHomeworkAsynTask extends BaseAsyncTask 
	{
		RetCode retCode = new ResultRetCode();
		
		@Override
		public void onPreExecuteMethod() {
		}
		
		@Override
		public RetCode doInBackgroundMethod(String... params) 
		{
			try 
			{
				// Sends user id, title, joined app names, due date, unit id, joined class ids and
				// joined app ids, an empty string, then the session id.
				retCode = repeatMgr.publishRepeatHomeWork(userInfoBean.getUserId(), homework_title, homework_hNames, select_end_date, String.valueOf(unitId), classIds, appIds, "", userInfoBean.getSessionId());
			}catch (Exception e){
				e.printStackTrace();
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode){
			try {
				if (retCode.getRetCode() == 0) {
					
					Toast.makeText(thisActivity, "布置成功!", Toast.LENGTH_SHORT).show();
					// A live check page reloads so it lists the new homework before this page
					// closes.
					if (CheckRepeatActivity.thisActivity != null)
					{
						CheckRepeatActivity.thisActivity.refreshPage();
					}
					thisActivity.finish();
				}
				else 
				{
					Toast.makeText(thisActivity, retCode.getRetDesc(),Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Nulled on every outcome, so a failed publish can be retried.
				publishRepeatHomeworkAsynTask = null;
			}
		}
	}
}
