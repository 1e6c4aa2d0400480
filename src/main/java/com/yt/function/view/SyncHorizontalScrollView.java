/*
 * Keeps two arrow images in step with the strip's scroll position. setSomeParam stores the arrows,
 * the surrounding layout and the screen width, and sets a first guess for which arrows show. After
 * that, every layout pass and every scroll change recomputes both arrows from the measured widths.
 * Until setSomeParam has run, view is null and the recompute does nothing.
 */
package com.yt.function.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 任务项标签栏：横向滚动，左右箭头提示还有未显示的标签
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private View view;//标签栏所在布局
	private ImageView leftImage;
	private ImageView rightImage;
	private int windowWidth = 0;//屏幕宽度
	private int count = 0;//标签个数

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置标签栏布局、左右箭头和标签个数；一屏最多显示3个标签
	 */
	public void setSomeParam(View view, ImageView leftImage, ImageView rightImage, Activity context, int count) {
		this.view = view;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		this.count = count;
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The width comes from the default display of the Activity's window manager, so it is the
		// full screen width, not this view's width.
		windowWidth = dm.widthPixels;
		leftImage.setVisibility(View.GONE);
		// This first guess runs before any measurement: the left arrow is hidden at scroll 0, and
		// the right arrow shows only when there are more than 3 items. The next layout replaces
		// the guess with the measured result.
		rightImage.setVisibility(count > 3 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		showAndHideArrow();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showAndHideArrow();
	}

	/**
	 * 左边还有标签时显示左箭头，右边还有标签时显示右箭头
	 */
	private void showAndHideArrow() {
		// This guard also covers layout passes that run before setSomeParam, and a strip that has
		// no child yet.
		if (view == null || getChildCount() == 0) {
			return;
		}
		// The surrounding layout's width is taken as the visible part once it has been laid out.
		// While it is still 0, the screen width is used instead.
		int shown = view.getWidth() > 0 ? view.getWidth() : windowWidth;
		int content = getChildAt(0).getWidth();
		leftImage.setVisibility(getScrollX() > 0 ? View.VISIBLE : View.GONE);
		// With 300px shown and 500px of content, the right arrow stays visible until scrollX
		// reaches 200.
		rightImage.setVisibility(getScrollX() + shown < content ? View.VISIBLE : View.GONE);
	}
}
