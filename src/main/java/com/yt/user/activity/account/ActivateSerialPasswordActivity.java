/*
 * Second step of activation by serial number: shows the parent's mobile number and checks the
 * typed password against the one passed in the intent, or against a newer one fetched again by
 * SMS. If they match, the account is activated on a background task and the generated student
 * account is forwarded to the completion screen. A countdown thread posts one tick per second to
 * the handler, which keeps the resend button disabled until the count reaches zero. The count,
 * flag and workThread fields are shared between that thread, the handler and the resend dialog.
 */
package com.yt.user.activity.account;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.StringUtils;
import com.yt.user.mgr.UserMgr;
import com.yt.user.mgr.imple.UserMgrImple;
import com.yt.ustudy.R;

public class ActivateSerialPasswordActivity extends BaseActivity 
{
	/**
	 * Non-null only while a request is running, so repeated taps cannot start a second activation;
	 * the task resets it to null when it finishes.
	 */
	private ActivateBySerialAsynTask activateBySerialAsynTask;
	private FetchPasswordAsynTask fetchPasswordAsynTask;
	
	// 用户中心相关实例控制器
	private UserMgr userMgr;
	/**
	 * Set in initData; the fetch task uses it as the Toast context.
	 */
	public static ActivateSerialPasswordActivity thisActivity;
	
	private EditText edit_serial_password;
	private TextView serial_mobile;
	
	private Button serial_resent_pwd;
	private Intent intent;
	
	private String serial;
	private String stuName;
	private String stuNumber;
	private String parName;
	private String parMobile;
	private String inputPassword; //用户输入的密码
	/**
	 * Expected password: it comes from the intent extra and is replaced when a resend succeeds.
	 */
	private String getPassword; //传入的密码
	private String stuAccount;
	
	private boolean flag = true;
	
	private WorkThread workThread = null;
	
	/**
	 * Remaining countdown in milliseconds; the button label shows it divided by 1000.
	 */
	private int count = 60*1000;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// Tick: arg1 carries the remaining milliseconds, e.g. 60000 shows "(60秒)重新发送", and a
			// tick of 0 triggers the reset message below.
			if(msg.what==4097)
			{
				serial_resent_pwd.setEnabled(false);//暂时灰色按钮，不能点击
				count = msg.arg1;
				serial_resent_pwd.setText("("+count/1000+"秒)"+"重新发送");
				
				if (count==0) 
				{
					handler.sendEmptyMessage(4098);
				}
			}
				
			if(msg.what==4098)
			{
				// Cleared so that the resend dialog can start a new countdown thread.
				workThread = null;
				serial_resent_pwd.setEnabled(true);//恢复按钮
				serial_resent_pwd.setText("重新发送");
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		
		// initView must run first because initData writes the mobile number into serial_mobile.
		initView();
		initData();
		
		
		edit_serial_password.requestFocus();
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); 
		
