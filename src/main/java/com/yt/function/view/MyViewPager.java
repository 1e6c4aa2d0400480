/*
 * Puts ViewPager's swipe handling behind one flag. While scrollable is false, both touch hooks
 * return false without ever calling the pager. A swipe then neither starts nor is consumed, and
 * only setCurrentItem changes the page.
 */
package com.yt.function.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手势滑动的ViewPager：setScrollable(false)后只能通过setCurrentItem切换页面
 */
public class MyViewPager extends ViewPager {

	private boolean scrollable = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The && short-circuit keeps the pager from seeing the event at all, so with the flag off
		// child views keep the whole touch stream.
		return scrollable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollable && super.onTouchEvent(ev);
	}
}
