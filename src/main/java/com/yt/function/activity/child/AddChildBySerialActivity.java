/*
 * Lets a parent add a child by name, student number and activation code. doClick validates the
 * fields with checkRule, asks for confirmation, then runs AddChildAsynTask. When that task
 * succeeds it chains into GetChildAsynTask, which reloads the child list and opens
 * AddChildCompleteActivity with the returned account and password. The two tasks share one
 * progress dialog field and hand it over so only one dialog shows at a time, and each task field
 * stays non-null while its task runs so repeated presses do not start a second one. Each task
 * starts a watcher thread that posts a timeout message to the handler after 30 seconds.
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
 * 
 * 描述：添加孩子——SN
 */
public class AddChildBySerialActivity extends BaseActivity implements
		BaseContants {

	/**
	 * Static so AddChildCompleteActivity can finish this screen once the add is done; it is set in
	 * initData.
	 */
	public static AddChildBySerialActivity thisActivity;
	private ChildMgr childMgr;
	private UserInfoBean userInfoBean;
	private EditText childName, childSerial, childNumber;
	private AddChildAsynTask addChildAsynTask;
	private GetChildAsynTask getChildAsynTask;
	/**
	 * Shared by both tasks. Null means no progress dialog is showing, and each task's pre-execute
	 * step checks for null before showing its own.
	 */
	private ProgressDialog mDialog;
	/**
	 * The inputs are kept in fields so the confirm listener sends the same values the dialog
	 * showed. account and password are filled by the add task and read later by the refresh task.
	 */
	private String name, serial, number, account, password;

	/**
	 * 异步任务超时处理Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 4097 is the message the watcher threads send when a task's get call times out after
			// 30 seconds. The dialog is closed and the refresh slot cleared so a later refresh can
			// start.
			if (msg.what == 4097) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				getChildAsynTask = null;
				Toast.makeText(AddChildBySerialActivity.this, "网络连接超时！请稍后再试",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
		// initView must run first because later code reads the views it binds; initData also sets
		// thisActivity.
		initData();
		childName.requestFocus();
		// 自动弹出键盘
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	/**
	 * 初始化布局
	 */
	@Override
	public int initLayout() {
		return R.layout.add_child_by_serial;
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		childMgr = new ChildMgrImple(this);
		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
		thisActivity = this;
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initView() {
		childName = (EditText) findViewById(R.id.name_serial);
		childSerial = (EditText) findViewById(R.id.text_serial);
		childNumber = (EditText) findViewById(R.id.number_serial);
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.serial_add_child_back:
			thisActivity.finish();
			break;
		case R.id.serial_add_child_ok:
			// The fields are read at press time. checkRule shows a toast and returns false on the
			// first failing field, so no confirm dialog appears.
			name = childName.getText().toString();
			serial = childSerial.getText().toString();
			number = childNumber.getText().toString();
			if (checkRule(name, serial, number)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("提示信息");
				builder.setIcon(R.drawable.hint);
				builder.setMessage("是否确定添加\n" + "姓名：" + name + "\n学号：" + number
						+ "\n激活码：" + serial);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The connection is checked when the user confirms, not when the
								// form is submitted, so a drop while the dialog is open is still
								// caught.
								if (!SlidingActivity.isConnect) {
									Toast.makeText(AddChildBySerialActivity.this,
											"网络连接已断开，请检查网络", Toast.LENGTH_SHORT).show();
									return;
								} else {
									// This field is non-null while an add runs, so repeat confirms
									// are ignored; it is cleared in the task's finally block.
									if (addChildAsynTask == null) {
										addChildAsynTask = new AddChildAsynTask();
										// The order serial, name, number matches params[0],
										// params[1] and params[2] as passed to addChildBySerial.
										addChildAsynTask.execute(
												new String[] { serial, name,
														number });
									}
								}
							}
						});
				builder.setNegativeButton("取消", null);
				AlertDialog dialog = builder.create();
				dialog.show();
			}
			break;
		}
	}

	/**
	 * 姓名，SN，学号非空检测
	 * 
	 * @param name
	 * @param serialable
	 * @param number
	 * @return
	 */
	private boolean checkRule(String name, String serialable, String number) {
		// Checks run in order and stop at the first failure. For example, the name "李" passes the
		// Chinese check but fails the 2–8 length rule, so only that message shows. The code must
		// have 2–32 characters, and the number only needs to be non-empty.
		boolean result = false;
		String errorMsg = "";
		if (StringUtils.isNull(name)) {
			errorMsg = "请输入孩子姓名";
		} else if (!isChinese(name)) {
			errorMsg = "请输入正确的中文姓名";
		} else if (name.length() < 2 || name.length() > 8) {
			errorMsg = "姓名长度有误，请设置2-8位的中文姓名";
		} else if (StringUtils.isNull(serialable)) {
			errorMsg = "请输入激活码";
		} else if (serialable.length() < 2 || serialable.length() > 32) {
			errorMsg = "激活码长度有误";
		} else if (StringUtils.isNull(number)) {
			errorMsg = "请输入孩子学号";
		} else {
			result = true;
		}
		if (!result) {
			Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	/**
	 * 正则判断是否为中文
	 * 
	 * @param zhName
	 * @return
	 */
	private boolean isChinese(String zhName) {
		// Matches one or more characters in the CJK range U+4E00–U+9FA5 and nothing else: "张三"
		// matches, while "张3" or "张 三" does not.
		Pattern p = java.util.regex.Pattern.compile("^[\u4E00-\u9FA5]+$");
		Matcher m = p.matcher(zhName);
		return m.matches();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the menu key so it does nothing on this screen.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 添加孩子异步任务
	 * 
	 */
	class AddChildAsynTask extends BaseAsyncTask {
		/**
		 * Returned unchanged when the call throws, so onPostExecuteMethod still gets a result.
		 */
		RetCode retCode = new NormalRetCode();

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				retCode = childMgr.addChildBySerial(
						userInfoBean.getUserId(), params[0], params[1],
						params[2], userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "添加孩子出错");
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				// Zero is the success code. The result is cast to ResultRetCode, and a failing
				// cast lands in the catch block.
				if (retCode.getRetCode() == 0) {
					String result = ((ResultRetCode) retCode).getObj()
							.toString();
					// 返回值格式：账号###密码
					String[] results = result.toString().trim().split("###");
					// For "abc###123" this gives account "abc" and password "123". A reply without
					// "###" has no results[1]; the exception is caught below, and the finally
					// block still runs.
					account = results[0];
					password = results[1];
					Log.i("login", "生成的账号:" + account);
					Toast.makeText(AddChildBySerialActivity.this, retCode.getRetDesc(),
							Toast.LENGTH_SHORT).show();
					// 刷新孩子列表
					if (getChildAsynTask == null) {
						// The add dialog is closed and nulled first, so the refresh task's
						// pre-execute step, which only acts when mDialog is null, shows its own
						// message.
						if (mDialog != null) {
							mDialog.dismiss();
							mDialog = null;
						}
						getChildAsynTask = new GetChildAsynTask();
						getChildAsynTask.execute();
					}
				} else {
					Toast.makeText(AddChildBySerialActivity.this, retCode.getRetDesc(),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "添加孩子失败");
			} finally {
				// This always runs, so a later OK press can start a new add. Once the refresh task
				// has started, the dialog is its own, and it closes it itself.
				if (mDialog != null && getChildAsynTask == null) {
					mDialog.dismiss();
					mDialog = null;
				}
				addChildAsynTask = null;
			}
		}

		@Override
		public void onPreExecuteMethod() {
			// Creates a dialog only if none is showing.
			if (mDialog == null) {
				mDialog = ProgressDialog.show(context, "温馨提示：", "正在添加，请稍候...",
						true);
				mDialog.show();
				// Blocks up to 30 seconds on the task's result, off the UI thread. Only a timeout
				// posts the message; normal completion or failure ends the thread silently.
				new Thread() {
					public void run() {
						try {
							AddChildAsynTask.this
									.get(30L, TimeUnit.SECONDS);
						} catch (InterruptedException e) {
						} catch (ExecutionException e) {
						} catch (java.util.concurrent.TimeoutException e) {
							// 超时则通知Handler
							handler.sendEmptyMessage(4097);
						}
					};
				}.start();
			}
		}
	}

	/**
	 * 刷新孩子列表异步任务
	 * 
	 */
	class GetChildAsynTask extends BaseAsyncTask {
		/**
		 * Same fallback as the add task: returned as is when the list call throws.
		 */
		RetCode retCode = new ResultRetCode();

		@Override
		public RetCode doInBackgroundMethod(String... params) {
			try {
				retCode = childMgr.getChildList(userInfoBean.getUserId(),
						userInfoBean.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取孩子列表出错了，请稍后再重试");
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) {
			try {
				if (retCode.getRetCode() == 0) {
					// Only a ResultRetCode carries the list; other success results leave the
					// screen as is.
					if (retCode instanceof ResultRetCode) {
						List<ChildInfoBean> childInfoList = (List<ChildInfoBean>) ((ResultRetCode) retCode)
								.getObj();
						// 更新孩子列表查询结果
						CacheUtil.removeAttribute("childInfoList");
						// The old list is removed and replaced so other screens reading
						// childInfoList from the cache see the child just added.
						CacheUtil.setAttribute("childInfoList", childInfoList);
						// 跳转至添加完成Activity
						Intent intent = new Intent();
						intent.setClass(
								AddChildBySerialActivity.thisActivity,
								AddChildCompleteActivity.class);
						// account and password were set by the add task before this task started.
						intent.putExtra("account", account);
						intent.putExtra("password", password);
						AddChildBySerialActivity.thisActivity
								.startActivity(intent);
					}
				} else {
					Toast.makeText(AddChildBySerialActivity.this, retCode.getRetDesc(),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("login", "获取孩子列表失败，请稍后再重试");
			} finally {
				// Always runs, closing this task's dialog and freeing the slot for another
				// refresh.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
				getChildAsynTask = null;
			}
		}

		@Override
		public void onPreExecuteMethod() {
			if (mDialog == null) {
				mDialog = ProgressDialog.show(context, "温馨提示：", "正在刷新孩子列表...",
						true);
				mDialog.show();
				new Thread() {
					public void run() {
						try {
							GetChildAsynTask.this.get(30L,
									TimeUnit.SECONDS);
						} catch (InterruptedException e) {
						} catch (ExecutionException e) {
						} catch (java.util.concurrent.TimeoutException e) {
							// 超时则通知Handler
							handler.sendEmptyMessage(4097);
						}
					};
				}.start();
			}
		}
	}
}
