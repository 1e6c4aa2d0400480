/*
 * Date-grouped test results. Every bind builds a TestResultAdapter on item_test, the same row
 * layout TestOuterAdapter uses, and fills it with that day's paper list.
 */
package com.yt.function.adapter;

import android.content.Context;
import android.widget.ListAdapter;

import com.yt.function.form.TestResultItemBean;
import com.yt.ustudy.R;

/**
 * 按日期分组的测验成绩列表：组里的成绩由TestResultAdapter显示。
 */
public class TestResultOuterAdapter extends OuterAdapter<TestResultItemBean> {

	public TestResultOuterAdapter(Context context) {
		super(context);
	}

	@Override
	protected String getDate(TestResultItemBean item) {
		return item.getDate();
	}

	@Override
	protected ListAdapter getInnerAdapter(TestResultItemBean item) {
		TestResultAdapter adapter = new TestResultAdapter(context, R.layout.item_test);
		adapter.setData(item.getTestExampaperList());
		return adapter;
	}

}
