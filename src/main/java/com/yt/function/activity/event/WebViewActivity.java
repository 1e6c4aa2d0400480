/*
 * Opens the link passed under "web_url" in a WebView with JavaScript, zoom and fit-to-screen
 * enabled and file access off. Only http and https links are loaded. The back key steps back
 * through the page history before leaving the screen.
 */
package com.yt.function.activity.event;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yt.function.view.TopActionBar;
import com.yt.ustudy.R;

/**
 * web的活动连接
 */
public class WebViewActivity extends Activity {
    private TopActionBar topAction;
	private WebViewActivity thisActivity;
	private WebView webView;
	private String URL = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
		initData();
		initWeb();
	}

	public  int initLayout() {
		return R.layout.web_view_event;
	}

	public void initData() {
		thisActivity = this;
		topAction.setText(thisActivity, R.string.event_info);
		topAction.setParent(thisActivity);
		// This is null when the extra is absent, and isWebUrl then rejects it.
		URL = this.getIntent().getStringExtra("web_url");
	}

	public void initView() {
		topAction = (TopActionBar) findViewById(R.id.top_action_double_eleven);
		webView = (WebView) findViewById(R.id.web_view);
	}
	
	/**
	 * 初始化web连接
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void initWeb() {
		WebSettings webSettings = webView.getSettings();
		//其他细节操作
		webSettings.setJavaScriptEnabled(true); //设置支持javascript脚本
		webSettings.setBuiltInZoomControls(true);//设置出现缩放工具
		webSettings.setSupportZoom(true);  //支持缩放
		webSettings.setUseWideViewPort(true);//扩大比例的缩放
		webSettings.setLoadWithOverviewMode(true);//自适应屏幕
		webSettings.setAllowFileAccess(false);
		
		// Setting a plain WebViewClient keeps link clicks inside this view instead of handing them
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		if (isWebUrl(URL)) {
			webView.loadUrl(URL);
		}
	}
	
	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url.trim()).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
	
	
	//屏蔽菜单键，返回键优先网页后退
	@Override
	public boolean  onKeyDown ( int keyCode,  KeyEvent event)  {  
	    if (keyCode == KeyEvent.KEYCODE_MENU) {
	        return  true;  
	    } else if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
	    	webView.goBack();
	    } else{
	    	return  super.onKeyDown(keyCode, event);  
	    }
	    return true;
	 } 

}
