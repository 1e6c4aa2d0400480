/*
 * Makes the list measure and report the height of all its rows. onMeasure replaces the height spec
 * with an AT_MOST bound of Integer.MAX_VALUE >> 2, which is the largest size that fits beside the
 * two mode bits a MeasureSpec packs into its top bits.
 */
package com.yt.function.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 把所有行都量出来的ListView，可以嵌在另一个列表或ScrollView里
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不设上限，ListView就按全部行的高度来量
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
