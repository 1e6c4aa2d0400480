/*
 * Caches the child views of one activity row. Each getter looks up its widget in the row view on
 * the first call and keeps it, so binding the same row again skips findViewById.
 */
package com.yt.function.wapper;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yt.ustudy.R;

public class ActivityWapper {

	/**
	 * The root searched by every getter, fixed at construction.
	 */
	private View view;
	private RelativeLayout act_content;
	private ImageView act_pic;
	private TextView act_title;
	private TextView act_desc;
	private TextView act_date;

	public ActivityWapper(View view) {
		this.view = view;
	}

	public RelativeLayout getAct_content() {
		if (act_content == null) {
			// If the id is not found, the field stays null and the lookup runs again on the next
			// call.
			act_content = (RelativeLayout) view
					.findViewById(R.id.activity_content);
		}
		return act_content;
	}

	public ImageView getAct_pic() {
		if (act_pic == null) {
			act_pic = (ImageView) view.findViewById(R.id.act_pic);
		}
		return act_pic;
	}

	public TextView getAct_title() {
		if (act_title == null) {
			act_title = (TextView) view.findViewById(R.id.act_title);
		}
		return act_title;
	}

	public TextView getAct_desc() {
		if (act_desc == null) {
			act_desc = (TextView) view.findViewById(R.id.act_desc);
		}
		return act_desc;
	}

	public TextView getAct_date() {
		if (act_date == null) {
			act_date = (TextView) view.findViewById(R.id.act_date);
		}
		return act_date;
	}
}
