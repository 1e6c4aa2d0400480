/*
 * Caches the two child views of one list row. Each getter finds its view with findViewById on the
 * first call and reuses it afterwards, so a recycled row does the lookup only once. The row view
 * is fixed at construction.
 */
package com.yt.user.wapper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yt.ustudy.R;

/**
 * 孩子列表一行的控件缓存：头像和姓名，首次使用时查找
 */
public class ChildrenWapper {

	private View view;
	private ImageView head_pic;
	private TextView child_name;

	public ChildrenWapper(View view) {
		this.view = view;
	}

	public ImageView getHead_pic() {
		if (head_pic == null) {
			head_pic = (ImageView) view.findViewById(R.id.head_pic);
		}
		return head_pic;
	}

	public TextView getChild_name() {
		if (child_name == null) {
			child_name = (TextView) view.findViewById(R.id.child_name);
		}
		return child_name;
	}
}
