/*
 * Turns a horizontal scroll position into an open or closed menu. onMeasure fixes both panes'
 * widths from the measured width before the normal measure pass. onLayout jumps to the position
 * that matches isOpen whenever the size changes. A finger lift snaps the scroll to whichever side
 * is nearer. isOpen is static, so every instance and any outside reader share one flag, and each
 * new instance resets it to closed.
 */
package com.yt.function.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 侧滑菜单：唯一的子控件是一个横向LinearLayout，其中第一个是菜单，第二个是主页面。
 * 菜单宽度为本控件宽度减去露出的主页面宽度，主页面与本控件等宽；关闭时滚动到菜单宽度处把菜单藏在左边，
 * 打开时滚动到0。拖动松手后按滚动位置打开或关闭。
 */
public class SlidingMenu extends HorizontalScrollView {

	/**
	 * Shared by all instances because it is static. openMenu and closeMenu set it at the moment
	 * they start scrolling, not when the scroll finishes.
	 */
	public static boolean isOpen = false;		//菜单是否打开

	private int menuWidth;						//菜单宽度
	private int menuRightPadding;				//菜单打开时主页面露出的宽度

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 80dp converted to pixels for this display, for example 240px at density 3.
		menuRightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
				context.getResources().getDisplayMetrics());
		setHorizontalScrollBarEnabled(false);
		isOpen = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		LinearLayout wrapper = (LinearLayout) getChildAt(0);
		menuWidth = width - menuRightPadding;
		// The widths are written into the children's layout params before super.onMeasure, so this
		// same pass measures with them. With a 360px-wide view and 80px padding, the menu gets
		// 280px and the page gets 360px.
		wrapper.getChildAt(0).getLayoutParams().width = menuWidth;
		wrapper.getChildAt(1).getLayoutParams().width = width;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// The jump only happens when the bounds change, because menuWidth may have just
			// changed. It uses scrollTo without animation, so a rotated or resized screen opens
			// straight into the current state.
			scrollTo(isOpen ? 0 : menuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// A lift past half of the menu width closes the menu. With a 280px menu, scrollX 141
			// closes it and 140 opens it.
			if (getScrollX() > menuWidth / 2) {
				closeMenu();
			} else {
				openMenu();
			}
			// Returning true without passing ACTION_UP to super skips HorizontalScrollView's
			// fling, so only the smooth scroll below moves the view.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 打开或关闭菜单
	 */
	public void toggle() {
		if (isOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}

	private void openMenu() {
		// isOpen becomes true straight away, while the animated scroll is still running.
		smoothScrollTo(0, 0);
		isOpen = true;
	}

	private void closeMenu() {
		smoothScrollTo(menuWidth, 0);
		isOpen = false;
	}
}
