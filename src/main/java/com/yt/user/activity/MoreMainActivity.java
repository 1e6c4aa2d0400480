/*
 * Fills a name and account display inside a supplied view from the UserInfoBean that login cached
 * under "userInfoBean". The constructor keeps the context and view, looks up the two text views,
 * and then writes the cached name and account into them. initData needs the bean to be present in
 * CacheUtil when the object is built.
 */
package com.yt.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.normevo.common.utils.CacheUtil;
import com.yt.user.form.UserInfoBean;
import com.yt.ustudy.R;

/**
 * 说明: 更多
 * 
 */
@SuppressLint("Instantiatable")
public class MoreMainActivity extends Activity {
	private View view;
	private Context context;
	private TextView name, account;
	private UserInfoBean userInfoBean;
	@SuppressWarnings("unused")
	public MoreMainActivity(Context context, View view) {
		// Kept before initView, because the lookups go through this view rather than the
		// activity's own layout.
		this.context = context;
		this.view = view;
		initView();
		initData();
		initListener();
	}

	/**
	 * 说明：初始化数据
	 * */
	public void initData() {
		// Reads the bean stored by LoginActivity after a successful login; its Chinese name and
		// account fill the two fields.
		userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
		name.setText(userInfoBean.getZhName());
		account.setText(userInfoBean.getAccount());

	}

	/**
	 * 说明：初始化view
	 * */
	private void initView() {
		name = (TextView) view.findViewById(R.id.name_text);
		account = (TextView) view.findViewById(R.id.account_text);

	}

	/**
	 * 说明： 初始化监听事件
	 * 
	 * */
	private void initListener() {

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
