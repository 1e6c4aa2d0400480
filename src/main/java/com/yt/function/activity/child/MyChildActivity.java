/*
 * Shows the signed-in user's children from the cached "childInfoList", with a list and add button
 * when there are children and an empty-state panel when there are none. Tapping a row opens that
 * child's details, and the add ids open the add-child chooser. A long press, after confirmation,
 * removes the child on the server through a background task, then writes the shortened list back
 * to the cache. The adapter, initData, refresh and the task all share the childInfoList field, and
 * refresh re-reads it from the cache each time.
 */
package com.yt.function.activity.child;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.BaseContants;
import com.normevo.common.base.NormalRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.yt.function.mgr.ChildMgr;
import com.yt.function.mgr.imple.ChildMgrImple;
import com.yt.user.form.ChildInfoBean;
import com.yt.user.form.UserInfoBean;
import com.yt.user.wapper.ChildrenWapper;
import com.yt.ustudy.R;
import com.yt.ustudy.SlidingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的孩子
 */
public class MyChildActivity extends BaseActivity implements BaseContants {
	private ListView my_children_list;
	/**
	 * The adapter always reads this field, so the list changes by replacing or editing it and then
	 * calling notifyDataSetChanged. The empty list here is replaced by the cached one in initData.
	 */
	private List<ChildInfoBean> childInfoList = new ArrayList<ChildInfoBean>();
	private LinearLayout not_has_child_my;
	private Button my_child_add;
	
	
	private UserInfoBean userInfoBean;
	private MyChildActivity myChildActivity;
	private ChildAdapter childAdapter;
	private  LayoutInflater inflater;
	private ChildMgr childMgr;
	/**
	 * Non-null while a removal is running, so further confirmations start nothing until
	 * onPostExecuteMethod clears it.
	 */
	private RemoveChildAsynTask removeChildAsynTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, because initData sets the visibility of the views it
		// finds. The inflater must be set before the adapter draws rows.
		setContentView(initLayout());
		inflater = LayoutInflater.from(this);
		initView();
		initData();
		initAdapter();
	}

	
	@Override
	public int initLayout() {
		return R.layout.my_child;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData() {
		myChildActivity = this;
		childMgr = new ChildMgrImple(myChildActivity);
		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
		// The cached list is used directly, so the size() call below expects "childInfoList" to be
		// present in the cache.
		childInfoList = (List<ChildInfoBean>) CacheUtil.getAttrubute("childInfoList");
		
		// With at least one child, the list and add button show and the empty panel hides. With
		// zero children, only the empty panel shows. refresh repeats this rule.
		if (childInfoList.size() >  0) {
			my_children_list.setVisibility(View.VISIBLE);
			my_child_add.setVisibility(View.VISIBLE);
			not_has_child_my.setVisibility(View.GONE);
		}else {
			my_children_list.setVisibility(View.GONE);
			my_child_add.setVisibility(View.GONE);
			not_has_child_my.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initView() {
		my_children_list = (ListView) findViewById(R.id.my_children_list);
		my_child_add =  (Button) findViewById(R.id.my_child_add);
		not_has_child_my = (LinearLayout) findViewById(R.id.not_has_child_my);
	}
	
	
	
	/**
	 * 初始化adapter
	 */
	private void initAdapter() {
		childAdapter = new ChildAdapter();
		my_children_list.setAdapter(childAdapter);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen re-reads the cache, so the list shows whatever the cache holds
		// now.
		refresh();
	}
	
	
	
	/**
	 * Dispatches on the clicked view's id. Both add ids open the same chooser, and unknown ids do
	 * nothing.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.my_child_back:
			myChildActivity.finish();
			break;
		case R.id.my_child_add://去添加孩子
			Intent intent = new Intent();
			intent.setClass(myChildActivity, SelectAddChildActivity.class);
			startActivity(intent);
			break;
		case R.id.add_child_now_my://去添加孩子
			Intent intent2 = new Intent();
			intent2.setClass(myChildActivity, SelectAddChildActivity.class);
			startActivity(intent2);
			break;

		default:
			break;
		}
	}
	
	private class ChildAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return childInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the bean, so callers of getItem get an Integer.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			//初始化布局
			if (view == null) {
				view = inflater.inflate(R.layout.item_children, null);
				ChildrenWapper wapper = new ChildrenWapper(view);
				view.setTag(wapper);
			}
			ChildrenWapper wapper = (ChildrenWapper) view.getTag();
			//初始化数据
			ImageView head_pic = wapper.getHead_pic();
			TextView stuName = wapper.getChild_name();
			
			final ChildInfoBean childInfo = childInfoList.get(position);
			String head_url = "http://files.learning-portal.example/" + childInfo.getPicPath() + childInfo.getPicName();
			// The picture is only looked up in SlidingActivity.head_pic_map by the URL built from
			// the child's path and name. No download happens here.
			head_pic.setImageBitmap((Bitmap) SlidingActivity.head_pic_map.get(head_url));
			head_pic.setTag(childInfo);
			stuName.setText(childInfo.getZhName().toString());
			
			//跳转到孩子信息页面
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					// The bean travels to ChildInfoActivity under its class name as the extra key.
					mBundle.putSerializable("com.yt.user.form.ChildInfoBean",childInfo);  
					intent.putExtras(mBundle);
					intent.setClass(myChildActivity, ChildInfoActivity.class);
					startActivity(intent);
				}
			});
			
			//长按删除我的孩子信息
			view.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					//弹出对话框提示
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("提示信息");
					builder.setIcon(R.drawable.hint);
					builder.setMessage("是否确定删除孩子?");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							
							// The removal is refused with a toast while SlidingActivity.isConnect
							// is false.
							if (!SlidingActivity.isConnect) {//判断是否断网
								Toast.makeText(context, "网络连接已断开，请检查网络", Toast.LENGTH_SHORT).show();
							}else {
								if (removeChildAsynTask == null) {
									removeChildAsynTask = new RemoveChildAsynTask();
									removeChildAsynTask.childInfo = childInfo;
									// The child's user id is sent as a string, and
									// doInBackgroundMethod parses it back. For example, 1024
									// becomes "1024" and then 1024.
									removeChildAsynTask.execute(childInfo.getUserId() + "");
								}
							}
						}
					});
					builder.setNegativeButton("取消", null);
					AlertDialog dialog = builder.create();
					dialog.show(); // 显示对话框
					return true;
				}
			});
			return view;
		}
	}
	
	/**
	 * 刷新界面
	 */
	@SuppressWarnings("unchecked")
	public void refresh() {
		childInfoList = (List<ChildInfoBean>) CacheUtil.getAttrubute("childInfoList");
		if (childInfoList.size() >  0) {
			my_children_list.setVisibility(View.VISIBLE);
			my_child_add.setVisibility(View.VISIBLE);
			not_has_child_my.setVisibility(View.GONE);
		}else {
			my_children_list.setVisibility(View.GONE);
			my_child_add.setVisibility(View.GONE);
			not_has_child_my.setVisibility(View.VISIBLE);
		}
		childAdapter.notifyDataSetChanged();
	}
	
	
	
	//删除孩子的异步实现
	class RemoveChildAsynTask extends BaseAsyncTask {
		/**
		 * If removeChild throws, this initial NormalRetCode is what onPostExecuteMethod receives.
		 */
		RetCode retCode = new NormalRetCode();
		ChildInfoBean childInfo;

		@Override
		public void onPreExecuteMethod() {

		}

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				// The parent's user id and session id identify the caller, and the parsed child id
				// picks the child to remove.
				retCode = childMgr.removeChild(userInfoBean.getUserId(), Integer.parseInt(params[0]), userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				// A return code of 0 means the server removed the child. Any other code shows the
				// server's description instead.
				if (retCode.getRetCode() == 0) {
					Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
					// The row leaves the list only now that the server has removed the child; the
					// cache gets that list, and refresh reads it back and redraws.
					childInfoList.remove(childInfo);
					CacheUtil.removeAttribute("childInfoList");
					CacheUtil.setAttribute("childInfoList", childInfoList);//更新缓存中的孩子信息list
					refresh();
				}else {
					Toast.makeText(context, retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Cleared in finally so a later long press can start a new removal even if the
				// toast or cache update throws.
				removeChildAsynTask = null;
			}
		}
	}
	
	//屏蔽菜单键
	@Override
	public boolean  onKeyDown ( int keyCode,  KeyEvent event)  {  
	    // Swallows the menu key, and every other key goes to the default handling.
	    if (keyCode == KeyEvent.KEYCODE_MENU) {
	        return  true;  
	    } 
	    return  super .onKeyDown(keyCode, event);  
	 }
}
