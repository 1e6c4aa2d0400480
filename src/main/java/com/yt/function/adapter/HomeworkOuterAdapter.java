/*
 * Date-grouped homework. timeType is stored once and handed to every HomeworkAdapter, which is
 * built on each bind with item_homework and the group's homework list, so one instance shows a
 * single time type.
 */
package com.yt.function.adapter;

import android.content.Context;
import android.widget.ListAdapter;

import com.yt.function.form.HomeworkItemBean;
import com.yt.ustudy.R;

/**
 * 按日期分组的作业列表：每组显示日期，组里的作业由HomeworkAdapter显示在MyListView里。
 */
public class HomeworkOuterAdapter extends OuterAdapter<HomeworkItemBean> {

	private int timeType; // 1最新（未完成） 2逾期

	public HomeworkOuterAdapter(Context context, int timeType) {
		super(context);
		this.timeType = timeType;
	}

	@Override
	protected String getDate(HomeworkItemBean item) {
		return item.getDate();
	}

	@Override
	protected ListAdapter getInnerAdapter(HomeworkItemBean item) {
		HomeworkAdapter adapter = new HomeworkAdapter(context, R.layout.item_homework, timeType);
		adapter.setData(item.getHomeworkList());
		return adapter;
	}

}
