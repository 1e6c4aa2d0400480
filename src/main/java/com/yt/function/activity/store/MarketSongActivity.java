/*
 * Shows a paged, pull-to-refresh list of songs for the current child, filtered by a type spinner
 * and sorted by an order spinner, and lets each row be put into the cart. Spinner changes and pull
 * gestures all feed type, searchType and nowPage into initAsynTask, which starts a
 * GetSongListAsynTask only when none is pending. Its onPostExecuteMethod replaces songList for
 * page 1 or appends to it for later pages, then clears the task reference so the next request can
 * start. The parent user and the current child are read from CacheUtil in initData, and every
 * request and cart call uses their IDs and session. getCartCount shows the cart badge from a count
 * passed in.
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
import android.widget.ListView;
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
import com.yt.function.form.SongBean;
import com.yt.function.mgr.MarketMgr;
import com.yt.function.mgr.imple.MarketMgrImple;
import com.yt.function.view.TopActionBar;
import com.yt.function.wapper.SongWapper;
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
 * 课堂歌曲商品列表界面
 * 
 */
public class MarketSongActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
	// 该页面总上下文
	public static MarketSongActivity thisActivity;
	
	// 选取歌曲顶部标题栏
	private TopActionBar topAction;
	
	// 选取歌曲分类种类
	private Spinner song_type;
	/**
	 * Labels for the type spinner; SelectSongType maps position 0 to type 1 and position 1 to type
	 * 2.
	 */
	private List<String> songTypeList;
	private ArrayAdapter<String> songTypeAdapter;
	
	// 选取歌曲排序方式
	private Spinner song_order;
	/**
	 * Labels for the order spinner; SelectSongOrder maps position 0 to searchType 3 and position 1
	 * to searchType 1, the reverse of their numeric order.
	 */
	private List<String> songOrderList;
	private ArrayAdapter<String> songOrderAdapter;
		
	// 歌曲列表
	private PullToRefreshListView songListView;
	/**
	 * Null until the first page arrives, and reset to null by either spinner, so
	 * onPostExecuteMethod builds a fresh adapter and onRefresh treats a footer pull as a page 1
	 * load.
	 */
	private SongAdapter songAdapter;
	/**
	 * Backing list of SongAdapter: cleared and refilled when page 1 arrives, appended to for later
	 * pages.
	 */
	private List<SongBean> songList=new ArrayList<SongBean>();
	// 记录加入购物车的商品ID
	private Map<String, Object> map = new HashMap<String,Object>();
	
	// 进度条
	private ProgressDialog mDialog;
	
	// 市场管理器
	private MarketMgr marketMgr;
	
	// 异步任务对象
	private GetSongListAsynTask getSongListAsynTask;
	
	// 加载布局管理器
	private LayoutInflater layoutInflater;
	
	// 用户信息对象
	private UserInfoBean userInfoBean;

	// 当前为孩子用户信息
	private ChildInfoBean childInfo;
	
	// 顶部栏显示孩子点数控件
	private TextView childPoint;
	
	// 底部悬浮栏购物车数控件
	private TextView cartCount;
	
	// 歌曲类型（1：普通歌曲，2:精品歌曲）;排序方式（1：最新上架，3：销量最高）
	private int type =1;
	/**
	 * These defaults match position 0 of each spinner, so the first load and the spinners' initial
	 * selection ask for the same list.
	 */
	private int searchType = 3;
	
	// 当前第几页
	private int nowPage = 1;
	
	// 刷新控制标记
	private boolean flag = false;
	
	//处理消息队列的Handler
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		// Message 4097 is posted by the watcher thread started in onPreExecuteMethod when the list
		// task has not finished within 30 seconds; other codes are ignored.
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case 4097:
				if(MarketSongActivity.this.mDialog != null)
				{
					MarketSongActivity.this.mDialog.dismiss();
				}
				MarketSongActivity.this.mDialog = null;
				// Clearing the reference lets initAsynTask start a new request while the timed-out
				// task may still run; if no newer task is set by then, its late result still
				// passes the check in onPostExecuteMethod and is shown.
				MarketSongActivity.this.getSongListAsynTask = null;
				Toast.makeText(MarketSongActivity.this.context, "网络连接超时！请稍后再试",Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		
		};
		
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, which writes into topAction and childPoint and
		// attaches adapters to the spinners.
		setContentView(initLayout());
		initView();
		initData();
		// If a spinner reports its initial selection, type and searchType are unchanged, so the
		// task started below is kept and the repeated initAsynTask call is dropped.
		initListener();
		initCartCount();
		// flag is still false here, so the first page loads under a blocking progress dialog.
		initAsynTask(type, searchType, nowPage);
	}

	@Override
	public int initLayout() {
		return R.layout.market_song;
	}

	@Override
	public void initData() {
		thisActivity=this;
		layoutInflater = LayoutInflater.from(thisActivity);
		topAction.setText(thisActivity, R.string.select_song);
		topAction.setParent(thisActivity);
		
		initSpinnerAdapter();
		
		marketMgr = new MarketMgrImple(thisActivity);
		
		// Both cache entries must be present; a missing "nowChild" entry throws a
		// NullPointerException on the log line below.
		userInfoBean=(UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
		childInfo=(ChildInfoBean)CacheUtil.getAttrubute("nowChild");
		Log.i("login", "商城歌曲："+childInfo.getZhName());
		childPoint.setText("可用点数："+childInfo.getNowPoint());
	}

	@Override
	public void initView() {
		topAction = (TopActionBar) findViewById(R.id.top_action_market_song);
		
		song_type = (Spinner) findViewById(R.id.song_type);
		song_order = (Spinner) findViewById(R.id.song_order);
		
		songListView = (PullToRefreshListView) findViewById(R.id.market_song_list);
		
		childPoint = (TextView) findViewById(R.id.song_child_point);
		cartCount = (TextView) findViewById(R.id.song_cart_count);
	}

	
	/**
	 * 加载歌曲分类及排序方式适配器
	 */
	private void initSpinnerAdapter() {
		songTypeList = new ArrayList<String>();
		songTypeList.add("普通歌曲");
		songTypeList.add("精品歌曲");
		// getDropDownView ignores convertView and inflates a new row each time, highlighting the
		// row at the spinner's current selection with btn_blue_press.
		songTypeAdapter = new ArrayAdapter<String>(thisActivity, R.layout.item_spinner, songTypeList) {
			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View view = layoutInflater.inflate(R.layout.item_spinner_menu,
						null);
				TextView label = (TextView) view
						.findViewById(R.id.spinner_item_label);
				label.setText(songTypeList.get(position));
				if (song_type.getSelectedItemPosition() == position) {
					view.setBackgroundColor(getResources().getColor(R.color.btn_blue_press));
				} else {
					view.setBackgroundColor(getResources().getColor(R.color.btn_blue));
				}
				return view;
			}
		};
		songTypeAdapter.setDropDownViewResource(R.layout.item_spinner_menu);
		song_type.setAdapter(songTypeAdapter);
		
		songOrderList = new ArrayList<String>();
		songOrderList.add("销量最高");
		songOrderList.add("最新上架");
		songOrderAdapter = new ArrayAdapter<String>(thisActivity, R.layout.item_spinner, songOrderList) {
			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View view = layoutInflater.inflate(R.layout.item_spinner_menu,
						null);
				TextView label = (TextView) view
						.findViewById(R.id.spinner_item_label);
				label.setText(songOrderList.get(position));
				if (song_order.getSelectedItemPosition() == position) {
					view.setBackgroundColor(getResources().getColor(R.color.btn_blue_press));
				} else {
					view.setBackgroundColor(getResources().getColor(R.color.btn_blue));
				}
				return view;
			}
		};
		songOrderAdapter.setDropDownViewResource(R.layout.item_spinner_menu);
		song_order.setAdapter(songOrderAdapter);
	}
	
	private void initListener() {
		song_type.setOnItemSelectedListener(new SelectSongType());
		song_order.setOnItemSelectedListener(new SelectSongOrder());
		// The activity itself handles both header and footer pulls through onRefresh.
		songListView.setOnRefreshListener(thisActivity);
	}
	
	/**
	 * 初始化异步任务
	 * 
	 * @param type 歌曲类型（1：普通歌曲，2:精品歌曲）
	 * @param searchType  搜索方式（1：最新上架，3：销量最高）
	 * @param nowPage 当前页
	 */
	private void initAsynTask(int type, int searchType, int nowPage) {
		// Only one list request runs at a time. A call made while a task is still pending is
		// dropped, not queued. The reference is cleared in onPostExecuteMethod, by the timeout
		// message, or by a changed selection, which lets the running request go.
		if(getSongListAsynTask==null) {
			getSongListAsynTask=new GetSongListAsynTask();
			getSongListAsynTask.execute(type+"",searchType+"",nowPage+"");
		}
	}
	
	/**
	 * 缓存删除节点
	 * @param id 以“,”分隔的商品ID
	 */
	protected void refreshMap(String id) {
		// For example "12,15" removes keys "12" and "15"; IDs not in the map are skipped.
		String[] ids = id.split(",");//将String字符串以“,”分隔符为标的替换成字符串数组
		for (String _id : ids) {
			if(map.containsKey(_id)){
				map.remove(_id);
			}
		}
	}

	// 下拉刷新、上拉加载
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull while a list request is running only ends the indicator: the page stays.
		if (getSongListAsynTask != null) {
			songListView.onRefreshComplete();
			return;
		}
		// A pull sets flag so onPreExecuteMethod skips the progress dialog; the list's own pull
		// indicator shows instead.
		flag = true;
		if (refreshView == songListView) {
			if (songListView.isHeaderShown()) {
				nowPage = 1;
				initAsynTask(type, searchType, nowPage);
			} else if (songListView.isFooterShown()) {
				// Example: after pages 1 and 2 have loaded, a footer pull asks for page 3; with no
				// adapter yet it asks for page 1.
				nowPage = songAdapter == null ? 1 : nowPage + 1; // 第一页未加载成功时先加载第一页
				initAsynTask(type, searchType, nowPage);
			}
		}
	}
	
	/**
	 * 获取购物车中商品数量
	 */
	private void initCartCount(){
		// Needs userInfoBean and childInfo, so it is only called after initData has filled them.
		GetUserCartCountAsynTask asynTask = new GetUserCartCountAsynTask(thisActivity,userInfoBean.getUserId(),childInfo.getUserId(),userInfoBean.getSessionId());
		asynTask.setAsyntask(asynTask);
		asynTask.execute();
	}

	/**
	 * 当异步获取购物车数量后，进行处理
	 * @param count 购物车中商品数量
	 */
	public void getCartCount(int count) {
		// Zero or a negative count hides the badge; INVISIBLE keeps its space in the layout.
		if(count > 0){
			cartCount.setText(count + "");
			cartCount.setVisibility(View.VISIBLE);
		}else{
			cartCount.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// The child is read from the cache again so the points shown reflect changes made on other
		// screens, then page 1 and the cart count are reloaded.
		childInfo=(ChildInfoBean)CacheUtil.getAttrubute("nowChild");
		childPoint.setText("可用点数："+childInfo.getNowPoint());
		nowPage = 1;
		// flag keeps its last value here, so after a pull no progress dialog shows; if a list task
		// is still pending the call is dropped.
		initAsynTask(type, searchType, nowPage);
		initCartCount();
	}
	
	/**
	 * 点击事件控制
	 * @param v 被点击的控件
	 */
	public void doClick(View v) {
		// Dispatches the bottom bar buttons by view id: one opens the shopping cart, the other
		// closes this screen.
		switch (v.getId()) {
		case R.id.song_goto_cart:
			Intent intent = new Intent();
			intent.setClass(thisActivity, ShoppingCartActivity.class);
			startActivity(intent);
			break;
		case R.id.song_goto_market:
			thisActivity.finish();
			break;
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_MENU ? true : super.onKeyDown(keyCode, event);
	}
	/**
	 * 获取歌曲列表异步任务
	 */
	class GetSongListAsynTask extends BaseAsyncTask{

		/**
		 * Starts as an empty result, which is returned unchanged when getSongList throws.
		 */
		RetCode retCode=new ResultRetCode();
		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				// The three string parameters are parsed back in the order type, searchType, page;
				// 10 is the page size.
				retCode=marketMgr.getSongList(childInfo.getUserId(), Integer.parseInt(params[0]),Integer.parseInt(params[1]),
						Integer.parseInt(params[2]), 10, userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取歌曲列表出错啦！！！");
			}
			return retCode;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			// The result of a request let go by a selection change is dropped.
			if (getSongListAsynTask != null && getSongListAsynTask != this) {
				return;
			}
			try{
				// A return code of 0 is success; a payload that is not a List of SongBean fails
				// the cast or the addAll and falls into the catch below.
				if(retCode.getRetCode()==0) {
					List<SongBean> songListTemp=(List<SongBean>) ((ResultRetCode)retCode).getObj();
					// nowPage is read when the result arrives, not when the request started.
					if(nowPage==1) {
						songList.clear();
						songList.addAll(songListTemp);
						// An adapter reset by a spinner change is rebuilt and set again, which
						// redraws the list from the top.
						if (songAdapter==null) {
							songAdapter = new SongAdapter();
							songListView.setAdapter(songAdapter);
						} else {
							songAdapter.notifyDataSetChanged();
						}
					} else if(nowPage>1) {
						songList.addAll(songListTemp);
						songAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(thisActivity, retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
					// Example: a footer pull from page 2 asks for page 3; if it fails nowPage
					// returns to 2, so the next footer pull asks for page 3 again.
					if(nowPage>1) nowPage--;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取歌曲列表失败啦！！！");
				if(nowPage>1) nowPage--;
			} finally{
				// Runs on success, on an error code, or on an exception: a failed page does not
				// count, the refresh indicator ends, and clearing getSongListAsynTask is what
				// allows the next initAsynTask call.
				songListView.onRefreshComplete();
				if(mDialog!=null) {
					mDialog.dismiss();
				}
				mDialog=null;
				getSongListAsynTask=null;
			}
		}

		@Override
		public void onPreExecuteMethod() {
			// The dialog and the timeout watcher are used only for loads not started by a pull:
			// the first load, a spinner change and onRestart after a non-pull load.
			if(flag==false) {
				if(mDialog==null) {
					mDialog=ProgressDialog.show(context, "温馨提示：", "正在加载列表...", true);
					mDialog.show();
					// The watcher blocks on the task's result for up to 30 seconds and, on
					// timeout, posts 4097 to the handler, which runs on the main thread;
					// interruption or an execution failure is ignored.
					new Thread(){
						public  void run() {
							try {
								GetSongListAsynTask.this.get(30L, TimeUnit.SECONDS);
								//获取歌曲列表的超时处理
							} catch (TimeoutException e) {
								handler.sendEmptyMessage(4097);
							} catch (InterruptedException | ExecutionException e) {
								
							}
						};
					}.start();
				}
			}
		}
	}
	
	/**
	 * 
	 * 选择分类监听事件
	 */
	class SelectSongType implements AdapterView.OnItemSelectedListener {
		@SuppressLint("NewApi")
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The old type is kept so that only a real change lets go of a running request.
			int lastType = type;
			switch (position) {
			case 0:
				type = 1;
				break;
			case 1:
				type = 2;
				break;
			}
			// Reset to page 1 and clear the map. The stored positions belong to the old list and
			// would otherwise mark the wrong rows as added. When the type changed, a request still
			// running for the old one is let go: its result is dropped and the new one starts.
			flag = false;
			nowPage = 1;
			songAdapter = null;
			map.clear();
			if (type != lastType) {
				getSongListAsynTask = null;
			}
			initAsynTask(type,searchType,nowPage);
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	
	/**
	 * 
	 * 排序方式监听事件
	 */
	class SelectSongOrder implements AdapterView.OnItemSelectedListener{
		@SuppressLint("NewApi")
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
			// The old order is kept so that only a real change lets go of a running request.
			int lastSearchType = searchType;
			switch(position) {
			case 0:
				searchType = 3;
				break;
			case 1:
				searchType = 1;
				break;
			}
			flag = false;
			nowPage = 1;
			songAdapter = null;
			map.clear();
			if (searchType != lastSearchType) { // 正在加载的是原来排序的列表，不再等它
				getSongListAsynTask = null;
			}
			initAsynTask(type,searchType,nowPage);
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
		
	}
	
	/**
	 * 歌曲列表的 Adapter适配器
	 * 
	 */
	@SuppressLint("ResourceAsColor")
	class SongAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return songList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the SongBean.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A new row is inflated only when no recycled view is given, and its SongWapper is
			// stored as the tag so later calls reuse the looked-up child views.
			if (view == null) {
				view =layoutInflater.inflate(R.layout.item_market_song, null);
				SongWapper wapper = new SongWapper(view);
				view.setTag(wapper);
			}
			SongWapper wapper = (SongWapper) view.getTag();
			TextView en_name = wapper.getSong_en_name();
			TextView source = wapper.getSong_source();
			final TextView point = wapper.getSong_point();
			TextView sale_count = wapper.getSong_sale_count();
			TextView hasBuy = wapper.getSong_has_buy();
			final ImageButton add_cart = wapper.getSong_add_cart();
			final SongBean song = songList.get(position);
			
			// A song already bought (hasBuy 1) shows the bought label and hides the cart button.
			if(song.getHasBuy()==1){
				hasBuy.setVisibility(View.VISIBLE);
				add_cart.setVisibility(View.INVISIBLE);
			}else{
				hasBuy.setVisibility(View.INVISIBLE);
				add_cart.setVisibility(View.VISIBLE);
			}
			
			en_name.setText(song.getSongName()+"");
			source.setText(song.getSinger()+"");
			int price = song.getPrice();
			// Example: price 25 gives 15.0, truncated to 15; price 7 gives 4.2, truncated to 4.
			int vipPrice = (int)(price * 0.6);
			// Children of type 1 or 2 see the full price; any other type sees the 0.6 price.
			if(childInfo.getType()==1||childInfo.getType()==2){
				point.setText(price + "");
			}else{
				point.setText(vipPrice + "");
			}
			sale_count.setText("销量:" + song.getHasSale()+"份");
			// A song the server marks as in the cart, or whose position is a value in map, shows a
			// disabled orange button; since map is matched by position, it is cleared whenever the
			// list is rebuilt.
			if(song.getInCart()==1){
				add_cart.setBackgroundResource(R.drawable.btn_market_cart_orange);
				add_cart.setEnabled(false);
			}else{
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
					// The button turns orange and the success toast shows without waiting for the
					// add request, which runs asynchronously.
					add_cart.setBackgroundResource(R.drawable.btn_market_cart_orange);
					add_cart.setEnabled(false);
					
					// Records the position under the song ID so the row keeps its added look when
					// rebound.
					map.put(song.getSongId()+"", position);
					notifyDataSetChanged();
					Toast toast = Toast.makeText(thisActivity, "成功加入购物车", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					
					Map<String ,Object> json_map = new HashMap<String,Object>();
					json_map.put("sessionId", userInfoBean.getSessionId());
					json_map.put("parentId", userInfoBean.getUserId());
					json_map.put("sonId", childInfo.getUserId());
					json_map.put("proId", song.getSongId());
					json_map.put("proName", song.getSongName());
					json_map.put("picPath", "/Ustudy100/common/image/page_style/");
					json_map.put("picName", "gq.png");
					// The point value sent is the text shown in the row, so it is the full or the
					// 0.6 price chosen for this child's type.
					json_map.put("point", point.getText());
					json_map.put("buyCount", 1);
					// Song type 1 is sent as cart type 5; any other song type as 6.
					if(song.getSongType() == 1){
						json_map.put("type", 5);
					}else{
						json_map.put("type", 6);
					}
					AddUserCartAsynTask addCartAsynTask = new AddUserCartAsynTask(thisActivity,json_map);
					addCartAsynTask.setAsyntask(addCartAsynTask);
					addCartAsynTask.execute();
				}
			});
			return view;
		}
		
	}
	

}
