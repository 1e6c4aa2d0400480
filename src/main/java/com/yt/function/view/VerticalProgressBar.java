/*
 * Draws a horizontal ProgressBar turned a quarter turn, so it fills from the bottom up. Measuring,
 * size changes and drawing each swap width and height before handing off to ProgressBar.
 * setProgress repeats the swapped size change, so the drawable's bounds follow the tall shape.
 */
package com.yt.function.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 竖直的进度条：横向进度条转90度，从下往上涨
 */
public class VerticalProgressBar extends ProgressBar {

	public VerticalProgressBar(Context context) {
		this(context, null);
	}

	public VerticalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		// 宽高互换后交给横向进度条去量
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// The measured result is swapped back, so the view takes the tall shape while ProgressBar
		// measured a wide bar.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// ProgressBar lays out its drawable for a bar h wide and w tall.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.rotate(-90);
		// After rotate(-90), a point (x, y) lands at (y, -x). Shifting by -height first maps it to
		// (y, height - x), so progress 0 draws at the bottom edge and full progress at the top.
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// 进度变了要按互换后的尺寸重新算一次
		onSizeChanged(getWidth(), getHeight(), 0, 0);
		invalidate();
	}
}
