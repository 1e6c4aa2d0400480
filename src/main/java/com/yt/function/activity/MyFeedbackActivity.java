/*
 * Lists the user's past feedback in pages of 10 fetched through FeedbackMgr, with a "load more"
 * footer button under the list. initTask starts GetFeedbackListAsynTask for the next page unless a
 * fetch is already running. The task appends the page's beans to parentFeedbackList and records
 * the total page count; on the first page it also creates the adapter and attaches the footer.
 * Both the scroll listener and the task remove the footer once the last page is shown or there are
 * no pages at all. The task field acts as a lock, released in the task's finally block.
 */
package com.yt.function.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.BaseContants;
import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.yt.function.form.ParentFeedbackBean;
import com.yt.function.mgr.FeedbackMgr;
import com.yt.function.mgr.imple.FeedbackMgrImple;
import com.yt.function.view.MyListView;
import com.yt.function.view.TopActionBar;
import com.yt.function.wapper.FeedbackWapper;
import com.yt.user.form.UserInfoBean;
import com.yt.ustudy.R;
import com.yt.ustudy.SlidingActivity;

import java.util.ArrayList;
import java.util.List;

public class MyFeedbackActivity extends BaseActivity implements
OnScrollListener, OnClickListener, BaseContants {

	private View load_more;						// 加载更多界面
	private Button btn_load;					// 加载更多按钮
	private MyListView feedback_list;			// list列表
	private TextView no_feedback;				// 暂无反馈的提示
	private LayoutInflater layoutInflater;		
	private TopActionBar topAction; 			// 头部布局
	private MyFeedbackActivity myFeedbackActivity;
	private FeedbackAdapter feedbackAdapter;

	private FeedbackMgr feedbackMgr;
	private UserInfoBean userInfoBean;

	private List<ParentFeedbackBean> parentFeedbackList = new ArrayList<ParentFeedbackBean>();

	private int lastVisibleIndex = 0;			// 屏幕中最后一个item的索引
	/**
	 * The last page requested. It is incremented before each request, so the first request asks
	 * for page 1, and stepped back when a later page fails, so the next request asks for it again.
	 */
	private int nowPage = 0;					// 当前界面的页数
	private int totalPageSize = 0;				// 共多少页

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
		initData();
		// Without a connection no request is made, but the listeners are still registered.
		if(!SlidingActivity.isConnect){
			Toast.makeText(this, "网络连接已断开，请检查网络", Toast.LENGTH_SHORT).show();
		}else {
			initTask();
		}
		initListener();
	}

	@Override
	public int initLayout() {
		return R.layout.my_feedback;
	}

	@Override
	public void initData() {
		myFeedbackActivity = this;
		topAction.setText(myFeedbackActivity, R.string.mine_feed_back);
		topAction.setParent(myFeedbackActivity);
		feedbackMgr = new FeedbackMgrImple(this);
		userInfoBean = (UserInfoBean)CacheUtil.getAttrubute("userInfoBean");
	}

	@Override
	public void initView() {
		layoutInflater = LayoutInflater.from(this);
		topAction = (TopActionBar)findViewById(R.id.top_action_my_feedback);
		feedback_list = (MyListView)findViewById(R.id.feedback_list);
		no_feedback = (TextView)findViewById(R.id.has_no_feedback);
		load_more = layoutInflater.inflate(R.layout.load_more_new, null);
		btn_load = (Button)load_more.findViewById(R.id.load_more_btn);
	}

	private void initTask(){
		// Skips the call while a fetch is in flight, so rapid taps on load more cannot request the
		// same page twice.
		if(getFeedbackListAsynTask == null){
			nowPage = nowPage + 1;
			getFeedbackListAsynTask = new GetFeedbackListAsynTask();
			getFeedbackListAsynTask.execute(nowPage + "");
		}
	}

	private void initListener(){
		feedback_list.setOnScrollListener(this);
		btn_load.setOnClickListener(this);
	}

	/**
	 * list 滑动监听
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer, so this fires when scrolling stops with the footer as the
		// last row on screen.
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == feedback_list.getCount()-1){
			if(totalPageSize == 0){
				// 隐藏view
				feedback_list.removeFooterView(load_more);
			}else {
				if (nowPage == totalPageSize) {
					// 隐藏view
					feedback_list.removeFooterView(load_more);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This is the index of the last row on screen. For example, a first visible row of 5 with
		// 4 rows visible gives 8. onScrollStateChanged compares it with the list count.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 *  点击加载更多
	 */
	@Override
	public void onClick(View v) {
		initTask();
	}

	/**
	 * list 显示的 adapter
	 *
	 */
	class FeedbackAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return parentFeedbackList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index rather than the bean; getView reads the bean straight from
			// parentFeedbackList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Reuses recycled rows. The wrapper that holds a row's text views is created once per
			// inflated view and kept in its tag.
			if (view == null) {
				view = layoutInflater.inflate(R.layout.item_feedback, null);
				FeedbackWapper wapper = new FeedbackWapper(view);
				view.setTag(wapper);
			}
			FeedbackWapper wapper = (FeedbackWapper) view.getTag();
			TextView feedback_date = wapper.getFeedback_date();
			TextView feedback_time = wapper.getFeedback_time();
			TextView feedback_text = wapper.getFeedback_text();
			ParentFeedbackBean parentFeedbackBean = parentFeedbackList.get(position);
			feedback_date.setText(parentFeedbackBean.getCreateDate());
			feedback_time.setText(parentFeedbackBean.getCreateTime());
			feedback_text.setText(parentFeedbackBean.getContent());
			return view;
		}
	}

	private GetFeedbackListAsynTask getFeedbackListAsynTask;
	class GetFeedbackListAsynTask extends BaseAsyncTask{
		RetCode retCode = new ResultRetCode();

		@Override
		public RetCode doInBackgroundMethod(String... args) {
			try {
				// 获取反馈列表
				retCode = feedbackMgr.fetchFeedbackList(String.valueOf(userInfoBean.getUserId()), Integer.parseInt(args[0]), 10, userInfoBean.getSessionId());
			}  catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取反馈列表出错" + e.getMessage());
			}
			return retCode;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				if(retCode.getRetCode() == 0){
					// On success the server sends the total page count in the description text.
					// For example, "3" keeps the footer after pages 1 and 2 and removes it once
					// page 3 arrives.
					totalPageSize = Integer.parseInt(retCode.getRetDesc());
					List<ParentFeedbackBean> parentFeedbackListTemp = (List<ParentFeedbackBean>)(((ResultRetCode) retCode).getObj());
					// Each page is appended, so the list grows with every load and is never
					// cleared.
					parentFeedbackList.addAll(parentFeedbackListTemp);
					// An empty list after the first page means the user has no feedback at all, so
					// the hint is shown and the footer is removed.
					if(parentFeedbackList.size() == 0){
						no_feedback.setVisibility(View.VISIBLE);
						feedback_list.removeFooterView(load_more);
					}else {
						no_feedback.setVisibility(View.GONE);
					}
					if(nowPage == 1){
						// 第一次进入列表时
						feedbackAdapter = new FeedbackAdapter();
						// The footer is added before setAdapter because ListView on older
						// platforms accepts footers only before an adapter is set.
						feedback_list.addFooterView(load_more);
						feedback_list.setAdapter(feedbackAdapter);
					}else if(nowPage > 1){
						feedbackAdapter.notifyDataSetChanged();
					}
					// With a single page, nowPage and totalPageSize are both 1, so the footer
					// added just above is removed straight away.
					if (nowPage == totalPageSize) {
						feedbackAdapter.notifyDataSetChanged();
						// 隐藏view
						feedback_list.removeFooterView(load_more);
					}
					// Covers the case of zero pages, where nowPage can never equal totalPageSize.
					if(totalPageSize == 0){
						// 隐藏view
						feedback_list.removeFooterView(load_more);
					}
				}else {
					Toast.makeText(MyFeedbackActivity.this, retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
					// 这一页没取到：页码退回，再点加载更多时重取这一页
					if (nowPage > 1) nowPage--;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取反馈列表失败" + e.getMessage());
				if (nowPage > 1) nowPage--;
			}finally{
				// Clearing the field in finally frees initTask for the next page, whatever the
				// outcome.
				getFeedbackListAsynTask = null;
			}

		}

		@Override
		public void onPreExecuteMethod() {

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_MENU){
			// 屏蔽
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
