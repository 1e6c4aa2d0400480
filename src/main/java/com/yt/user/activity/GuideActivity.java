/*
 * Shows a three-page swipe guide with a row of indicator dots, and its last page leads to the
 * login screen. onCreate sets the layout, finds and inflates views, fills the page list and dot
 * array, attaches the adapter, then wires listeners. registerListener needs the dots and the login
 * button already set, so that order must hold.
 */
package com.yt.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.normevo.common.base.BaseActivity;
import com.yt.ustudy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面Activity
 */
public class GuideActivity extends BaseActivity{
	/**
	 * Page order in the pager; index i here matches dot imgs[i].
	 */
	private List<View> vList = new ArrayList<View>();
	private ViewPager guide_pager;
	private ImageView img1,img2,img3;
	private View guide1,guide2,guide3;
	private Button to_login;
	private ImageView[] imgs = null;
	private LayoutInflater layoutInflater = null;
	/**
	 * Held so the anonymous listeners can start and finish this activity.
	 */
	private GuideActivity thisActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayout());
		initView();
		initData();
		initPager();
		fillAdapter();
		registerListener();
	}

	@Override
	public int initLayout() {
		return R.layout.guide_page;
	}

	@Override
	public void initData() {
		thisActivity = this;
	}

	@Override
	public void initView() {
		layoutInflater = this.getLayoutInflater();
		guide_pager = (ViewPager) findViewById(R.id.guide_page);
		img1 = (ImageView) findViewById(R.id.guide_img1);
		img2 = (ImageView) findViewById(R.id.guide_img2);
		img3 = (ImageView) findViewById(R.id.guide_img3);
		guide1 = layoutInflater.inflate(R.layout.guide_1, null);	
		guide2 = layoutInflater.inflate(R.layout.guide_2, null);	
		guide3 = layoutInflater.inflate(R.layout.guide_3, null);	
		// The login button lives in the third page's layout, so it is found in guide3, not in the
		// activity's own view.
		to_login = (Button)guide3.findViewById(R.id.to_login);
	}

	
	public void initPager() {	
		vList.add(guide1);
		vList.add(guide2);
		vList.add(guide3);
		imgs = new ImageView[] { img1, img2, img3 };
		// Marks dot 0 as selected, matching the pager's first page.
		for (int i = 0; i < imgs.length; i++) {
			if (i == 0) {
				imgs[i].setBackgroundResource(R.drawable.img_select);
			} else {
				imgs[i].setBackgroundResource(R.drawable.img_unselect);
			}
		}
	}	
	
	private void fillAdapter(){
		MainAdapter adapter = new MainAdapter();
		guide_pager.setAdapter(adapter);
	}
	
	private void registerListener(){
		guide_pager
		.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				imgs[position]
				.setBackgroundResource(R.drawable.img_select);
				for (int i = 0; i < imgs.length; i++) {
					if (i != position) {
						imgs[i]
						.setBackgroundResource(R.drawable.img_unselect);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1,
					int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	
		to_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(thisActivity, LoginActivity.class);
				thisActivity.startActivity(intent);
				// Finishing removes the guide from the back stack, so Back from login does not
				// return here.
				thisActivity.finish();
			}
		});
	
	}

	/**
	 * Serves the three pre-inflated page views; each view is its own page key, which
	 * isViewFromObject checks by identity, and destroyItem detaches it so it can be added again
	 * later.
	 */
	private class MainAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return vList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(vList.get(position));
			return vList.get(position);			
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(vList.get(position));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

}
