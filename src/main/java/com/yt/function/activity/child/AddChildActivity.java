/*
 * Adds a child account for the user cached under userInfoBean. A confirmed form submission runs
 * AddChildAsynTask, and on success GetChildAsynTask reloads the child list into CacheUtil and
 * opens AddChildCompleteActivity with the new account and the password the server returned. The
 * two tasks run one after the other and share one ProgressDialog field; each task reference is
 * nulled when its task ends, and that null is what allows a new run. Each task also starts a
 * watcher thread that waits 30 seconds and, on timeout, sends message 4097 to handler, which
 * closes the dialog on the UI thread.
 */
package com.yt.function.activity.child;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.BaseContants;
import com.normevo.common.base.NormalRetCode;
import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.normevo.common.utils.StringUtils;
import com.yt.function.mgr.ChildMgr;
import com.yt.function.mgr.imple.ChildMgrImple;
import com.yt.user.form.ChildInfoBean;
import com.yt.user.form.UserInfoBean;
import com.yt.ustudy.R;
import com.yt.ustudy.SlidingActivity;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * @ClassName: AddChildActivity
 * @Description: 添加孩子
 */
public class AddChildActivity extends BaseActivity implements BaseContants{
	
	/**
	 * Set in initData and used by doClick and GetChildAsynTask to finish this screen and to start
	 * the next one.
	 */
	public static AddChildActivity thisActivity;
	private ChildMgr childMgr;
	private AddChildAsynTask addChildAsynTask;
	private GetChildAsynTask getChildAsynTask;
	private EditText childName;
	private EditText childAccount;
	private EditText childNumber;
	/**
	 * Hold the values read on the last submit; the confirm dialog shows them and account is later
	 * passed on to AddChildCompleteActivity.
	 */
	private String name;
	private String account;
	private String number;
	private UserInfoBean userInfoBean;
	/**
	 * Filled by AddChildAsynTask from the add result and handed to AddChildCompleteActivity
	 * together with account.
	 */
	private String password;
	/**
	 * Shared by both tasks; a task's pre-execute step only opens a dialog when this is null, so
	 * whoever closes it must also null it.
	 */
	private ProgressDialog mDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before initView, since findViewById searches the layout set
		// here.
		setContentView(initLayout());
		initView();
		initData();
		childName.requestFocus();
		//一进来弹出软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public int initLayout() {
		return R.layout.add_child;
	}

	@Override
	public void initData() {
		childMgr = new ChildMgrImple(this);
		// Must be cached before this screen opens, because both tasks read its user ID and session
		// ID.
		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
		thisActivity = this;
	}
	/**
	 * Created with the activity, so the dialog and toast run on that thread even when a watcher
	 * thread posts 4097.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			//请求超时
			if (msg.what==4097) {
				// Closing and nulling the dialog lets the next task open a fresh one.
				if (mDialog!=null) {
					mDialog.dismiss();
				}
				mDialog=null;
				getChildAsynTask=null;
				Toast.makeText(AddChildActivity.this, "网络连接超时！请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
		
	};
	@Override
	public void initView() {
		childName=(EditText) findViewById(R.id.child_name_text);
		childAccount=(EditText) findViewById(R.id.child_account_text);
		childNumber=(EditText) findViewById(R.id.child_number_text);
	}

	public void doClick(View v){
		switch (v.getId()) {
		//返回按钮
		case R.id.btn_add_child_back:
			thisActivity.finish();
			break;
		//提交按钮
		case R.id.btn_add_child_ok:
			// Kept in fields because the confirm callback and GetChildAsynTask read them after
			// this method returns.
			name=childName.getText().toString();
			account=childAccount.getText().toString();
			number=childNumber.getText().toString();
			if(checkRule(name,account,number)){
				AlertDialog.Builder builder=new AlertDialog.Builder(context);
				builder.setTitle("提示信息");
				builder.setIcon(R.drawable.hint);
				builder.setMessage("是否确定添加\n姓名："+name+"\n学号："+number+"\n账号："+account);
				//点击事件
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!SlidingActivity.isConnect) {
							Toast.makeText(AddChildActivity.this, "网络连接已断开，请检查网络", Toast.LENGTH_SHORT).show();
						}else{
							// A running task keeps this field set, so confirming again does not
							// start a second add.
							if (addChildAsynTask==null) {
								addChildAsynTask=new AddChildAsynTask();
								// Argument order must match params[0..2] in doInBackgroundMethod:
								// account, name, number.
								addChildAsynTask.execute(account,name,number);
							}
						}
					}
				});
				//取消
				builder.setNegativeButton("取消", null);
				AlertDialog dialog=builder.create();
				dialog.show();
			}
			
			break;
		}
	}
	
	/**
	 * 
	 * @Description 校验输入的姓名，账号，学号，有误时提示
	 * @return boolean    是否通过校验
	 */
	private boolean checkRule(String name,String account,String number){
		//定义是否通过校验
		boolean isTrue=false;
		String error="";
		// Checks run in this order and the first failure is toasted. For example, name "李" with
		// account "a": the name is not empty and is Chinese, the account is set, then length 1 < 2
		// gives the length message. Account and number are only checked for emptiness.
		if (StringUtils.isNull(name)) {
			error="请输入孩子姓名";
		}else if (!isChinese(name)) {
			error="请输入正确的中文姓名";
		}else if (StringUtils.isNull(account)) {
			error="请输入孩子账号";
		}else if (name.length()<2||name.length()>8) {
			error="姓名长度有误，请设置2-8位的中文姓名";
		}else if (StringUtils.isNull(number)) {
			error="请输入孩子学号";
		}else{
			isTrue=true;
		}
		if (!isTrue) {
			Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
		}
		return isTrue;
	}
	/**
	 * 
	 * @Description 判断输入的是否为中文
	 * @param zhName
	 * @return boolean    返回类型    
	 */
	private boolean isChinese(String zhName){
		//定义中文姓名的正则表达式
		String regex="^[\u4E00-\u9FA5]+$";
		//获取Pattern对象
		Pattern p=Pattern.compile(regex);
		//获取Matcher
		Matcher m=p.matcher(zhName);
		//返回是否相符
		return m.matches();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//屏蔽菜单键
		if (keyCode==KeyEvent.KEYCODE_MENU) {
			// Returning true consumes the menu key so it does nothing on this screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 
	 * <p>Title: </p>
	 * <p>Description: 添加孩子
	 * 这里执行根据姓名，账号，学号向服务器发送请求添加一个孩子
	 * 1.得到服务器，判断返回码是不是0，如果是激活账号，调用刷新子，如果不是，返回错误信息添加失败
	 * </p>
	 */
	class AddChildAsynTask extends BaseAsyncTask{
		/**
		 * Returned unchanged when addChild throws, so onPostExecuteMethod still gets a result to
		 * report.
		 */
		RetCode retCode=new NormalRetCode();
		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				//执行添加方法，参数：UID，账号，姓名，学号，SessionId
				retCode=childMgr.addChild(userInfoBean.getUserId(),params[0],params[1],params[2],userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "添加孩子出错");
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				if (retCode.getRetCode()==0) {
					//服务器取到的状态码是0，取出返回的密码
					password = ((ResultRetCode)retCode).getObj().toString();
					Log.i("login", "已获取激活密码");
					Toast.makeText(AddChildActivity.this,retCode.getRetDesc(),Toast.LENGTH_SHORT).show();
					//开始请求列表
					if (getChildAsynTask==null) {
						// The add dialog is closed and nulled first because
						// GetChildAsynTask.onPreExecuteMethod only opens its own dialog when
						// mDialog is null.
						if (mDialog!=null) {
							mDialog.dismiss();
							mDialog=null;
						}
						getChildAsynTask=new GetChildAsynTask();
						getChildAsynTask.execute();
					}
				}else{
					Toast.makeText(AddChildActivity.this, retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "添加孩子失败");
			}finally{
				// Once the refresh task has started, the dialog is its own, and it closes it itself.
				if (mDialog!=null && getChildAsynTask==null) {
					mDialog.dismiss();
					mDialog=null;
				}
				// Nulling lets the user submit again once this task has ended.
				addChildAsynTask=null;
			}
		}

		@Override
		public void onPreExecuteMethod() {
			if (mDialog==null) {
				mDialog = ProgressDialog.show(context, "温馨提示：", "正在添加，请稍候...", true);
				mDialog.show();
				//超时监听
				new Thread(){
					@Override
					public void run() {
						try {
							// Blocks this thread for up to 30 seconds waiting for the task's
							// result. Only a timeout is reported, and the task itself is not
							// cancelled.
							AddChildAsynTask.this.get(30L,TimeUnit.SECONDS);
						} catch (InterruptedException | ExecutionException e) {
							
						} catch (TimeoutException e) {
							handler.sendEmptyMessage(4097);
						}
					}
				}.start();
				
			}
		}
		
	}
	
	/**
	 * 
	 * <p>Title: </p>
	 * <p>Description: 获取孩子列表
	 * 这里执行根据账号向服务器发送请求获取孩子列表
	 * </p>
	 */
	class GetChildAsynTask extends BaseAsyncTask{
		/**
		 * Returned unchanged if getChildList throws.
		 */
		RetCode retCode=new ResultRetCode();
		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				//执行刷新方法
				retCode=childMgr.getChildList(userInfoBean.getUserId(),userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取孩子列表出错了，请稍后再重试");
			}
			return retCode;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				if (retCode.getRetCode()==0) {
					//如果取的为结果返回码的子类
					if (retCode instanceof ResultRetCode) {
						List<ChildInfoBean> childInfoList=(List<ChildInfoBean>) ((ResultRetCode)retCode).getObj();
						//移除原来的
						CacheUtil.removeAttribute("childInfoList");
						//缓存值设为新值
						CacheUtil.setAttribute("childInfoList", childInfoList);
						// account and password come from the add step, so this screen only gets
						// meaningful values after AddChildAsynTask has succeeded.
						Intent intent=new Intent();
						intent.setClass(thisActivity, AddChildCompleteActivity.class);
						intent.putExtra("account", account);
						intent.putExtra("password", password);
						thisActivity.startActivity(intent);
					}
				}else{
					Toast.makeText(AddChildActivity.this, retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取孩子列表失败，请稍后再重试");
			}finally{
				// Closing the dialog and nulling both references ends the flow, so a new submit
				// can start afresh.
				if (mDialog!=null) {
					mDialog.dismiss();
				}
				mDialog=null;
				getChildAsynTask=null;
			}
		}

		@Override
		public void onPreExecuteMethod() {
			if (mDialog==null) {
				mDialog = ProgressDialog.show(context, "温馨提示：", "正在刷新孩子列表...", true);
				mDialog.show();
				//超时监听
				new Thread(){
					@Override
					public void run() {
						try {
							GetChildAsynTask.this.get(30L,TimeUnit.SECONDS);
						} catch (InterruptedException | ExecutionException e) {
							
						} catch (TimeoutException e) {
							handler.sendEmptyMessage(4097);
						}
					}
				}.start();
				
			}
			
		}
		
	}
	
}