		//计时线程
		flag = true;
		// The countdown starts at once, because arriving here means a password was just sent.
		if(workThread==null)
		{
			workThread = new WorkThread();
			workThread.start();
		}
	}
	
	
	@Override
	public int initLayout()
	{
		return R.layout.activate_serial_password;
	}

	@Override
	public void initData() 
	{
		thisActivity = this;
		userMgr = new UserMgrImple(this);
		intent = getIntent();
		
		serial = intent.getStringExtra("serial");
		stuName = intent.getStringExtra("stuName");
		parName = intent.getStringExtra("parName");
		parMobile = intent.getStringExtra("parMobile");
		getPassword = intent.getStringExtra("password");
		stuNumber = intent.getStringExtra("stuNo");
		serial_mobile.setText(parMobile);
	}

	@Override
	public void initView() 
	{
		edit_serial_password = (EditText) findViewById(R.id.edit_serial_password);
		serial_resent_pwd = (Button) findViewById(R.id.serial_resent_pwd);
		serial_mobile = (TextView) findViewById(R.id.serial_mobile);
	}

	public void doClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.serial_password_back:
				finish();
				break;
			// 下一步
			case R.id.serial_password_next:
				inputPassword = edit_serial_password.getText().toString();
				
				// The comparison is local; the server is contacted only when the password matches
				// and no activation is already running.
				if(checkPassword(inputPassword, getPassword) && activateBySerialAsynTask==null)
				{
					activateBySerialAsynTask = new ActivateBySerialAsynTask();
					activateBySerialAsynTask.execute();
				}
				break;
			//重新发送
			case R.id.serial_resent_pwd:
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("确认手机号码");
				builder.setIcon(R.drawable.hint);//标题左边的小图标
				builder.setMessage("我们将发送密码到这个手机号码："+"\n"+parMobile);
				builder.setPositiveButton("确定" ,new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// The countdown restarts at 60 seconds; a new thread starts only if the
						// previous one has ended, which happens after the reset message.
						count = 60*1000;
						flag = true;
						if(fetchPasswordAsynTask==null)
						{
							fetchPasswordAsynTask = new FetchPasswordAsynTask();
							fetchPasswordAsynTask.execute(parMobile);
						}
						
						if(workThread==null)
						{
							workThread = new WorkThread();
							workThread.start();
						}
					}
				});
				builder.setNegativeButton("取消",null);
				AlertDialog dialog = builder.create();
				dialog.show();
				
				break;
		}
	}
	
	private boolean checkPassword(String inputPassword, String getPassword)
	{
		boolean result = false;
		String errorMsg = "";
		// Empty input and a wrong password get different messages; a Toast is shown only on
		// failure.
		if(StringUtils.isNull(inputPassword))
		{
			errorMsg = "请输入密码";
		}
		else if(!inputPassword.equals(getPassword))
		{
			errorMsg = "请输入正确的密码";
		}
		else
		{
			result = true;
		}
		
		if(!result)
		{
			Toast.makeText(ActivateSerialPasswordActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
		}
		
		return result;
	}
	
	// 需要按照step完成异步请求周期
	class ActivateBySerialAsynTask extends BaseAsyncTask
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
				// If this throws, the default ResultRetCode created with the task is returned
				// instead.
				retCode = userMgr.activateAccountBySerial(serial, stuName, parName, parMobile, inputPassword,stuNumber);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode) 
		{
			try 
			{
				if (retCode.getRetCode() == 0)
				{
					// On success the result object holds the newly generated student account.
					stuAccount = ((ResultRetCode)retCode).getObj().toString();
					
					Log.i("login", "激活生成的账号："+stuAccount);
					Log.i("login", "家长手机："+parMobile);
					
					Intent intent = new Intent();
					intent.setClass(ActivateSerialPasswordActivity.this, ActivateCompleteActivity.class);
					intent.putExtra("stuAccount", stuAccount);
					intent.putExtra("parMobile", parMobile);
					intent.putExtra("password", inputPassword);
					startActivity(intent);
				} 
				else 
				{
					Toast.makeText(ActivateSerialPasswordActivity.this, retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			finally
			{
				// Reset in finally so the next tap can submit again, even after an exception.
				activateBySerialAsynTask = null;
			}
		}
	}
	
	//获取密码
	class FetchPasswordAsynTask extends BaseAsyncTask
	{
		RetCode retCode = new ResultRetCode();
		@Override
		public void onPreExecuteMethod() 
		{
		
		}

		@Override
		public RetCode doInBackgroundMethod(String... params)
		{
			try 
			{
				retCode = userMgr.fetchPassword(params[0]);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return retCode;
		}

		@Override
		public void onPostExecuteMethod(RetCode retCode)
		{
			// 执行成功
			try 
			{
				if (retCode.getRetCode() == 0) 
				{
					Toast.makeText(thisActivity, "密码已发送，请注意查收短信", Toast.LENGTH_SHORT).show();
					
					// Later checks compare against the password the server has just sent.
					getPassword = ((ResultRetCode)retCode).getObj().toString();
				} 
				else 
				{
					Toast.makeText(thisActivity, retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			finally
			{
				fetchPasswordAsynTask = null;
			}
		}
	}
	
	private class WorkThread extends Thread
	{
		public void run()
		{
			// Sends one tick per second and lowers count by 1000 each time; after the tick with
			// count 0 the flag is false and the loop ends.
			while(flag)
			{
				Message message = handler.obtainMessage();
				
				if (count==0) 
				{
					flag = false;
					message.what = 4098;
				}
				
				message.what = 4097;
				message.arg1 = count;
				handler.sendMessage(message);
				
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				
				count-=1000;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The menu key is consumed so it has no effect on this screen.
		if (keyCode == KeyEvent.KEYCODE_MENU)
			return true;
		return super.onKeyDown(keyCode, event);
	}
}
