/*
 * Date-grouped homework results. Each bind creates a HomeworkResultAdapter on item_homework_result
 * and gives it that day's result list, so a recycled row never keeps an older day's adapter.
 */
package com.yt.function.adapter;

import android.content.Context;
import android.widget.ListAdapter;

import com.yt.function.form.HomeworkResultItemBean;
import com.yt.ustudy.R;

/**
 * 按日期分组的作业结果列表：组里的结果由HomeworkResultAdapter显示，点一行看作业详情。
 */
public class HomeworkResultOuterAdapter extends OuterAdapter<HomeworkResultItemBean> {

	public HomeworkResultOuterAdapter(Context context) {
		super(context);
	}

	@Override
	protected String getDate(HomeworkResultItemBean item) {
		return item.getDate();
	}

	@Override
	protected ListAdapter getInnerAdapter(HomeworkResultItemBean item) {
		HomeworkResultAdapter adapter = new HomeworkResultAdapter(context, R.layout.item_homework_result);
		adapter.setData(item.getHomeworkResultList());
		return adapter;
	}

}
