/*
 * Date-grouped practice results. Every bind builds a fresh ExcriseResultAdapter on the
 * item_excrise_result layout and fills it with that group's result list.
 */
package com.yt.function.adapter;

import android.content.Context;
import android.widget.ListAdapter;

import com.yt.function.form.ExcriseResultItemBean;
import com.yt.ustudy.R;

/**
 * 按日期分组的练习成绩列表：组里的成绩由ExcriseResultAdapter显示。
 */
public class ExcriseResultOuterAdapter extends OuterAdapter<ExcriseResultItemBean> {

	public ExcriseResultOuterAdapter(Context context) {
		super(context);
	}

	@Override
	protected String getDate(ExcriseResultItemBean item) {
		return item.getDate();
	}

	@Override
	protected ListAdapter getInnerAdapter(ExcriseResultItemBean item) {
		ExcriseResultAdapter adapter = new ExcriseResultAdapter(context, R.layout.item_excrise_result);
		adapter.setData(item.getExcriseResultList());
		return adapter;
	}

}
